// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.compat.jei;

import java.util.function.Supplier;
import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/** A category icon showing an item stack. */
public class ItemIcon implements IDrawable {
    private final Supplier<ItemStack> supplier;

    public ItemIcon(Supplier<ItemStack> stack) { this.supplier = stack; }

    public ItemStack getStack() { return supplier.get(); }

    @Override
    public int getWidth() { return 18; }

    @Override
    public int getHeight() { return 18; }

    /**
     * Draws nothing, unlike Create's icon, which renders the stack.
     */
    @Override
    public void draw(GuiGraphics graphics, int xOffset, int yOffset) {}
}
