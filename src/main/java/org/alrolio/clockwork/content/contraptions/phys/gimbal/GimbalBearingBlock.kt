/*
 * Gimbal bearing block that works with GimbalBearingBlockEntity through IBE, handing player
 * actions and neighbour updates to that entity. Using it with an empty main hand toggles the
 * entity: a running bearing disassembles at once, while an idle one is only flagged with
 * assembleNextTick. Wrenching is refused while the bearing is running. When ships are pasted,
 * onPaste rewrites the bearing's saved partner data: positions move from the old ship center to
 * the new one, the partner ship id is remapped and JointID is cleared. The collision shape and
 * shaft connections both follow the FACING property.
 */
package org.alrolio.clockwork.content.contraptions.phys.gimbal

import com.simibubi.create.content.contraptions.bearing.BearingBlock
import com.simibubi.create.foundation.block.IBE
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.nbt.CompoundTag
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.context.UseOnContext
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.VoxelShape
import org.joml.Vector3d
import org.joml.Vector3dc
import org.alrolio.clockwork.ClockworkBlockEntities
import org.alrolio.core.api.ships.ServerShip
import org.alrolio.mod.common.assembly.ICopyableBlock

class GimbalBearingBlock(properties: BlockBehaviour.Properties) : BearingBlock(properties), IBE<GimbalBearingBlockEntity>, ICopyableBlock {

    override fun onCopy(
        level: ServerLevel,
        pos: BlockPos,
        state: BlockState,
        be: BlockEntity?,
        shipsBeingCopied: List<ServerShip>,
        centerPositions: Map<Long, Vector3dc>
    ): CompoundTag? {
        return null
    }

    override fun onPaste(
        level: ServerLevel,
        pos: BlockPos,
        state: BlockState,
        oldShipIdToNewId: Map<Long, Long>,
        centerPositions: Map<Long, Pair<Vector3dc, Vector3dc>>,
        tag: CompoundTag?
    ): CompoundTag? {
        // With no tag there is nothing to migrate, so null is returned.
        if (tag == null) return null
        // Only tags that pass the m_128441_ check for BearingPosSX are rewritten; any other tag
        // gives null.
        if (tag.m_128441_("BearingPosSX")) {
            val x = tag.m_128459_("BearingPosSX")
            val y = tag.m_128459_("BearingPosSY")
            val z = tag.m_128459_("BearingPosSZ")
            // Shift the partner position from the old ship center to the pasted ship center
            var point = Vector3d(x, y, z)
            val partnerId = tag.m_128454_("connectedShip")
            // If the partner ship has no old/new center pair, the whole tag is dropped rather than
            // returned with only some values moved.
            val centerMigrate = centerPositions[partnerId] ?: return null
            // JOML sub and add change this vector in place. Example: point (10, 64, 10), old
            // center (0, 64, 0) and new center (100, 70, 100) give (110, 70, 110).
            point = point.sub(centerMigrate.first).add(centerMigrate.second)
            tag.m_128347_("BearingPosSX", point.x)
            tag.m_128347_("BearingPosSY", point.y)
            tag.m_128347_("BearingPosSZ", point.z)

            if (tag.m_128441_("AttachedBlock")) {
                val block = BlockPos.m_122022_(tag.m_128454_("AttachedBlock"))
                // The 0.5 offsets move the block to its cell center before the shift. Example:
                // block (3, 5, 7) becomes (3.5, 5.5, 7.5), and with centers (0, 0, 0) → (10, 0, 0)
                // it becomes (13.5, 5.5, 7.5) before conversion back to a BlockPos.
                val shifted = Vector3d(block.m_123341_() + 0.5, block.m_123342_() + 0.5, block.m_123343_() + 0.5).sub(centerMigrate.first).add(centerMigrate.second)
                tag.m_128356_("AttachedBlock", BlockPos.m_274561_(shifted.x, shifted.y, shifted.z).m_121878_())
            }

            // The partner id is mapped to its pasted ship, or -1 when the partner is not in
            // oldShipIdToNewId.
            tag.m_128356_("connectedShip", oldShipIdToNewId[partnerId] ?: -1L)
            // JointID is written as -1 rather than keeping the copied value.
            tag.m_128405_("JointID", -1)
            return tag
        } else {
            return null
        }
    }


