// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** Degrees in one radian. */
    public static final float RAD_TO_DEG = 57.295776f;

    /** Catmull-Rom spline through p1 (t = 0) and p2 (t = 1), shaped by p0 and p3. */
    public static float catmullrom(float t, float p0, float p1, float p2, float p3) {
        return 0.5f * (2f * p1 + (p2 - p0) * t
            + (2f * p0 - 5f * p1 + 4f * p2 - p3) * t * t
            + (3f * p1 - p0 - 3f * p2 + p3) * t * t * t);
    }
    public static float m_216244_(float t, float p0, float p1, float p2, float p3) { return catmullrom(t, p0, p1, p2, p3); }
}
