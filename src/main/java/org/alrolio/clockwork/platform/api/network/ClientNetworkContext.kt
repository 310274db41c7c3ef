package org.alrolio.clockwork.platform.api.network

/** Handling context on the client; [enqueueWork] runs the work on the client's next tick. */
class ClientNetworkContext(private val queue: (Runnable) -> Unit) {
    var handled = false
        private set

    /**
     * Returns before the work runs; anything the work reads is read on the next tick.
     */
    fun enqueueWork(work: Runnable) = queue(work)

    fun setPacketHandled(handled: Boolean) {
        this.handled = handled
    }
}
