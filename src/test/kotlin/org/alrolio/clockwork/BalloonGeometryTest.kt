/*
 * Tests BalloonGeometry on a fresh overworld. The box constructor derives the cell, boundary and
 * enclosure sets and the centre. airComponents splits the air cells at blocks that have a
 * collision shape. fill floods a shell from a seed under a cell limit and reports unloaded
 * positions through a callback.
 */
package org.alrolio.clockwork

import net.minecraft.core.BlockPos
import net.minecraft.server.MinecraftServer
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.Shapes
import org.alrolio.clockwork.content.forces.BalloonController.ShellInfo
import org.alrolio.clockwork.content.forces.BalloonGeometry
import org.joml.Vector3d
import org.joml.primitives.AABBi
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class BalloonGeometryTest {

    private val stone = Blocks.STONE.defaultBlockState()
    private val none = emptyList<AABBi>()

    @Test
    fun `cells, boundary, enclosure without the underside, centre and air components`() {
        // The two boxes overlap on x = 1, so their union is 3×2×2 = 12 cells. Its face neighbours
        // number 12 + 12 + 8 = 32; the enclosure leaves out the 3×2 = 6 cells below, giving 26.
        // The centre is the middle of the union.
        val geometry = BalloonGeometry(listOf(AABBi(0, 0, 0, 2, 2, 2), AABBi(1, 0, 0, 3, 2, 2)))
        assertEquals(listOf(12, 32, 26), listOf(geometry.cells.size, geometry.boundary.size, geometry.enclosure.size))
        assertTrue(BlockPos(0, -1, 0) in geometry.boundary && BlockPos(0, -1, 0) !in geometry.enclosure)
        assertEquals(Vector3d(1.5, 1.0, 1.0), geometry.center)

        val level = MinecraftServer().overworld()
        // Stone fills the whole x = 1 slab and (2, 1, 1). The cells split into the x = 0 slab (4
        // cells) and what is left of x = 2 (3 cells).
        for (y in 0..1) for (z in 0..1) level.m_46597_(BlockPos(1, y, z), stone)
        level.m_46597_(BlockPos(2, 1, 1), stone)
        // A block without a collision shape holds no air in.
        val open = object : Block(BlockBehaviour.Properties.of()) {
            // An empty collision shape, so (0, 0, 0) still counts as air and the x = 0 component
            // stays at 4.
            override fun m_5940_(state: BlockState, level: BlockGetter, pos: BlockPos, context: CollisionContext) = Shapes.empty()
        }
        level.m_46597_(BlockPos(0, 0, 0), open.defaultBlockState())
        assertEquals(listOf(4, 3), geometry.airComponents(level)!!.map { it.size })
        // For a box at y = 400, airComponents returns null rather than a list.
        assertNull(BalloonGeometry(listOf(AABBi(0, 400, 0, 1, 401, 1))).airComponents(level))
    }

    /** An upside-down cup: walls at x, z = 0 and 4 from y = 1, a roof at y = 4, open below. */
    private fun cup(level: Level, hole: BlockPos? = null): ShellInfo {
        // The interior, x and z 1..3 and y 1..3, holds 27 air cells. Nothing closes it at y = 0.
        for (x in 0..4) for (z in 0..4) for (y in 1..4)
            if (y == 4 || x % 4 == 0 || z % 4 == 0) level.m_46597_(BlockPos(x, y, z), stone)
        // The hole is cleared after the walls are placed, so it breaks the wall there.
        hole?.let { level.m_7471_(it, false) }
        return ShellInfo(0, 1, 0, 4, 4, 4)
    }

    @Test
    fun `fill keeps the air above the escape floor and rejects unloaded, oversized or enclosed seeds`() {
        val level = MinecraftServer().overworld()
        val shell = cup(level)
        val seed = BlockPos(2, 2, 2)
        // A limit of 27 returns the interior as one merged box. A limit of 26 returns nothing at
        // all, not a partial fill. A seed inside the wall also gives nothing.
        assertEquals(listOf(AABBi(1, 1, 1, 4, 4, 4)), BalloonGeometry.fill(shell, seed, level, 27))
        assertEquals(none, BalloonGeometry.fill(shell, seed, level, 26))
        assertEquals(none, BalloonGeometry.fill(shell, BlockPos(0, 2, 2), level, 100))
        // A hole in the wall at y = 2 spills the air below y = 3 (seeded under the roof).
        val leaky = MinecraftServer().overworld()
        // Seeded at (2, 3, 2), only the 9-cell layer at y = 3, above the hole's level, is kept.
        assertEquals(listOf(AABBi(1, 3, 1, 4, 4, 4)), BalloonGeometry.fill(cup(leaky, BlockPos(0, 2, 2)), seed.above(), leaky, 100))

        // Collects every position the fill reports as unloaded.
        val unloaded = ArrayList<BlockPos>()
        val high = ShellInfo(0, 300, 0, 4, 330, 4)
        // Both fills return nothing. The flood from y = 319 reports (2, 320, 2), one cell above
        // the seed. A seed at y = 400 reports itself.
        assertEquals(none, BalloonGeometry.fill(high, BlockPos(2, 319, 2), level, 100) { unloaded += it })
        assertEquals(none, BalloonGeometry.fill(high, BlockPos(2, 400, 2), level, 100) { unloaded += it })
        assertEquals(listOf(BlockPos(2, 320, 2), BlockPos(2, 400, 2)), unloaded)
    }
}
