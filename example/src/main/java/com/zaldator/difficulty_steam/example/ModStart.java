package com.zaldator.difficulty_steam.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.ModLoader;

/**
 * Does what Forge and a server do for the mod, run with a game folder as working directory:
 * {@code ModStart [--mods id,id...] player [player...]}. Loads the mod with the given compat mod ids
 * present, starts a level, logs in the players (the first is an operator), then runs each line of
 * standard input as a command ({@code name: command} as that player, a bare line as the first),
 * printing every message a player receives.
 */
public final class ModStart {

    public static void main(String[] args) throws Exception {
        List<String> modIds = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--mods") && i + 1 < args.length) {
                modIds.addAll(List.of(args[++i].split(",")));
            } else {
                names.add(args[i]);
            }
        }
        if (names.isEmpty()) {
            System.err.println("usage: ModStart [--mods id,id...] player [player...]");
            System.exit(2);
        }
        Path game = Paths.get(System.getProperty("user.dir"));
        System.out.println("[start] loaded " + ModLoader.load(game, Dist.CLIENT, modIds).keySet() + " with " + modIds);

        MinecraftServer server = new MinecraftServer();
        Commands commands = new Commands();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        for (int i = 0; i < names.size(); i++) {
            server.logIn(names.get(i), i == 0 ? 4 : 0);
        }
        printMessages(server);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            ServerPlayer player = server.getPlayers().get(0);
            int colon = line.indexOf(':');
            if (colon > 0 && !line.substring(0, colon).contains(" ")) {
                String name = line.substring(0, colon);
                player = server.getPlayers().stream().filter(p -> p.getScoreboardName().equals(name))
                        .findFirst().orElse(null);
                line = line.substring(colon + 1).trim();
                if (player == null) {
                    System.out.println("[start] no player " + name);
                    continue;
                }
            }
            System.out.println("> " + player.getScoreboardName() + ": " + line);
            commands.performPrefixedCommand(CommandSourceStack.forPlayer(player), line);
            printMessages(server);
        }
    }

    private static void printMessages(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayers()) {
            for (Component message : p.getMessages()) {
                System.out.println("[" + p.getScoreboardName() + "] " + message.getString());
            }
            p.getMessages().clear();
        }
    }
}
