// Stand-in for the Kelvin gas library (org.alrolio.kelvin): small working replacement, called members only.
package org.alrolio.kelvin.impl.registry

import net.minecraft.resources.ResourceLocation
import org.alrolio.kelvin.api.GasType

object GasTypeRegistry {
    /** Registered gases by id, in registration order. */
    @JvmField
    val GAS_TYPES: MutableMap<ResourceLocation, GasType> = LinkedHashMap()

    fun register(gas: GasType): GasType {
        GAS_TYPES[gas.resourceLocation] = gas
        return gas
    }

    fun getGasType(id: ResourceLocation): GasType? = GAS_TYPES[id]
}
