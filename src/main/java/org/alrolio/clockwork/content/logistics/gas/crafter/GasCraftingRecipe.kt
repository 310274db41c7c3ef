package org.alrolio.clockwork.content.logistics.gas.crafter

import com.simibubi.create.content.processing.recipe.HeatCondition
import com.simibubi.create.content.processing.recipe.ProcessingOutput
import com.simibubi.create.content.processing.recipe.ProcessingRecipe
import com.simibubi.create.foundation.fluid.FluidIngredient
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.crafting.Ingredient
import net.minecraftforge.fluids.FluidStack
import org.alrolio.kelvin.api.recipe.GasBaseRecipe

/** A Create processing recipe of the gas crafter, with gases in and out through [gasRecipe]. */
class GasCraftingRecipe(
    id: ResourceLocation,
    ingredients: List<Ingredient> = emptyList(),
    results: List<ProcessingOutput> = emptyList(),
    fluidIngredients: List<FluidIngredient> = emptyList(),
    fluidResults: List<FluidStack> = emptyList(),
    requiredHeat: HeatCondition = HeatCondition.NONE,
    var gasRecipe: GasBaseRecipe? = null,
) : ProcessingRecipe(id, ingredients, results, fluidIngredients, fluidResults, requiredHeat)
