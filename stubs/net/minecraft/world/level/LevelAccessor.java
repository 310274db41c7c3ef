// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
}
