/*
 * Checks ClockworkAnimationUtils.interpolateKeyframes against the bearing's opening animation. It
 * covers a linear segment, a Catmull-Rom segment, values held before the first and after the last
 * keyframe, and a zero vector for an empty list.
 */
package org.alrolio.clockwork

import kotlin.math.PI
import net.minecraft.client.animation.AnimationChannel
import org.alrolio.clockwork.content.contraptions.phys.bearing.PhysBearingAnimations
import org.alrolio.clockwork.util.ClockworkAnimationUtils
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class AnimationUtilsTest {

    /**
     * Degrees to radians: the expected values treat the interpolated result as radians.
     */
    private val radians = (PI / 180).toFloat()

    /**
     * Throws if the animation, the bone or a channel with this target is missing.
     */
    private fun frames(bone: String, target: AnimationChannel.Target) =
        PhysBearingAnimations.opening!!.f_232257_()[bone]!!.first { it.f_232211_() == target }.f_232212_().toList()

    @Test
    fun `opening keyframes interpolate linearly, by Catmull-Rom, and hold past their ends`() {
        val utils = ClockworkAnimationUtils()
        val west = frames("westWing", AnimationChannel.Targets.f_232251_)
        // At the midpoint between 0.7083 and 1.125 the value is half of 135 degrees, so that
        // segment is linear. At time 2 the value holds at 135.
        assertEquals(135f / 2 * radians, utils.interpolateKeyframes(west, (0.7083f + 1.125f) / 2).z, 1e-4f)
        assertEquals(135f * radians, utils.interpolateKeyframes(west, 2f).z, 1e-5f)
        assertEquals(0f, utils.interpolateKeyframes(west, 0f).z, 1e-6f)

        val north = frames("northWing", AnimationChannel.Targets.f_232251_)
        assertEquals(6.67f * radians, utils.interpolateKeyframes(north, 0.9167f).x, 1e-5f)
        // Catmull-Rom through 0, 6.67, 27.5, 27.5 degrees at the middle of the second segment.
        assertEquals(17.501875f * radians, utils.interpolateKeyframes(north, (0.9167f + 1.125f) / 2).x, 1e-4f)

        val attacher = frames("attacher", AnimationChannel.Targets.f_232250_)
        val rise = utils.interpolateKeyframes(attacher, 1.0417f)
        // Half the rise at the segment's midpoint means this position segment runs linearly from
        // zero to a magnitude of 1.2.
        assertEquals(rise.y / 2, utils.interpolateKeyframes(attacher, (0.7083f + 1.0417f) / 2).y, 1e-4f)
        assertEquals(1.2f, kotlin.math.abs(rise.y), 1e-6f)
        assertEquals(0f, utils.interpolateKeyframes(emptyList(), 1f).length())
    }
}
