// Stand-in for Minecraft (net.minecraft.client.renderer.block): block models by state, filled by the host.
package net.minecraft.client.renderer.block;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    /**
     * Unknown states yield EMPTY here; Minecraft yields the missing model.
     */
    public final Map<BlockState, BakedModel> models = new HashMap<>();
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    /** getBlockModel */
    public BakedModel m_110910_(BlockState state) { return models.getOrDefault(state, BakedModel.EMPTY); }

    /** getModelRenderer */
    public ModelBlockRenderer m_110937_() { return modelRenderer; }
}
