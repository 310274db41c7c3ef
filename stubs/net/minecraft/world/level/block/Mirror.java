// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world.level.block;

public enum Mirror { NONE, LEFT_RIGHT, FRONT_BACK }
