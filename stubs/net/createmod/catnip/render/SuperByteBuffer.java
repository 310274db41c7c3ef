// Stand-in for Catnip (net.createmod.catnip): called members only.
package net.createmod.catnip.render;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.joml.Vector3fc;

/** A baked model part to be drawn; here only its transform is kept, composed into a JOML matrix. */
public class SuperByteBuffer {
    private final Matrix4f transforms = new Matrix4f();

    public Matrix4f getTransforms() { return transforms; }

    public SuperByteBuffer translate(double x, double y, double z) {
        transforms.translate((float) x, (float) y, (float) z);
        return this;
    }

    public SuperByteBuffer translate(Vec3 v) { return translate(v.f_82479_, v.f_82480_, v.f_82481_); }

    public SuperByteBuffer translateBack(Vec3 v) { return translate(-v.f_82479_, -v.f_82480_, -v.f_82481_); }

    public SuperByteBuffer rotateDegrees(float angle, Direction.Axis axis) {
        float rad = (float) Math.toRadians(angle);
        switch (axis) {
            case X -> transforms.rotateX(rad);
            case Y -> transforms.rotateY(rad);
            case Z -> transforms.rotateZ(rad);
        }
        return this;
    }

    public SuperByteBuffer scale(Vector3fc factors) {
        transforms.scale(factors.x(), factors.y(), factors.z());
        return this;
    }
}
