package org.alrolio.clockwork.content.curiosities.tools.gravitron

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.renderer.MultiBufferSource

/**
 * Per-frame world effects of the gravitron. Its beam is drawn only while the gravitron holds
 * something, and no gravitron grab exists in this tree, so there is nothing to draw yet.
 */
object GravitronEffects {
    fun render(ms: PoseStack, buffers: MultiBufferSource.BufferSource, partialTick: Float) = Unit
}
