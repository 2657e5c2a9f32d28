// Stand-in for Forge's NetworkEvent.Context (what a packet handler is given; host API, not rebuilt).
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent {
    public static class Context {
        private boolean packetHandled;

        public Context() {
        }

        /** Runs the work on the receiving side's main thread, which in this one-JVM host is the caller's. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
