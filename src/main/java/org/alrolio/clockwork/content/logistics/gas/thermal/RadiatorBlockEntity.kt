/*
 * Holds a duct node and, on the server, removes heat from it at intervals, pulling it toward the
 * ambient air temperature at the block's world height. tick spaces each block's work by a phase
 * taken from its position and skips while dataToLoad is set. transferHeat combines the config
 * coefficient, the node's energy and capacity, and the ambient temperature through
 * ThermalTransfer.cooling, then subtracts the result. updateConnection adds an edge only when both
 * blocks accept the link and otherwise deletes any existing edge.
 */
package org.alrolio.clockwork.content.logistics.gas.thermal

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockState
import org.alrolio.clockwork.ClockworkConfig
import org.alrolio.clockwork.ClockworkMod
import org.alrolio.clockwork.content.logistics.gas.IConnectable
import org.alrolio.clockwork.util.kelvin.KNodeBlockEntity
import org.alrolio.kelvin.util.INodeBlock
import org.alrolio.kelvin.util.INodeBlockEntity
import org.alrolio.kelvin.util.KelvinExtensions
import org.alrolio.mod.api.AlroLio
import org.alrolio.mod.common.shipObjectWorld
import org.alrolio.mod.common.toWorldCoordinates

class RadiatorBlockEntity(
    type: BlockEntityType<*>,
    pos: BlockPos,
    state: BlockState,
) : KNodeBlockEntity(type, pos, state), IConnectable {

    /**
     * Spreads radiators across different ticks. floorMod keeps the phase in 0..9 even for negative
     * hash codes; a hash of -3 gives 7, so that radiator runs on ticks where time ends in 3.
     */
    private val tickPhase = Math.floorMod(pos.hashCode(), TRANSFER_INTERVAL)

    override fun addBehaviours(behaviours: MutableList<BlockEntityBehaviour>) = Unit

    override fun tick() {
        super.tick()
        val serverLevel = f_58857_ as? ServerLevel ?: return
        if (dataToLoad != null || (serverLevel.m_46467_() + tickPhase) % TRANSFER_INTERVAL != 0L) return
        transferHeat(serverLevel)
    }

    /** Cools the node toward the ambient air temperature at this block's world height. */
    private fun transferHeat(level: ServerLevel) {
        val coefficient = ClockworkConfig.SERVER.radiatorHeatTransferCoefficient
        // A coefficient of zero or less turns cooling off.
        if (coefficient <= 0.0) return

        val kelvin = ClockworkMod.getKelvin(level)
        val node = ductNodePosition
        // Skips nodes that are missing or listed as unloaded, so no energy is changed for them.
        if (kelvin.getNodeAt(node) == null || node in kelvin.unloadedNodes) return

        val worldPos = level.toWorldCoordinates(m_58899_())
        val ambient = level.shipObjectWorld
            .aerodynamicUtils.getAirTemperatureForY(worldPos.f_82480_, AlroLio.getDimensionIdNonnull(level))

        // With energy 1000, capacity 2, ambient 300, coefficient 1 and 0.5 seconds, the floor is
        // 600 and the excess 400. The fraction is 1 - e^-0.25, about 0.221, so about 88.5 is
        // removed.
        val energy = ThermalTransfer.cooling(
            kelvin.getHeatEnergy(node),
            kelvin.getNodeHeatCapacity(node),
            ambient,
            coefficient,
            TRANSFER_SECONDS,
        )
        if (energy > 0.0) {
            kelvin.modHeatEnergy(node, -energy)
        }
    }

    /**
     * Connects to the face neighbor only when both blocks accept the connection; otherwise
     * removes any edge between this node and the neighbor's node.
     */
    override fun updateConnection(level: Level, blockPos: BlockPos, direction: Direction) {
        if (level.f_46443_) return
        val neighbor = blockPos.m_121945_(direction)
        if (!level.m_46805_(neighbor)) return

        val self = (level.m_8055_(blockPos).m_60734_() as? INodeBlock) ?: return
        val other = level.m_8055_(neighbor).m_60734_() as? INodeBlock
        // Each side is asked from its own position, with the opposite direction for the neighbor,
        // so both axis rules must agree.
        if (other != null &&
            self.canConnectTo(blockPos, neighbor, direction, level) &&
            other.canConnectTo(neighbor, blockPos, direction.m_122424_(), level)
        ) {
            super<IConnectable>.updateConnection(level, blockPos, direction)
            return
        }

        // Falls back to a position built from the block position and the dimension id, so the edge
        // can be removed even without a neighbor block entity.
        val neighborNode = (level.m_7702_(neighbor) as? INodeBlockEntity)?.ductNodePosition
            ?: with(KelvinExtensions) { neighbor.toDuctNodePos(level.m_46472_().m_135782_()) }
        ClockworkMod.getKelvin(level).removeEdge(ductNodePosition, neighborNode)
    }

    /**
     * Changing TRANSFER_INTERVAL also changes the phase range and TRANSFER_SECONDS, at 20 ticks
     * per second.
     */
    companion object {
        /** How often heat is transferred, in ticks. */
        const val TRANSFER_INTERVAL = 10

        /** Simulated seconds per transfer. */
        const val TRANSFER_SECONDS = TRANSFER_INTERVAL / 20.0
    }
}
