// Stand-in for Minecraft (net.minecraft.client.animation): a bone channel (target + keyframes), called members only.
package net.minecraft.client.animation;

import net.minecraft.util.Mth;
import org.joml.Vector3f;

public record AnimationChannel(Target f_232211_, Keyframe[] f_232212_) {
    public AnimationChannel(Target target, Keyframe first, Keyframe... rest) { this(target, join(first, rest)); }

    private static Keyframe[] join(Keyframe first, Keyframe[] rest) {
        Keyframe[] all = new Keyframe[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    /** What a channel drives on a model part. */
    public interface Target { String name(); }

    public static class Targets {
        /** POSITION */ public static final Target f_232250_ = () -> "position";
        /** ROTATION */ public static final Target f_232251_ = () -> "rotation";
        /** SCALE */ public static final Target f_232252_ = () -> "scale";
    }

    /** Value between keyframes[current] and keyframes[target] at fraction alpha, times scale, into dest. */
    public interface Interpolation {
        Vector3f apply(Vector3f dest, float alpha, Keyframe[] keyframes, int current, int target, float scale);
    }

    public static class Interpolations {
        /** LINEAR */
        public static final Interpolation f_232229_ = (dest, alpha, frames, current, target, scale) -> {
            Vector3f a = frames[current].f_232284_(), b = frames[target].f_232284_();
            return a.lerp(b, alpha, dest).mul(scale);
        };
        /** CATMULLROM: outer neighbours clamp to the ends. */
        public static final Interpolation f_232230_ = (dest, alpha, frames, current, target, scale) -> {
            Vector3f p0 = frames[Math.max(0, current - 1)].f_232284_(), p1 = frames[current].f_232284_();
            Vector3f p2 = frames[target].f_232284_(), p3 = frames[Math.min(frames.length - 1, target + 1)].f_232284_();
            return dest.set(Mth.m_216244_(alpha, p0.x, p1.x, p2.x, p3.x) * scale,
                    Mth.m_216244_(alpha, p0.y, p1.y, p2.y, p3.y) * scale,
                    Mth.m_216244_(alpha, p0.z, p1.z, p2.z, p3.z) * scale);
        };
    }
}
