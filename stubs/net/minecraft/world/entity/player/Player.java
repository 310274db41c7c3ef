// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world.entity.player;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private boolean shiftKeyDown;
    private boolean mayBuild = true;

    public Player(Level level) { super(level); }

    public ItemStack getItemInHand(InteractionHand hand) { return hands.getOrDefault(hand, ItemStack.EMPTY); }
    public ItemStack m_21120_(InteractionHand hand) { return getItemInHand(hand); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands.put(hand, stack); }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public boolean m_6144_() { return isShiftKeyDown(); }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean mayBuild() { return mayBuild; }
    public boolean m_36326_() { return mayBuild(); }
    public void setMayBuild(boolean mayBuild) { this.mayBuild = mayBuild; }

    /** The inventory tick of what the hands hold; the main hand is the selected slot. */
    @Override public void tick() {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = getItemInHand(hand);
            if (!stack.isEmpty()) stack.getItem().m_6883_(stack, level(), this, hand.ordinal(), hand == InteractionHand.MAIN_HAND);
        }
    }
}
