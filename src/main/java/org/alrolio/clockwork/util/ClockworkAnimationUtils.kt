/*
 * Samples a named bone's keyframed animation channels at a given time and applies the results to
 * render geometry. Both apply methods look up channels with findChannel and reduce their keyframes
 * to one vector through interpolateKeyframes. They then move the target about a pivot shifted by
 * half a block on x and z. One writes into a SuperByteBuffer through translate, rotate and scale
 * calls, and the other into the offset and rotation of a TransformData.
 */
package org.alrolio.clockwork.util

import net.createmod.catnip.render.SuperByteBuffer
import net.minecraft.client.animation.AnimationChannel
import net.minecraft.client.animation.AnimationDefinition
import net.minecraft.client.animation.Keyframe
import net.minecraft.core.Direction
import net.minecraft.util.Mth
import net.minecraft.world.phys.Vec3
import org.joml.Quaternionf
import org.joml.Vector3f
import org.alrolio.clockwork.util.render.TransformData

class ClockworkAnimationUtils {

    /**
     * Finds the AnimationChannel for the given bone and target.
     */
    fun AnimationDefinition.findChannel(bone: String, target: AnimationChannel.Target): AnimationChannel? {
        // Yields null when the bone has no channels or none has the requested target; if several
        // match, the first wins.
        return this.f_232257_()[bone]?.find { it.f_232211_() == target }
    }

    /**
     * Applies the rotation, scale and position channels of a bone to a SuperByteBuffer.
     */
    fun applyAnimationToPartial(
        partial: SuperByteBuffer,
        anim: AnimationDefinition,
        bone: String,
        pivot: Vec3,
        time: Float
    ) {
        // Only x and z get the half-block shift, so a pivot of (0, 0, 0) becomes (0.5, 0, 0.5).
        val piv = Vec3(pivot.f_82479_ + 0.5, pivot.f_82480_, pivot.f_82481_ + 0.5)

        // Translating to the pivot, transforming and translating back makes the rotation act about
        // piv rather than the buffer origin.
        anim.findChannel(bone, AnimationChannel.Targets.f_232251_)?.let { channel ->
            channel.f_232212_()?.let { frames -> interpolateKeyframes(frames.toList(), time) }?.let { rot ->
                partial.translate(piv)
                // Keyframe values are radians and are converted to degrees, then applied in X, Y,
                // Z order.
                partial.rotateDegrees(Mth.RAD_TO_DEG * rot.x, Direction.Axis.X)
                partial.rotateDegrees(Mth.RAD_TO_DEG * rot.y, Direction.Axis.Y)
                partial.rotateDegrees(Mth.RAD_TO_DEG * rot.z, Direction.Axis.Z)
                partial.translateBack(piv)
            }
        }

        anim.findChannel(bone, AnimationChannel.Targets.f_232252_)?.let { channel ->
            channel.f_232212_()?.let { frames -> interpolateKeyframes(frames.toList(), time) }?.let { scl ->
                partial.translate(piv)
                // Scale keyframes hold offsets from 1, so a value of (0, 0, 0) leaves the size
                // unchanged and (1, 1, 1) doubles it.
                partial.scale(scl.add(1f, 1f, 1f))
                partial.translateBack(piv)
            }
        }

        // Position values are in sixteenths of a block and negated, so a keyframe x of 8 moves the
        // buffer by -0.5.
        anim.findChannel(bone, AnimationChannel.Targets.f_232250_)?.let { channel ->
            channel.f_232212_()?.let { frames -> interpolateKeyframes(frames.toList(), time) }?.let { pos ->
                partial.translate(-pos.x.toDouble() / 16, -pos.y.toDouble() / 16, -pos.z.toDouble() / 16)
            }
        }
    }

    /**
     * Applies the rotation and position channels of a bone to a TransformData.
     */
    fun applyAnimationToTransform(
        transform: TransformData,
        anim: AnimationDefinition,
        bone: String,
        pivot: Vec3,
        time: Float
    ) {
        val piv = Vector3f(pivot.f_82479_.toFloat() + 0.5f, pivot.f_82480_.toFloat(), pivot.f_82481_.toFloat() + 0.5f)

        anim.findChannel(bone, AnimationChannel.Targets.f_232251_)?.let { channel ->
            channel.f_232212_()?.let { frames -> interpolateKeyframes(frames.toList(), time) }?.let { rot ->
                transform.offset.add(piv)
                // rotateXYZ expects radians, which is what the keyframes hold
                transform.rotation.rotate(Quaternionf().rotateXYZ(
                    rot.x,
                    rot.y,
                    rot.z,
                ))
                transform.offset.add(piv.negate())
            }
        }

        // This method reads no scale channel; position follows the same sixteenths-and-negation
        // rule, so a y of 16 gives -1.
        anim.findChannel(bone, AnimationChannel.Targets.f_232250_)?.let { channel ->
            channel.f_232212_()?.let { frames -> interpolateKeyframes(frames.toList(), time) }?.let { pos ->
                transform.offset.add(-pos.x / 16, -pos.y / 16, -pos.z / 16)
            }
        }
    }

    /**
     * Interpolates between keyframes at a given time
     */
    fun interpolateKeyframes(keyframes: List<Keyframe>, time: Float): Vector3f {
        // No keyframes gives a zero vector, which means no rotation or offset.
        if (keyframes.isEmpty()) return Vector3f()
        // When time precedes every keyframe, both ends fall back to the first keyframe. When it
        // follows every keyframe, both fall back to the last one.
        val before = keyframes.lastOrNull { it.f_232283_() <= time } ?: keyframes.first()
        val after = keyframes.firstOrNull { it.f_232283_() >= time } ?: keyframes.last()

        // A shared keyframe returns its value directly, which also avoids dividing by a zero time
        // span below.
        if (before === after) {
            return Vector3f(
                before.f_232284_().get(0),
                before.f_232284_().get(1),
                before.f_232284_().get(2))
        }

        // With keyframes at 0.0 and 1.0 and time 0.25, t is 0.25.
        val t = (time - before.f_232283_()) / (after.f_232283_() - before.f_232283_())

        val p1 = before.f_232284_()
        val p2 = after.f_232284_()
        // At the list ends the missing neighbours repeat p1 or p2, so the four-point form still
        // gets four inputs.
        val p0 = keyframes.getOrNull(keyframes.indexOf(before) - 1)?.f_232284_() ?: p1
        val p3 = keyframes.getOrNull(keyframes.indexOf(after) + 1)?.f_232284_() ?: p2

        // The mode comes from the earlier keyframe; here p1.x 0, p2.x 4 and t 0.25 give 1.
        if (before.f_232285_() == AnimationChannel.Interpolations.f_232229_) {
            return Vector3f(
                p1.get(0) + (p2.get(0) - p1.get(0)) * t,
                p1.get(1) + (p2.get(1) - p1.get(1)) * t,
                p1.get(2) + (p2.get(2) - p1.get(2)) * t
            )
        } else {
            // Every other mode goes through Mth.m_216244_, which also weighs the outer neighbours
            // p0 and p3.
            return Vector3f(
                Mth.m_216244_(t, p0.get(0), p1.get(0), p2.get(0), p3.get(0)),
                Mth.m_216244_(t, p0.get(1), p1.get(1), p2.get(1), p3.get(1)),
                Mth.m_216244_(t, p0.get(2), p1.get(2), p2.get(2), p3.get(2))
            )
        }
    }
}
