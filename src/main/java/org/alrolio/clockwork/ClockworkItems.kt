package org.alrolio.clockwork

import net.minecraft.world.item.Item
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WanderwandItem

object ClockworkItems {
    val WANDERWAND = WanderwandItem(Item.Properties())

    fun register() = Unit
}
