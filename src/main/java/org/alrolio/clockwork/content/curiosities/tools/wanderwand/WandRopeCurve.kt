package org.alrolio.clockwork.content.curiosities.tools.wanderwand

import net.minecraft.world.level.Level
import net.minecraft.world.phys.Vec3
import kotlin.math.max

/**
 * The rope hung between two anchor points: a parabola from [start] (t = 0) to [end] (t = 1)
 * that sags below the straight line by a tenth of its length at the middle, at least 0.25.
 */
class WandRopeCurve(val start: Vec3, val end: Vec3) {
    /**
     * Anchors 10 apart sag 1.0; anchors 2 apart would sag 0.2, so 0.25 is used.
     */
    private val sag = max(MIN_SAG, start.m_82554_(end) * SAG)

    /**
     * The term -4 · sag · t(1 - t) is zero at both ends and -sag at t = 0.5.
     */
    fun point(t: Double): Vec3 = start.m_165921_(end, t).m_82520_(0.0, -4.0 * sag * t * (1.0 - t), 0.0)

    /** d(point)/dt: the chord plus the sag's slope, pointing down toward the middle. */
    fun derivative(t: Double): Vec3 = end.m_82546_(start).m_82520_(0.0, -4.0 * sag * (1.0 - 2.0 * t), 0.0)

    /** The parameter of the rope point closest to [position], found by sampling then refining. */
    fun nearest(position: Vec3): Double {
        // Coarse pass over 33 points, t = 0, 1/32, ..., 1.
        var best = (0..SAMPLES).minBy { point(it / SAMPLES.toDouble()).m_82557_(position) } / SAMPLES.toDouble()
        var step = 1.0 / SAMPLES
        // Twelve halvings bring the step from 1/32 down to 1/131072.
        repeat(12) {
            step /= 2
            // Clamped so refinement near an end stays on the rope.
            best = listOf(best - step, best, best + step).map { it.coerceIn(0.0, 1.0) }
                .minBy { point(it).m_82557_(position) }
        }
        return best
    }

    companion object {
        private const val SAG = 0.1
        private const val MIN_SAG = 0.25
        private const val SAMPLES = 32

        /** The rope between two anchors, or null while either anchor's ship is not loaded. */
        fun between(level: Level, from: WandAnchor, to: WandAnchor): WandRopeCurve? {
            val a = from.world(level) ?: return null
            val b = to.world(level) ?: return null
            return WandRopeCurve(a, b)
        }
    }
}
