package org.alrolio.clockwork.forge.gametest

import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.level.ChunkPos

/**
 * Keeps the chunks around a game test's position loaded, so its ships keep loading and ticking
 * while no player is near. close() releases only the chunks this observer forced.
 */
class ShipTestObserver(private val level: ServerLevel, pos: BlockPos) : AutoCloseable {
    /**
     * Holds only chunks whose force call returned true here, so close() never unforces a chunk
     * forced by someone else.
     */
    private val forced = mutableListOf<ChunkPos>()

    init {
        val centre = ChunkPos(pos)
        // With RADIUS 1 this covers a 3 by 3 square of nine chunks centred on the test's chunk.
        for (dx in -RADIUS..RADIUS) for (dz in -RADIUS..RADIUS) {
            val chunk = ChunkPos(centre.f_45578_ + dx, centre.f_45579_ + dz)
            // A chunk that was already forced by someone else is left to them.
            if (level.m_8602_(chunk.f_45578_, chunk.f_45579_, true)) forced += chunk
        }
    }

    override fun close() {
        forced.forEach { level.m_8602_(it.f_45578_, it.f_45579_, false) }
        // Cleared so that a second close() does nothing.
        forced.clear()
    }

    companion object {
        /** Chunks kept loaded on each side of the centre chunk. */
        private const val RADIUS = 1
    }
}
