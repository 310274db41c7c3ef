/*
 * Syncs one duct node's saved data from the server to the client. write and the buffer constructor
 * share a single wire layout: three ints for the block position, a presence flag, the dimension
 * only when the flag is set, and then the node data. On the client, handle queues work for the
 * next client tick. That work first makes sure the client's duct network has a node at the
 * position, then applies the data to it. The player field is only stored and returned.
 */
package org.alrolio.clockwork.util.kelvin

import net.minecraft.client.Minecraft
import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.block.Blocks
import org.alrolio.clockwork.ClockworkModClient
import org.alrolio.clockwork.content.logistics.gas.IClockworkNodeBE
import org.alrolio.clockwork.platform.api.network.ClientNetworkContext
import org.alrolio.clockwork.platform.api.network.S2CCWPacket
import org.alrolio.kelvin.api.DuctNodePos
import org.alrolio.kelvin.util.INodeBlock

/** Carries one node's saved data (see [IClockworkNodeBE.saveData]) to the client's duct network. */
class KNodeSyncPacket(private val pos: DuctNodePos, private val data: CompoundTag) : S2CCWPacket {

    /**
     * The reads must follow the write order exactly, position fields first and node data last. If
     * one side changes without the other, every field after the change is misread.
     */
    constructor(buffer: FriendlyByteBuf) : this(readPos(buffer), IClockworkNodeBE.readNodeData(buffer))

    private var player: Player? = null

    override fun getPlayer(): Player? = player

    override fun setPlayer(player: Player?) {
        this.player = player
    }

    /**
     * readPos reads this same sequence back: x, y, z, the flag, and the dimension only when the
     * flag is true.
     */
    override fun write(buffer: FriendlyByteBuf) {
        buffer.writeInt(pos.pos.x)
        buffer.writeInt(pos.pos.y)
        buffer.writeInt(pos.pos.z)
        buffer.writeBoolean(pos.dimension != null)
        pos.dimension?.let { buffer.m_130085_(it) }
        IClockworkNodeBE.writeNodeData(buffer, data)
    }

    /**
     * The packet is marked handled as soon as the work is queued, which is before that work runs.
     */
    override fun handle(context: ClientNetworkContext) {
        context.enqueueWork {
            val kelvin = ClockworkModClient.getKelvin()
            // When the network has no node here, one is made by running nodePlace on the block the
            // client level holds, with air as the old state. With no client level the whole update
            // is dropped. A block that is not an INodeBlock makes no node, but the data is still
            // applied.
            if (kelvin.getNodeAt(pos) == null) {
                // The client node comes from the block the client level holds there, if any.
                val level = Minecraft.m_91087_().f_91073_ ?: return@enqueueWork
                val state = level.m_8055_(pos.pos)
                (state.block as? INodeBlock)?.nodePlace(state, level, pos.pos, Blocks.AIR.defaultBlockState(), false)
            }
            IClockworkNodeBE.applyNodeData(kelvin, pos, data)
        }
        context.setPacketHandled(true)
    }

    companion object {
        /**
         * With the flag false no dimension is read, and the position keeps a null dimension.
         */
        private fun readPos(buffer: FriendlyByteBuf): DuctNodePos {
            val blockPos = BlockPos(buffer.readInt(), buffer.readInt(), buffer.readInt())
            val dimension: ResourceLocation? = if (buffer.readBoolean()) buffer.m_130281_() else null
            return DuctNodePos(blockPos, dimension)
        }
    }
}
