// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private StateDefinition() {}

    /** Collects the properties a block declares in its m_7926_ (createBlockStateDefinition). */
    public static class Builder<O, S> {
        final Set<Property<?>> properties = new LinkedHashSet<>();

        public Builder<O, S> add(Property<?>... props) { properties.addAll(java.util.List.of(props)); return this; }
        public Builder<O, S> m_61104_(Property<?>... props) { return add(props); }
        public Set<Property<?>> getProperties() { return properties; }
    }
}
