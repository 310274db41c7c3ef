package org.alrolio.clockwork.util.render

import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.block.model.BakedQuad
import org.joml.Matrix3f
import org.joml.Matrix4f
import org.alrolio.clockwork.ClockworkRenderTypes
import kotlin.math.exp
import kotlin.math.sin

/**
 * Redraws block quads as a glowing sweep. Each vertex carries its signed distance to the wave
 * front, in front widths; brightness peaks on the front and shimmers with [time].
 */
class SurfaceEffectPass(private val buffers: MultiBufferSource, private val time: Float) {
    private class Corner(
        val x: Float, val y: Float, val z: Float,
        val r: Float, val g: Float, val b: Float, val a: Float,
        val u: Float, val v: Float, val light: Int,
    )

    /**
     * Holds the current quad's corners until the expected number has arrived.
     */
    private val pending = ArrayList<Corner>(4)
    private var expected = 0
    private var normalMatrix = Matrix3f()
    /**
     * The normal defaults to straight up. When a quad's lookup yields null, the previous quad's
     * normal is kept.
     */
    private var nx = 0f; private var ny = 1f; private var nz = 0f

    /** Starts a quad of [vertices] corners; they are drawn together once the last one arrives. */
    fun quad(quad: BakedQuad, matrix: Matrix4f, vertices: Int) {
        // A new quad() call discards the corners of any unfinished quad.
        pending.clear()
        expected = vertices
        // JOML takes the upper-left 3x3 of the pose, used to turn the normal.
        normalMatrix = Matrix3f(matrix)
        quad.m_111306_()?.let { nx = it.m_122429_().toFloat(); ny = it.m_122430_().toFloat(); nz = it.m_122431_().toFloat() }
    }

    fun vertex(
        matrix: Matrix4f, x: Float, y: Float, z: Float,
        r: Float, g: Float, b: Float, a: Float,
        u: Float, v: Float, wave: Float, light: Int,
    ) {
        // A Gaussian band around the front, rippling a little along it.
        val band = exp(-wave * wave) * (0.85f + 0.15f * sin(time * 0.9f + wave * 3f))
        pending += Corner(x, y, z, r, g, b, (a * band).coerceIn(0f, 1f), u, v, light)
        if (pending.size < expected) return
        // A quad that is invisible at every corner is dropped instead of being drawn.
        if (pending.any { it.a > 0.004f }) {
            val consumer = buffers.m_6299_(ClockworkRenderTypes.SURFACE_EFFECT)
            for (c in pending) {
                // Every corner uses the matrix passed with the quad's last vertex.
                consumer.m_252986_(matrix, c.x, c.y, c.z)
                    .m_85950_(c.r, c.g, c.b, c.a)
                    .m_7421_(c.u, c.v)
                    .m_85969_(c.light)
                    .m_252939_(normalMatrix, nx, ny, nz)
                    .m_5752_()
            }
        }
        // Cleared so that further vertices without a new quad() start another quad of the same
        // size.
        pending.clear()
    }

    companion object {
        /** Draws every queued surface quad, so later geometry is layered over them. */
        fun endBatch(buffers: MultiBufferSource.BufferSource) = buffers.m_109912_(ClockworkRenderTypes.SURFACE_EFFECT)
    }
}
