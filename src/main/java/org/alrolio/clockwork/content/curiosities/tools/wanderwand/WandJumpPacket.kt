/*
 * Client-to-server packet with no payload; its arrival asks the server to run the wand jump for
 * the sender, deferred through enqueueWork before the packet is marked handled.
 */
package org.alrolio.clockwork.content.curiosities.tools.wanderwand

import net.minecraft.network.FriendlyByteBuf
import org.alrolio.clockwork.platform.api.network.C2SCWPacket
import org.alrolio.clockwork.platform.api.network.ServerNetworkContext

class WandJumpPacket() : C2SCWPacket {
    constructor(buffer: FriendlyByteBuf) : this()

    override fun write(buffer: FriendlyByteBuf) = Unit

    override fun handle(context: ServerNetworkContext) {
        context.enqueueWork { WanderwandServer.jump(context.sender) }
        context.setPacketHandled(true)
    }
}
