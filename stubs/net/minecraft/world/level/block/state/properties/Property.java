// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A block state property; its first possible value is the default for states that never set it. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) { this.name = name; this.values = List.copyOf(values); }

    public String getName() { return name; }
    public List<T> getPossibleValues() { return values; }
    public T defaultValue() { return values.get(0); }

    @Override public String toString() { return name; }
}
