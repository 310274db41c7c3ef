package org.alrolio.clockwork.content.curiosities.tools.gravitron

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.renderer.MultiBufferSource

/**
 * Per-frame world effects of the gravitron, drawn by ToolWorldEffects. Nothing in this tree gives
 * the gravitron any state to show, so a frame draws nothing for it.
 */
object GravitronEffects {
    /**
     * All arguments are ignored and the call returns at once.
     */
    fun render(ms: PoseStack, buffers: MultiBufferSource.BufferSource, partialTick: Float) = Unit
}
