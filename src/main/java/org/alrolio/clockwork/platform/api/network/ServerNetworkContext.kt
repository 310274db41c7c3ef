package org.alrolio.clockwork.platform.api.network

import net.minecraft.world.entity.player.Player

/** Handling context on the server; [enqueueWork] runs the work on the server's next tick. */
class ServerNetworkContext(val sender: Player, private val queue: (Runnable) -> Unit) {
    var handled = false
        private set

    /**
     * Returns before the work runs, so state the work reads may have changed by the next server
     * tick.
     */
    fun enqueueWork(work: Runnable) = queue(work)

    fun setPacketHandled(handled: Boolean) {
        this.handled = handled
    }
}
