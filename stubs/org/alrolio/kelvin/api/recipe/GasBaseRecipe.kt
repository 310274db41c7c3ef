// Stand-in for the Kelvin gas library (org.alrolio.kelvin): small working replacement, called members only.
package org.alrolio.kelvin.api.recipe

import com.google.gson.JsonElement
import net.minecraft.network.chat.Component
import org.alrolio.kelvin.api.GasType

/** A gas reaction: input gases, result gases (amounts) and extra requirements with their JSON values. */
class GasBaseRecipe(
    val gasses: Map<GasType, Double>,
    val result: Map<GasType, Double>,
    val requirements: Map<Requirement, JsonElement> = emptyMap(),
) {
    /** A recipe condition; [get_text] describes it for the given value. */
    fun interface Requirement {
        fun get_text(value: JsonElement): Component
    }
}

/** An amount of one gas, as JEI shows it. */
data class KelvinGasIngredient(val gasType: GasType, val amount: Double)
