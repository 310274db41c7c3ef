/*
 * Computes time-driven crystal animation: each ring axis gets a steady spin plus two sine wobbles,
 * and lift gives a vertical bob; ticks wrap every 24000 and partial smooths between ticks.
 */
package org.alrolio.clockwork.content.curiosities.tools.wanderwand

import kotlin.math.PI
import kotlin.math.sin

object WandCrystalMotion {

    // Angle in degrees for the given ring axis, wrapped into [0, 360).
    fun angle(ticks: Long, partial: Float, axis: Int): Float {
        val t = (ticks % 24000).toDouble() + partial
        val s = axis * 2.1
        val a = t * (2.4 + axis * 0.9) + (60.0 + axis * 20) * sin(t * TAU / (240 + axis * 80) + s) +
            20.0 * sin(t * TAU / 600 + s * 1.7)
        return (((a % 360) + 360) % 360).toFloat() % 360f
    }

    // Slow up/down drift.
    fun lift(ticks: Long, partial: Float): Float {
        val t = (ticks % 24000).toDouble() + partial
        // Bobs between 0.135 and 0.205 over a 160-tick period.
        return 0.17f + sin(t * TAU / 160).toFloat() * 0.035f
    }

    private const val TAU = 2.0 * PI
}
