// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
