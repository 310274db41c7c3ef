/*
 * Defines the mod's helium gas type and hands it to the gas library's registry when register() is
 * called.
 */
package org.alrolio.clockwork

import net.minecraft.resources.ResourceLocation
import org.alrolio.kelvin.api.GasType
import org.alrolio.kelvin.impl.registry.GasTypeRegistry

object ClockworkGasses {
    /** cp 5.193 kJ/(kg K), adiabatic index 1.66, 0.004 kg/mol. */
    val HELIUM = GasType(ResourceLocation(ClockworkMod.MOD_ID, "helium"), "Helium", 5.193, 1.66, 0.004)

    fun register() {
        GasTypeRegistry.register(HELIUM)
    }
}
