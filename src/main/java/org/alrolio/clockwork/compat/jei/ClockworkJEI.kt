/*
 * Plugs the mod into JEI with three recipe categories: duct gas production, gas crafting on
 * Create's category base, and the gas library's reactions. It fills each category with entries.
 * Gas crafting recipes are read from the client level's recipe manager, so they exist only once a
 * client level is loaded. The companion also offers helpers that add gas input or output slots to
 * a recipe layout, for the categories to use.
 */
package org.alrolio.clockwork.compat.jei

import com.simibubi.create.compat.jei.category.CreateRecipeCategory
import mezz.jei.api.IModPlugin
import mezz.jei.api.JeiPlugin
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder
import mezz.jei.api.gui.builder.IRecipeSlotBuilder
import mezz.jei.api.gui.drawable.IDrawable
import mezz.jei.api.recipe.RecipeIngredientRole
import mezz.jei.api.recipe.RecipeType
import mezz.jei.api.registration.IRecipeCategoryRegistration
import mezz.jei.api.registration.IRecipeRegistration
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import org.alrolio.clockwork.ClockworkBlocks
import org.alrolio.clockwork.ClockworkMod
import org.alrolio.clockwork.compat.jei.categories.DuctStatsCategory
import org.alrolio.clockwork.compat.jei.categories.GasCrafterCategory
import org.alrolio.clockwork.compat.jei.categories.GasReactionCategory
import org.alrolio.clockwork.content.logistics.gas.crafter.GasCraftingRecipe
import org.alrolio.kelvin.api.GasType
import org.alrolio.kelvin.api.recipe.KelvinGasIngredient
import org.alrolio.kelvin.impl.registry.GasReactionRegistry
import org.alrolio.kelvin.impl.registry.GasTypeRegistry
import org.alrolio.kelvin.integration.jei.ImageDrawable
import org.alrolio.kelvin.integration.jei.KelvinJeiPlugin

/**
 * JEI finds this class by the annotation and calls registerCategories before registerRecipes.
 */
@JeiPlugin
class ClockworkJEI : IModPlugin {

    override fun getPluginUid(): ResourceLocation = ResourceLocation(ClockworkMod.MOD_ID, "jei_plugin")

    override fun registerCategories(registration: IRecipeCategoryRegistration) {
        val helpers = registration.jeiHelpers
        // The crafting page has a blank 177 by 83 background and a placeholder gas icon, and its
        // recipe supplier reads the client level again each time it is called.
        val crafting = CreateRecipeCategory.Info(
            GAS_CRAFTING_TYPE,
            Component.m_237113_("Gas Crafting"),
            blank(177, 83),
            ImageDrawable(16, 16, GasType.PLACEHOLDER_ICON),
            { gasCraftingRecipes() },
            emptyList(),
        )
        registration.addRecipeCategories(
            DuctStatsCategory(helpers),
            GasCrafterCategory(crafting, helpers.guiHelper),
            GasReactionCategory(helpers.guiHelper),
        )
    }

    override fun registerRecipes(registration: IRecipeRegistration) {
        // The steam generator's entry is the only duct stats entry.
        registration.addRecipes(DuctStatsDummyRecipe.DUCT_STATS_DUMMY_TYPE, gasProduction())
        // gasCraftingRecipes forces the client level to be non-null, so this throws if no client
        // level is set when JEI registers recipes.
        registration.addRecipes(GAS_CRAFTING_TYPE, gasCraftingRecipes())
        // Copies the reaction registry's contents at this moment; reactions added later are not
        // shown.
        registration.addRecipes(KelvinJeiPlugin.GAS_REACTION_RECIPE_TYPE, GasReactionRegistry.REACTIONS.toList())
    }

    companion object {
        @JvmField
        val GAS_CRAFTING_TYPE: RecipeType<GasCraftingRecipe> =
            RecipeType.create(ClockworkMod.MOD_ID, "gas_crafting", GasCraftingRecipe::class.java)

        /** The gas crafting recipes in the client level's recipe manager. */
        fun gasCraftingRecipes(): List<GasCraftingRecipe> =
            Minecraft.m_91087_().f_91073_!!.m_7465_().m_44051_().filterIsInstance<GasCraftingRecipe>()

        /** The mod's gas-producing blocks and what they make: the steam generator boils the gas library's steam. */
        fun gasProduction(): List<DuctStatsDummyRecipe> = listOf(
            DuctStatsDummyRecipe(
                ClockworkBlocks.STEAM_GENERATOR.get(),
                GasTypeRegistry.STEAM.resourceLocation to DuctStatsDummyRecipe.Info(
                    DuctStatsDummyRecipe.Method.BOILING,
                    DuctStatsDummyRecipe.Type.ACTIVE,
                    Component.m_237115_("vs_clockwork.jei.gas_production.condition.heated"),
                ),
            ),
        )

        /**
         * Java sees this as a static method, but without generated overloads Java callers must
         * pass background explicitly; the default applies only to Kotlin callers.
         */
        @JvmStatic
        fun addInputGasSlot(
            builder: IRecipeLayoutBuilder, x: Int, y: Int, ingredient: KelvinGasIngredient, background: IDrawable? = null,
        ): IRecipeSlotBuilder = addGasSlot(builder, RecipeIngredientRole.INPUT, x, y, ingredient, background)

        @JvmStatic
        fun addOutputGasSlot(
            builder: IRecipeLayoutBuilder, x: Int, y: Int, ingredient: KelvinGasIngredient, background: IDrawable? = null,
        ): IRecipeSlotBuilder = addGasSlot(builder, RecipeIngredientRole.OUTPUT, x, y, ingredient, background)

        private fun addGasSlot(
            builder: IRecipeLayoutBuilder,
            role: RecipeIngredientRole,
            x: Int,
            y: Int,
            ingredient: KelvinGasIngredient,
            background: IDrawable?,
        ): IRecipeSlotBuilder {
            val slot = builder.addSlot(role, x, y)
            // The background is placed at -1, -1 relative to the slot, so a frame one pixel wider
            // on each side lines up around it.
            if (background != null) slot.setBackground(background, -1, -1)
            // The slot holds the gas as the gas library's JEI ingredient type, so JEI treats it as
            // a gas, not an item.
            return slot.addIngredient(KelvinJeiPlugin.GAS_INGREDIENT_TYPE, ingredient)
        }

        /**
         * Gives only a size: draw does nothing, so the page shows no background image.
         */
        private fun blank(width: Int, height: Int) = object : IDrawable {
            override fun getWidth() = width
            override fun getHeight() = height
            override fun draw(guiGraphics: GuiGraphics, xOffset: Int, yOffset: Int) = Unit
        }
    }
}
