// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.content.contraptions;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

/** The blocks a contraption carries, by local position. */
public class Contraption {
    public final Map<BlockPos, StructureBlockInfo> blocks = new HashMap<>();
}
