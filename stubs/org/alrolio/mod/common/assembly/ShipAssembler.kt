// Stand-in for the ship physics library's game side (org.alrolio.mod): turns world blocks into a ship and back.
package org.alrolio.mod.common.assembly

import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import org.alrolio.core.api.bodies.properties.BodyTransform
import org.alrolio.core.api.ships.ServerShip
import org.alrolio.core.impl.world.ShipObject
import org.alrolio.core.impl.world.ShipObjectWorld
import org.alrolio.mod.common.BlockStateInfo
import org.alrolio.mod.common.shipObjectWorld
import org.joml.Matrix3d
import org.joml.Quaterniond
import org.joml.Vector3d
import org.joml.Vector3dc
import org.joml.Vector3i

object ShipAssembler {
    /** fromCenter: the centre of mass in the world before assembly; toCenter: the same point in the shipyard. */
    class AssemblyResult(val ship: ServerShip, val fromCenter: Vector3dc, val toCenter: Vector3dc)

    fun assembleToShip(level: ServerLevel, blocks: Collection<BlockPos>, scale: Double = 1.0): ServerShip =
        assembleToShipFull(level, blocks, scale).ship

    /**
     * Creates a ship whose shipyard region receives the non-air blocks (with their block entity data),
     * placed so that the ship is where the blocks were. The ship exists before the blocks arrive, so
     * their placement hooks already see them on it.
     */
    fun assembleToShipFull(level: ServerLevel, blocks: Collection<BlockPos>, scale: Double = 1.0): AssemblyResult {
        val filled = blocks.filter { !level.m_8055_(it).m_60795_() }.distinct()
        require(filled.isNotEmpty()) { "Nothing to assemble" }
        val id = ShipObjectWorld.nextShipId()
        val offset = Vector3i(ShipObjectWorld.SHIPYARD_X + (id * ShipObjectWorld.REGION_SIZE).toInt() - filled.minOf { it.m_123341_() }, 0,
            ShipObjectWorld.SHIPYARD_Z - filled.minOf { it.m_123343_() })
        val masses = filled.map { (BlockStateInfo.get(level.m_8055_(it))?.first ?: 0.0).coerceAtLeast(1.0) }
        val centres = filled.map { Vector3d(it.m_123341_() + 0.5, it.m_123342_() + 0.5, it.m_123343_() + 0.5) }
        val mass = masses.sum()
        val centre = Vector3d()
        centres.forEachIndexed { i, c -> centre.fma(masses[i] / mass, c) }
        // Unit cubes: m/6 on each axis about their own centre, plus the parallel-axis terms.
        val inertia = Matrix3d().zero()
        centres.forEachIndexed { i, c ->
            val r = Vector3d(c).sub(centre); val m = masses[i]; val diagonal = m * (r.lengthSquared() + 1.0 / 6.0)
            inertia.m00 += diagonal - m * r.x * r.x; inertia.m11 += diagonal - m * r.y * r.y; inertia.m22 += diagonal - m * r.z * r.z
            inertia.m01 -= m * r.x * r.y; inertia.m02 -= m * r.x * r.z; inertia.m12 -= m * r.y * r.z
        }
        inertia.m10 = inertia.m01; inertia.m20 = inertia.m02; inertia.m21 = inertia.m12
        val moves = filled.associateWith { BlockPos(it.m_123341_() + offset.x, it.m_123342_() + offset.y, it.m_123343_() + offset.z) }
        val min = Vector3i(moves.values.minOf { it.m_123341_() }, moves.values.minOf { it.m_123342_() }, moves.values.minOf { it.m_123343_() })
        val max = Vector3i(moves.values.maxOf { it.m_123341_() }, moves.values.maxOf { it.m_123342_() }, moves.values.maxOf { it.m_123343_() })
        val toCenter = Vector3d(centre).add(offset.x.toDouble(), offset.y.toDouble(), offset.z.toDouble())
        val transform = BodyTransform(Vector3d(centre), Quaterniond(), Vector3d(scale, scale, scale), toCenter)
        val ship = level.shipObjectWorld.addShip(ShipObject(id, transform, mass, inertia, ShipObject.blockBounds(min, max)))
        moveBlocks(level, moves)
        return AssemblyResult(ship, centre, toCenter)
    }

    /**
     * Deletes the ship. With removeBlocks its shipyard blocks vanish (nothing drops in this stand-in);
     * otherwise they go back to the world where the ship now is (translation only, rounded to blocks).
     */
    fun deleteShip(level: ServerLevel, ship: ServerShip, removeBlocks: Boolean, dropBlocks: Boolean) {
        val box = ship.shipAABB
        if (box != null) {
            val inside = ArrayList<BlockPos>()
            for (x in box.minX() until box.maxX()) for (y in box.minY() until box.maxY()) for (z in box.minZ() until box.maxZ())
                BlockPos(x, y, z).takeIf { !level.m_8055_(it).m_60795_() }?.let(inside::add)
            if (removeBlocks) inside.forEach { level.m_7471_(it, false) }
            else moveBlocks(level, inside.associateWith {
                val p = ship.shipToWorld.transformPosition(Vector3d(it.m_123341_() + 0.5, it.m_123342_() + 0.5, it.m_123343_() + 0.5))
                BlockPos(Math.floor(p.x).toInt(), Math.floor(p.y).toInt(), Math.floor(p.z).toInt())
            })
        }
        level.shipObjectWorld.deleteShip(ship)
    }

    /** Copies each block and its block entity data to its target, then clears the sources that are not targets. */
    private fun moveBlocks(level: ServerLevel, moves: Map<BlockPos, BlockPos>) {
        val saved = moves.keys.map { Triple(it, level.m_8055_(it), level.m_7702_(it)?.m_187482_()) }
        for ((from, state, tag) in saved) {
            val to = moves.getValue(from)
            level.m_46597_(to, state)
            if (tag != null) level.m_7702_(to)?.m_142466_(tag)
        }
        val targets = moves.values.toSet()
        moves.keys.filter { it !in targets }.forEach { level.m_7471_(it, false) }
    }
}
