/*
 * Builds one block entity type per machine block when this object first initializes, records each
 * in ALL under its mod id, and registers them all with the game's block entity registry when
 * register() runs. Each entry reads its blocks from ClockworkBlocks, so touching this object also
 * builds those blocks.
 */
package org.alrolio.clockwork

import net.minecraft.core.BlockPos
import net.minecraft.core.Registry
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockState
import org.alrolio.clockwork.content.contraptions.phys.gimbal.GimbalBearingBlockEntity
import org.alrolio.clockwork.content.contraptions.phys.infuser.PhysicsInfuserBlockEntity
import org.alrolio.clockwork.content.logistics.gas.thermal.RadiatorBlockEntity
import org.alrolio.clockwork.content.physicalities.extendon.ExtendonBlockEntity

object ClockworkBlockEntities {

    /** Every block entity type by id, in registration order. */
    val ALL = LinkedHashMap<ResourceLocation, BlockEntityType<*>>()

    /**
     * Wraps one block entity type; the factory receives the type itself, so each block entity it
     * creates is tied to the type that made it.
     */
    class BlockEntityEntry<T : BlockEntity>(
        name: String,
        factory: (BlockEntityType<T>, BlockPos, BlockState) -> T,
        vararg blocks: ClockworkBlocks.BlockEntry<*>,
    ) {
        private val type: BlockEntityType<T>

        init {
            // BlockEntityType needs its supplier before it exists, and the supplier needs the
            // type: the lambda captures this lateinit local and reads it only when a block entity
            // is created, by which time it has been assigned.
            lateinit var self: BlockEntityType<T>
            self = BlockEntityType({ pos, state -> factory(self, pos, state) }, *blocks.map { it.get() }.toTypedArray<Block>())
            type = self
            // A repeated name would replace the earlier type in ALL, while the earlier entry would
            // still hold its own type.
            ALL[ResourceLocation(ClockworkMod.MOD_ID, name)] = self
        }

        fun get(): BlockEntityType<T> = type
    }

    /**
     * These run in declaration order during object initialization; ALL must stay declared above
     * them, or the init blocks would write to a map not yet created.
     */
    val GIMBAL_BEARING = BlockEntityEntry("gimbal_bearing", ::GimbalBearingBlockEntity, ClockworkBlocks.GIMBAL_BEARING)
    val RADIATOR = BlockEntityEntry("radiator", ::RadiatorBlockEntity, ClockworkBlocks.RADIATOR)
    val EXTENDON = BlockEntityEntry("extendon", ::ExtendonBlockEntity, ClockworkBlocks.EXTENDON)
    val PHYSICS_INFUSER = BlockEntityEntry("physics_infuser", ::PhysicsInfuserBlockEntity, ClockworkBlocks.PHYSICS_INFUSER)

    /**
     * Registers every type under its id, in the order the entries were declared.
     */
    fun register() = ALL.forEach { (id, type) -> Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id, type) }
}
