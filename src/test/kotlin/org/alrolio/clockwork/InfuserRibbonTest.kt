/*
 * Checks InfuserRibbon.edges on four points going around a square in the xz plane. Each edge is
 * centred on its point, with left and right at the width value either side (0.5 gives 1.0 apart).
 * The side direction never reverses even though the path turns at every point.
 */
package org.alrolio.clockwork

import net.minecraft.world.phys.Vec3
import org.alrolio.clockwork.content.contraptions.phys.infuser.InfuserRibbon
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class InfuserRibbonTest {

    @Test
    fun `edges lie a half width either side and never flip along the strip`() {
        val points = listOf(Vec3(1.0, 0.0, 0.0), Vec3(0.0, 0.0, 1.0), Vec3(-1.0, 0.0, 0.0), Vec3(0.0, 0.0, -1.0))
        val edges = InfuserRibbon.edges(points, listOf(0.5f, 0.5f, 0.25f, 0.25f))
        assertEquals(4, edges.size)
        edges.forEachIndexed { i, edge ->
            assertEquals(if (i < 2) 1.0 else 0.5, edge.left.distanceTo(edge.right), 1e-9)
            assertEquals(0.0, edge.left.add(edge.right).scale(0.5).distanceTo(points[i]), 1e-9)
        }
        val sides = edges.map { it.right.subtract(it.left).normalize() }
        // A non-negative dot product between consecutive side directions means left and right
        // never swap along the strip.
        for (i in 1 until sides.size) assertTrue(sides[i].dot(sides[i - 1]) >= 0.0)
        // Identical points fall back to the x axis.
        val same = InfuserRibbon.edges(listOf(Vec3.ZERO, Vec3.ZERO), listOf(1f, 1f))
        assertEquals(Vec3(-1.0, 0.0, 0.0), same[0].left)
        assertEquals(Vec3(1.0, 0.0, 0.0), same[0].right)
    }
}
