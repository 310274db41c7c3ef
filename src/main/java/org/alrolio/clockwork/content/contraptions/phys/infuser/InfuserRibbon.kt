/*
 * Turns a polyline into a flat ribbon. edges offsets each point sideways by its width, and draw
 * emits one quad per neighbouring pair from those edges, with u 0 on the left and 1 on the right.
 * widths and alphas need an entry per point.
 */
package org.alrolio.clockwork.content.contraptions.phys.infuser

import com.mojang.blaze3d.vertex.VertexConsumer
import net.minecraft.world.phys.Vec3
import org.joml.Matrix4f

object InfuserRibbon {
    data class Edge(val left: Vec3, val right: Vec3)

    /** Left and right ribbon edges per point, keeping the side direction consistent along the strip. */
    fun edges(points: List<Vec3>, widths: List<Float>): List<Edge> {
        var previousSide = Vec3.ZERO
        /**
         * The tangent is a central difference clamped at the ends, so with three points, index 0
         * uses points[1] minus points[0].
         */
        return points.indices.map { index ->
            val tangent = points[(index + 1).coerceAtMost(points.lastIndex)]
                .subtract(points[(index - 1).coerceAtLeast(0)]).normalize()
            var side = tangent.cross(points[index].normalize())
            // When the tangent is parallel to the point's position vector, the side reuses the
            // last one, or crosses the tangent with up at the start.
            if (side.lengthSqr() < 1.0e-8) side = if (previousSide.lengthSqr() > 0.0) previousSide
            else tangent.cross(Vec3(0.0, 1.0, 0.0))
            if (side.lengthSqr() < 1.0e-8) side = Vec3(1.0, 0.0, 0.0)
            side = side.normalize()
            // Flipping a side that opposes the previous one keeps the strip from twisting. The
            // zero starting side never flips.
            if (side.dot(previousSide) < 0.0) side = side.scale(-1.0)
            previousSide = side
            // Width is a half-width, so the strip spans twice it.
            val offset = side.scale(widths[index].toDouble())
            Edge(points[index].subtract(offset), points[index].add(offset))
        }
    }

    fun draw(
        vc: VertexConsumer,
        matrix: Matrix4f,
        points: List<Vec3>,
        widths: List<Float>,
        alphas: List<Float>,
        r: Float, g: Float, b: Float,
    ) {
        if (points.size < 2) return
        val edges = edges(points, widths)
        // n points give n-1 quads.
        for (index in 0 until edges.lastIndex) {
            vertex(vc, matrix, r, g, b, edges[index].left, 0.0f, alphas[index])
            vertex(vc, matrix, r, g, b, edges[index].right, 1.0f, alphas[index])
            vertex(vc, matrix, r, g, b, edges[index + 1].right, 1.0f, alphas[index + 1])
            vertex(vc, matrix, r, g, b, edges[index + 1].left, 0.0f, alphas[index + 1])
        }
    }

    private fun vertex(
        vc: VertexConsumer,
        matrix: Matrix4f,
        r: Float, g: Float, b: Float,
        pos: Vec3,
        u: Float,
        alpha: Float,
    ) {
        vc.vertex(matrix, pos.x.toFloat(), pos.y.toFloat(), pos.z.toFloat())
            .color(r, g, b, alpha.coerceIn(0.0f, 1.0f))
            .uv(u, 0.5f)
            .endVertex()
    }
}
