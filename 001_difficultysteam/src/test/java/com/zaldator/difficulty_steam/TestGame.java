package com.zaldator.difficulty_steam;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.ModLoader;

/** Test helper: the mod loaded as the mod start loads it, one server, its command tree. */
public final class TestGame {
    public final MinecraftServer server = new MinecraftServer();
    public final Commands commands = new Commands();

    /** Loads the mod once for this JVM (surefire forks one per test class) with the given compat ids. */
    public TestGame(String... modIds) {
        try {
            // Dist.CLIENT makes the client-side listeners, such as the HUD and the client data,
            // register as well. The ids are the mods reported as loaded.
            ModLoader.load(Files.createTempDirectory("game"), Dist.CLIENT, List.of(modIds));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // This must be posted after loading, so the mod's command listener fills this dispatcher;
        // run depends on it.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    /** Runs a command line as the player; returns the command's result (0 on a syntax error). */
    public int run(ServerPlayer player, String command) {
        return commands.performPrefixedCommand(CommandSourceStack.forPlayer(player), command);
    }
}
