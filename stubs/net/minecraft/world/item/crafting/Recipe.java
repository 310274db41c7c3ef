// Stand-in for Minecraft (net.minecraft.world.item.crafting): a recipe; only its type is used here.
package net.minecraft.world.item.crafting;

public interface Recipe<C> {}
