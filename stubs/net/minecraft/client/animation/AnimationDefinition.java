// Stand-in for Minecraft (net.minecraft.client.animation): keyframe animation data holder, called members only.
package net.minecraft.client.animation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Length in seconds and the channels of each bone, in the order they were added. */
public record AnimationDefinition(float f_232255_, Map<String, List<AnimationChannel>> f_232257_) {
    /**
     * Minecraft's builder also takes a looping flag; this one has none.
     */
    public static class Builder {
        private final float length;
        private final Map<String, List<AnimationChannel>> bones = new LinkedHashMap<>();

        private Builder(float length) { this.length = length; }

        /** withLength */
        public static Builder m_232275_(float length) { return new Builder(length); }

        /** addAnimation: a bone may get several channels (e.g. one per target). */
        public Builder m_232279_(String bone, AnimationChannel channel) {
            bones.computeIfAbsent(bone, k -> new ArrayList<>()).add(channel);
            return this;
        }

        /** build */
        public AnimationDefinition m_232282_() { return new AnimationDefinition(length, bones); }
    }
}
