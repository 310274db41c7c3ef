/*
 * Shows gas reactions in JEI as a plain IRecipeCategory: gas inputs on the left, gas outputs on
 * the right, a filled arrow at the top centre and one bar per requirement beneath it. Type, title
 * and icon are fixed values. getHeight measures every registered reaction so each page fits the
 * longest requirement list. setRecipe places the slots and draw paints the arrow and bars, both
 * within the 177 px width.
 */
package org.alrolio.clockwork.compat.jei.categories

import com.simibubi.create.compat.jei.category.CreateRecipeCategory
import javax.annotation.ParametersAreNonnullByDefault
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder
import mezz.jei.api.gui.drawable.IDrawable
import mezz.jei.api.gui.ingredient.IRecipeSlotsView
import mezz.jei.api.helpers.IGuiHelper
import mezz.jei.api.recipe.IFocusGroup
import mezz.jei.api.recipe.RecipeType
import mezz.jei.api.recipe.category.IRecipeCategory
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component
import org.alrolio.clockwork.ClockworkGuiTextures
import org.alrolio.clockwork.compat.jei.ClockworkJEI
import org.alrolio.clockwork.compat.jei.animated_blocks.AnimatedDuct
import org.alrolio.kelvin.api.GasType
import org.alrolio.kelvin.api.recipe.GasBaseRecipe
import org.alrolio.kelvin.api.recipe.KelvinGasIngredient
import org.alrolio.kelvin.impl.registry.GasReactionRegistry
import org.alrolio.kelvin.integration.jei.ImageDrawable
import org.alrolio.kelvin.integration.jei.KelvinJeiPlugin

@ParametersAreNonnullByDefault
class GasReactionCategory(val guiHelper: IGuiHelper) : IRecipeCategory<GasBaseRecipe> {
    private val duct = AnimatedDuct()

    override fun getRecipeType(): RecipeType<GasBaseRecipe> {
        return KelvinJeiPlugin.GAS_REACTION_RECIPE_TYPE
    }

    override fun getTitle(): Component {
        return Component.m_237113_("Gas Reaction")
    }

    override fun getIcon(): IDrawable {
        return ImageDrawable(16, 16, GasType.PLACEHOLDER_ICON)
    }

    override fun getWidth(): Int {
        return 177
    }

    override fun getHeight(): Int {
        // JEI asks once for all of the category's pages, so the height fits the reaction with the
        // most requirements: 20 px for the arrow row plus 20 per requirement bar, which draw places
        // from y 20 down.
        val i = GasReactionRegistry.REACTIONS.maxOfOrNull { it.requirements.size } ?: 0
        // E.g. a longest list of two requirements gives 20 + 2 * 20 = 60; with no reactions the
        // height is 20.
        return 20 + i * 20
    }


    /**
     * Holds the reaction most recently passed to setRecipe.
     */
    private var currentRecipe: GasBaseRecipe? = null

    override fun setRecipe(builder: IRecipeLayoutBuilder, recipe: GasBaseRecipe, focuses: IFocusGroup) {
        currentRecipe = recipe
        var i = recipe.gasses.size
        // Inputs fill a three-column grid from the top, rows going down 19 px. Fewer than three
        // are shifted right to centre, e.g. one gas starts at x 19 and two at x 9.
        var xOffset = if (i >= 3) 0 else (3 - i) * 19 / 2

        i = 0

        for ((key, value) in recipe.gasses) {
            val x = xOffset + i % 3 * 19
            val y = i / 3 * 19
            val ingredient = KelvinGasIngredient(key, value.toDouble())
            ClockworkJEI.addInputGasSlot(builder, x, y, ingredient, CreateRecipeCategory.getRenderedSlot())
            i += 1
        }

        i = recipe.result.size
        // Outputs fill a two-column grid measured from the right edge: x = 177 - offset - column *
        // 19 - 25. One result gets offset 9 and sits at x 143; two sit at x 152 and 133.
        xOffset = if (i >= 2) 0 else (2 - i) * 19 / 2

        i = 0

        for ((key, value) in recipe.result) {
            val x = width - xOffset - i % 2 * 19 - 25
            val y = i / 2 * 19
            val ingredient = KelvinGasIngredient(key, value.toDouble())
            ClockworkJEI.addOutputGasSlot(builder, x, y, ingredient, CreateRecipeCategory.getRenderedSlot())
            i += 1
        }
    }

    override fun draw(
        recipe: GasBaseRecipe,
        iRecipeSlotsView: IRecipeSlotsView,
        graphics: GuiGraphics,
        mouseX: Double,
        mouseY: Double
    ) {
        // The arrow is centred horizontally at y 0, in the same row as the first slots.
        guiHelper.recipeArrowFilled.draw(graphics, getWidth() / 2 - guiHelper.recipeArrowFilled.width / 2, 0)

        var i = 0
        // Each requirement gets a full darker bar at x 4, stacked 20 px apart from y 20, with its
        // text inset 3 px right and 5 px down.
        for (entry in recipe.requirements.entries) {
            val x = 4
            val y = 20
            ClockworkGuiTextures.JEI_DARKER_BAR_FULL.render(graphics, x, y + 20 * i)
            graphics.m_280430_(
                Minecraft.m_91087_().f_91062_, entry.key.get_text(entry.value), x + 3, y + 5 + 20 * i, 0xffffff
            )
            i++
        }
    }
}
