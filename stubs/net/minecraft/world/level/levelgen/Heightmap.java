// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types { WORLD_SURFACE, MOTION_BLOCKING }
}
