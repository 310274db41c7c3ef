// Stand-in for the Kelvin gas library (org.alrolio.kelvin): small working replacement, called members only.
package org.alrolio.kelvin.integration.jei

import mezz.jei.api.ingredients.IIngredientType
import mezz.jei.api.recipe.RecipeType
import net.minecraft.resources.ResourceLocation
import org.alrolio.kelvin.api.recipe.GasBaseRecipe
import org.alrolio.kelvin.api.recipe.KelvinGasIngredient

object KelvinJeiPlugin {
    @JvmField
    val GAS_REACTION_RECIPE_TYPE: RecipeType<GasBaseRecipe> =
        RecipeType(ResourceLocation.m_214293_("kelvin", "gas_reaction"), GasBaseRecipe::class.java)

    /** The ingredient type of gas slots. */
    @JvmField
    val GAS_INGREDIENT_TYPE: IIngredientType<KelvinGasIngredient> = 
        object : IIngredientType<KelvinGasIngredient> {
            override fun getIngredientClass(): Class<out KelvinGasIngredient> = KelvinGasIngredient::class.java
        }
}
