// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.compat.jei.category.animations;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock.HeatLevel;
import java.util.Locale;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;

/** A blaze burner at a given heat level. */
public class AnimatedBlazeBurner extends AnimatedKinetics {
    private HeatLevel heatLevel = HeatLevel.NONE;

    public AnimatedBlazeBurner withHeat(HeatLevel heatLevel) {
        this.heatLevel = heatLevel;
        return this;
    }

    public HeatLevel getHeatLevel() { return heatLevel; }

    /** Renders the burner model of its heat level through the host's block renderer. */
    @Override
    public void draw(GuiGraphics graphics, int xOffset, int yOffset) {
        // Create's version draws the burner block and an animated blaze head, scaled and turned.
        // This stub renders one model from the heat level's name, with no scaling or rotation.
        Minecraft mc = Minecraft.m_91087_();
        PoseStack ms = graphics.m_280168_();
        ms.m_85836_();
        ms.m_252880_(xOffset, yOffset, 200);
        ModelResourceLocation model = new ModelResourceLocation(
            new ResourceLocation("create", "block/blaze_burner/" + heatLevel.name().toLowerCase(Locale.ROOT)), "");
        mc.m_91289_().m_110937_().m_111067_(ms.m_85850_(), new BufferBuilder(256), null, mc.m_91304_().m_119422_(model),
            1, 1, 1, 0xF000F0, OverlayTexture.f_118083_);
        ms.m_85849_();
    }
}
