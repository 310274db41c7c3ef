// Stand-in for Minecraft (net.minecraft.client.resources.model): id + variant of a model.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public record ModelResourceLocation(ResourceLocation id, String variant) {
}
