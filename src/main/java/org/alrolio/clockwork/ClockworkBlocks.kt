/*
 * Creates the mod's blocks once, when this object first initializes, wraps each in a BlockEntry
 * under its mod id, and registers them with the game's block registry on register(). ALL keeps
 * insertion order, so both registration and the block items ClockworkItems builds from ALL follow
 * the order of the vals below.
 */
package org.alrolio.clockwork

import net.minecraft.core.Registry
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.Item
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import org.alrolio.clockwork.content.contraptions.phys.gimbal.GimbalBearingBlock
import org.alrolio.clockwork.content.contraptions.phys.infuser.PhysicsInfuserBlock
import org.alrolio.clockwork.content.curiosities.GenericWanderliteBlock
import org.alrolio.clockwork.content.curiosities.GlassWanderliteBlock
import org.alrolio.clockwork.content.curiosities.WanderliteSlabBlock
import org.alrolio.clockwork.content.logistics.gas.thermal.RadiatorBlock
import org.alrolio.clockwork.content.physicalities.extendon.ExtendonBlock

object ClockworkBlocks {
    /** Every block entry by id, in registration order. */
    val ALL = LinkedHashMap<ResourceLocation, BlockEntry<*>>()

    /**
     * Holds an already built block with its id; defaultState is read from the block on each
     * access, not stored.
     */
    class BlockEntry<T : Block>(val id: ResourceLocation, private val block: T) {
        fun get(): T = block

        val defaultState: BlockState
            get() = block.defaultBlockState()

        // Hands back the block's item through its asItem().
        fun m_5456_(): Item = block.asItem()
    }

    /**
     * Each block gets fresh default properties; the factory is the block's constructor, so the
     * block is built right here, during this object's initialization.
     */
    private fun <T : Block> block(name: String, factory: (BlockBehaviour.Properties) -> T): BlockEntry<T> {
        val entry = BlockEntry(ResourceLocation(ClockworkMod.MOD_ID, name), factory(BlockBehaviour.Properties.of()))
        // A repeated name would overwrite the earlier entry in ALL, while that entry's val would
        // still hold the discarded block.
        ALL[entry.id] = entry
        return entry
    }

    val GIMBAL_BEARING = block("gimbal_bearing", ::GimbalBearingBlock)
    val RADIATOR = block("radiator", ::RadiatorBlock)
    val PHYSICS_INFUSER = block("physics_infuser", ::PhysicsInfuserBlock)
    val EXTENDON = block("extendon", ::ExtendonBlock)
    /**
     * These four are plain Block instances with no class of their own; STEAM_GENERATOR is also the
     * producer listed on the JEI gas production page.
     */
    val BLADE_CONTROLLER = block("blade_controller", ::Block)
    val STEAM_GENERATOR = block("steam_generator", ::Block)
    val NYX = block("nyx", ::Block)
    val CHARGED_NYX = block("charged_nyx", ::Block)
    val WANDERLITE_BLOCK = block("wanderlite_block", ::GenericWanderliteBlock)
    val GLASS_WANDERLITE = block("glass_wanderlite", ::GlassWanderliteBlock)
    val SMOOTH_WANDERLITE_SLAB = block("smooth_wanderlite_slab", ::WanderliteSlabBlock)

    /**
     * Registers the block objects held by the entries under their ids, in ALL's order.
     */
    fun register() = ALL.values.forEach { Registry.register(BuiltInRegistries.BLOCK, it.id, it.get()) }
}
