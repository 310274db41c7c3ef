/*
 * Checks that two extendons joined by connectTo, one facing down at the top and one facing up ten
 * blocks below, turn a large helium fill into a distance joint. The joint's minimum length may
 * grow by at most MAX_STEP per tick and must end at MAX_LENGTH.
 */
package org.alrolio.clockwork

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.MinecraftServer
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import org.alrolio.clockwork.content.physicalities.extendon.ExtendonBlockEntity
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ExtendonTest {
    init { ClockworkMod() }

    @Test
    fun `the length follows a large gas fill at most one step a tick up to the cap`() {
        val level = MinecraftServer().overworld()
        val top = BlockPos(7001, 120, 7001)
        val bottom = top.below(10)
        level.m_46597_(top, ClockworkBlocks.EXTENDON.defaultState.setValue(BlockStateProperties.FACING, Direction.DOWN))
        level.m_46597_(bottom, ClockworkBlocks.EXTENDON.defaultState.setValue(BlockStateProperties.FACING, Direction.UP))
        val upper = level.m_7702_(top) as ExtendonBlockEntity
        upper.connectTo(level.m_7702_(bottom) as ExtendonBlockEntity)
        // Three ticks run before the gas goes in, so the node at ductNodePosition exists and
        // addGasAtTemperature returns true.
        repeat(3) { level.tick() }
        assertTrue(ClockworkMod.getKelvin(level).addGasAtTemperature(upper.ductNodePosition, ClockworkGasses.HELIUM, 100.0, 300.0))
        val lengths = (0 until 60).map { level.tick(); upper.getDistanceJoint()!!.minDistance!!.toDouble() }
        val steps = lengths.zipWithNext { a, b -> b - a }
        // The 1e-6 slack lets a step equal to MAX_STEP pass despite rounding, and the 0.0 lower
        // bound fails any tick where the length shrinks.
        assertTrue(steps.all { it in 0.0..ExtendonBlockEntity.MAX_STEP + 1e-6 }, "steps $steps")
        assertEquals(ExtendonBlockEntity.MAX_LENGTH, lengths.last(), 1e-6)
    }
}
