/*
 * Represents a grid rotation as clockwise quarter turns about the listed axes, applied in order to
 * vectors, block offsets and faces; steps gives the same turns as Create structure transforms. all
 * enumerates the distinct rotations, and choose keeps those that turn the source face against the
 * target face, then picks the one closest to the relative orientation of two rotations.
 */
package org.alrolio.clockwork.content.curiosities.tools.wanderwand

import com.simibubi.create.content.contraptions.StructureTransform
import kotlin.collections.ArrayDeque
import kotlin.math.roundToInt
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.world.level.block.Mirror
import net.minecraft.world.level.block.Rotation
import net.minecraft.world.phys.Vec3
import org.joml.Quaterniond
import org.joml.Quaterniondc
import org.joml.Vector3d

class WandGridRotation(private val axes: List<Direction.Axis>) {

    val steps: List<StructureTransform> get() = axes.map { StructureTransform(BlockPos.ZERO, it, Rotation.CLOCKWISE_90, Mirror.NONE) }

    /**
     * Each fold step rebuilds the vector from the images of east, up and south after one quarter
     * turn about that axis, so later axes act on the already-turned result.
     */
    fun vector(v: Vec3): Vec3 = axes.fold(v) { p, axis ->
        Vec3.atLowerCornerOf(Direction.EAST.getClockWise(axis).normal).scale(p.x)
            .add(Vec3.atLowerCornerOf(Direction.UP.getClockWise(axis).normal).scale(p.y))
            .add(Vec3.atLowerCornerOf(Direction.SOUTH.getClockWise(axis).normal).scale(p.z))
    }

    fun offset(pos: BlockPos): BlockPos = Vec3.atLowerCornerOf(pos).let(::vector).let { BlockPos(it.x.roundToInt(), it.y.roundToInt(), it.z.roundToInt()) }

    fun face(face: Direction): Direction = vector(Vec3.atLowerCornerOf(face.normal)).let { Direction.getNearest(it.x, it.y, it.z) }

    companion object {
        // Every distinct grid rotation, found by a breadth-first search over quarter turns.
        val all by lazy {
            val found = linkedMapOf<List<BlockPos>, WandGridRotation>()
            val queue = ArrayDeque<WandGridRotation>().also { it.add(WandGridRotation(emptyList())) }
            while (queue.isNotEmpty()) {
                val rotation = queue.removeFirst()
                // The images of the three unit offsets identify a rotation, so sequences with an
                // equal key are duplicates; only new keys are expanded, which ends with the 24
                // cube rotations.
                val key = listOf(BlockPos(1, 0, 0), BlockPos(0, 1, 0), BlockPos(0, 0, 1)).map(rotation::offset)
                if (found.putIfAbsent(key, rotation) == null)
                    Direction.Axis.values().forEach { queue.add(WandGridRotation(rotation.axes + it)) }
            }
            found.values.toList()
        }

        // Picks the rotation turning [from] against [to] that best matches the relative orientation.
        fun choose(
            from: Direction,
            to: Direction,
            sourceRotation: Quaterniondc = Quaterniond(),
            targetRotation: Quaterniondc = Quaterniond(),
        ): WandGridRotation {
            // inverse(target) times source gives the source orientation seen from the target
            // frame.
            val relative = Quaterniond(targetRotation).invert().mul(sourceRotation)
            val axes = listOf(Vec3(1.0, 0.0, 0.0), Vec3(0.0, 1.0, 0.0), Vec3(0.0, 0.0, 1.0))
            // The score sums the dot products of each unit axis's image under the candidate and
            // under relative; an exact match scores 3, and the highest score wins.
            return all.filter { it.face(from) == to.opposite }.maxBy { r ->
                axes.sumOf { a -> relative.transform(Vector3d(a.x, a.y, a.z)).let { r.vector(a).run { x * it.x + y * it.y + z * it.z } } }
            }
        }
    }
}
