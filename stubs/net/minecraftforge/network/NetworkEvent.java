// Stand-in for Forge's network (net.minecraftforge.network): plain host type, called members only.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class NetworkEvent {
    /** Where a message is handled: the receiving side's level, and the sending player on the server. */
    public static class Context {
        private final Level level;
        private final Player sender;
        private boolean packetHandled;

        public Context(Level level, Player sender) {
            this.level = level;
            this.sender = sender;
        }

        /** Runs the work on the receiving side's main thread, at the end of its next tick. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            // Always queued; Forge runs it at once if already on the main thread.
            level.execute(() -> { work.run(); done.complete(null); });
            return done;
        }

        /** The sending player, on the server; null on the client. */
        public Player getSender() { return sender; }
        public void setPacketHandled(boolean packetHandled) { this.packetHandled = packetHandled; }
    }
}
