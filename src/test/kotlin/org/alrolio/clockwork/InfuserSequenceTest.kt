/*
 * Checks InfuserSequence's timing rules. It covers the tick offsets of impact, settling and finish
 * for first and later uses, how a single skip moves the impact, and how the lift, charge and
 * connection curves change with the tick. Each case builds a sequence directly from a start tick
 * and a first-use flag, so no world or ticking is involved.
 */
package org.alrolio.clockwork

import org.alrolio.clockwork.content.contraptions.phys.infuser.InfuserSequence
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class InfuserSequenceTest {

    @Test
    fun `first use runs the long timeline and settles later`() {
        // Offsets count from startedAt. With a start at 1000 and impact at 220, shouldImpact first
        // turns true at absolute tick 1220, and a true second argument keeps it false even past
        // that.
        val first = InfuserSequence(startedAt = 1000, firstUse = true)
        assertEquals(220, first.impact)
        assertEquals(264, first.settled)
        assertEquals(320, first.finished)
        assertFalse(first.shouldImpact(1219, false))
        assertTrue(first.shouldImpact(1220, false))
        assertFalse(first.shouldImpact(1300, true))
        val later = InfuserSequence(startedAt = 0, firstUse = false)
        assertEquals(80, later.impact)
        assertEquals(110, later.settled)
    }

    @Test
    fun `a skip brings the impact forward once and only before it`() {
        val sequence = InfuserSequence(startedAt = 0, firstUse = true)
        // A skip at 100 pulls the first-use impact from 220 to 106, and settled follows at 136.
        // That keeps the 30-tick gap the later-use run has (80 to 110) instead of the first use's
        // 44, and a second skip is refused.
        assertTrue(sequence.skip(100))
        assertEquals(106, sequence.impact)
        assertEquals(136, sequence.settled)
        assertFalse(sequence.skip(101))
        val late = InfuserSequence(startedAt = 0, firstUse = false)
        // A skip at 78 comes before the impact of 80 but leaves it at 80, and a skip at 80 itself
        // is refused. A skip at tick 10, before a start at 50, is stored as 0.
        assertTrue(late.skip(78))
        assertEquals(80, late.impact)
        assertFalse(InfuserSequence(startedAt = 0, firstUse = false).skip(80))
        val early = InfuserSequence(startedAt = 50, firstUse = false)
        assertTrue(early.skip(10))
        assertEquals(0, early.skippedAt)
    }

    @Test
    fun `lift rises, holds at the skip and comes back down, charge builds and fades`() {
        val sequence = InfuserSequence(startedAt = 0, firstUse = false)
        assertEquals(0f, sequence.lift(5f))
        assertEquals(2.8f, sequence.lift(59f), 1e-5f)
        assertEquals(2.8f, sequence.lift(88f), 1e-5f)
        assertEquals(0f, sequence.lift(sequence.settled.toFloat()), 1e-5f)
        assertEquals(0.5f, sequence.charge(40f), 1e-5f)
        assertEquals(1f, sequence.charge(80f), 1e-5f)
        assertEquals(0.5f, sequence.charge(92f), 1e-5f)
        assertEquals(0f, sequence.charge(200f))

        val skipped = InfuserSequence(startedAt = 0, firstUse = false)
        skipped.skip(32)
        // After a skip at 32, lift at 37 is half the full 2.8 and connection(3, 5) is 28. An
        // unskipped first use gives 65 plus two steps of 20 for connection(2, 5).
        assertEquals(1.4f, skipped.lift(37f), 1e-5f)
        assertEquals(28f, skipped.connection(3, 5))
        assertEquals(65f + 2 * 20f, InfuserSequence(0, true).connection(2, 5))
    }
}
