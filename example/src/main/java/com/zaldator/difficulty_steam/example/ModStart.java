package com.zaldator.difficulty_steam.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Does what Forge and a server do for the mod, run with a game folder as working directory:
 * {@code ModStart [--mods id,id...] player [player...]}. Loads the mod with the given compat mod ids
 * present, starts a level, logs in the players (the first is an operator), then runs each line of
 * standard input as a command ({@code name: command} as that player, a bare line as the first),
 * printing every message a player receives. A few lines are player actions instead of commands
 * (see {@link #act}); the client of this JVM is the first player's.
 */
public final class ModStart {

    public static void main(String[] args) throws Exception {
        List<String> modIds = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // "--mods" takes the next argument as its value; a trailing "--mods" with none becomes a
        // player name.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--mods") && i + 1 < args.length) {
                modIds.addAll(List.of(args[++i].split(",")));
            } else {
                names.add(args[i]);
            }
        }
        if (names.isEmpty()) {
            System.err.println("usage: ModStart [--mods id,id...] player [player...]");
            // Exits with status 2 when no player is named.
            System.exit(2);
        }
        Path game = Paths.get(System.getProperty("user.dir"));
        System.out.println("[start] loaded " + ModLoader.load(game, Dist.CLIENT, modIds).keySet() + " with " + modIds);
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) {
            // Lists only entries outside the minecraft namespace, sorted, and skips registries
            // left empty.
            List<String> ids = registry.getKeys().stream().filter(id -> !id.getNamespace().equals("minecraft"))
                    .map(ResourceLocation::toString).sorted().toList();
            if (!ids.isEmpty()) System.out.println("[start] " + registry + ": " + ids);
        }

        MinecraftServer server = new MinecraftServer();
        Commands commands = new Commands();
        // Commands are registered before any player logs in.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        for (int i = 0; i < names.size(); i++) {
            // The first player gets permission level 4 and the rest 0.
            server.logIn(names.get(i), i == 0 ? 4 : 0);
        }
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(new ClientLevel(), names.get(0));
        // Prints messages sent during login before any input is read.
        printMessages(server);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            ServerPlayer player = server.getPlayers().get(0);
            int colon = line.indexOf(':');
            // A prefix counts as a player name only if it is non-empty and has no space: "bob:
            // hold x" runs "hold x" as bob, while "say a: b" runs whole as the first player.
            if (colon > 0 && !line.substring(0, colon).contains(" ")) {
                String name = line.substring(0, colon);
                player = server.getPlayers().stream().filter(p -> p.getScoreboardName().equals(name))
                        .findFirst().orElse(null);
                line = line.substring(colon + 1).trim();
                // An unknown name skips the line.
                if (player == null) {
                    System.out.println("[start] no player " + name);
                    continue;
                }
            }
            System.out.println("> " + player.getScoreboardName() + ": " + line);
            // Actions are tried first; any other line goes to the command dispatcher.
            if (!act(player, line)) {
                commands.performPrefixedCommand(CommandSourceStack.forPlayer(player), line);
            }
            // Messages are printed after every line.
            printMessages(server);
        }
    }

    /**
     * Player actions that are no command: {@code hold <item>} puts a stack in the main hand,
     * {@code [sneak|sprint|jump] use} right-clicks with it, {@code equip <item> [slot]} and
     * {@code unequip [slot]} fill or empty curio slot "curio" (default 0), {@code tooltip} prints
     * the held stack's tooltip, {@code scroll [delta]} turns the mouse wheel over the screen and
     * {@code hud} runs ten client ticks and draws one HUD frame.
     * Items without a namespace are the mod's. Returns false for any other line.
     */
    private static boolean act(ServerPlayer player, String line) {
        // Splits on runs of spaces.
        String[] w = line.split(" +");
        // Any two-word line ending in "use" is a use, with the first word as modifier: "sneak use"
        // uses while sneaking, and "hold use" cannot hold an item named use without its namespace.
        String verb = w.length == 2 && w[1].equals("use") ? "use" : w[0];
        InteractionHand hand = InteractionHand.MAIN_HAND;
        switch (verb) {
            case "hold", "equip" -> {
                Item item = w.length < 2 ? null : ForgeRegistries.ITEMS.getValue(
                        ResourceLocation.m_135820_(w[1].contains(":") ? w[1] : "difficulty_steam:" + w[1]));
                if (item == null) {
                    // An unknown or missing item is reported, and the line still counts as an
                    // action.
                    System.out.println("[start] no item " + (w.length < 2 ? "named" : w[1]));
                } else if (verb.equals("hold")) {
                    player.setItemInHand(hand, new ItemStack(item));
                } else {
                    boolean worn = CuriosApi.getCuriosInventory(player).resolve().get()
                            .equip("curio", w.length > 2 ? Integer.parseInt(w[2]) : 0, new ItemStack(item));
                    System.out.println("[start] " + w[1] + (worn ? " worn" : " refused"));
                }
            }
            case "unequip" -> CuriosApi.getCuriosInventory(player).resolve().get()
                    .unequip("curio", w.length > 1 ? Integer.parseInt(w[1]) : 0);
            case "use" -> {
                // A bare "use" has no modifier.
                String how = w.length == 2 ? w[0] : "";
                player.setShiftKeyDown(how.equals("sneak"));
                player.setSprinting(how.equals("sprint"));
                // Jumping leaves the ground and sets an upward motion.
                player.setOnGround(!how.equals("jump"));
                player.setDeltaMovement(new Vec3(0, how.equals("jump") ? 0.42 : 0, 0));
                System.out.println("[start] " + player.useItem(hand).getResult());
                // Resets the movement state so the next line starts standing still on the ground.
                player.setShiftKeyDown(false);
                player.setSprinting(false);
                player.setOnGround(true);
                player.setDeltaMovement(new Vec3(0, 0, 0));
            }
            case "tooltip" -> {
                ItemStack held = player.m_21120_(hand);
                List<Component> lines = new ArrayList<>();
                // An empty stack prints no tooltip lines.
                if (!held.m_41619_()) {
                    held.m_41720_().m_7373_(held, Minecraft.m_91087_().f_91074_.m_9236_(), lines, TooltipFlag.NORMAL);
                }
                lines.forEach(l -> System.out.println("[tooltip] " + l.getString()));
            }
            case "scroll" -> MinecraftForge.EVENT_BUS.post(
                    new ScreenEvent.MouseScrolled.Pre(w.length > 1 ? Double.parseDouble(w[1]) : 1));
            case "hud" -> {
                // Ten client ticks run before the frame is drawn.
                for (int i = 0; i < 10; i++) {
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
                }
                GuiGraphics graphics = new GuiGraphics();
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics));
                graphics.getDrawn().forEach(d -> System.out.printf("[hud] %s at %d,%d colour #%06X%n",
                        d.text(), d.x(), d.y(), d.color()));
                if (graphics.getDrawn().isEmpty()) {
                    System.out.println("[hud] nothing drawn");
                }
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private static void printMessages(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayers()) {
            for (Component message : p.getMessages()) {
                System.out.println("[" + p.getScoreboardName() + "] " + message.getString());
            }
            // Cleared so each message prints only once.
            p.getMessages().clear();
        }
    }
}
