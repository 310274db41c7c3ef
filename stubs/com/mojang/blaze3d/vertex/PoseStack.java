// Stand-in for Mojang blaze3d (com.mojang.blaze3d.vertex): a real matrix stack on JOML, called members only.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.addLast(new Pose(new Matrix4f(), new Matrix3f())); }

    /** One entry: the position matrix and the normal matrix. */
    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }

        /** pose */
        public Matrix4f m_252922_() { return pose; }

        /** normal */
        public Matrix3f m_252943_() { return normal; }
    }

    /** pushPose */
    public void m_85836_() {
        Pose top = stack.getLast();
        stack.addLast(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    /** popPose */
    public void m_85849_() {
        // Popping the only entry throws here; Minecraft's popPose removes it, and the next last()
        // call then fails.
        if (stack.size() <= 1) throw new IllegalStateException("PoseStack underflow");
        stack.removeLast();
    }

    /** last */
    public Pose m_85850_() { return stack.getLast(); }

    /** translate (double) */
    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }

    /** translate (float) */
    public void m_252880_(float x, float y, float z) { stack.getLast().pose.translate(x, y, z); }

    /** scale; the normal matrix gets the inverse scale (sign only when uniform). */
    public void m_85841_(float x, float y, float z) {
        Pose top = stack.getLast();
        top.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0f) top.normal.scale(-1f);
        } else {
            float ix = 1f / x, iy = 1f / y, iz = 1f / z;
            float k = (float) (1.0 / Math.cbrt(ix * iy * iz));
            top.normal.scale(k * ix, k * iy, k * iz);
        }
    }

    /** mulPose */
    public void m_252781_(Quaternionf q) {
        Pose top = stack.getLast();
        top.pose.rotate(q);
        top.normal.rotate(q);
    }

    /** rotateAround: rotation about the point (x, y, z). */
    public void m_272245_(Quaternionf q, float x, float y, float z) {
        Pose top = stack.getLast();
        top.pose.rotateAround(q, x, y, z);
        top.normal.rotate(q);
    }
}
