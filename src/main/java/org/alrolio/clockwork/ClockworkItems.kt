package org.alrolio.clockwork

import net.minecraft.core.Registry
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.Item
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WanderwandItem

object ClockworkItems {
    val WANDERWAND = WanderwandItem(Item.Properties())

    fun register() {
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation(ClockworkMod.MOD_ID, "wanderwand"), WANDERWAND)
    }
}
