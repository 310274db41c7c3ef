/*
 * Lays out Create-style JEI pages for gas crafting recipes, which mix item, fluid and gas inputs
 * and outputs under a heat condition and a list of extra requirements. setRecipe places the slots:
 * inputs fill a three-column grid that climbs from y 51, and outputs fill a two-column grid around
 * x 142. Heat adds a blaze burner, and a blaze cake when kindled heat is not enough. draw then
 * paints what slots cannot show: the arrow, the animated crafter and burner, the heat bar and one
 * 20 px bar per requirement below it.
 */
package org.alrolio.clockwork.compat.jei.categories

import com.simibubi.create.AllBlocks
import com.simibubi.create.AllItems
import com.simibubi.create.compat.jei.category.CreateRecipeCategory
import com.simibubi.create.compat.jei.category.animations.AnimatedBlazeBurner
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock
import com.simibubi.create.content.processing.recipe.HeatCondition
import com.simibubi.create.foundation.gui.AllGuiTextures
import com.simibubi.create.foundation.item.ItemHelper
import com.simibubi.create.foundation.utility.CreateLang
import javax.annotation.ParametersAreNonnullByDefault
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder
import mezz.jei.api.gui.ingredient.IRecipeSlotsView
import mezz.jei.api.helpers.IGuiHelper
import mezz.jei.api.recipe.IFocusGroup
import mezz.jei.api.recipe.RecipeIngredientRole
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.world.item.ItemStack
import org.alrolio.clockwork.ClockworkGuiTextures
import org.alrolio.clockwork.compat.jei.ClockworkJEI
import org.alrolio.clockwork.compat.jei.animated_blocks.AnimatedGasCrafter
import org.alrolio.clockwork.content.logistics.gas.crafter.GasCraftingRecipe
import org.alrolio.clockwork.platform.GasCrafterJEI
import org.alrolio.kelvin.api.recipe.KelvinGasIngredient

/**
 * One animated crafter and one burner are shared by every page draw paints; the burner is given
 * each recipe's heat just before it is drawn.
 */
