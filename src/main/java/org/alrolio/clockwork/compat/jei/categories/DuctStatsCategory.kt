/*
 * A JEI category that shows one gas-production entry for each DuctStatsDummyRecipe. setRecipe
 * places the recipe's block as an input slot on the left and the gas named by recipe.info.first as
 * an output slot on the right. draw renders a centred arrow and a bar, and then a scaled white
 * label built from recipe.info.second.
 */
package org.alrolio.clockwork.compat.jei.categories

import com.simibubi.create.compat.jei.ItemIcon
import com.simibubi.create.compat.jei.category.CreateRecipeCategory
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder
import mezz.jei.api.gui.drawable.IDrawable
import mezz.jei.api.gui.ingredient.IRecipeSlotsView
import mezz.jei.api.helpers.IGuiHelper
import mezz.jei.api.helpers.IJeiHelpers
import mezz.jei.api.recipe.IFocusGroup
import mezz.jei.api.recipe.RecipeIngredientRole
import mezz.jei.api.recipe.RecipeType
import mezz.jei.api.recipe.category.IRecipeCategory
import net.minecraft.ChatFormatting
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component
import net.minecraft.world.item.ItemStack
import org.alrolio.clockwork.ClockworkBlocks
import org.alrolio.clockwork.ClockworkGuiTextures
import org.alrolio.clockwork.compat.jei.ClockworkJEI
import org.alrolio.clockwork.compat.jei.DuctStatsDummyRecipe
import org.alrolio.kelvin.api.GasType
import org.alrolio.kelvin.api.recipe.KelvinGasIngredient
import org.alrolio.kelvin.impl.registry.GasTypeRegistry

class DuctStatsCategory(val helpers: IJeiHelpers) : IRecipeCategory<DuctStatsDummyRecipe> {

    private val guiHelper: IGuiHelper = helpers.guiHelper
    private var currentRecipe: DuctStatsDummyRecipe? = null

    override fun getRecipeType(): RecipeType<DuctStatsDummyRecipe> {
        return DuctStatsDummyRecipe.DUCT_STATS_DUMMY_TYPE
    }

    override fun getTitle(): Component {
        return Component.m_237113_("Gas Production")
    }

    override fun getIcon(): IDrawable {
        return ItemIcon { ItemStack(ClockworkBlocks.STEAM_GENERATOR.m_5456_()) }
    }

    /**
     * Slot and arrow positions below are derived from this width, so changing it moves the right
     * slot and the arrow.
     */
    override fun getWidth(): Int {
        return 177
    }

    override fun getHeight(): Int {
        return 40
    }

    override fun setRecipe(builder: IRecipeLayoutBuilder, recipe: DuctStatsDummyRecipe, focuses: IFocusGroup) {
        currentRecipe = recipe
        // The input slot sits at x 25, y 0, and its rendered slot background is offset by -1, -1.
        builder.addSlot(RecipeIngredientRole.INPUT, 25, 0)
            .setBackground(CreateRecipeCategory.getRenderedSlot(), -1, -1)
            .addItemStacks(mutableListOf(ItemStack(recipe.block.m_5456_())))

        // With a width of 177, the output slot sits at x 152, the same 25-pixel inset from the
        // right edge as the input has from the left.
        val xPos = width - 25
        // The lookup result is force-unwrapped, so setRecipe throws if recipe.info.first names no
        // registered gas type. The slot shows the gas with an amount of 0.0.
        val gasType: GasType = GasTypeRegistry.getGasType(recipe.info.first)!!
        ClockworkJEI.addOutputGasSlot(builder, xPos, 0, KelvinGasIngredient(gasType, 0.0))
    }

    override fun draw(recipe: DuctStatsDummyRecipe, iRecipeSlotsView: IRecipeSlotsView, graphics: GuiGraphics, mouseX: Double, mouseY: Double) {
        // With integer division, the arrow's left edge is 88 minus half the arrow's width, which
        // centres it horizontally.
        guiHelper.recipeArrowFilled.draw(graphics, width / 2 - guiHelper.recipeArrowFilled.width / 2, 0)

        val info = recipe.info.second

        // The label reads as the method text, then " (", then the type text, then the optional
        // condition, then ")". The condition is appended right after the type, with no separator.
        var fullComponent = Component.m_237119_().m_7220_(Component.m_237115_(info.method.langKey))
            .m_130946_(" (")
            .m_7220_(Component.m_237115_(info.type.langKey))

        // The condition is added only when its toString() is non-empty.
        if (info.condition.toString().isNotEmpty()) {
            fullComponent = fullComponent.m_7220_(info.condition)
        }

        fullComponent = fullComponent.m_130946_(")")

        // The bar is drawn at x 4, y 20, under the label.
        ClockworkGuiTextures.JEI_DARKER_BAR_FULL.render(graphics, 20 - 16, 20)

        val scale = .75f

        graphics.m_280168_().m_85836_()
        // The label origin moves to x 10, y 26, so it lies just right of and below the bar's
        // corner. It is then scaled by 0.75 on x and y.
        graphics.m_280168_().m_252880_(20f - 10f, 6f + 20f, 0f)
        graphics.m_280168_().m_85841_(scale, scale, 1f)
        // The label is coloured white both by its style and by the 0xffffff colour argument, and
        // it is drawn at the moved origin.
        graphics.m_280430_(Minecraft.m_91087_().f_91062_, fullComponent.m_130940_(ChatFormatting.WHITE), 0, 0, 0xffffff)
        graphics.m_280168_().m_85849_()
    }
}
