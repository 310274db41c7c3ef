// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    private BlockState blockState;
    private boolean removed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }
    public Level getLevel() { return f_58857_; }
    public Level m_58904_() { return getLevel(); }
    public void setLevel(Level level) { f_58857_ = level; }
    public BlockPos getBlockPos() { return f_58858_; }
    public BlockPos m_58899_() { return getBlockPos(); }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { blockState = state; }

    /** load: reads the entity's data (hook). */
    public void m_142466_(CompoundTag tag) {}
    public final void load(CompoundTag tag) { m_142466_(tag); }
    /** saveAdditional: writes the entity's data (hook). */
    protected void m_183515_(CompoundTag tag) {}
    protected final void saveAdditional(CompoundTag tag) { m_183515_(tag); }
    /** saveWithoutMetadata: a new tag holding the entity's data. */
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }
    public final CompoundTag saveWithoutMetadata() { return m_187482_(); }
    /** getUpdateTag: the data sent to clients; none by default. */
    public CompoundTag m_5995_() { return new CompoundTag(); }

    /**
     * This does nothing here, while Minecraft marks the chunk unsaved and updates comparators.
     */
    public void setChanged() {}
    public boolean isRemoved() { return removed; }
    public boolean m_58901_() { return isRemoved(); }
    /** setRemoved (hook). */
    public void m_7651_() { removed = true; }
    public final void setRemoved() { m_7651_(); }
    public void clearRemoved() { removed = false; }
}