@ParametersAreNonnullByDefault
class GasCrafterCategory(val info: CreateRecipeCategory.Info<GasCraftingRecipe>, val guiHelper: IGuiHelper) :
    CreateRecipeCategory<GasCraftingRecipe>(info) {
    private val crafter = AnimatedGasCrafter()
    private val heater = AnimatedBlazeBurner()

    override fun draw(
        recipe: GasCraftingRecipe,
        iRecipeSlotsView: IRecipeSlotsView,
        graphics: GuiGraphics,
        mouseX: Double,
        mouseY: Double
    ) {
        val requiredHeat: HeatCondition = recipe.getRequiredHeat()
        val noHeat = requiredHeat == HeatCondition.NONE

        // Output slots are rollable and fluid results plus one, then gas results, halved into
        // two-column rows. E.g. one item result and no gas gives 2 slots and 1 row, so the arrow
        // sits at y 32; four slots give 2 rows and y 13; three or more rows skip the arrow.
        val itemAndFluidSlots = 1 + recipe.getFluidResults().size + recipe.getRollableResults().size
        val gasSlots = recipe.gasRecipe?.result?.size ?: 0
        val vRows = (itemAndFluidSlots + gasSlots) / 2
        if (vRows <= 2) {
            AllGuiTextures.JEI_DOWN_ARROW.render(graphics, 136, -19 * (vRows - 1) + 32)
        }

        // Unheated recipes get the shadow at y 68; heated ones get the light texture 20 px lower,
        // at y 88.
        val shadow: AllGuiTextures = if (noHeat) AllGuiTextures.JEI_SHADOW else AllGuiTextures.JEI_LIGHT
        shadow.render(graphics, 81, 58 + if (noHeat) 10 else 30)

        // The heat bar takes the first bar row at y 80, with the heat's name in its own colour.
        if (!noHeat) {
            AllGuiTextures.JEI_HEAT_BAR.render(graphics, 4, 80)
            graphics.m_280614_(
                Minecraft.m_91087_().f_91062_,
                CreateLang.translateDirect(requiredHeat.translationKey),
                9,
                86,
                requiredHeat.color,
                false
            )
        }
        if (requiredHeat !== HeatCondition.NONE) heater.withHeat(requiredHeat.visualizeAsBlazeBurner()).draw(
            graphics,
            getWidth() / 2 + 3,
            55
        )

        crafter.draw(graphics, getWidth() / 2 + 3, 34)

        // Without a gas recipe or requirements map there are no requirement bars, so drawing ends
        // here.
        if (recipe.gasRecipe?.requirements == null) return

        // Requirement bars follow the heat bar, so a heated recipe starts at row 1 (y 100) and an
        // unheated one at row 0 (y 80).
        var row = if (requiredHeat == HeatCondition.NONE) 0 else 1
        var first = true

        for ((key, value) in recipe.gasRecipe!!.requirements) {
            var screenElement: ClockworkGuiTextures
            // Only the first requirement in iteration order uses the plain darker bar; each later
            // one uses the full variant.
            if (first) {
                first = false
                screenElement = ClockworkGuiTextures.JEI_DARKER_BAR
            } else {
                screenElement = ClockworkGuiTextures.JEI_DARKER_BAR_FULL
            }

            screenElement.render(graphics, 4, 80 + 20 * row)
            graphics.m_280614_(
                Minecraft.m_91087_().f_91062_,
                key.get_text(value),
                9,
                86 + 20 * row,
                0xffffff,
                false
            )
            row++
        }
    }

    override fun getWidth(): Int {
        return 177
    }

    override fun getHeight(): Int {
        // JEI asks once for all of the category's pages, so the height fits the recipe with the
        // most bars. With no recipes, only the fixed 83 px body is reported.
        return info.recipes().get().maxOfOrNull { recipe ->
            var i = if (recipe.requiredHeat != HeatCondition.NONE) 1 else 0
            val requirements = recipe.gasRecipe?.requirements
            if (requirements != null) {
                i += requirements.size
            }

            // E.g. a heated recipe with two requirements has three bars: 83 + 3 * 20 = 143.
            83 + i * 20
        } ?: 83
    }

    /**
     * Holds the recipe most recently passed to setRecipe.
     */
    private var currentRecipe: GasCraftingRecipe? = null
    override fun setRecipe(builder: IRecipeLayoutBuilder, recipe: GasCraftingRecipe, focuses: IFocusGroup) {
        this.currentRecipe = recipe

        val condensedIngredients = ItemHelper.condenseIngredients(recipe.m_7527_())
        // Items, fluids and gases share one slot index, so they fill the same grid in that order.
        // Under three inputs the row shifts right to centre: one input gives (3 - 1) * 19 / 2 =
        // 19, two give 9.
        var i = condensedIngredients.size + recipe.getFluidIngredients().size + (recipe.gasRecipe?.gasses?.size ?: 0)
        val xOffset = if (i >= 3) 0 else (3 - i) * 19 / 2

        i = 0

        for (entry in condensedIngredients) {
            val item = entry.getFirst()
            // Each stack the ingredient accepts is copied and given the condensed count, so merged
            // duplicate ingredients show their total.
            val list = ArrayList<ItemStack?>()

            for (itemStack in item.m_43908_()) {
                val copy = itemStack.m_41777_()
                copy.m_41764_(entry.getSecond().value)
                list.add(copy)
            }

            // Slots sit 19 px apart, three per row, each further row 19 px higher; e.g. the fourth
            // input lands at x 17, y 32.
            builder
                .addSlot(RecipeIngredientRole.INPUT, 17 + xOffset + i % 3 * 19, 51 - i / 3 * 19)
                .setBackground(getRenderedSlot(), -1, -1)
                .addItemStacks(list)

            i += 1
        }

        for (fluidIngredient in recipe.getFluidIngredients()) {
            val x = 17 + xOffset + i % 3 * 19
            val y = 51 - i / 3 * 19
            addFluidSlot(builder, x, y, fluidIngredient)
            i += 1
        }

        if (recipe.gasRecipe != null) {
            for ((key, value) in recipe.gasRecipe!!.gasses) {
                val x = 17 + xOffset + i % 3 * 19
                val y = 51 - i / 3 * 19
                val ingredient = KelvinGasIngredient(key, value.toDouble())
                ClockworkJEI.addInputGasSlot(builder, x, y, ingredient, getRenderedSlot())
                i += 1
            }
        }

        // i now holds the total of item, fluid and gas results, and x is the running output index
        // shared by all three, so the last slot of an odd total can be centred.
        i = recipe.getRollableResults().size + recipe.getFluidResults().size + (recipe.gasRecipe?.result?.size ?: 0)
        var x = 0

        for (result in recipe.getRollableResults()) {
            var outputXOffset = 0

            // Even indexes go to x 132 and odd ones to x 151, rows climbing 19 px from y 51, while
            // a final odd slot stays at x 142. E.g. three results: (132, 51), (151, 51), (142,
            // 32).
            outputXOffset -= if (i % 2 != 0 && x == i - 1) {
                0
            } else if (x % 2 == 0) {
                10
            } else {
                -9
            }
            val y = -19 * (x / 2) + 51

            builder.addSlot(RecipeIngredientRole.OUTPUT, 142 + outputXOffset, y)
                .setBackground(getRenderedSlot(result), -1, -1).addItemStack(result.getStack())
                .addRichTooltipCallback(addStochasticTooltip(result))

            x++
        }

        // Fluid Out
        x = GasCrafterJEI.addFluidOutputSlots(i, x, recipe, builder)


        // Gas results continue from the index returned after the fluid outputs and use the same
        // two-column rule.
        if (recipe.gasRecipe != null) {
            for ((key, value) in recipe.gasRecipe!!.result) {
                var outputXOffset = 0

                outputXOffset -= if (i % 2 != 0 && x == i - 1) {
                    0
                } else if (x % 2 == 0) {
                    10
                } else {
                    -9
                }
                val y = -19 * (x / 2) + 51
                val ingredient = KelvinGasIngredient(key, value.toDouble())
                ClockworkJEI.addOutputGasSlot(builder, 142 + outputXOffset, y, ingredient, getRenderedSlot())
                x += 1
            }
        }

        val requiredHeat = recipe.requiredHeat

        // The burner appears whenever an unlit burner fails the heat condition, i.e. whenever any
        // heat is required.
        if (!requiredHeat.testBlazeBurner(BlazeBurnerBlock.HeatLevel.NONE)) {
            builder.addSlot(RecipeIngredientRole.RENDER_ONLY, 134, 81)
                .addItemStack(AllBlocks.BLAZE_BURNER.asStack())
        }

        // The blaze cake is listed as a catalyst only when a kindled burner does not meet the
        // condition.
        if (!requiredHeat.testBlazeBurner(BlazeBurnerBlock.HeatLevel.KINDLED)) {
            builder.addSlot(RecipeIngredientRole.CATALYST, 153, 81).addItemStack(AllItems.BLAZE_CAKE.asStack())
        }
    }
}
