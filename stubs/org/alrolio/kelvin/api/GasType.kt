// Stand-in for the Kelvin gas library (org.alrolio.kelvin): small working replacement, called members only.
package org.alrolio.kelvin.api

import net.minecraft.resources.ResourceLocation

/**
 * A gas: specific heat capacity per unit mass, adiabatic index (cp/cv) and molar mass (mass per mole,
 * in the same mass unit as node masses).
 */
class GasType(
    val resourceLocation: ResourceLocation,
    val name: String,
    private val specificHeat: Double,
    private val gamma: Double,
    private val molarMass: Double,
    private val icon: ResourceLocation = PLACEHOLDER_ICON,
) {
    fun getSpecificHeatCapacity(): Double = specificHeat
    fun getAdiabaticIndex(): Double = gamma
    fun getIconLocation(): ResourceLocation = icon
    fun massToMoles(mass: Double): Double = mass / molarMass
    fun molesToMass(moles: Double): Double = moles * molarMass

    override fun toString(): String = resourceLocation.toString()

    companion object {
        @JvmField
        val PLACEHOLDER_ICON: ResourceLocation = ResourceLocation.m_214293_("kelvin", "textures/gas/placeholder.png")
    }
}
