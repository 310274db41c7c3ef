// Stand-in for the Kelvin gas library (org.alrolio.kelvin): small working replacement, called members only.
package org.alrolio.kelvin.impl.registry

import net.minecraft.resources.ResourceLocation
import org.alrolio.kelvin.api.GasType

object GasTypeRegistry {
    /** Registered gases by id, in registration order. */
    @JvmField
    val GAS_TYPES: MutableMap<ResourceLocation, GasType> = LinkedHashMap()

    /** The library's own steam: cp 2.08 kJ/(kg K), adiabatic index 1.33, 0.018 kg/mol. */
    val STEAM: GasType = register(GasType(ResourceLocation("kelvin", "steam"), "Steam", 2.08, 1.33, 0.018))

    fun register(gas: GasType): GasType {
        GAS_TYPES[gas.resourceLocation] = gas
        return gas
    }

    fun getGasType(id: ResourceLocation): GasType? = GAS_TYPES[id]
}
