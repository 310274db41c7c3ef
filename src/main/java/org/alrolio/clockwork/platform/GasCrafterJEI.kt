package org.alrolio.clockwork.platform

import com.simibubi.create.compat.jei.category.CreateRecipeCategory
import mezz.jei.api.forge.ForgeTypes
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder
import mezz.jei.api.recipe.RecipeIngredientRole
import org.alrolio.clockwork.content.logistics.gas.crafter.GasCraftingRecipe

object GasCrafterJEI {
    /**
     * Adds the fluid outputs in the crafter's running two-column layout: [index] is the next
     * output's place among [total]; returns the place after the last fluid.
     */
    fun addFluidOutputSlots(total: Int, index: Int, recipe: GasCraftingRecipe, builder: IRecipeLayoutBuilder): Int {
        var x = index
        for (fluid in recipe.getFluidResults()) {
            // Outputs pair up left (-10) and right (+9) of x 142, and an odd last output is
            // centred. For example, with total 3, places 0 and 1 sit at y 51 and place 2 sits
            // centred at y 32.
            val xOffset = if (total % 2 != 0 && x == total - 1) 0 else if (x % 2 == 0) -10 else 9
            builder.addSlot(RecipeIngredientRole.OUTPUT, 142 + xOffset, -19 * (x / 2) + 51)
                .setBackground(CreateRecipeCategory.getRenderedSlot(), -1, -1)
                .addIngredient(ForgeTypes.FLUID_STACK, fluid)
            x++
        }
        return x
    }
}
