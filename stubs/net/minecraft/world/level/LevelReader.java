// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    /** Whether the chunk holding the position is loaded. */
    boolean m_46805_(BlockPos pos);
    /** One above the highest non-air block of the column. */
    int m_6924_(Heightmap.Types type, int x, int z);
}
