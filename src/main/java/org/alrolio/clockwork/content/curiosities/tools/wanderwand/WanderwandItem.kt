package org.alrolio.clockwork.content.curiosities.tools.wanderwand

import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.Tag
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import org.joml.primitives.AABBi
import org.joml.primitives.AABBic

/**
 * The wanderwand. Its stack keeps a block selection ("selection": boxes with exclusive max
 * bounds) and a rope between two anchors ("rope") that its holder can ride.
 */
class WanderwandItem(properties: Properties) : Item(properties) {

    companion object {
        /** The wand in either hand of [player], main hand first. */
        fun held(player: Player): ItemStack? =
            InteractionHand.values().map(player::m_21120_).firstOrNull { it.item is WanderwandItem }

        /** The one-block box of [pos]. */
        fun toAABBic(pos: BlockPos): AABBic = AABBi(pos.x, pos.y, pos.z, pos.x + 1, pos.y + 1, pos.z + 1)

        /**
         * Reads a selection tag: a "boxes" list of minX..maxZ compounds. Empty boxes are skipped;
         * a missing list reads as no selection.
         */
        fun readAABBSetFromNBT(tag: CompoundTag): Set<AABBic> =
            tag.getList("boxes", Tag.TAG_COMPOUND).mapNotNullTo(LinkedHashSet()) { element ->
                element as CompoundTag
                // A missing key reads as 0. Boxes with zero volume are dropped, and the set keeps
                // tag order, which seeds infuser regions in that order.
                AABBi(
                    element.getInt("minX"), element.getInt("minY"), element.getInt("minZ"),
                    element.getInt("maxX"), element.getInt("maxY"), element.getInt("maxZ"),
                ).takeIf { WandSelectionMath.volume(it) > 0 }
            }

        fun selection(stack: ItemStack): Set<AABBic> =
            stack.tag?.let { readAABBSetFromNBT(it.getCompound("selection")) } ?: emptySet()

        /** Both ends of the stack's rope, or null while it has fewer than two anchors. */
        fun rope(stack: ItemStack): Pair<WandAnchor, WandAnchor>? {
            val anchors = stack.tag?.getList("rope", Tag.TAG_COMPOUND) ?: return null
            // Only the first two anchors are used; any further ones are ignored.
            if (anchors.size < 2) return null
            return WandAnchor.load(anchors[0] as CompoundTag) to WandAnchor.load(anchors[1] as CompoundTag)
        }
    }
}
