// Stand-in for Flywheel (dev.engine_room.flywheel): called members only.
package dev.engine_room.flywheel.lib.transform;

import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Quaternionf;

/** Chained transforms applied to a PoseStack's top pose. */
public final class TransformStack {
    private final PoseStack stack;

    private TransformStack(PoseStack stack) { this.stack = stack; }

    public static TransformStack of(PoseStack stack) { return new TransformStack(stack); }

    public TransformStack rotateXDegrees(float degrees) {
        stack.m_252781_(new Quaternionf().rotateX((float) Math.toRadians(degrees)));
        return this;
    }

    public TransformStack rotateYDegrees(float degrees) {
        stack.m_252781_(new Quaternionf().rotateY((float) Math.toRadians(degrees)));
        return this;
    }
}
