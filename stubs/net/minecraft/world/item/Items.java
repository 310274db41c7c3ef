// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world.item;

public class Items {
    /** What a block with no item answers; a stack of it is empty. */
    public static final Item AIR = new Item(new Item.Properties());
}
