/*
 * Carries one player's difficulty display state to the client: a display flag, two difficulty
 * values, a kill count and a settings bitmask. encode and decode must keep the same field order,
 * and handle hands the values to DifficultyClientData through the context's work queue.
 */
package com.zaldator.difficulty_steam.network;

import com.zaldator.difficulty_steam.client.DifficultyClientData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class PacketSyncDifficulty {

    private final boolean displayEnabled;
    private final double eliteDifficulty;
    private final double allDifficulty;
    private final int killCount;
    private final int personalSettings;

    public PacketSyncDifficulty(boolean enabled, double elite, double all, int kills, int settings) {
        this.displayEnabled = enabled;
        this.eliteDifficulty = elite;
        this.allDifficulty = all;
        this.killCount = kills;
        this.personalSettings = settings;
    }

    /**
     * Fields are written as boolean, double, double, int, int; changing this order without
     * matching decode misaligns every later read.
     */
    public static void encode(PacketSyncDifficulty msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.displayEnabled);
        buf.writeDouble(msg.eliteDifficulty);
        buf.writeDouble(msg.allDifficulty);
        buf.writeInt(msg.killCount);
        buf.writeInt(msg.personalSettings);
    }

    public static PacketSyncDifficulty decode(FriendlyByteBuf buf) {
        return new PacketSyncDifficulty(
                buf.readBoolean(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readInt(),
                buf.readInt()
        );
    }

    public static void handle(PacketSyncDifficulty msg, Supplier<NetworkEvent.Context> ctx) {
        // The store runs through enqueueWork rather than inline, and the packet is marked handled
        // right after queuing, before that work has run.
        ctx.get().enqueueWork(() ->
                DifficultyClientData.set(
                        msg.displayEnabled,
                        msg.eliteDifficulty,
                        msg.allDifficulty,
                        msg.killCount,
                        msg.personalSettings
                )
        );
        ctx.get().setPacketHandled(true);
    }
}
