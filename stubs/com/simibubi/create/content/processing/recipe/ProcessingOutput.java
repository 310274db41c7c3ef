// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.content.processing.recipe;

import net.minecraft.world.item.ItemStack;

/** An item result produced with the given chance (1 = always). */
public class ProcessingOutput {
    private final ItemStack stack;
    private final float chance;

    public ProcessingOutput(ItemStack stack, float chance) {
        this.stack = stack;
        this.chance = chance;
    }

    public ItemStack getStack() { return stack; }

    public float getChance() { return chance; }
}
