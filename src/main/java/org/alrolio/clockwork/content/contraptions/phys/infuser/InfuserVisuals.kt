/*
 * Computes, from an InfuserSequence and an age, the infuser's core pose, beam brightness, burst
 * radius and gather points as pure calculations. collapse feeds both sample and gatherPoint.
 * impulse supplies the launcher kicks and the impact shock inside sample.
 */
package org.alrolio.clockwork.content.contraptions.phys.infuser

import net.minecraft.world.phys.Vec3
import org.alrolio.clockwork.util.EaseHelper
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** Pure animation maths for the infuser visuals. */
object InfuserVisuals {
	const val BEAM_FLIGHT = 3f
	const val PULSE_PERIOD = 12f

	// Collapse length: shortest once skipped, longest on first use.
	fun collapseDuration(sequence: InfuserSequence): Float =
		if (sequence.skippedAt >= 0) 6f else if (sequence.firstUse) 28f else 18f

	/** 0..1 progress of the collapse leading up to impact. */
	fun collapse(sequence: InfuserSequence, age: Float): Float {
		val duration = collapseDuration(sequence)
		// Ramps from 0 at impact minus duration up to 1 at impact; duration 18, impact 60, age 51
		// gives (51-60+18)/18 = 0.5.
		return ((age - sequence.impact + duration) / duration).coerceIn(0f, 1f)
	}

	data class CorePose(
		val offset: Vec3 = Vec3.f_82478_,
		val pitch: Float = 0f,
		val yaw: Float = 0f,
		val roll: Float = 0f,
		val scale: Float = 1.5f
	)

	// Damped oscillation used for launcher kicks and the impact shock; zero outside 0..18.
	fun impulse(age: Float): Float =
		if (age < 0f || age > 18f) 0f else sin(age * 1.12f) * exp(-age * 0.27f) * 1.65f

	fun sample(
		sequence: InfuserSequence,
		age: Float,
		directions: List<Vec3>
	): CorePose {
		// Before 0 and from settled onward, the neutral default pose is returned.
		if (age < 0f || age >= sequence.settled) return CorePose()
		val charge = sequence.charge(age)
		// fade rises over the first 12 units of age and falls over the 20 after impact, and it
		// scales almost every motion term below.
		val fade = InfuserSequence.smooth(age / 12f) * (1f - InfuserSequence.smooth((age - sequence.impact) / 20f))
		val tremor = (0.014 + charge * charge * 0.065) * fade
		var offset = Vec3.f_82478_
		var pitch = 0f
		var roll = 0f
		// Each direction adds a kick at its connection time plus a 0.35 echo 3 later, which moves
		// the offset along that direction and tilts pitch and roll.
		directions.forEachIndexed { i, unit ->
			val stroke = age - sequence.connection(i, directions.size)
			val pulse = impulse(stroke) + impulse(stroke - 3f) * 0.35f
			offset = offset.m_82549_(unit.m_82541_().m_82490_(-pulse * 0.26))
				.m_82520_(0.0, pulse * 0.11, 0.0)
			pitch += (unit.f_82481_ * pulse * 23).toFloat()
			roll -= (unit.f_82479_ * pulse * 23).toFloat()
		}
		// Caps the summed kick offset at length 0.4, however many directions there are.
		if (offset.m_82553_() > 0.4) offset = offset.m_82541_().m_82490_(0.4)
		val absorb = EaseHelper.easeInExpo(collapse(sequence, age))
		val shock = impulse(age - sequence.impact)
		offset = offset.m_82490_(fade.toDouble()).m_82520_(
			sin(age * 2.7) * tremor + sin(age * 0.61) * 0.06 * fade,
			sin(age * 3.9) * tremor + sin(age * 0.83) * 0.045 * fade
				+ absorb * 0.10 * fade - shock * 0.22,
			cos(age * 3.3) * tremor + cos(age * 0.73) * 0.06 * fade
		)
		val spin = (5f + charge * 13f) * fade
		// Pitch and roll kicks are clamped to ±28 before fading. Scale grows by 0.25 at full
		// charge, shrinks by up to 0.24 during the collapse, and swells only on the positive half
		// of the shock.
		return CorePose(
			offset = offset,
			pitch = pitch.coerceIn(-28f, 28f) * fade + sin(age * 0.71f) * spin + shock * 25,
			yaw = sin(age * 0.46f) * spin * 2f,
			roll = roll.coerceIn(-28f, 28f) * fade + cos(age * 0.93f) * spin,
			scale = 1.5f + charge * 0.25f - absorb * 0.24f * fade + max(0f, shock) * 0.34f
		)
	}

	// Brightness at normalized position t along a beam of the pulse repeating every PULSE_PERIOD.
	fun beamPulse(elapsed: Float, t: Float): Float {
		if (elapsed < BEAM_FLIGHT) return 0f
		// head cycles from 0 to 1 every PULSE_PERIOD after the flight delay; elapsed 9 gives head
		// 0.5, so brightness peaks at t 0.5 with width 0.085.
		val head = ((elapsed - BEAM_FLIGHT) % PULSE_PERIOD) / PULSE_PERIOD
		return exp(-((t - head) / 0.085f).pow(2))
	}

	// Radius of the expanding impact ring, `after` past the burst.
	fun burstRadius(after: Float): Float =
		9f * EaseHelper.easeOutExpo((after / 14f).coerceIn(0f, 1f))

	fun gatherCycle(age: Float, index: Int): Double =
		((age + index * 17.13f) / 52f % 1f).toDouble()

	fun gatherPoint(sequence: InfuserSequence, age: Float, index: Int): Vec3 {
		val anchor = sequence.impact - collapseDuration(sequence)
		// Time is frozen at the collapse start, so the orbit stops advancing while the collapse
		// pulls the points inward.
		val t = min(age, anchor)
		val phase = gatherCycle(t, index)
		val arc = EaseHelper.easeInExpo(collapse(sequence, age))
		val theta = index * 2.399963 + t * 0.022 + phase * phase * 2.2
		val y = sin(index * 1.71) * 0.72
		// The radius is multiplied by (1 - arc), so it shrinks toward 0 as the collapse progress
		// nears 1.
		val r = (0.7 + (1 - phase * phase) * (3.8 + (index % 5) * 0.55)) * (1 - arc)
		val h = arc * 0.9
		// y stays within ±0.72, so this square root is always real.
		val ring = sqrt(1 - y * y)
		return Vec3(cos(theta + h) * ring, y + sin(theta * 1.3) * 0.12, sin(theta + h) * ring)
			.m_82490_(r)
	}
}
