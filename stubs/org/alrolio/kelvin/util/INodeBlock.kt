// Stand-in for the Kelvin gas library (org.alrolio.kelvin): small working replacement, called members only.
package org.alrolio.kelvin.util

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.state.BlockState
import org.alrolio.kelvin.KelvinMod
import org.alrolio.kelvin.api.DuctNode
import org.alrolio.kelvin.api.DuctNodePos
import org.alrolio.kelvin.util.KelvinExtensions.toDuctNodePos

/** A block backed by a duct node. */
interface INodeBlock {
    fun createNode(pos: DuctNodePos): DuctNode

    fun canConnectTo(self: BlockPos, other: BlockPos, direction: Direction, level: BlockGetter): Boolean = true

    /** Creates this block's node in its side's network unless one is already there. */
    fun nodePlace(state: BlockState, level: Level, pos: BlockPos, oldState: BlockState, moving: Boolean) {
        val network = if (level.isClientSide) KelvinMod.getClientKelvin() else KelvinMod.getKelvin()
        val nodePos = pos.toDuctNodePos(level.dimension().location())
        if (network.getNodeAt(nodePos) == null) network.addNode(createNode(nodePos))
    }
}
