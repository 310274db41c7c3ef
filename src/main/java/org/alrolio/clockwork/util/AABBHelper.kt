package org.alrolio.clockwork.util

import org.joml.primitives.AABBi
import org.joml.primitives.AABBic

/**
 * Set algebra on integer boxes with exclusive max bounds. Inputs are expected not to overlap each
 * other; the results then never overlap either and cover exactly the same cells.
 */
object AABBHelper {

    /** Every box minus [cut]: each box that [cut] touches is split into at most six slabs. */
    fun subtractWithAABB(boxes: List<AABBic>, cut: AABBic): List<AABBic> {
        // Leaves room for every input plus the six slabs of one split box.
        val result = ArrayList<AABBic>(boxes.size + 6)
        for (box in boxes) {
            // Empty boxes are dropped even when the cut misses them.
            if (isEmpty(box)) continue
            if (!overlaps(box, cut)) {
                result += box
                continue
            }
            // Slabs are taken off x first, then y inside the shared x range, then z inside the
            // shared x and y ranges, so the pieces never overlap.
            val x0 = maxOf(box.minX(), cut.minX()); val x1 = minOf(box.maxX(), cut.maxX())
            val y0 = maxOf(box.minY(), cut.minY()); val y1 = minOf(box.maxY(), cut.maxY())
            val z0 = maxOf(box.minZ(), cut.minZ()); val z1 = minOf(box.maxZ(), cut.maxZ())
            // For example, a 0..4 cube minus a 1..2 cube leaves six slabs of 16, 32, 4, 8, 1 and 2
            // cells, 63 in all.
            addIfSolid(result, box.minX(), box.minY(), box.minZ(), x0, box.maxY(), box.maxZ())
            addIfSolid(result, x1, box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ())
            addIfSolid(result, x0, box.minY(), box.minZ(), x1, y0, box.maxZ())
            addIfSolid(result, x0, y1, box.minZ(), x1, box.maxY(), box.maxZ())
            addIfSolid(result, x0, y0, box.minZ(), x1, y1, z0)
            addIfSolid(result, x0, y0, z1, x1, y1, box.maxZ())
        }
        return result
    }

    /**
     * Joins boxes that share a whole face, sweeping x, y and z in turn until nothing joins: unit
     * cells of a solid cuboid come back as that one cuboid. Empty boxes are dropped.
     */
    fun mergeAdjacentFast(boxes: List<AABBic>): List<AABBic> {
        var current: List<AABBic> = boxes.filterNot(::isEmpty)
        do {
            val before = current.size
            // One sweep can open joins on another axis. Two unit cells joined along x form a bar,
            // which can then join a neighbouring bar along y.
            for (axis in 0..2) current = mergeAlong(current, axis)
        } while (current.size < before)
        return current
    }

    /**
     * The cross-section across the merge axis: a0..a1 and b0..b1 are the ranges on the other two
     * axes.
     */
    private data class Face(val a0: Int, val a1: Int, val b0: Int, val b1: Int)

    private fun mergeAlong(boxes: List<AABBic>, axis: Int): List<AABBic> {
        val result = ArrayList<AABBic>(boxes.size)
        // Only boxes with the same cross-section across the axis can join into one box.
        val groups = boxes.groupBy {
            when (axis) {
                0 -> Face(it.minY(), it.maxY(), it.minZ(), it.maxZ())
                1 -> Face(it.minX(), it.maxX(), it.minZ(), it.maxZ())
                else -> Face(it.minX(), it.maxX(), it.minY(), it.maxY())
            }
        }
        for (group in groups.values) {
            var run: AABBi? = null
            // Sorting by start puts boxes that touch along the axis next to each other.
            for (box in group.sortedBy { min(it, axis) }) {
                val open = run
                // Joins only when the next box starts exactly where the run ends; any gap closes
                // the run.
                if (open != null && max(open, axis) == min(box, axis)) {
                    when (axis) {
                        0 -> open.maxX = box.maxX()
                        1 -> open.maxY = box.maxY()
                        else -> open.maxZ = box.maxZ()
                    }
                } else {
                    open?.let(result::add)
                    // AABBi(box) is a copy, so widening the run never changes the input box.
                    run = AABBi(box)
                }
            }
            // The last run of each group is still open when the loop ends.
            run?.let(result::add)
        }
        return result
    }

    private fun min(box: AABBic, axis: Int) = when (axis) { 0 -> box.minX(); 1 -> box.minY(); else -> box.minZ() }
    private fun max(box: AABBic, axis: Int) = when (axis) { 0 -> box.maxX(); 1 -> box.maxY(); else -> box.maxZ() }

    /**
     * A box whose max is at or below its min on any axis holds no cell.
     */
    private fun isEmpty(box: AABBic) =
        box.maxX() <= box.minX() || box.maxY() <= box.minY() || box.maxZ() <= box.minZ()

    /** Boxes that only touch along a face share no cell. */
    private fun overlaps(a: AABBic, b: AABBic) =
        a.minX() < b.maxX() && b.minX() < a.maxX() &&
            a.minY() < b.maxY() && b.minY() < a.maxY() &&
            a.minZ() < b.maxZ() && b.minZ() < a.maxZ()

    /**
     * Skips slabs of zero thickness, which occur where the cut reaches the box's face.
     */
    private fun addIfSolid(out: MutableList<AABBic>, x0: Int, y0: Int, z0: Int, x1: Int, y1: Int, z1: Int) {
        if (x1 > x0 && y1 > y0 && z1 > z0) out += AABBi(x0, y0, z0, x1, y1, z1)
    }
}
