package org.alrolio.clockwork.platform.api.network

import net.minecraft.network.FriendlyByteBuf

/** A packet from a client to the server; subclasses also have a constructor taking the buffer. */
interface C2SCWPacket {
    fun handle(context: ServerNetworkContext)
    /**
     * Must write fields in the same order the buffer constructor reads them back.
     */
    fun write(buffer: FriendlyByteBuf)
}
