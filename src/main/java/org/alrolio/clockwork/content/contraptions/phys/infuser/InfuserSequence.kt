package org.alrolio.clockwork.content.contraptions.phys.infuser

/**
 * The infuser's timeline, in ticks from the start.
 */
data class InfuserSequence(
    /** gametime at the start of the sequence */
    val startedAt: Long,
    val firstUse: Boolean,
    /** Age in ticks at which the sequence was skipped, -1 if it wasn't. */
    var skippedAt: Int = -1,
) {
    /** The impact tick without a skip; longer on first use. */
    val naturalImpact: Int get() = if (firstUse) 220 else 80

    /**
     * A skip lands the impact 6 ticks later, never after the natural one: skipping at age 100 on
     * first use gives 106.
     */
    val impact: Int get() =
        if (skippedAt >= 0) minOf(naturalImpact, skippedAt + 6) else naturalImpact

    /** The tick by which the lift has come back down. */
    val settled: Int get() = impact + if (firstUse && skippedAt < 0) 44 else 30
    /**
     * The sequence ends 100 ticks after the impact, skipped or not.
     */
    val finished: Int get() = impact + 100

    /** Ticks since the start, plus the partial tick. */
    fun age(now: Long, partial: Float = 0f) = (now - startedAt + partial).toFloat()

    /** The impact fires once the age has reached it, whenever that happens to be. */
    fun shouldImpact(now: Long, alreadyImpacted: Boolean) =
        !alreadyImpacted && age(now) >= impact

    /** Brings the impact forward; only once, and only before the impact has been reached. */
    fun skip(now: Long): Boolean {
        // Negative ages, before startedAt, count as 0.
        val age = age(now).toInt().coerceAtLeast(0)
        if (age >= impact || skippedAt >= 0) return false
        skippedAt = age
        return true
    }

    /**
     * Tick offset for connection [index] of [count]: spread over 100 ticks from
     * tick 65 on first use, fixed at 28 otherwise.
     */
    fun connection(index: Int, count: Int) =
        if (firstUse) 65f + index * (100f / count.coerceAtLeast(1)) else 28f

    /**
     * The lift's height: rises smoothly, holds where it was when skipped, and
     * descends again after the impact.
     */
    fun lift(age: Float): Float {
        val rise = if (firstUse) 140f else 54f
        val up = if (skippedAt >= 0) liftRise(rise, age.coerceAtMost(skippedAt.toFloat()))
                 else liftRise(rise, age)
        if (age < impact) return up
        // Descent starts 8 ticks after impact; without a skip on first use it lasts 36 ticks,
        // otherwise 22.
        val descent = smooth((age - impact - 8f) / (settled - impact - 8f))
        return up * (1f - descent)
    }

    /**
     * Builds up toward the impact and fades out over 24 ticks after it.
     */
    fun charge(age: Float) =
        if (age >= impact) (1f - (age - impact) / 24f).coerceIn(0f, 1f)
        else (age / impact.coerceAtLeast(1)).coerceIn(0f, 1f)

    /**
     * Rises to 2.8 after a lead-in: on first use from tick 18 to 158, otherwise from 5 to 59.
     */
    private fun liftRise(rise: Float, t: Float): Float {
        val h = 2.8f
        val lead = if (firstUse) 18f else 5f
        return h * smooth((t - lead) / rise)
    }

    companion object {
        /** Smoothstep of the value clamped to [0, 1]. */
        fun smooth(x: Float): Float {
            val c = x.coerceIn(0f, 1f)
            return c * c * (3f - 2f * c)
        }

        /** Rotation in degrees around [axis], with a sinusoidal wobble. */
        fun angle(now: Long, partial: Float, axis: Int): Float {
            val periods = longArrayOf(720L, 480L, 960L)
            // Reducing gametime modulo the period keeps the double precise; axis must be 0, 1 or
            // 2.
            val t = (now % periods[axis]).toDouble() + partial
            val base = t * 360.0 / periods[axis]
            // The wobble is zero at each period boundary, so the angle wraps from 360 to 0 without
            // a jump.
            val wobble = Math.sin(t * Math.PI * 2 / periods[axis]) * 14
            return (base + wobble).toFloat()
        }
    }
}
