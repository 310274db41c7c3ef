// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** The item that places a block; registering it makes it its block's item. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() { return block; }
}
