/*
 * Models the gas in a balloon as per-gas masses plus one total energy, where temperature equals
 * energy divided by total heat capacity. step leaks gas when the envelope is above ambient
 * pressure. It then relaxes the temperature toward ambient, and draws in air when the envelope is
 * below ambient pressure. It edits the mass map in place and returns the new energy, so callers
 * must store both.
 */
package org.alrolio.clockwork.content.forces

import kotlin.math.pow
import kotlin.math.sqrt

import org.alrolio.kelvin.api.GasType

/** Gas-mixture thermodynamics for balloon envelopes. */
object BalloonThermodynamics {
    /**
     * Dividing by the adiabatic index turns a constant-pressure heat capacity into a
     * constant-volume one, since the index equals cp/cv.
     */
    fun specificCapacity(gas: GasType): Double = gas.getSpecificHeatCapacity() * 1000.0 / gas.getAdiabaticIndex()
    fun capacity(masses: Map<GasType, Double>): Double = masses.entries.sumOf { (gas, mass) -> mass * specificCapacity(gas) }

    fun isValidState(masses: Map<GasType, Double>, energy: Double): Boolean {
        // Rejects zero energy and any negative or non-finite mass before dividing by the capacity.
        if (!energy.isFinite() || energy <= 0.0 || masses.values.any { !it.isFinite() || it < 0.0 }) return false
        val mass = masses.values.sum()
        val capacity = capacity(masses)
        val temperature = energy / capacity
        return mass.isFinite() && mass >= 1e-9 && capacity.isFinite() && capacity > 1e-9 && temperature.isFinite() && temperature > 0.0
    }

    fun step(
        masses: MutableMap<GasType, Double>, energy: Double, volume: Double, air: GasType,
        ambientPressure: Double, ambientTemperature: Double, permeability: Double, heatTransfer: Double,
        leakCooling: Double, holes: Int,
    ): Double {
        val mass = masses.values.sum()
        val capacity = capacity(masses)
        // Degenerate inputs return zero energy while leaving the masses untouched.
        if (mass <= 0.0 || capacity <= 0.0 || volume <= 0.0) return 0.0

        val temperature = energy / capacity
        val moles = masses.entries.sumOf { (gas, amount) -> gas.massToMoles(amount) }
        val pressure = moles * 8.314 * temperature / volume
        val molarMass = mass / moles
        // This is the surface area of a sphere of this volume, since (36π)^(1/3) is about 4.84.
        val area = 4.84 * volume.pow(2.0 / 3.0)
        val escapePressure = maxOf(0.0, pressure - ambientPressure)
        val escapeRate = (escapePressure * area * permeability) / sqrt(temperature * 8.314 / molarMass) * (holes + 1.0)

        val leakFraction = if (pressure > 0.0) {
            // The second cap is the fraction that would bring pressure down to ambient at constant
            // temperature. For example, at 120000 against 100000 it is 1/6, so outflow never
            // overshoots.
            minOf((escapeRate * 0.01 / mass).coerceIn(0.0, 1.0), (1.0 - ambientPressure / pressure).coerceIn(0.0, 1.0))
        } else 0.0
        val survivor = 1.0 - leakFraction
        masses.replaceAll { _, amount -> amount * survivor }
        var survivingEnergy = energy * survivor
        val survivingCapacity = capacity * survivor

        if (survivingCapacity > 0.0) {
            // Holes count double, and leakCooling raises the exchange in proportion to how much
            // gas escaped.
            val conductance = heatTransfer * area * (holes * 2.0 + 1.0) * (1.0 + leakFraction * leakCooling)
            // blend = 1 − e^(−k/C) lies in [0,1), so energy moves toward the ambient value without
            // passing it; k/C = 1 gives about 0.632.
            val blend = -Math.expm1(-conductance / survivingCapacity)
            survivingEnergy += (ambientTemperature * survivingCapacity - survivingEnergy) * blend
        }

        val survivingMoles = moles * survivor
        val survivingTemperature = if (survivingCapacity > 0.0) survivingEnergy / survivingCapacity else ambientTemperature
        val survivingPressure = survivingMoles * 8.314 * survivingTemperature / volume
        if (ambientPressure > survivingPressure && ambientTemperature > 0.0) {
            val airMolarMass = air.molesToMass(1.0)
            val airCapacity = specificCapacity(air)
            val inflowRate = ((ambientPressure - survivingPressure) * area * permeability) /
                sqrt(ambientTemperature * 8.314 / airMolarMass) * (holes * 2.0 + 1.0)
            // a, b and c define a quadratic in added air mass m. Its root is where the moles after
            // adding m of ambient air, times the mixed temperature, give ambient pressure.
            val a = 8.314 / volume * airCapacity * ambientTemperature / airMolarMass
            val b = 8.314 / volume * (survivingMoles * airCapacity * ambientTemperature + survivingEnergy / airMolarMass) - ambientPressure * airCapacity
            val c = 8.314 / volume * survivingMoles * survivingEnergy - ambientPressure * survivingCapacity
            val root = sqrt(maxOf(0.0, b * b - 4.0 * a * c))
            // For b ≥ 0 the same positive root is taken in the form −2c/(b+root), which avoids
            // cancelling nearly equal terms.
            val equilibriumMass = if (b >= 0.0 && b + root > 0.0) -2.0 * c / (b + root) else (-b + root) / (2.0 * a)
            // Inflow is limited both by the hole-driven rate and by the equilibrium mass, so
            // pressure cannot rise past ambient.
            val addedMass = minOf(inflowRate * 0.01, maxOf(0.0, equilibriumMass))
            masses[air] = (masses[air] ?: 0.0) + addedMass
            // The incoming air arrives at ambient temperature and brings its matching energy.
            survivingEnergy += addedMass * ambientTemperature * airCapacity
        }
        return survivingEnergy
    }
}
