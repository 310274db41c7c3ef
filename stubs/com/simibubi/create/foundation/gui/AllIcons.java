// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** 16x16 icons on Create's icon sheet. */
public class AllIcons {
    public static final ResourceLocation ICON_ATLAS = new ResourceLocation("create", "textures/gui/icons.png");

    public static final AllIcons I_BLACKLIST = new AllIcons(5, 1);
    public static final AllIcons I_WHITELIST = new AllIcons(4, 1);
    public static final AllIcons I_CONFIRM = new AllIcons(0, 1);

    private final int iconX;
    private final int iconY;

    public AllIcons(int x, int y) {
        this.iconX = x * 16;
        this.iconY = y * 16;
    }

    public void render(GuiGraphics graphics, int x, int y) {
        graphics.m_280163_(ICON_ATLAS, x, y, iconX, iconY, 16, 16, 256, 256);
    }
}
