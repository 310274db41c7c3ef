/*
 * Turns a set of axis-aligned boxes into individual block cells, then derives three things from
 * them: the neighbours lying outside the cells, the subset of those that walls the volume from the
 * sides and top, and the average of the cell centres. airComponents splits the cells that are not
 * enclosure blocks into face-connected groups. fill floods outward from a seed inside a shell box,
 * preferring paths that stay high, and merges the result back into boxes through regions.
 */
package org.alrolio.clockwork.content.forces

import java.util.PriorityQueue

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.world.level.Level

import org.joml.Vector3d
import org.joml.primitives.AABBic
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WanderwandItem
import org.alrolio.clockwork.util.AABBHelper

/** Pure geometry of a balloon ship and its enclosed air. */
class BalloonGeometry(regions: List<AABBic>) {
    /**
     * One entry per block position inside any region, with each box's max bound exclusive;
     * overlapping regions collapse into single entries.
     */
    val cells = HashSet<BlockPos>()
    val boundary = HashSet<BlockPos>()
    val enclosure = HashSet<BlockPos>()
    val center = Vector3d()

    init {
        regions.forEach { bounds -> for (x in bounds.minX() until bounds.maxX()) for (y in bounds.minY() until bounds.maxY()) for (z in bounds.minZ() until bounds.maxZ()) cells += BlockPos(x, y, z) }

        cells.forEach { pos ->
            center.add(pos.m_123341_() + .5, pos.m_123342_() + .5, pos.m_123343_() + .5)
            Direction.values().forEach { direction ->
                val neighbor = pos.m_121945_(direction)
                if (neighbor !in cells) {
                    boundary += neighbor
                    // A neighbour found by stepping down stays out of the enclosure unless another
                    // cell reaches it sideways or from below. A lone cell at (0,0,0) gives 6
                    // boundary positions and 5 enclosure positions, missing (0,-1,0).
                    if (direction != Direction.DOWN) enclosure += neighbor
                }
            }
        }
        // With no cells the division is skipped, so the centre stays at the origin.
        if (cells.isNotEmpty()) center.div(cells.size.toDouble())
    }

    /** Connected air components, largest first, or null while any cell is unloaded. */
    fun airComponents(level: Level): List<Set<BlockPos>>? {
        // Null means "not yet known", which differs from an empty list meaning every cell holds an
        // enclosure block.
        if (cells.any { !level.m_46749_(it) }) return null
        val unvisited = cells.filterTo(HashSet()) { pos -> !BalloonController.isValidBalloonEnclosure(level.m_8055_(pos), level, pos) }
        val components = mutableListOf<HashSet<BlockPos>>()
        while (unvisited.isNotEmpty()) {
            val queue = ArrayDeque<BlockPos>()
            val component = HashSet<BlockPos>()
            val start = unvisited.first()
            unvisited.remove(start)
            queue += start
            while (queue.isNotEmpty()) {
                val pos = queue.removeFirst()
                component += pos
                Direction.values().forEach { direction ->
                    val neighbor = pos.m_121945_(direction)
                    // remove both tests membership and marks the neighbour visited, so only cells
                    // outside the enclosure are queued, each once.
                    if (unvisited.remove(neighbor)) queue += neighbor
                }
            }
            components += component
        }
        // Components of equal size come out in no set order.
        return components.sortedByDescending { it.size }
    }

    companion object {
        /**
         * Each cell becomes its own unit box before adjacent boxes are merged.
         */
        fun regions(cells: Collection<BlockPos>): List<AABBic> = AABBHelper.mergeAdjacentFast(cells.map(WanderwandItem::toAABBic))

        /**
         * Flood-fills non-enclosure cells from the seed inside the shell. If the fill leaves the shell,
         * only the cells whose floor lies above the escape point are kept.
         */
        fun fill(shell: BalloonController.ShellInfo, seed: BlockPos, level: Level, limit: Int, onUnloaded: (BlockPos) -> Unit = {}): List<AABBic> {
            if (limit < 1) return emptyList()
            // Only an unloaded seed triggers the callback; the other early exits return empty
            // silently.
            if (!level.m_46749_(seed)) return run { onUnloaded(seed); emptyList() }
            if (BalloonController.isValidBalloonEnclosure(level.m_8055_(seed), level, seed)) return emptyList()
            if (seed.m_123341_() !in shell.minX..shell.maxX || seed.m_123343_() !in shell.minZ..shell.maxZ || seed.m_123342_() !in shell.minY..shell.maxY) return emptyList()

            // Visits with the highest floor are polled first, so cells reachable without
            // descending are settled before routes that dip lower.
            val queue = PriorityQueue<Visit>(compareByDescending(Visit::floor))
            val reachableFloor = HashMap<BlockPos, Int>()
            val visited = HashSet<BlockPos>()
            val cells = HashSet<BlockPos>()
            queue += Visit(seed, seed.m_123342_())
            reachableFloor[seed] = seed.m_123342_()

            while (queue.isNotEmpty()) {
                val (pos, floor) = queue.poll()
                // A position can be queued several times with improving floors; only its first
                // poll counts, and it carries the best floor.
                if (!visited.add(pos)) continue
                if (pos.m_123341_() !in shell.minX..shell.maxX || pos.m_123343_() !in shell.minZ..shell.maxZ || pos.m_123342_() !in shell.minY..shell.maxY) {
                    // The escape floor is the lowest point the leak must pass through. If the seed
                    // is at y=10 and the only exit dips to y=5, cells reached with floor 6 or
                    // higher stay, while those needing y≤5 are dropped.
                    return regions(cells.filterTo(mutableListOf()) { reachableFloor.getValue(it) > floor })
                }
                // Hitting the limit discards the whole fill instead of returning part of it.
                if (cells.size >= limit) return emptyList()
                cells += pos
                Direction.values().forEach { direction ->
                    val neighbor = pos.m_121945_(direction)
                    if (neighbor !in visited) {
                        // Any unloaded neighbour aborts the fill and reports that position.
                        if (!level.m_46749_(neighbor)) return run { onUnloaded(neighbor); emptyList() }
                        if (!BalloonController.isValidBalloonEnclosure(level.m_8055_(neighbor), level, neighbor)) {
                            val nextFloor = minOf(floor, neighbor.m_123342_())
                            // A neighbour is re-queued only when this path gives it a strictly
                            // higher floor.
                            if (nextFloor > (reachableFloor[neighbor] ?: Int.MIN_VALUE)) {
                                reachableFloor[neighbor] = nextFloor
                                queue += Visit(neighbor, nextFloor)
                            }
                        }
                    }
                }
            }
            return regions(cells)
        }

        private data class Visit(val pos: BlockPos, val floor: Int)
    }
}
