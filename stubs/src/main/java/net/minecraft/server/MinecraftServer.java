// Stand-in for Minecraft's MinecraftServer (host engine; not rebuilt).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The server: one level (the overworld), the logged-in players, and the server tick. */
public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final List<ServerPlayer> players = new ArrayList<>();

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() {
        // Only the overworld here; the real server also lists the Nether and the End.
        return List.of(overworld);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** The logged-in players, in login order. */
    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /** Logs a player in at the origin of the overworld; posts PlayerLoggedInEvent after it joined. */
    public ServerPlayer logIn(String name, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(overworld, name, permissionLevel);
        players.add(player);
        overworld.addFreshEntity(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /**
     * Replaces the player by a new one of the same name (after death, or on return from the End):
     * posts PlayerEvent.Clone, then the new player joins in the old one's place.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean wasDeath) {
        ServerPlayer fresh = new ServerPlayer(overworld, old.getScoreboardName(), old.getPermissionLevel());
        old.m_142687_(ServerPlayer.RemovalReason.DISCARDED);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, wasDeath));
        int index = players.indexOf(old);
        if (index >= 0) {
            players.set(index, fresh);
        } else {
            players.add(fresh);
        }
        // No PlayerRespawnEvent follows here, unlike the game.
        overworld.addFreshEntity(fresh);
        return fresh;
    }

    /** One server tick: ServerTickEvent START, the level's tick, ServerTickEvent END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
