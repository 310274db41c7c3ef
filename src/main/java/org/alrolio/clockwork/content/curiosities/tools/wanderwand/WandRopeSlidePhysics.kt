/*
 * Works out how a rider moves along a WandRopeCurve and checks whether a moving box is clear. step
 * moves a curve parameter in [0,1] with gravity, drag and a speed cap, and reports when the rider
 * leaves either end. follow returns a velocity that chases a moving target. clearSweep tests a
 * moving box slice by slice through a predicate the caller supplies. None of these keep state, so
 * the caller carries parameter, speed and velocity from one call to the next.
 */
package org.alrolio.clockwork.content.curiosities.tools.wanderwand

import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3
import kotlin.math.ceil
import kotlin.math.pow

object WandRopeSlidePhysics {
    private const val GRAVITY = 0.08
    private const val DRAG = 0.995
    const val MAX_SPEED = 0.7
    private const val MAX_FOLLOW_SPEED = 1.5
    private const val FOLLOW_MATCH = 0.65
    private const val FOLLOW_PULL = 0.25
    private const val MAX_RELATIVE_RANGE = 8.0

    data class Step(val parameter: Double, val speed: Double, val finished: Boolean)

    fun step(curve: WandRopeCurve, parameter: Double, speed: Double, ticks: Double = 1.0): Step {
        val derivative = curve.derivative(parameter)
        val length = derivative.m_82553_()
        /**
         * A near-zero derivative length would make the parameter step below blow up, so the ride
         * ends here with zero speed.
         */
        if (length < 0.01) return Step(parameter, 0.0, true)
        val gravityAlong = derivative.f_82480_ / length * 0.04 * ticks
        val nextSpeed = ((speed - gravityAlong) * DRAG.pow(ticks)).coerceIn(-MAX_SPEED, MAX_SPEED)
        /**
         * Dividing by length turns the distance travelled into parameter units; for example, speed
         * 0.5 at length 10 over one tick moves the parameter by 0.05.
         */
        val next = parameter + nextSpeed * ticks / length
        /**
         * finished is true only when the unclamped parameter passed an end while still moving
         * outward; a rider sitting at 1.0 with zero speed is not finished.
         */
        return Step(
            parameter = next.coerceIn(0.0, 1.0),
            speed = nextSpeed,
            finished = (next <= 0.0 && nextSpeed < 0.0) || (next >= 1.0 && nextSpeed > 0.0),
        )
    }

    fun follow(position: Vec3, velocity: Vec3, target: Vec3, targetMotion: Vec3): Vec3 {
        val next = targetMotion
            .m_82549_(velocity.m_82546_(targetMotion).m_82490_(FOLLOW_MATCH))
            .m_82549_(target.m_82546_(position).m_82490_(FOLLOW_PULL))
            .m_82520_(0.0, GRAVITY, 0.0)
        // An over-cap result is brought back to MAX_FOLLOW_SPEED, and the test compares squared
        // values.
        return if (next.m_82556_() > MAX_FOLLOW_SPEED * MAX_FOLLOW_SPEED) {
            next.m_82541_().m_82490_(MAX_FOLLOW_SPEED)
        } else {
            next
        }
    }

    fun clearSweep(box: AABB, movement: Vec3, clear: (AABB) -> Boolean): Boolean {
        // A movement longer than MAX_RELATIVE_RANGE, or one that is not finite, fails at once
        // rather than giving a huge or invalid slice count.
        if (movement.m_82556_() > MAX_RELATIVE_RANGE * MAX_RELATIVE_RANGE) return false
        val lengthSq = movement.m_82556_()
        if (lengthSq.isInfinite() || lengthSq.isNaN()) return false
        // Checks the swept box in slices of at most 0.2 blocks.
        val steps = ceil(movement.m_82553_() / 0.2).toInt().coerceAtLeast(1)
        val part = movement.m_82490_(1.0 / steps)
        for (i in 0 until steps) {
            // Slice i is moved i parts along and then stretched by one part plus a 0.001 margin;
            // for example, a movement of length 0.5 gives ceil(2.5) = 3 slices.
            val checked = box.m_82383_(part.m_82490_(i.toDouble())).m_82369_(part).m_82406_(0.001)
            if (!clear(checked)) return false
        }
        return true
    }
}
