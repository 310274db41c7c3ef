// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.compat.jei.category;

import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.foundation.fluid.FluidIngredient;
import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.utility.CreateLang;
import java.util.List;
import java.util.function.Supplier;
import mezz.jei.api.forge.ForgeTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** A JEI category described by an Info record, with Create's slot helpers. */
public abstract class CreateRecipeCategory<T> implements IRecipeCategory<T> {
    protected final Info<T> info;

    public CreateRecipeCategory(Info<T> info) { this.info = info; }

    @Override
    public RecipeType<T> getRecipeType() { return info.recipeType(); }

    @Override
    public Component getTitle() { return info.title(); }

    @Override
    public IDrawable getIcon() { return info.icon(); }

    @Override
    public int getWidth() { return info.background().getWidth(); }

    @Override
    public int getHeight() { return info.background().getHeight(); }

    /** The plain slot background. */
    public static IDrawable getRenderedSlot() { return AllGuiTextures.JEI_SLOT; }

    /** The slot background for an output: marked when the output is not certain. */
    public static IDrawable getRenderedSlot(ProcessingOutput output) {
        return output.getChance() == 1 ? AllGuiTextures.JEI_SLOT : AllGuiTextures.JEI_CHANCE_SLOT;
    }

    /** Adds a fluid input slot showing every stack the ingredient accepts. */
    public static IRecipeSlotBuilder addFluidSlot(IRecipeLayoutBuilder builder, int x, int y, FluidIngredient fluid) {
        // Create's helper also adds a tooltip with the fluid amount; this stub adds none.
        return builder.addSlot(RecipeIngredientRole.INPUT, x, y)
            .setBackground(getRenderedSlot(), -1, -1)
            .addIngredients(ForgeTypes.FLUID_STACK, fluid.getMatchingFluidStacks());
    }

    /** Tooltip line giving the chance of an uncertain output. */
    public static IRecipeSlotRichTooltipCallback addStochasticTooltip(ProcessingOutput output) {
        return (view, tooltip) -> {
            float chance = output.getChance();
            if (chance != 1)
                tooltip.add(CreateLang.translateDirect("recipe.processing.chance")
                    .m_130946_(" " + (chance < 0.01 ? "<1" : String.valueOf((int) (chance * 100))) + "%"));
        };
    }

    public record Info<T>(RecipeType<T> recipeType, Component title, IDrawable background, IDrawable icon,
                          Supplier<List<T>> recipes, List<Supplier<? extends ItemStack>> catalysts) {}
}
