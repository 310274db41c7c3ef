// Stand-in for Minecraft (net.minecraft.client.resources.model): models by location, filled by the host.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

public class ModelManager {
    public final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();

    /** getModel: the missing model is empty. */
    public BakedModel m_119422_(ModelResourceLocation location) { return models.getOrDefault(location, BakedModel.EMPTY); }
}
