/*
 * Subclasses GenericWanderliteBlock and overrides four inherited hooks: three give fixed results
 * whatever their arguments, and one depends on the neighbouring state.
 */
package org.alrolio.clockwork.content.curiosities

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.Shapes
import net.minecraft.world.phys.shapes.VoxelShape

class GlassWanderliteBlock(properties: BlockBehaviour.Properties) : GenericWanderliteBlock(properties) {
    @Deprecated("Deprecated in Java")
    override fun m_5909_(state: BlockState, level: BlockGetter, pos: BlockPos, context: CollisionContext): VoxelShape {
        // The shape is the same for every state, level and position.
        return Shapes.m_83040_()
    }

    @Deprecated("Deprecated in Java")
    override fun m_7749_(state: BlockState, level: BlockGetter, pos: BlockPos): Float {
        // This is constant, so no argument affects it.
        return 1.0f
    }

    @Deprecated("Deprecated in Java")
    override fun m_7420_(state: BlockState, level: BlockGetter, pos: BlockPos): Boolean {
        return true
    }

    override fun m_6104_(state: BlockState, adjacentState: BlockState, direction: Direction): Boolean {
        // Any neighbour for which m_60713_(this) holds gives true; other neighbours fall through
        // to the superclass, which alone uses direction.
        return if (adjacentState.m_60713_(this)) true else super.m_6104_(state, adjacentState, direction)
    }
}
