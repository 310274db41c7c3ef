package org.alrolio.clockwork.content.logistics.gas.thermal

import kotlin.math.expm1

/**
 * Heat transfer between a node and ambient air or another node, using exact exponential
 * relaxation over one step.
 */
object ThermalTransfer {

    /** Lowest energy a transfer leaves in a node. */
    private const val MIN_ENERGY = 0.001

    /** Heat energy a node loses relaxing toward the [ambient] temperature (>= 0). */
    fun cooling(
        energy: Double,
        capacity: Double,
        ambient: Double,
        coefficient: Double,
        seconds: Double
    ): Double {
        // Invalid nodes and non-finite or negative ambient values transfer nothing, so a bad
        // reading never adds or removes heat.
        if (!validNode(energy, capacity) || !ambient.isFinite() || ambient < 0.0) return 0.0
        // The floor keeps at least MIN_ENERGY in the node even when ambient is zero; a node
        // already at or below ambient never warms here.
        val excess = energy - maxOf(capacity * ambient, MIN_ENERGY)
        if (excess <= 0.0) return 0.0
        // Only the excess above ambient relaxes, so repeated steps approach ambient without
        // crossing it.
        return excess * fraction(coefficient, seconds, capacity)
    }

    /**
     * Heat energy flowing from node A toward node B — negative when B is hotter.
     *
     * The two nodes are treated as capacities in series.
     */
    fun exchange(
        energyA: Double,
        capacityA: Double,
        energyB: Double,
        capacityB: Double,
        coefficient: Double,
        seconds: Double
    ): Double {
        if (!validNode(energyA, capacityA) || !validNode(energyB, capacityB)) return 0.0
        val smaller = minOf(capacityA, capacityB)
        // Equals cA*cB/(cA+cB), written to divide by the larger capacity; e.g. capacities 2 and 6
        // give 2/(1+2/6) = 1.5.
        val effectiveCapacity = smaller / (1.0 + smaller / maxOf(capacityA, capacityB))
        val tempA = energyA / capacityA
        val tempB = energyB / capacityB
        val flow = (tempA - tempB) * effectiveCapacity * fraction(coefficient, seconds, effectiveCapacity)
        // The clamp stops either side dropping below MIN_ENERGY; a non-finite flow moves nothing.
        return if (flow.isFinite()) flow.coerceIn(-maxOf(energyB - MIN_ENERGY, 0.0), maxOf(energyA - MIN_ENERGY, 0.0)) else 0.0
    }

    private fun validNode(energy: Double, capacity: Double): Boolean =
        energy.isFinite() && energy >= 0.0 && capacity.isFinite() && capacity > 0.0

    /** Fraction of the temperature difference closed over [seconds]; 0 for non-finite or non-positive inputs. */
    private fun fraction(coefficient: Double, seconds: Double, capacity: Double): Double {
        if (!coefficient.isFinite() || coefficient <= 0.0 || !seconds.isFinite() || seconds <= 0.0) return 0.0
        // 1 - e^(-k*t/C) via expm1 stays accurate for tiny exponents; e.g. k=1, t=0.5, C=1 closes
        // about 39% of the gap.
        return -expm1(-coefficient * seconds / capacity)
    }
}
