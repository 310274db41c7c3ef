// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();

    default Item m_5456_() { return asItem(); }
}
