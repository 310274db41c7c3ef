// Stand-in for the Kelvin gas library (org.alrolio.kelvin): small working replacement, called members only.
package org.alrolio.kelvin.util

import org.alrolio.kelvin.api.GasType

/** The one heat-capacity rule and the ideal-gas law used by every node. */
object GasPhysics {
    const val R = 8.314

    /** Base capacity plus mass × specific heat capacity of each gas. */
    fun nodeHeatCapacity(masses: Map<GasType, Double>, baseCapacity: Double): Double =
        baseCapacity + masses.entries.sumOf { (gas, mass) -> mass * gas.getSpecificHeatCapacity() }

    /** p = nRT / V; zero for a non-positive volume. */
    fun calcPressureFromGamma(masses: Map<GasType, Double>, volume: Double, temperature: Double): Double {
        if (volume <= 0.0) return 0.0
        return masses.entries.sumOf { (gas, mass) -> gas.massToMoles(mass) } * R * temperature / volume
    }
}
