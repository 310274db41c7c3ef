package org.alrolio.clockwork.content.contraptions.phys.infuser

import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag

/**
 * The build region a sealed arena claims.
 *
 * @param seed   the first block the click touched; identifies the region.
 * @param shipId the sealed arena ship, -1 until one is assigned.
 */
data class InfuserRegion(
    val seed: BlockPos,
    var shipId: Long = -1,
    /** The arena's origin inside the shipyard. */
    var offset: BlockPos = BlockPos.ZERO,
) {
    /**
     * Positions are packed with asLong, so seed and offset round-trip exactly through load.
     */
    fun save(): CompoundTag = CompoundTag().apply {
        putLong("seed", seed.asLong())
        putLong("ship", shipId)
        putLong("offset", offset.asLong())
    }

    companion object {
        /**
         * A missing "ship" key reads as 0, not -1, so an unsaved tag loads as if ship 0 were
         * assigned.
         */
        fun load(tag: CompoundTag) = InfuserRegion(
            BlockPos.of(tag.getLong("seed")),
            tag.getLong("ship"),
            BlockPos.of(tag.getLong("offset")),
        )
    }
}
