/*
 * Round-trips InfuserRegion and WandAnchor through their NBT save and load, including an empty tag
 * and an out-of-range face index.
 */
package org.alrolio.clockwork

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.nbt.CompoundTag
import org.alrolio.clockwork.content.contraptions.phys.infuser.InfuserRegion
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WandAnchor
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class NbtRoundTripTest {

    @Test
    fun `infuser regions and wand anchors survive save and load`() {
        val region = InfuserRegion(BlockPos(-12, 64, 300), 7L, BlockPos(1_000_000, 120, -1_000_000))
        assertEquals(region, InfuserRegion.load(region.save()))
        // An empty tag loads as zero positions and 0 for the number field.
        assertEquals(InfuserRegion(BlockPos.ZERO, 0L, BlockPos.ZERO), InfuserRegion.load(CompoundTag()))

        val anchor = WandAnchor(BlockPos(3, -60, 29_999_000), Direction.WEST, 42L)
        assertEquals(anchor, WandAnchor.load(anchor.save()))
        val tag = anchor.save().apply { putInt("face", 17) }
        // Face 17 loads as the direction at index 5, so an index past the six directions is folded
        // back into range (17 mod 6 is 5).
        assertEquals(Direction.entries[5], WandAnchor.load(tag).face)
    }
}
