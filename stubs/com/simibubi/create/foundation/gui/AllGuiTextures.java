// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.foundation.gui;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Regions of Create GUI sheets; drawing hands the region to GuiGraphics. */
public enum AllGuiTextures implements IDrawable {
    JEI_SLOT(0, 0, 18, 18),
    JEI_CHANCE_SLOT(20, 156, 18, 18),
    JEI_DOWN_ARROW(0, 21, 18, 14),
    JEI_SHADOW(0, 56, 52, 11),
    JEI_LIGHT(0, 42, 52, 11),
    JEI_HEAT_BAR(0, 201, 169, 19);

    /**
     * Every entry in this stub reads from this one sheet, while in Create each entry names its own
     * sheet.
     */
    public static final ResourceLocation JEI_SHEET = new ResourceLocation("create", "textures/gui/jei/widgets.png");

    public final int startX;
    public final int startY;
    public final int width;
    public final int height;

    AllGuiTextures(int startX, int startY, int width, int height) {
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
    }

    public void render(GuiGraphics graphics, int x, int y) {
        graphics.m_280163_(JEI_SHEET, x, y, startX, startY, width, height, 256, 256);
    }

    @Override
    public int getWidth() { return width; }

    @Override
    public int getHeight() { return height; }

    @Override
    public void draw(GuiGraphics graphics, int x, int y) { render(graphics, x, y); }
}
