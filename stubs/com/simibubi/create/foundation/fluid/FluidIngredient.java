// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.foundation.fluid;

import java.util.List;
import net.minecraftforge.fluids.FluidStack;

/** A fluid input: any of the matching stacks. */
public class FluidIngredient {
    private final List<FluidStack> matchingFluidStacks;

    public FluidIngredient(List<FluidStack> matchingFluidStacks) { this.matchingFluidStacks = matchingFluidStacks; }

    public List<FluidStack> getMatchingFluidStacks() { return matchingFluidStacks; }
}
