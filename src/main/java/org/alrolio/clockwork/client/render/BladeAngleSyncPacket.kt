/*
 * A server-to-client packet that carries a contraption entity id and a blade angle, and on the
 * client stores that angle in the block data of the contraption's first blade controller. The
 * buffer constructor and write must use the same field order. handle queues the lookup and update,
 * then marks the packet handled.
 */
package org.alrolio.clockwork.client.render

import com.simibubi.create.content.contraptions.ControlledContraptionEntity
import net.minecraft.client.Minecraft
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.world.entity.player.Player
import org.alrolio.clockwork.ClockworkBlocks
import org.alrolio.clockwork.platform.api.network.ClientNetworkContext
import org.alrolio.clockwork.platform.api.network.S2CCWPacket

class BladeAngleSyncPacket(private val entityId: Int, private val newAngle: Double) : S2CCWPacket {

    /**
     * Reads the int id and then the double angle, in the same order write emits them.
     */
    constructor(buffer: FriendlyByteBuf) : this(buffer.readInt(), buffer.readDouble())

    private var player: Player? = null

    override fun getPlayer(): Player? {
        return player
    }

    override fun setPlayer(player: Player?) {
        this.player = player
    }

    override fun handle(context: ClientNetworkContext) {
        context.enqueueWork {
            // Each early return leaves only the queued lambda, so a missing level or a
            // non-contraption entity skips the update without error.
            val level = Minecraft.m_91087_().f_91073_ ?: return@enqueueWork
            val contraption = level.m_6815_(entityId)
            if (contraption !is ControlledContraptionEntity) return@enqueueWork

            // Only the first blade controller in the contraption gets the new angle
            for (entry in contraption.contraption.blocks) {
                val blockInfo = entry.value
                if (!blockInfo.f_74676_().m_60713_(ClockworkBlocks.BLADE_CONTROLLER.get())) continue

                // If f_74677_() returns null, no "BladeAngle" value is written, yet the loop still
                // breaks, so later controllers are not tried.
                blockInfo.f_74677_()?.m_128347_("BladeAngle", newAngle)

                break
            }
        }
        // Set whether or not the queued work finds a blade controller.
        context.setPacketHandled(true)
    }

    override fun write(buffer: FriendlyByteBuf) {
        buffer.writeInt(entityId)
        buffer.writeDouble(newAngle)
    }
}
