/*
 * Forwards a player's use of the infuser block to its block entity. Only a main-hand use on the
 * server reaches the entity's use(player). The two IBE methods tie the block to the registered
 * PhysicsInfuserBlockEntity type, which block-entity lookups rely on.
 */
package org.alrolio.clockwork.content.contraptions.phys.infuser

import com.simibubi.create.foundation.block.IBE
import net.minecraft.core.BlockPos
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.BlockHitResult
import org.alrolio.clockwork.ClockworkBlockEntities

class PhysicsInfuserBlock(properties: BlockBehaviour.Properties) : Block(properties), IBE<PhysicsInfuserBlockEntity> {

    /** A use starts the infuser when idle and skips ahead to the impact while it charges. */
    override fun m_6227_(
        state: BlockState,
        worldIn: Level,
        pos: BlockPos,
        player: Player,
        handIn: InteractionHand,
        hit: BlockHitResult
    ): InteractionResult {
        // One use per click, not one per hand.
        if (handIn == InteractionHand.OFF_HAND) return InteractionResult.PASS
        // On the client the use reports success without touching the block entity, so the sequence
        // only changes on the server.
        if (worldIn.f_46443_) return InteractionResult.SUCCESS
        // If no infuser block entity stands at pos, nothing runs, yet the use still returns
        // SUCCESS.
        withBlockEntityDo(worldIn, pos) { it.use(player) }
        return InteractionResult.SUCCESS
    }

    override fun getBlockEntityClass(): Class<PhysicsInfuserBlockEntity> = PhysicsInfuserBlockEntity::class.java

    /**
     * This must name the same entity as getBlockEntityClass, or the block entity lookup finds
     * nothing.
     */
    override fun getBlockEntityType(): BlockEntityType<out PhysicsInfuserBlockEntity> =
        ClockworkBlockEntities.PHYSICS_INFUSER.get()
}
