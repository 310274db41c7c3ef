// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = new Block(BlockBehaviour.Properties.of()) {
        @Override public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return Shapes.empty(); }
        @Override public RenderShape m_7514_(BlockState s) { return RenderShape.INVISIBLE; }
        @Override public String toString() { return "Block{minecraft:air}"; }
    };
    public static final Block STONE = new Block(BlockBehaviour.Properties.of());
    /** The solid base block the game tests stand their payloads on. */
    public static final Block f_50721_ = new Block(BlockBehaviour.Properties.of());
}
