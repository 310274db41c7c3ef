package org.alrolio.clockwork.content.curiosities

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.BlockHitResult
import org.alrolio.clockwork.content.forces.WanderShipControl
import org.alrolio.core.api.ships.LoadedServerShip
import org.alrolio.mod.common.assembly.ShipAssembler
import org.alrolio.mod.common.getShipManagingPos
import org.alrolio.mod.common.shipObjectWorld

/**
 * A block that lifts the ship it is on. Used off a ship, it turns the wanderlite structure it
 * belongs to into a ship.
 */
open class GenericWanderliteBlock(properties: BlockBehaviour.Properties) : Block(properties) {

    @Deprecated("Deprecated in Java")
    override fun m_6227_(
        state: BlockState,
        level: Level,
        pos: BlockPos,
        player: Player,
        hand: InteractionHand,
        hit: BlockHitResult
    ): InteractionResult = activate(level, pos)

    /**
     * On a ship this does nothing and gives PASS, so the block is used like any other. Off a ship
     * the connected wanderlite blocks are assembled into a ship, which starts lifting at once.
     */
    fun activate(level: Level, pos: BlockPos): InteractionResult {
        // Checked before the side test, so on a ship both sides return PASS.
        if (level.getShipManagingPos(pos) != null) return InteractionResult.PASS
        if (level.f_46443_) return InteractionResult.SUCCESS
        val serverLevel = level as? ServerLevel ?: return InteractionResult.PASS
        val blocks = connectedWanderlite(level, pos)
        // Empty only when the block at pos is not wanderlite.
        if (blocks.isEmpty()) return InteractionResult.PASS
        val ship = ShipAssembler.assembleToShip(serverLevel, blocks, 1.0)
        // The blocks normally register themselves as they land in the shipyard; reconciling
        // once more covers a ship that is already loaded.
        (serverLevel.shipObjectWorld.loadedShips.getById(ship.id) as? LoadedServerShip)?.let {
            WanderShipControl.getOrCreate(it).reconcileBlocks(level, it)
        }
        return InteractionResult.SUCCESS
    }

    /** Wanderlite blocks joined face to face with the one at [start], at most [MAX_BLOCKS]. */
    private fun connectedWanderlite(level: Level, start: BlockPos): Set<BlockPos> {
        // A start that is not wanderlite yields no blocks and so no ship.
        if (!WanderShipControl.isWanderlite(level.m_8055_(start))) return emptySet()
        val found = LinkedHashSet<BlockPos>()
        val queue = ArrayDeque<BlockPos>()
        queue += start
        // Positions are added to found as they are queued, so each is visited once.
        found += start
        // The cap is checked once per dequeued block, and one pass can add up to six neighbours.
        while (queue.isNotEmpty() && found.size < MAX_BLOCKS) {
            val pos = queue.removeFirst()
            for (direction in Direction.values()) {
                val next = pos.m_121945_(direction)
                if (next !in found && WanderShipControl.isWanderlite(level.m_8055_(next))) {
                    found += next
                    queue += next
                }
            }
        }
        return found
    }

    @Deprecated("Deprecated in Java")
    override fun m_6807_(state: BlockState, level: Level, pos: BlockPos, oldState: BlockState, isMoving: Boolean) {
        super.m_6807_(state, level, pos, oldState, isMoving)
        // Tracked after super, with the state now placed.
        WanderShipControl.track(level, pos, state)
    }

    @Deprecated("Deprecated in Java")
    override fun m_6810_(state: BlockState, level: Level, pos: BlockPos, newState: BlockState, isMoving: Boolean) {
        // Tracked before super, with the state that replaces this one.
        WanderShipControl.track(level, pos, newState)
        super.m_6810_(state, level, pos, newState, isMoving)
    }

    companion object {
        const val MAX_BLOCKS = 4096
    }
}
