// Stand-in for Minecraft (net.minecraft.client.animation): keyframe value helpers, called members only.
package net.minecraft.client.animation;

import org.joml.Vector3f;

public class KeyframeAnimations {
    /** posVec: model-space position; y is flipped because model y points down. */
    public static Vector3f m_253126_(float x, float y, float z) { return new Vector3f(x, -y, z); }

    /** degreeVec: degrees to radians. */
    public static Vector3f m_253186_(float x, float y, float z) {
        float k = (float) (Math.PI / 180.0);
        return new Vector3f(x * k, y * k, z * k);
    }

    /** scaleVec: stored relative to 1, so 1 becomes 0 (no change). */
    public static Vector3f m_253004_(double x, double y, double z) {
        return new Vector3f((float) (x - 1.0), (float) (y - 1.0), (float) (z - 1.0));
    }
}
