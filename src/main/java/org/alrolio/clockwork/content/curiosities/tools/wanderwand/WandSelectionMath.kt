/*
 * Integer box helpers for wand selections, where each box's max bounds are exclusive.
 */
package org.alrolio.clockwork.content.curiosities.tools.wanderwand

import org.joml.primitives.AABBic
import org.alrolio.clockwork.util.AABBHelper

object WandSelectionMath {
    fun contains(box: AABBic, x: Int, y: Int, z: Int): Boolean =
        x >= box.minX() && x < box.maxX() &&
            y >= box.minY() && y < box.maxY() &&
            z >= box.minZ() && z < box.maxZ()

    /**
     * Each extent is widened to Long and clamped at zero, so an inverted box has volume 0.
     */
    fun volume(box: AABBic): Long =
        (box.maxX().toLong() - box.minX()).coerceAtLeast(0) *
            (box.maxY().toLong() - box.minY()).coerceAtLeast(0) *
            (box.maxZ().toLong() - box.minZ()).coerceAtLeast(0)

    /**
     * The existing boxes are cut by box before box is appended whole, then merged.
     */
    fun union(existing: List<AABBic>, box: AABBic): List<AABBic> =
        AABBHelper.mergeAdjacentFast(AABBHelper.subtractWithAABB(existing, box) + box)

    /**
     * Unions the boxes one at a time starting from an empty list, so empty input gives an empty
     * result.
     */
    fun normalize(boxes: List<AABBic>): List<AABBic> = boxes.fold(emptyList()) { acc, box -> union(acc, box) }
}
