/*
 * Keeps WanderShipControl told about each wanderlite slab change. On placement it tracks the
 * slab's new state. On removal it tracks the replacing state before the slab's own removal runs.
 */
package org.alrolio.clockwork.content.curiosities

import net.minecraft.core.BlockPos
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.SlabBlock
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import org.alrolio.clockwork.content.forces.WanderShipControl

/** A wanderlite slab: it lifts like wanderlite, by the mass of its current (single or double) state. */
class WanderliteSlabBlock(properties: BlockBehaviour.Properties) : SlabBlock(properties) {

    @Deprecated("Deprecated in Java")
    override fun m_6807_(state: BlockState, level: Level, pos: BlockPos, oldState: BlockState, isMoving: Boolean) {
        // The base placement runs first, then tracking records the placed state.
        super.m_6807_(state, level, pos, oldState, isMoving)
        WanderShipControl.track(level, pos, state)
    }

    @Deprecated("Deprecated in Java")
    override fun m_6810_(state: BlockState, level: Level, pos: BlockPos, newState: BlockState, isMoving: Boolean) {
        // Tracking runs with newState, before the base removal, so the slab is reported as what
        // replaces it.
        WanderShipControl.track(level, pos, newState)
        super.m_6810_(state, level, pos, newState, isMoving)
    }
}
