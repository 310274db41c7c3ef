// Stand-in for Minecraft (net.minecraft.client.renderer.block): records each model render call, draws nothing.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Matrix4f;

public class ModelBlockRenderer {
    /** One renderModel call, with a copy of the pose matrix at that moment. */
    public record Call(Matrix4f pose, VertexConsumer consumer, BlockState state, BakedModel model,
                       float r, float g, float b, int light, int overlay) {}

    public final List<Call> calls = new ArrayList<>();

    /** renderModel */
    public void m_111067_(PoseStack.Pose pose, VertexConsumer consumer, BlockState state, BakedModel model,
                          float r, float g, float b, int light, int overlay) {
        calls.add(new Call(new Matrix4f(pose.m_252922_()), consumer, state, model, r, g, b, light, overlay));
    }
}
