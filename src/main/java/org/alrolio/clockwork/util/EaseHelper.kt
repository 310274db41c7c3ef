package org.alrolio.clockwork.util

import kotlin.math.pow

/** Exponential easing curves over [0, 1]; both hit their ends exactly. */
object EaseHelper {
    /** Starts flat and shoots up at the end: 0 at 0, about 0.03 at 0.5, 1 at 1. */
    fun easeInExpo(x: Float): Float = if (x <= 0f) 0f else 2f.pow(10f * x.coerceAtMost(1f) - 10f)

    /** Shoots up at the start and flattens out: 0 at 0, about 0.97 at 0.5, 1 at 1. */
    fun easeOutExpo(x: Float): Float = if (x >= 1f) 1f else 1f - 2f.pow(-10f * x.coerceAtLeast(0f))
}
