package org.alrolio.clockwork.content.logistics.gas.duct

import net.minecraft.core.BlockPos
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState

/**
 * A duct block whose subclasses decide how the state shows its connections to neighbours.
 */
abstract class DuctBlock(properties: BlockBehaviour.Properties) : Block(properties), IDuct {

    /** The state showing this duct's connections at [pos]; null when it stays as it is. */
    abstract fun getConnectedState(level: Level, state: BlockState, pos: BlockPos): BlockState?
}
