/*
 * Places and orients two value-box slots (the Dual pair) on one of four sides of a gimbal bearing,
 * with the side chosen by front. Slot positions are written in model pixels for an upward-facing
 * model. They are then turned by quarter turns about X and then Y, looked up from the block's
 * f_61372_ property. rotate applies the same lookup to the pose stack. getSlotDirection puts a
 * unit vector through the same rotation to report the world face of a slot.
 */
package org.alrolio.clockwork.content.contraptions.phys.gimbal

import com.mojang.blaze3d.vertex.PoseStack
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform
import dev.engine_room.flywheel.lib.transform.TransformStack
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraft.world.phys.Vec3

class GimbalBearingFrequencySlot(isFirst: Boolean, val front: Int) : ValueBoxTransform.Dual(isFirst) {

    companion object {
        fun getSlotDirection(state: BlockState, front: Int): Direction {
            // Front values 1, 2 and 3 map to NORTH, EAST and SOUTH; any other value, including 0,
            // maps to WEST.
            val baseDirection = when (front) {
                1 -> Direction.NORTH
                2 -> Direction.EAST
                3 -> Direction.SOUTH
                else -> Direction.WEST
            }
            val rotation = modelRotation(state.m_61143_(BlockStateProperties.f_61372_))
            val directionPoint = Vec3(8.0 + baseDirection.m_122429_(), 8.0 + baseDirection.m_122430_(), 8.0 + baseDirection.m_122431_())
            // The center is subtracted to leave the rotated unit direction. Example: front 1 with
            // facing NORTH turns (8, 8, 7) once about X into (8, 9, 8), which leaves (0, 1, 0).
            val rotatedDirection = rotateAroundBlockCenter(directionPoint, rotation.xQuarterTurns, rotation.yQuarterTurns).m_82546_(Vec3(8.0, 8.0, 8.0))
            return Direction.m_122366_(rotatedDirection.f_82479_, rotatedDirection.f_82480_, rotatedDirection.f_82481_)
        }

        // Rotates a point given in model pixels (0..16) around the block center by quarter turns
        private fun rotateAroundBlockCenter(point: Vec3, xQuarterTurns: Int, yQuarterTurns: Int): Vec3 {
            var rotated = point
            // An X quarter turn maps (x, y, z) to (x, 16−z, y), and a Y turn maps it to (z, y,
            // 16−x). All X turns are applied before any Y turn.
            repeat(xQuarterTurns) { rotated = Vec3(rotated.f_82479_, 16.0 - rotated.f_82481_, rotated.f_82480_) }
            repeat(yQuarterTurns) { rotated = Vec3(rotated.f_82481_, rotated.f_82480_, 16.0 - rotated.f_82479_) }
            return rotated
        }

        private fun modelRotation(facing: Direction): ModelRotation {
            return when (facing) {
                Direction.UP -> ModelRotation(0, 0)
                Direction.DOWN -> ModelRotation(2, 0)
                Direction.NORTH -> ModelRotation(1, 0)
                Direction.SOUTH -> ModelRotation(1, 2)
                Direction.WEST -> ModelRotation(1, 3)
                Direction.EAST -> ModelRotation(1, 1)
            }
        }

        private data class ModelRotation(val xQuarterTurns: Int, val yQuarterTurns: Int)
    }

    override fun getLocalOffset(level: LevelAccessor, blockPos: BlockPos, state: BlockState): Vec3 {
        // isFirst shifts the slot ±3 px along the edge, so the two slots sit 6 px apart.
        val offsetAlongEdge = if (isFirst) 3.0 else -3.0
        val modelOffset =
            when (front) {
                // The values 1.99 and 14.01 sit just outside the 2 and 14 px planes. Example:
                // front 1, first slot, facing UP gives (11, 8, 1.99), which becomes (0.6875, 0.5,
                // 0.124375) after scaling.
                1 -> Vec3(8.0 + offsetAlongEdge, 8.0, 1.99)
                2 -> Vec3(14.01, 8.0, 8.0 + offsetAlongEdge)
                3 -> Vec3(8.0 - offsetAlongEdge, 8.0, 14.01)
                else -> Vec3(1.99, 8.0, 8.0 - offsetAlongEdge)
            }
        val rotation = modelRotation(state.m_61143_(BlockStateProperties.f_61372_))
        // Multiplying by 1/16 converts model pixels into block units.
        return rotateAroundBlockCenter(modelOffset, rotation.xQuarterTurns, rotation.yQuarterTurns).m_82490_(1.0 / 16.0)
    }

    override fun rotate(level: LevelAccessor, blockPos: BlockPos, state: BlockState, ms: PoseStack) {
        val rotation = modelRotation(state.m_61143_(BlockStateProperties.f_61372_))
        // On the pose stack, a Y then X call order applies X to vertices first, the same order as
        // rotateAroundBlockCenter. The final (1−front)·90° Y turn gives 0° for front 1 and −180°
        // for front 3.
        TransformStack
            .of(ms)
            .rotateYDegrees(rotation.yQuarterTurns * 90f)
            .rotateXDegrees(rotation.xQuarterTurns * 90f)
            .rotateYDegrees((1 - front) * 90f)
    }

    override fun getScale(): Float {
        return .25f
    }
}
