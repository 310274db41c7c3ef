// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL }
