/*
 * Drives the ClockworkJEI plugin through its category and recipe registration callbacks inside a
 * fresh client level. It then renders single recipe pages and checks the slot positions, page
 * heights, texture blits and text they produce. loadPlugin collects every registered category and
 * recipe list into a Jei holder, and show replays JEI's order of setRecipe, height lookup and draw
 * for one page. The tests cover the gas production page, gas crafting pages with heat and
 * requirement bars, and gas reaction pages whose inputs are centred and whose outputs are
 * right-aligned.
 */
package org.alrolio.clockwork

import com.google.gson.JsonPrimitive
import com.simibubi.create.AllBlocks
import com.simibubi.create.AllItems
import com.simibubi.create.content.processing.recipe.HeatCondition
import com.simibubi.create.content.processing.recipe.ProcessingOutput
import com.simibubi.create.foundation.fluid.FluidIngredient
import com.simibubi.create.foundation.gui.AllGuiTextures
import mezz.jei.api.forge.ForgeTypes
import mezz.jei.api.gui.ingredient.IRecipeSlotsView
import mezz.jei.api.helpers.IGuiHelper
import mezz.jei.api.helpers.IJeiHelpers
import mezz.jei.api.recipe.IFocusGroup
import mezz.jei.api.recipe.RecipeType
import mezz.jei.api.recipe.category.IRecipeCategory
import mezz.jei.api.registration.IRecipeCategoryRegistration
import mezz.jei.api.registration.IRecipeRegistration
import mezz.jei.library.gui.builder.RecordingRecipeLayoutBuilder
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.crafting.Ingredient
import net.minecraft.world.item.crafting.Recipe
import net.minecraft.world.level.material.Fluid
import net.minecraftforge.fluids.FluidStack
import org.alrolio.clockwork.ClockworkGasses.HELIUM
import org.alrolio.kelvin.impl.registry.GasTypeRegistry
import org.alrolio.clockwork.compat.jei.ClockworkJEI
import org.alrolio.clockwork.compat.jei.DuctStatsDummyRecipe
import org.alrolio.clockwork.content.logistics.gas.crafter.GasCraftingRecipe
import org.alrolio.kelvin.api.GasType
import org.alrolio.kelvin.api.recipe.GasBaseRecipe
import org.alrolio.kelvin.api.recipe.KelvinGasIngredient
import org.alrolio.kelvin.impl.registry.GasReactionRegistry
import org.alrolio.kelvin.integration.jei.ImageDrawable
import org.alrolio.kelvin.integration.jei.KelvinJeiPlugin
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class JeiPagesTest {
    private val mc = Minecraft.m_91087_()
    private val arrowTexture = ResourceLocation("jei", "textures/gui/arrow.png")
    /**
     * Handed out by the helpers as the filled recipe arrow. Pages' blits are later matched against
     * its texture at u 0, v 0.
     */
    private val arrow = ImageDrawable(24, 17, arrowTexture)
    /**
     * Only getGuiHelper is overridden, and its helper only supplies the filled recipe arrow.
     */
    private val helpers = object : IJeiHelpers {
        override fun getGuiHelper() = object : IGuiHelper { override fun getRecipeArrowFilled() = arrow }
    }
    /**
     * A gas type made inside the test, used beside the registered HELIUM as an input and output of
     * crafting and reaction recipes.
     */
    private val oxygen = GasType(ResourceLocation("jei_test", "oxygen"), "Oxygen", 0.918, 1.4, 0.032)

    /**
     * The value held before any test, so restoreLevel can put it back after loadPlugin replaces it
     * with a new ClientLevel.
     */
    private val old = mc.f_91073_

    /**
     * The mod is constructed before any plugin is loaded, so what its constructor sets up is in
     * place when categories are built.
     */
    init { ClockworkMod() }

    @AfterEach
    fun restoreLevel() { mc.f_91073_ = old }

    /**
     * Lookup holder for what loadPlugin captured. getValue throws for a type that was never
     * registered, so a missing category or recipe list fails the test at once.
     */
    private class Jei(val categories: Map<RecipeType<*>, IRecipeCategory<*>>, val recipes: Map<RecipeType<*>, List<*>>) {
        @Suppress("UNCHECKED_CAST")
        fun <T> category(type: RecipeType<T>) = categories.getValue(type) as IRecipeCategory<T>
        fun recipes(type: RecipeType<*>) = recipes.getValue(type)
    }

    /** Loads the plugin as JEI does in a client level whose recipe manager holds [levelRecipes]. */
    private fun loadPlugin(vararg levelRecipes: Recipe<*>): Jei {
        // A LinkedHashMap keeps categories in registration order; a later category with the same
        // recipe type replaces the earlier one.
        val categories = LinkedHashMap<RecipeType<*>, IRecipeCategory<*>>()
        val recipes = HashMap<RecipeType<*>, List<*>>()
        // The level is replaced first, with its recipe manager filled from levelRecipes, because
        // registerRecipes runs afterwards and the crafting test expects its recipe list to come
        // from here.
        mc.f_91073_ = ClientLevel().also { it.m_7465_().m_44024_(levelRecipes.toList()) }
        // Categories are registered before recipes, as JEI does; each addRecipeCategories call
        // files every category under its recipeType.
        ClockworkJEI().registerCategories(object : IRecipeCategoryRegistration {
            override fun addRecipeCategories(vararg added: IRecipeCategory<*>) = added.forEach { categories[it.recipeType] = it }
            override fun getJeiHelpers() = helpers
        })
        ClockworkJEI().registerRecipes(object : IRecipeRegistration {
            // Each addRecipes call replaces any earlier list for that type instead of appending to
            // it.
            override fun <T> addRecipes(recipeType: RecipeType<T>, list: List<T>) { recipes[recipeType] = list }
            override fun getJeiHelpers() = helpers
        })
        return Jei(categories, recipes)
    }

    /**
     * A recorded page: the slots from the builder, the height the category reported, and the
     * GuiGraphics whose calls the draw step logged.
     */
    private class Page(val slots: List<RecordingRecipeLayoutBuilder.Slot>, val height: Int, val graphics: GuiGraphics) {
        /**
         * Each slot becomes "ROLE x,y", for example "INPUT 25,0", so layouts compare as plain
         * string lists.
         */
        val layout get() = slots.map { "${it.role} ${it.x},${it.y}" }
        /**
         * Picks blit calls of one texture by source u and v (args 3 and 4) and returns their
         * screen x and y (args 1 and 2) in draw order.
         */
        fun blits(texture: ResourceLocation, u: Int, v: Int) = graphics.calls
            .filter { it.op == "blit" && it.args[0] == texture && it.args[3] == u.toFloat() && it.args[4] == v.toFloat() }
            .map { it.args[1] to it.args[2] }
        /**
         * Create's JEI textures share one sheet, so they are told apart by their start u and v on
         * AllGuiTextures.JEI_SHEET.
         */
        fun blits(t: AllGuiTextures) = blits(AllGuiTextures.JEI_SHEET, t.startX, t.startY)
        fun blits(t: ClockworkGuiTextures) = blits(t.location, t.startX, t.startY)
        /**
         * Each drawString call as text, x, y, with the coordinates as passed to the call, before
         * any pose transform.
         */
        val texts get() = graphics.calls.filter { it.op == "drawString" }.map { Triple((it.args[0] as Component).string, it.args[1], it.args[2]) }
    }

    /** One page as JEI shows it: setRecipe into the layout builder, getHeight, draw. */
    private fun <T> show(category: IRecipeCategory<T>, recipe: T): Page {
        val builder = RecordingRecipeLayoutBuilder()
        // The focus group is empty, as on a page opened without a focus; draw then gets an empty
        // slots view and a mouse at 0, 0.
        category.setRecipe(builder, recipe, object : IFocusGroup {})
        // Height is read between setRecipe and draw. The crafter test expects 103 for every
        // recipe, so it does not depend on which recipe was set.
        val page = Page(builder.slots, category.height, GuiGraphics())
        category.draw(recipe, object : IRecipeSlotsView {}, page.graphics, 0.0, 0.0)
        return page
    }

    @Test
    fun `gas production page shows the block, its gas and the label under the bar`() {
        // No level recipes are passed; the duct stats page's single recipe is expected from the
        // plugin itself.
        val jei = loadPlugin()
        val category = jei.category(DuctStatsDummyRecipe.DUCT_STATS_DUMMY_TYPE)
        val recipe = jei.recipes(DuctStatsDummyRecipe.DUCT_STATS_DUMMY_TYPE).single() as DuctStatsDummyRecipe
        val key = "vs_clockwork.jei.gas_production"
        val block = ClockworkBlocks.STEAM_GENERATOR.get()
        val page = show(category, recipe)
        // The block is the input at x 25 and its gas the output at x 152, with the arrow drawn
        // between them at x 76.
        assertEquals(listOf("INPUT 25,0", "OUTPUT 152,0"), page.layout)
        assertEquals(block.asItem(), (page.slots[0].ingredientValues.single() as ItemStack).item)
        assertEquals(KelvinJeiPlugin.GAS_INGREDIENT_TYPE, page.slots[1].ingredients.single().type)
        assertEquals(KelvinGasIngredient(GasTypeRegistry.STEAM, 0.0), page.slots[1].ingredientValues.single())
        assertEquals(40, page.height)
        assertEquals(listOf(76 to 0), page.blits(arrowTexture, 0, 0))
        assertEquals(listOf(4 to 20), page.blits(ClockworkGuiTextures.JEI_DARKER_BAR_FULL))
        val label = page.graphics.calls.single { it.op == "drawString" }
        // Translation keys are not resolved here, so the label is compared as raw keys: the
        // method, then the type and the condition in brackets.
        assertEquals("$key.method.boiling ($key.type.active$key.condition.heated)", (label.args[0] as Component).string)
        // The label's position and size come from its pose: a translation to 10, 26 (m30, m31) and
        // a scale of 0.75 (m00).
        assertEquals(listOf(10f, 26f, 0.75f), listOf(label.pose.m30(), label.pose.m31(), label.pose.m00()))

        // A recipe whose id is not registered is expected to end in a NullPointerException from
        // show.
        val unknown = DuctStatsDummyRecipe(block, ResourceLocation("jei_test", "unregistered") to recipe.info.second)
        assertThrows(NullPointerException::class.java) { show(category, unknown) }
    }

    @Test
    fun `gas crafting page lays out inputs, outputs and one bar per requirement`() {
        val item = Item(Item.Properties())
        // Each Requirement turns its JSON value into a label; the page is expected to draw one bar
        // with that label per requirement.
        val hot = GasBaseRecipe.Requirement { Component.m_237113_("above $it K") }
        val tight = GasBaseRecipe.Requirement { Component.m_237113_("below $it bar") }
        val recipe = GasCraftingRecipe(
            ResourceLocation("jei_test", "crafting"),
            ingredients = listOf(Ingredient.of(item), Ingredient.of(item)),
            results = listOf(ProcessingOutput(ItemStack(item), 1f)),
            fluidIngredients = listOf(FluidIngredient(listOf(FluidStack(Fluid(), 250)))),
            fluidResults = listOf(FluidStack(Fluid(), 100)),
            requiredHeat = HeatCondition.HEATED,
            gasRecipe = GasBaseRecipe(
                mapOf(HELIUM to 2.0, oxygen to 1.0), mapOf(oxygen to 3.0), mapOf(hot to JsonPrimitive(500), tight to JsonPrimitive(2)),
            ),
        )
        // A recipe of another type is also put in the level; only the gas crafting recipe is
        // expected under GAS_CRAFTING_TYPE.
        val jei = loadPlugin(recipe, object : Recipe<Any> {})
        assertEquals(listOf(recipe), jei.recipes(ClockworkJEI.GAS_CRAFTING_TYPE))

        val page = show(jei.category(ClockworkJEI.GAS_CRAFTING_TYPE), recipe)
        // Inputs fill a row at y 51 in steps of 19 from x 17, and the fourth wraps up to y 32.
        // Outputs start at x 132 with the gas above them, and the HEATED burner is a render-only
        // slot at 134, 81.
        assertEquals(
            listOf(
                "INPUT 17,51", "INPUT 36,51", "INPUT 55,51", "INPUT 17,32",
                "OUTPUT 132,51", "OUTPUT 151,51", "OUTPUT 142,32", "RENDER_ONLY 134,81",
            ),
            page.layout,
        )
        // The two equal item ingredients share the first slot as one stack of 2.
        assertEquals(2, (page.slots[0].ingredientValues.single() as ItemStack).count)
        assertEquals(ForgeTypes.FLUID_STACK, page.slots[1].ingredients.single().type)
        assertEquals(KelvinGasIngredient(HELIUM, 2.0), page.slots[2].ingredientValues.single())
        assertEquals(ForgeTypes.FLUID_STACK, page.slots[5].ingredients.single().type)
        assertEquals(KelvinGasIngredient(oxygen, 3.0), page.slots[6].ingredientValues.single())
        // 143 is the crafter page's 103 plus a 20-pixel bar for each of the two requirements,
        // placed below the heat bar at y 80.
        assertEquals(143, page.height)
        assertEquals(listOf(136 to 13), page.blits(AllGuiTextures.JEI_DOWN_ARROW))
        // The first bar, at y 100, is the plain darker bar and the last, at y 120, the full one,
        // as the single bar on the other pages is.
        assertEquals(listOf(4 to 100), page.blits(ClockworkGuiTextures.JEI_DARKER_BAR))
        assertEquals(listOf(4 to 120), page.blits(ClockworkGuiTextures.JEI_DARKER_BAR_FULL))
        // drop(1) skips the heat requirement label drawn first. Each requirement's text sits 6
        // pixels below its bar's top, at x 9.
        assertEquals(listOf(Triple("above 500 K", 9, 106), Triple("below 2 bar", 9, 126)), page.texts.drop(1))
    }

    @Test
    fun `crafter page shows burner, cake, heat bar and light by heat condition`() {
        // One recipe per HeatCondition, in enum order, so recipes[heat.ordinal] picks the recipe
        // for each condition.
        val recipes = HeatCondition.entries.map { GasCraftingRecipe(ResourceLocation("jei_test", it.name.lowercase()), requiredHeat = it) }
        val category = loadPlugin(*recipes.toTypedArray()).category(ClockworkJEI.GAS_CRAFTING_TYPE)
        // The model renderer's call log is shared by every page, so each page's draws are counted
        // from the log's size before its show.
        val models = mc.m_91289_().m_110937_().calls
        for (heat in HeatCondition.entries) {
            val before = models.size
            val page = show(category, recipes[heat.ordinal])
            val heated = heat != HeatCondition.NONE
            val expected = listOf("RENDER_ONLY 134,81", "CATALYST 153,81")
            // take(heat.ordinal) follows the order NONE, HEATED, SUPERHEATED: no slot, then the
            // burner, then the burner plus the blaze cake as catalyst.
            assertEquals(expected.take(heat.ordinal), page.layout, "$heat")
            val items = page.slots.map { (it.ingredientValues.single() as ItemStack).item }
            assertEquals(listOf(AllBlocks.BLAZE_BURNER.get(), AllItems.BLAZE_CAKE.get()).take(heat.ordinal), items)
            // Every page has the height of the tallest recipe, the heated ones with their heat bar.
            assertEquals(103, page.height)
            // An unheated page draws a shadow at 81, 68 in place of the light at 81, 88, and gets
            // no heat bar or label.
            assertEquals(if (heated) emptyList() else listOf(81 to 68), page.blits(AllGuiTextures.JEI_SHADOW))
            assertEquals(if (heated) listOf(81 to 88) else emptyList(), page.blits(AllGuiTextures.JEI_LIGHT))
            assertEquals(if (heated) listOf(4 to 80) else emptyList(), page.blits(AllGuiTextures.JEI_HEAT_BAR))
            val label = "create.recipe.heat_requirement.${heat.name.lowercase()}"
            assertEquals(if (heated) listOf(Triple(label, 9, 86)) else emptyList(), page.texts)
            // The burner (y 55) is drawn under the crafter (y 34) only when heat is needed.
            val drawn = models.drop(before).map { it.pose().m31() }
            assertEquals(if (heated) listOf(55f, 34f) else listOf(34f), drawn)
        }
    }

    @Test
    fun `gas reaction page centres inputs and right-aligns outputs`() {
        val hot = GasBaseRecipe.Requirement { Component.m_237113_("above $it K") }
        val reaction = GasBaseRecipe(mapOf(HELIUM to 2.0), mapOf(oxygen to 1.0), mapOf(hot to JsonPrimitive(900)))
        // The registry is shared by all tests, so the finally block removes this reaction again
        // even when an assertion fails.
        GasReactionRegistry.REACTIONS.add(reaction)
        try {
            val jei = loadPlugin()
            assertTrue(reaction in jei.recipes(KelvinJeiPlugin.GAS_REACTION_RECIPE_TYPE))
            val category = jei.category(KelvinJeiPlugin.GAS_REACTION_RECIPE_TYPE)
            // The category reports 40 before any page is shown, which leaves room for one
            // requirement bar.
            assertEquals(40, category.height)
            val page = show(category, reaction)
            assertEquals(listOf("INPUT 19,0", "OUTPUT 143,0"), page.layout)
            assertEquals(listOf(KelvinGasIngredient(HELIUM, 2.0), KelvinGasIngredient(oxygen, 1.0)), page.slots.map { it.ingredientValues.single() })
            assertEquals(40, page.height)
            assertEquals(listOf(4 to 20), page.blits(ClockworkGuiTextures.JEI_DARKER_BAR_FULL))
            // On this page the requirement text is drawn at 7, 25, not at x 9 as on the crafting
            // page.
            assertEquals(listOf(Triple("above 900 K", 7, 25)), page.texts)

            // Two inputs centre at x 9; three outputs fill two columns from x 152 without overlapping.
            val nitrogen = GasType(ResourceLocation("jei_test", "nitrogen"), "Nitrogen", 1.04, 1.4, 0.028)
            val wide = GasBaseRecipe(mapOf(HELIUM to 1.0, oxygen to 1.0), mapOf(HELIUM to 1.0, oxygen to 1.0, nitrogen to 1.0))
            val widePage = show(category, wide)
            // Outputs fill from the right: the first at x 152, the second one column left at x
            // 133, and the third on a new row at 152, 19. The two inputs step by 19 from x 9.
            assertEquals(listOf("INPUT 9,0", "INPUT 28,0", "OUTPUT 152,0", "OUTPUT 133,0", "OUTPUT 152,19"), widePage.layout)
            // The page keeps the height of the registered reaction with a requirement bar.
            assertEquals(40, widePage.height)
        } finally {
            GasReactionRegistry.REACTIONS.remove(reaction)
        }
    }
}
