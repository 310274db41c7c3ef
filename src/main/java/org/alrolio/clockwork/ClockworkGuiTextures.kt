/*
 * Names rectangles on the mod's GUI texture sheets and draws one at a screen position, reading
 * from its start offset on a sheet whose size is fixed at 256 by 256.
 */
package org.alrolio.clockwork

import net.minecraft.client.gui.GuiGraphics
import net.minecraft.resources.ResourceLocation

/** Regions of the mod's GUI sheets (256 x 256). */
enum class ClockworkGuiTextures(
    sheet: String,
    val startX: Int,
    val startY: Int,
    val width: Int,
    val height: Int,
) {
    GAS_FILTER_FRAME("gas_filter", 0, 20, 214, 84),
    GAS_FILTER_TAB("gas_filter", 0, 0, 214, 20),
    JEI_DARKER_BAR("jei/widgets", 0, 0, 169, 19),
    JEI_DARKER_BAR_FULL("jei/widgets", 0, 20, 169, 19);

    val location = ResourceLocation(ClockworkMod.MOD_ID, "textures/gui/$sheet.png")

    fun render(graphics: GuiGraphics, x: Int, y: Int) {
        // Each region must fit inside that 256 by 256 sheet; for example GAS_FILTER_FRAME covers x
        // 0 to 214 and y 20 to 104.
        graphics.m_280163_(location, x, y, startX.toFloat(), startY.toFloat(), width, height, 256, 256)
    }
}
