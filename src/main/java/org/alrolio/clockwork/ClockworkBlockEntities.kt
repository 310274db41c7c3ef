package org.alrolio.clockwork

import net.minecraft.core.BlockPos
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockState
import org.alrolio.clockwork.content.contraptions.phys.gimbal.GimbalBearingBlockEntity
import org.alrolio.clockwork.content.contraptions.phys.infuser.PhysicsInfuserBlockEntity
import org.alrolio.clockwork.content.logistics.gas.thermal.RadiatorBlockEntity
import org.alrolio.clockwork.content.physicalities.extendon.ExtendonBlockEntity

object ClockworkBlockEntities {

    class BlockEntityEntry<T : BlockEntity>(
        factory: (BlockEntityType<T>, BlockPos, BlockState) -> T,
        vararg blocks: ClockworkBlocks.BlockEntry<*>,
    ) {
        private val type: BlockEntityType<T>

        init {
            lateinit var self: BlockEntityType<T>
            self = BlockEntityType({ pos, state -> factory(self, pos, state) }, *blocks.map { it.get() }.toTypedArray<Block>())
            type = self
        }

        fun get(): BlockEntityType<T> = type
    }

    val GIMBAL_BEARING = BlockEntityEntry(::GimbalBearingBlockEntity, ClockworkBlocks.GIMBAL_BEARING)
    val RADIATOR = BlockEntityEntry(::RadiatorBlockEntity, ClockworkBlocks.RADIATOR)
    val EXTENDON = BlockEntityEntry(::ExtendonBlockEntity, ClockworkBlocks.EXTENDON)
    val PHYSICS_INFUSER = BlockEntityEntry(::PhysicsInfuserBlockEntity, ClockworkBlocks.PHYSICS_INFUSER)

    fun register() = Unit
}
