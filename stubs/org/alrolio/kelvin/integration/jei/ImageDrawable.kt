// Stand-in for the Kelvin gas library (org.alrolio.kelvin): small working replacement, called members only.
package org.alrolio.kelvin.integration.jei

import mezz.jei.api.gui.drawable.IDrawable
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.resources.ResourceLocation

/** Draws the whole [texture] stretched to [w]×[h]. */
class ImageDrawable(private val w: Int, private val h: Int, private val texture: ResourceLocation) : IDrawable {
    override fun getWidth(): Int = w
    override fun getHeight(): Int = h
    override fun draw(graphics: GuiGraphics, xOffset: Int, yOffset: Int) {
        graphics.m_280163_(texture, xOffset, yOffset, 0f, 0f, w, h, w, h)
    }
}