    override fun m_6227_(
        state: BlockState,
        worldIn: Level,
        pos: BlockPos,
        player: Player,
        handIn: InteractionHand,
        hit: BlockHitResult
    ): InteractionResult {
        // These guards run in order, and each one returns before the next. The first three give
        // FAIL, and the held-stack check gives PASS.
        if (!player.m_36326_()) return InteractionResult.FAIL
        if (player.m_6144_()) return InteractionResult.FAIL
        if (handIn == InteractionHand.OFF_HAND) return InteractionResult.FAIL
        if (!player.m_21120_(handIn).m_41619_()) return InteractionResult.PASS
        // When f_46443_ is set, this returns SUCCESS without touching the block entity, so the
        // toggle below runs only when it is false.
        if (worldIn.f_46443_) return InteractionResult.SUCCESS

        // Disassembly happens inside this call, but assembly is only requested through
        // assembleNextTick and left to the block entity.
        withBlockEntityDo(worldIn, pos) { be ->
            if (be.isRunning) {
                be.disassemble()
            } else {
                be.assembleNextTick = true
            }
        }

        return InteractionResult.SUCCESS
    }


    override fun onWrenched(state: BlockState?, context: UseOnContext): InteractionResult {
        // When f_46443_ is set, the base wrench handling runs without the running check.
        if (context.m_43725_().f_46443_)
            return super.onWrenched(state, context)
        // A missing block entity, or one of another type, makes the wrench fail.
        val be = context.m_43725_().m_7702_(context.m_8083_()) as? GimbalBearingBlockEntity ?: return InteractionResult.FAIL
        if (be.isRunning) {
            return InteractionResult.FAIL
        }
        return super.onWrenched(state, context)
    }

    override fun m_6861_(
        state: BlockState,
        level: Level,
        pos: BlockPos,
        block: Block,
        fromPos: BlockPos,
        isMoving: Boolean
    ) {
        super.m_6861_(state, level, pos, block, fromPos, isMoving)

        if (level.f_46443_)
            return

        // If there is no gimbal block entity here, the update is ignored after the base handling.
        val be = level.m_7702_(pos) as? GimbalBearingBlockEntity ?: return

        be.onNeighborChanged()
    }


    override fun getBlockEntityClass(): Class<GimbalBearingBlockEntity> {
        return GimbalBearingBlockEntity::class.java
    }

    override fun getBlockEntityType(): BlockEntityType<out GimbalBearingBlockEntity> {
        return ClockworkBlockEntities.GIMBAL_BEARING.get()
    }

    override fun getRotationAxis(state: BlockState): Direction.Axis {
        // The rotation axis is the axis of FACING. For example, NORTH or SOUTH gives Z.
        return state.m_61143_(FACING).m_122434_()
    }

    override fun m_5940_(state: BlockState, worldIn: BlockGetter, pos: BlockPos, context: CollisionContext): VoxelShape {
        // Each box is a 12×12 face inset 2 px, 10 px deep, and sits on the side opposite FACING.
        // For example, NORTH covers z 6..16.
        return when (state.m_61143_(FACING)) {
            Direction.NORTH -> BearingBlock.m_49796_(2.0, 2.0, 6.0, 14.0, 14.0, 16.0)
            Direction.SOUTH -> BearingBlock.m_49796_(2.0, 2.0, 0.0, 14.0, 14.0, 10.0)
            Direction.EAST -> BearingBlock.m_49796_(0.0, 2.0, 2.0, 10.0, 14.0, 14.0)
            Direction.WEST -> BearingBlock.m_49796_(6.0, 2.0, 2.0, 16.0, 14.0, 14.0)
            Direction.UP -> BearingBlock.m_49796_(2.0, 0.0, 2.0, 14.0, 10.0, 14.0)
            Direction.DOWN -> BearingBlock.m_49796_(2.0, 6.0, 2.0, 14.0, 16.0, 14.0)
        }
    }

    override fun hasShaftTowards(world: LevelReader, pos: BlockPos, state: BlockState, face: Direction): Boolean {
        // Shafts connect on both faces along the facing axis. For example, UP facing accepts UP
        // and DOWN.
        return face.m_122434_() == state.m_61143_(FACING).m_122434_()
    }
}
