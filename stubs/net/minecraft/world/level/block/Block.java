// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    private BlockState defaultState = new BlockState(this, Map.of());
    private final Set<Property<?>> stateProperties;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>();
        m_7926_(builder);
        stateProperties = Set.copyOf(builder.getProperties());
    }

    /** createBlockStateDefinition: declares the block's properties. */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {}
    public Set<Property<?>> getStateProperties() { return stateProperties; }

    public BlockState defaultBlockState() { return defaultState; }
    public BlockState m_49966_() { return defaultBlockState(); }
    protected void registerDefaultState(BlockState state) { defaultState = state; }

    /** The block item registered for this block, AIR when there is none. */
    @Override public Item asItem() { return Item.BY_BLOCK.getOrDefault(this, Items.AIR); }

    /** A box given in pixels (0..16). */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) { return box(x1, y1, z1, x2, y2, z2); }

    /** A face is drawn unless the block skips it or the neighbour is a full cube. */
    public static boolean shouldRenderFace(BlockState state, BlockGetter level, BlockPos pos, Direction face, BlockPos neighborPos) {
        BlockState neighbor = level.getBlockState(neighborPos);
        if (state.getBlock().m_6104_(state, neighbor, face)) return false;
        // Any neighbour whose outline is a full cube hides the face, even one that does not
        // occlude; Minecraft compares occlusion face shapes, and only for neighbours that can
        // occlude.
        return neighbor.isAir() || !neighbor.getBlock().m_5940_(neighbor, level, neighborPos, CollisionContext.empty()).equals(Shapes.block());
    }
    public static boolean m_152444_(BlockState state, BlockGetter level, BlockPos pos, Direction face, BlockPos neighborPos) {
        return shouldRenderFace(state, level, pos, face, neighborPos);
    }
}
