// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.compat.jei.category.animations;

import com.simibubi.create.content.processing.burner.BlazeBurnerBlock.HeatLevel;
import net.minecraft.client.gui.GuiGraphics;

/** A blaze burner at a given heat level. */
public class AnimatedBlazeBurner extends AnimatedKinetics {
    private HeatLevel heatLevel = HeatLevel.NONE;

    public AnimatedBlazeBurner withHeat(HeatLevel heatLevel) {
        this.heatLevel = heatLevel;
        return this;
    }

    public HeatLevel getHeatLevel() { return heatLevel; }

    @Override
    public void draw(GuiGraphics graphics, int xOffset, int yOffset) {}
}
