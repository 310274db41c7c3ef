// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, CONSUME, PASS, FAIL }
