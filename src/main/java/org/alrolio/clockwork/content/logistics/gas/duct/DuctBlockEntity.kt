package org.alrolio.clockwork.content.logistics.gas.duct

import net.minecraft.core.BlockPos
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockState
import org.alrolio.clockwork.util.kelvin.KNodeBlockEntity

/** The block entity of a [DuctBlock]. */
abstract class DuctBlockEntity(type: BlockEntityType<*>, pos: BlockPos, state: BlockState) :
    KNodeBlockEntity(type, pos, state)
