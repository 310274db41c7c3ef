/*
 * Builds the wand item and one block item for each block in ClockworkBlocks.ALL, and registers
 * them all with the item registry on register().
 */
package org.alrolio.clockwork

import net.minecraft.core.Registry
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.BlockItem
import net.minecraft.world.item.Item
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WanderwandItem

object ClockworkItems {
    val WANDERWAND = WanderwandItem(Item.Properties())

    /** A block item for each of the mod's blocks, under the block's id. */
    private val BLOCK_ITEMS = ClockworkBlocks.ALL.values.associate { it.id to BlockItem(it.get(), Item.Properties()) }

    fun register() {
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation(ClockworkMod.MOD_ID, "wanderwand"), WANDERWAND)
        // Each block item is registered under its block's id, so the wand's id must differ from
        // every block name.
        BLOCK_ITEMS.forEach { (id, item) -> Registry.register(BuiltInRegistries.ITEM, id, item) }
    }
}
