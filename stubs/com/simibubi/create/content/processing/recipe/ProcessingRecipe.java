// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.content.processing.recipe;

import com.simibubi.create.foundation.fluid.FluidIngredient;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.fluids.FluidStack;

/** A processing recipe: item and fluid inputs, chanced item results, fluid results, required heat. */
public abstract class ProcessingRecipe implements Recipe<Object> {
    protected final ResourceLocation id;
    protected final List<Ingredient> ingredients;
    protected final List<ProcessingOutput> results;
    protected final List<FluidIngredient> fluidIngredients;
    protected final List<FluidStack> fluidResults;
    protected final HeatCondition requiredHeat;

    /**
     * Create builds a recipe from its parameters and checks the input and output counts against
     * the type's limits. This stub copies the lists as given, without any checks.
     */
    protected ProcessingRecipe(ResourceLocation id, List<Ingredient> ingredients, List<ProcessingOutput> results,
                               List<FluidIngredient> fluidIngredients, List<FluidStack> fluidResults, HeatCondition requiredHeat) {
        this.id = id;
        this.ingredients = new ArrayList<>(ingredients);
        this.results = new ArrayList<>(results);
        this.fluidIngredients = new ArrayList<>(fluidIngredients);
        this.fluidResults = new ArrayList<>(fluidResults);
        this.requiredHeat = requiredHeat;
    }

    public ResourceLocation getId() { return id; }

    /** getIngredients */
    public List<Ingredient> m_7527_() { return ingredients; }

    public List<ProcessingOutput> getRollableResults() { return results; }

    public List<FluidIngredient> getFluidIngredients() { return fluidIngredients; }

    public List<FluidStack> getFluidResults() { return fluidResults; }

    public HeatCondition getRequiredHeat() { return requiredHeat; }
}
