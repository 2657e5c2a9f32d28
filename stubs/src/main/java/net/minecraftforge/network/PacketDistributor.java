// Stand-in for Forge's PacketDistributor (who a packet goes to; host API, not rebuilt).
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /** To one player's client. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget(target.get());
    }

    /** Where a packet goes; in the one-JVM host every client-bound packet reaches the local client. */
    public static class PacketTarget {
        private final Object target;

        PacketTarget(Object target) {
            this.target = target;
        }

        @Override
        public String toString() {
            return "PacketTarget[" + target + "]";
        }
    }
}
