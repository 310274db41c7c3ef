// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create;

import net.minecraft.world.item.Item;

public class AllBlocks {
    /** Only its item form is used (JEI catalyst slot). */
    public static final AllItems.Entry BLAZE_BURNER = new AllItems.Entry(new Item(new Item.Properties()));
}
