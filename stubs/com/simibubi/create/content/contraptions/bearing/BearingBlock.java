// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.content.contraptions.bearing;

import com.simibubi.create.content.equipment.wrench.IWrenchable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** A directional kinetic block: FACING, turning about the facing axis, shaft at the back. */
public abstract class BearingBlock extends Block implements IWrenchable {
    /**
     * FACING is the vanilla facing property; in Create, BearingBlock extends
     * DirectionalKineticBlock and joins the kinetic network, while this stub sits on a plain
     * Block.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;

    public BearingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    public Direction.Axis getRotationAxis(BlockState state) {
        return state.m_61143_(FACING).m_122434_();
    }

    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return face == state.m_61143_(FACING).m_122424_();
    }
}
