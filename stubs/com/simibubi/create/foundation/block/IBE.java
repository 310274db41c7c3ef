// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.foundation.block;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A block with a block entity of type T. */
public interface IBE<T extends BlockEntity> extends EntityBlock {
    Class<T> getBlockEntityClass();

    BlockEntityType<? extends T> getBlockEntityType();

    /** The block entity at pos if it is a T, else null. */
    default T getBlockEntity(BlockGetter world, BlockPos pos) {
        BlockEntity be = world.m_7702_(pos);
        Class<T> type = getBlockEntityClass();
        return type.isInstance(be) ? type.cast(be) : null;
    }

    default void withBlockEntityDo(BlockGetter world, BlockPos pos, Consumer<T> action) {
        T be = getBlockEntity(world, pos);
        if (be != null) action.accept(be);
    }

    /** newBlockEntity */
    @Override
    default BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return getBlockEntityType().m_155264_(pos, state);
    }

    /** Smart block entities tick through SmartBlockEntity.tick(). */
    @Override
    default <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level level, BlockState state, BlockEntityType<S> type) {
        if (!SmartBlockEntity.class.isAssignableFrom(getBlockEntityClass())) return null;
        return (l, pos, s, be) -> ((SmartBlockEntity) be).tick();
    }
}
