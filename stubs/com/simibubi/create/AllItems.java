// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AllItems {
    public static final Entry BLAZE_CAKE = new Entry(new Item(new Item.Properties()));

    /** A registered item holder, as Registrate hands out. */
    public static final class Entry {
        private final Item item;

        public Entry(Item item) { this.item = item; }

        public Item get() { return item; }

        public ItemStack asStack() { return new ItemStack(item); }
    }
}
