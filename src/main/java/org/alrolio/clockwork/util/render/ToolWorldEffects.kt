/*
 * Draws the wanderwand effect renderer, GravitronEffects and InfuserEffects into one shared buffer
 * source each time render is called, skipping the call when f_91073_ is null or during a shader
 * pack shadow pass, and wrapping the drawing between m_85836_ and m_85849_.
 */
package org.alrolio.clockwork.util.render

import com.mojang.blaze3d.systems.RenderSystem
import com.mojang.blaze3d.vertex.BufferBuilder
import com.mojang.blaze3d.vertex.PoseStack

import net.minecraft.client.Camera
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.MultiBufferSource

import org.alrolio.clockwork.ClockworkModClient
import org.alrolio.clockwork.content.contraptions.phys.infuser.InfuserEffects
import org.alrolio.clockwork.content.curiosities.tools.gravitron.GravitronEffects

object ToolWorldEffects {
    /**
     * Shared by every call and by all three effect renderers, so the single m_109911_ call after
     * them covers all three.
     */
    private val buffers = MultiBufferSource.m_109898_(BufferBuilder(1 shl 18))

    @JvmStatic
    fun render(poseStack: PoseStack, camera: Camera, partialTick: Float) {
        val mc = Minecraft.m_91087_()
        if (mc.f_91073_ == null || ShaderPackCompat.shadowPass()) {
            return
        }

        // Without a shader pack, turn off depth writes on the main render target
        if (!ShaderPackCompat.enabled()) {
            mc.m_91385_().m_83947_(false)
        }

        poseStack.m_85836_()
        try {
            ClockworkModClient.WANDERWAND_EFFECT_RENDERER.render(
                poseStack, buffers, camera.m_90583_(), partialTick
            )
            GravitronEffects.render(poseStack, buffers, partialTick)
            InfuserEffects.render(poseStack, buffers, camera.m_90583_(), partialTick)
            // Runs only if all three renderers return normally; if one throws, the finally block
            // still calls enableCull and m_85849_.
            buffers.m_109911_()
        } finally {
            RenderSystem.enableCull()
            poseStack.m_85849_()
        }
    }
}
