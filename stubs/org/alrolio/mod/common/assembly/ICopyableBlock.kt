// Stand-in for the ship physics library's game side (org.alrolio.mod): blocks that rewrite their data when ships are copied.
package org.alrolio.mod.common.assembly

import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.state.BlockState
import org.alrolio.core.api.ships.ServerShip
import org.joml.Vector3dc

interface ICopyableBlock {
    fun onCopy(level: ServerLevel, pos: BlockPos, state: BlockState, be: BlockEntity?,
               shipsBeingCopied: List<ServerShip>, centerPositions: Map<Long, Vector3dc>): CompoundTag?

    /** centerPositions maps an old ship id to (old centre, new centre). */
    fun onPaste(level: ServerLevel, pos: BlockPos, state: BlockState, oldShipIdToNewId: Map<Long, Long>,
                centerPositions: Map<Long, Pair<Vector3dc, Vector3dc>>, tag: CompoundTag?): CompoundTag?
}
