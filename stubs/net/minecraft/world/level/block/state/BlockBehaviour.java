// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The block hooks the level calls, with the defaults of a plain full block. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    /** onPlace: after the state is stored. */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {}

    /** onRemove: before the new state is stored; drops the block entity when the block changes. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
    }

    /** neighborChanged: a neighbour at fromPos changed to a state of the given block. */
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {}

    /** use: a player's click on the block. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** getShape: the outline shape. */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.block(); }
    /** getVisualShape. */
    public VoxelShape m_5909_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return m_5940_(state, level, pos, context); }
    /** getShadeBrightness. */
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) { return 0.2f; }
    /** propagatesSkylightDown. */
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) { return false; }
    /** skipRendering: whether the face towards an adjacent state is hidden. */
    public boolean m_6104_(BlockState state, BlockState adjacent, Direction direction) { return false; }
    /** getRenderShape. */
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    public static class Properties {
        public static Properties of() { return new Properties(); }
        /**
         * Nothing is copied from the other block here, unlike Minecraft's Properties.copy.
         */
        public static Properties m_60926_(BlockBehaviour other) { return new Properties(); }
    }
}
