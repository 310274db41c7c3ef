// Stand-in for Minecraft (net.minecraft.client.renderer): a shader; records what it was built from, compiles nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    public final ResourceProvider resourceProvider;
    public final ResourceLocation location;
    public final VertexFormat format;

    public ShaderInstance(ResourceProvider resourceProvider, ResourceLocation location, VertexFormat format) {
        this.resourceProvider = resourceProvider;
        this.location = location;
        this.format = format;
    }
}
