// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

/** Values by id, in registration order; an id holds one value. */
public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        V previous = registry.byId.putIfAbsent(id, value);
        if (previous != null && previous != value) throw new IllegalStateException("Duplicate registration of " + id);
        if (value instanceof BlockItem item) Item.BY_BLOCK.put(item.getBlock(), item);
        return value;
    }

    public T get(ResourceLocation id) { return byId.get(id); }
}
