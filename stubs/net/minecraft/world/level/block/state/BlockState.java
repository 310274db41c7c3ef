// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;

/** An immutable block plus property values; equal when block and values are equal. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() { return block; }
    public Block m_60734_() { return getBlock(); }
    public boolean is(Block other) { return block == other; }
    public boolean m_60713_(Block other) { return is(other); }
    public boolean isAir() { return block == Blocks.AIR; }
    public boolean m_60795_() { return isAir(); }
    public boolean hasProperty(Property<?> property) { return block.getStateProperties().contains(property); }
    public boolean m_61138_(Property<?> property) { return hasProperty(property); }
    /** getCollisionShape: the block's shape. */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.m_5940_(this, level, pos, CollisionContext.empty()); }
    public boolean hasBlockEntity() { return block instanceof EntityBlock; }
    public RenderShape getRenderShape() { return block.m_7514_(this); }
    public RenderShape m_60799_() { return getRenderShape(); }

    /** Position hash that seeds model variant choice. */
    public long m_60726_(BlockPos pos) {
        // Mixes pos.asLong() with its own constants; Minecraft's seed uses a different formula, so
        // variant picks differ.
        long h = pos.asLong() * 0x9E3779B97F4A7C15L;
        h ^= h >>> 31;
        return h * 0xBF58476D1CE4E5B9L;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        // A property the block does not declare still yields its first possible value here, where
        // Minecraft throws IllegalArgumentException.
        Object v = values.get(property);
        return v != null ? (T) v : property.defaultValue();
    }
    public <T extends Comparable<T>> T m_61143_(Property<T> property) { return getValue(property); }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        // Only the value is checked; Minecraft also rejects a property the block lacks, and
        // returns a shared state instead of a new one.
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException(value + " is not a value of " + property);
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return new BlockState(block, next);
    }
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) { return setValue(property, value); }

    @Override public boolean equals(Object o) { return this == o || (o instanceof BlockState s && s.block == block && s.values.equals(values)); }
    @Override public int hashCode() { return System.identityHashCode(block) * 31 + values.hashCode(); }
    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
