// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);
    BlockEntity m_7702_(BlockPos pos);

    default BlockState getBlockState(BlockPos pos) { return m_8055_(pos); }
    default BlockEntity getBlockEntity(BlockPos pos) { return m_7702_(pos); }
}
