package org.alrolio.clockwork.platform.api.network

import net.minecraft.network.FriendlyByteBuf
import net.minecraft.world.entity.player.Player

/** A packet from the server to a client; subclasses also have a constructor taking the buffer. */
interface S2CCWPacket {
    fun getPlayer(): Player?
    fun setPlayer(player: Player?)
    fun handle(context: ClientNetworkContext)
    /**
     * Must write fields in the same order the buffer constructor reads them back.
     */
    fun write(buffer: FriendlyByteBuf)
}
