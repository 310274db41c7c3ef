// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** A block the wrench turns: a quarter turn about the clicked face. */
public interface IWrenchable {
    default InteractionResult onWrenched(BlockState state, UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Direction.Axis about = context.getClickedFace().m_122434_();
        BlockState rotated = state;
        if (state.m_61138_(BlockStateProperties.f_61372_)) {
            Direction facing = state.m_61143_(BlockStateProperties.f_61372_);
            if (facing.m_122434_() != about) rotated = state.m_61124_(BlockStateProperties.f_61372_, facing.getClockWise(about));
        } else if (state.m_61138_(BlockStateProperties.f_61365_)) {
            Direction.Axis axis = state.m_61143_(BlockStateProperties.f_61365_);
            if (axis != about) {
                for (Direction.Axis other : Direction.Axis.values())
                    if (other != axis && other != about) rotated = state.m_61124_(BlockStateProperties.f_61365_, other);
            }
        }
        // Create returns PASS when the turned state cannot survive at the position, plays the
        // rotate sound and updates kinetics. This stub only sets the turned block on the server.
        if (!level.f_46443_ && !rotated.equals(state)) level.m_46597_(pos, rotated);
        return InteractionResult.SUCCESS;
    }
}
