/*
 * Checks the wand's grid rotations and crystal motion on plain numbers. It covers
 * WandGridRotation's 24-entry table and how choose picks an entry, and WandCrystalMotion's angle
 * range, period and lift band.
 */
package org.alrolio.clockwork

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WandCrystalMotion
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WandGridRotation
import org.joml.Quaterniond
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WandMathTest {

    @Test
    fun `grid rotations are the 24 cube rotations and choose turns faces head on`() {
        assertEquals(24, WandGridRotation.all.size)
        val keys = WandGridRotation.all.map { r -> listOf(BlockPos(1, 0, 0), BlockPos(0, 1, 0), BlockPos(0, 0, 1)).map(r::offset) }
        // The images of the three unit axes fix a rotation, so 24 distinct triples mean no
        // rotation repeats.
        assertEquals(24, keys.toSet().size)
        val identity = WandGridRotation.choose(Direction.UP, Direction.DOWN)
        assertEquals(BlockPos(1, 2, 3), identity.offset(BlockPos(1, 2, 3)))
        val turned = WandGridRotation.choose(Direction.UP, Direction.DOWN, Quaterniond().rotateY(Math.PI / 2))
        // choose(a, b) turns face a onto b.opposite: UP onto UP here, and EAST onto DOWN below.
        assertEquals(Direction.DOWN.opposite, turned.face(Direction.UP))
        assertEquals(Direction.UP.opposite, WandGridRotation.choose(Direction.EAST, Direction.UP).face(Direction.EAST))
        // The relative quarter turn about Y is kept: east maps onto the image of the source rotation.
        assertEquals(BlockPos(0, 0, -1), turned.offset(BlockPos(1, 0, 0)))
    }

    @Test
    fun `crystal angles stay in range and the lift drifts in its band`() {
        for (ticks in listOf(0L, 1L, 1234L, 23999L, 24000L, 99999L)) {
            for (axis in 0..2) {
                val angle = WandCrystalMotion.angle(ticks, 0.5f, axis)
                assertTrue(angle >= 0f && angle < 360f, "angle $angle")
            }
            val lift = WandCrystalMotion.lift(ticks, 0.25f)
            assertTrue(lift in 0.135f..0.205f, "lift $lift")
        }
        // Ticks 7 and 24007 give the same angle, so the angle repeats every 24000 ticks.
        assertEquals(WandCrystalMotion.angle(7, 0f, 1), WandCrystalMotion.angle(24007, 0f, 1))
        // Tick 40 reaches the top of the band 0.17 ± 0.035 checked above.
        assertEquals(0.17f + 0.035f, WandCrystalMotion.lift(40, 0f), 1e-6f)
    }
}
