// Stand-in for Forge's PacketDistributor (who a packet goes to; host API, not rebuilt).
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /** To one player's client. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> target) {
        // The supplier runs here, once; Forge calls it only when sending.
        return new PacketTarget(target.get());
    }

    /** Where a packet goes: the one local client of this JVM stands for the target player's client. */
    public static class PacketTarget {
        private final Object target;

        PacketTarget(Object target) {
            this.target = target;
        }

        /**
         * Whether the local client receives it: its player has the target player's name, or it has
         * no player yet (then it stands for every player's client).
         */
        public boolean reachesLocalClient() {
            LocalPlayer local = Minecraft.m_91087_().f_91074_;
            return local == null || !(target instanceof ServerPlayer player)
                    || player.getScoreboardName().equals(local.getScoreboardName());
        }

        @Override
        public String toString() {
            return "PacketTarget[" + target + "]";
        }
    }
}
