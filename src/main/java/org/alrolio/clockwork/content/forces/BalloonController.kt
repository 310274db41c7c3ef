package org.alrolio.clockwork.content.forces

import net.minecraft.core.BlockPos
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.block.state.BlockState

/** Decides which blocks hold a balloon's air in. */
object BalloonController {

    /** A block encloses air when it is not air and has something to collide with. */
    fun isValidBalloonEnclosure(state: BlockState, level: BlockGetter, pos: BlockPos): Boolean {
        // Both tests must pass: a block that is not air but has an empty collision shape still
        // lets the air out.
        return !state.m_60795_() && !state.m_60812_(level, pos).m_83281_()
    }

    /** The bounds of a balloon shell, all inclusive. */
    data class ShellInfo(
        val minX: Int,
        val minY: Int,
        val minZ: Int,
        val maxX: Int,
        val maxY: Int,
        val maxZ: Int
    )
}
