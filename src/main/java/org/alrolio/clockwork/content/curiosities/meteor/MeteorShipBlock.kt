package org.alrolio.clockwork.content.curiosities.meteor

import net.minecraft.core.BlockPos
import net.minecraft.world.level.block.state.BlockState

/** One meteor block of a ship, at its ship-space position. */
data class MeteorShipBlock(val pos: BlockPos, val state: BlockState)
