// Stand-in for Minecraft (net.minecraft.client.animation): one keyframe (time in seconds, target value, interpolation).
package net.minecraft.client.animation;

import org.joml.Vector3f;

public record Keyframe(float f_232283_, Vector3f f_232284_, AnimationChannel.Interpolation f_232285_) {
}
