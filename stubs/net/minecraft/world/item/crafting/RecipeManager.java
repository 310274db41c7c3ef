// Stand-in for Minecraft (net.minecraft.world.item.crafting): the recipes a level knows, called members only.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RecipeManager {
    private final List<Recipe<?>> recipes = new ArrayList<>();

    /** replaceRecipes: the host hands over the loaded recipes. */
    public void m_44024_(Iterable<? extends Recipe<?>> loaded) {
        recipes.clear();
        loaded.forEach(recipes::add);
    }

    /** getRecipes */
    public Collection<Recipe<?>> m_44051_() { return Collections.unmodifiableList(recipes); }
}
