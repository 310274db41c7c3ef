/*
 * Draws one of the mod's static block models into a JEI page at a fixed angle, pushing the pose
 * before drawing and popping it after, so later drawing on the page is unaffected. All models
 * share one small buffer. AnimatedDuct shows the duct model this way.
 */
package org.alrolio.clockwork.compat.jei.animated_blocks

import com.mojang.blaze3d.vertex.BufferBuilder
import com.simibubi.create.compat.jei.category.animations.AnimatedKinetics
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.renderer.LightTexture
import net.minecraft.client.renderer.texture.OverlayTexture
import net.minecraft.client.resources.model.ModelResourceLocation
import net.minecraft.resources.ResourceLocation
import org.alrolio.clockwork.ClockworkMod
import org.joml.Quaternionf

/** A block model drawn in a JEI page, seen from Create's usual isometric angle. */
abstract class AnimatedModel(private val model: ModelResourceLocation) : AnimatedKinetics() {

    override fun draw(graphics: GuiGraphics, xOffset: Int, yOffset: Int) {
        val mc = Minecraft.m_91087_()
        val ms = graphics.m_280168_()
        ms.m_85836_()
        ms.m_252880_(xOffset.toFloat(), yOffset.toFloat(), 200f)
        // The view angle is -15.5 degrees about X and 22.5 degrees about Y, converted to radians.
        ms.m_252781_(Quaternionf().rotationXYZ(Math.toRadians(-15.5).toFloat(), Math.toRadians(22.5).toFloat(), 0f))
        // Scaling by SCALE, -SCALE, SCALE flips the Y axis relative to X and Z.
        ms.m_85841_(SCALE, -SCALE, SCALE)
        mc.m_91289_().m_110937_().m_111067_(
            ms.m_85850_(), buffer, null, mc.m_91304_().m_119422_(model), 1f, 1f, 1f, LightTexture.FULL_BRIGHT, OverlayTexture.f_118083_
        )
        ms.m_85849_()
    }

    companion object {
        /**
         * 23 makes one block unit span 23 units on the page.
         */
        const val SCALE = 23f
        /**
         * One 4096-byte buffer (1 shl 12), shared by every model drawn this way.
         */
        private val buffer = BufferBuilder(1 shl 12)

        /**
         * For example blockModel("duct") gives vs_clockwork:block/duct with an empty variant.
         */
        fun blockModel(name: String) = ModelResourceLocation(ResourceLocation(ClockworkMod.MOD_ID, "block/$name"), "")
    }
}

class AnimatedDuct : AnimatedModel(blockModel("duct"))
