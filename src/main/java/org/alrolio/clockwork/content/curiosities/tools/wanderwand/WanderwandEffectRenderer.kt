package org.alrolio.clockwork.content.curiosities.tools.wanderwand

import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.blaze3d.vertex.VertexConsumer
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.world.phys.Vec3
import org.joml.Matrix4f
import org.joml.primitives.AABBic
import org.alrolio.clockwork.ClockworkRenderTypes
import kotlin.math.sin

/** Outlines the selection boxes of the wand the local player holds, as softly pulsing edges. */
class WanderwandEffectRenderer {

    fun render(poseStack: PoseStack, buffers: MultiBufferSource, cameraPos: Vec3, partialTick: Float) {
        val mc = Minecraft.m_91087_()
        val level = mc.f_91073_ ?: return
        val stack = mc.f_91074_?.let(WanderwandItem::held) ?: return
        val boxes = WanderwandItem.selection(stack)
        if (boxes.isEmpty()) return
        val consumer = ClockworkRenderTypes.energyBuffer(buffers)
        val matrix = poseStack.m_85850_().m_252922_()
        // Kept under 24000 so the float time holds its precision in long-running worlds.
        val time = (level.m_46467_() % 24000) + partialTick
        // Alpha swings between 0.4 and 0.8 with a period of about 41.9 ticks (2π / 0.15).
        val alpha = 0.6f + 0.2f * sin(time * 0.15f)
        for (box in boxes) {
            // Camera-relative, matching the edge math, which treats the camera as the origin.
            val corners = corners(box, cameraPos)
            for ((a, b) in EDGES) edge(consumer, matrix, corners[a], corners[b], alpha)
        }
    }

    /** Camera-relative corners; bit 0 picks max x, bit 1 max y, bit 2 max z. */
    private fun corners(box: AABBic, camera: Vec3) = List(8) { i ->
        Vec3(
            (if (i and 1 != 0) box.maxX() else box.minX()) - camera.x,
            (if (i and 2 != 0) box.maxY() else box.minY()) - camera.y,
            (if (i and 4 != 0) box.maxZ() else box.minZ()) - camera.z,
        )
    }

    /** A thin strip from [a] to [b], turned to face the camera at the origin. */
    private fun edge(consumer: VertexConsumer, matrix: Matrix4f, a: Vec3, b: Vec3, alpha: Float) {
        // Crossing the edge direction with the vector to its midpoint gives a sideways offset
        // across the line of sight; the strip is 0.04 wide.
        val side = b.subtract(a).cross(a.add(b).scale(0.5)).normalize().scale(WIDTH)
        // An edge seen exactly end-on has no visible width.
        if (side.lengthSqr() == 0.0) return
        // Quad vertices in order round the strip: a+, a-, b-, b+.
        for (p in listOf(a.add(side), a.subtract(side), b.subtract(side), b.add(side))) {
            consumer.m_252986_(matrix, p.x.toFloat(), p.y.toFloat(), p.z.toFloat())
                .m_85950_(0.55f, 0.85f, 1f, alpha)
                .m_7421_(0.5f, 0.5f)
                .m_5752_()
        }
    }

    companion object {
        private const val WIDTH = 0.02
        /** The 12 edges as pairs of corner indices differing in one bit. */
        private val EDGES = (0 until 8).flatMap { i ->
            listOf(1, 2, 4).filter { i and it == 0 }.map { i to (i or it) }
        }
    }
}
