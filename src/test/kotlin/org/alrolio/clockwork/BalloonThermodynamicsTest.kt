/*
 * Tests BalloonThermodynamics.step, which changes the gas-mass map in place and returns the new
 * energy. Pressure is recomputed with the ideal-gas law to check three cases: leaking down to
 * ambient, drawing ambient air in up to ambient, and a sealed envelope relaxing to the ambient
 * temperature. isValidState is checked on positive and negative masses.
 */
package org.alrolio.clockwork

import net.minecraft.resources.ResourceLocation
import org.alrolio.clockwork.content.forces.BalloonThermodynamics
import org.alrolio.kelvin.api.GasType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BalloonThermodynamicsTest {

    private val helium = GasType(ResourceLocation("test", "helium"), "Helium", 5.193, 1.66, 0.004)
    private val air = GasType(ResourceLocation("test", "air"), "Air", 1.005, 1.4, 0.029)
    private val ambient = 101325.0

    /**
     * Ideal-gas pressure: total moles × 8.314 × T / V, with T taken as energy divided by the
     * mixture's heat capacity.
     */
    private fun pressure(masses: Map<GasType, Double>, energy: Double, volume: Double) =
        masses.entries.sumOf { (gas, mass) -> gas.massToMoles(mass) } * 8.314 *
            (energy / BalloonThermodynamics.capacity(masses)) / volume

    /**
     * Fixes air as the ambient gas, 101325 as the ambient pressure and 300 as the ambient
     * temperature. The last two arguments are 0.0 and 0.
     */
    private fun step(masses: MutableMap<GasType, Double>, energy: Double, volume: Double, permeability: Double, heat: Double) =
        BalloonThermodynamics.step(masses, energy, volume, air, ambient, 300.0, permeability, heat, 0.0, 0)

    @Test
    fun `leaks never drop below ambient, inflow never overshoots, heat relaxes to ambient`() {
        // The energy puts one unit of helium at 300, the ambient temperature.
        val energy = 300.0 * BalloonThermodynamics.capacity(mapOf(helium to 1.0))
        assertTrue(BalloonThermodynamics.isValidState(mapOf(helium to 1.0), energy))
        assertFalse(BalloonThermodynamics.isValidState(mapOf(helium to -1.0), energy))
        // A step with zero volume returns zero energy.
        assertEquals(0.0, step(mutableMapOf(helium to 1.0), energy, 0.0, 1.0, 1.0))

        // Over-pressure leaks a share of the gas at the same temperature, capped at ambient.
        val leaking = mutableMapOf(helium to 1.0)
        // Huge permeability lets the over-pressured gas leak until the pressure is exactly
        // ambient. Energy per unit mass is unchanged, so the temperature holds, and no air is
        // drawn in.
        val afterLeak = step(leaking, energy, 1.0, 1e9, 0.0)
        assertEquals(ambient, pressure(leaking, afterLeak, 1.0), 1e-3)
        assertEquals(energy / 1.0, afterLeak / leaking.getValue(helium), 1e-6)
        assertFalse(air in leaking)

        // Under-pressure draws in air up to the mass that restores ambient pressure.
        val filling = mutableMapOf(helium to 1.0)
        // At volume 10 the same gas is under ambient pressure, so air is added until the pressure
        // is back to ambient.
        val afterFill = step(filling, energy, 10.0, 1e9, 0.0)
        assertTrue(filling.getValue(air) > 0.0)
        assertEquals(ambient, pressure(filling, afterFill, 10.0), 1e-3)

        // A sealed envelope only exchanges heat, ending at the ambient temperature.
        val sealed = mutableMapOf(helium to 0.01)
        val hot = 600.0 * BalloonThermodynamics.capacity(sealed)
        // Zero permeability with a huge heat coefficient brings the gas from 600 to 300 while its
        // mass stays at 0.01.
        val cooled = step(sealed, hot, 0.01, 0.0, 1e9)
        assertEquals(300.0, cooled / BalloonThermodynamics.capacity(sealed), 1e-6)
        assertEquals(0.01, sealed.getValue(helium))
    }
}
