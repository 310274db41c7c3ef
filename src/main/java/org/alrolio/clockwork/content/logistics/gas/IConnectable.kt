/*
 * Joins a node block to neighbouring node blocks in the server's duct network. refreshConnections
 * tries all six directions. updateConnection adds an edge only when both blocks are INodeBlocks
 * and each accepts the other from its own side.
 */
package org.alrolio.clockwork.content.logistics.gas

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.world.level.Level
import org.alrolio.clockwork.ClockworkMod
import org.alrolio.kelvin.util.INodeBlock
import org.alrolio.kelvin.util.INodeBlockEntity
import org.alrolio.kelvin.util.KelvinExtensions

/** A node block entity that joins its node to its neighbours' nodes by edges. */
interface IConnectable {

    /** Adds the edge toward [direction] when both blocks accept the connection. */
    fun updateConnection(level: Level, pos: BlockPos, direction: Direction) {
        if (level.isClientSide) return
        val neighbor = pos.m_121945_(direction)
        val self = level.m_8055_(pos).block as? INodeBlock ?: return
        val other = level.m_8055_(neighbor).block as? INodeBlock ?: return
        // Each block is asked with its own position and the direction that points at the other, so
        // acceptance on one side alone gives no edge.
        if (!self.canConnectTo(pos, neighbor, direction, level) ||
            !other.canConnectTo(neighbor, pos, direction.opposite, level)
        ) return
        ClockworkMod.getKelvin(level).addEdge(nodePos(level, pos), nodePos(level, neighbor))
    }

    fun refreshConnections(level: Level, pos: BlockPos) {
        for (direction in Direction.entries) updateConnection(level, pos, direction)
    }

    /**
     * The node position comes from the block entity when there is an INodeBlockEntity; otherwise
     * it is derived from the block position and the level's dimension.
     */
    private fun nodePos(level: Level, pos: BlockPos) =
        (level.m_7702_(pos) as? INodeBlockEntity)?.ductNodePosition
            ?: with(KelvinExtensions) { pos.toDuctNodePos(level.dimension().location()) }
}
