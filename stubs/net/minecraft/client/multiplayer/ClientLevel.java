// Stand-in for Minecraft (net.minecraft.client.multiplayer): the client's level (entities and blocks live in Level).
package net.minecraft.client.multiplayer;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final RecipeManager recipeManager = new RecipeManager();

    public ClientLevel() { super(true); }

    /** getRecipeManager */
    public RecipeManager m_7465_() { return recipeManager; }
}
