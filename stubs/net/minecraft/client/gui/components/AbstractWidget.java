// Stand-in for Minecraft (net.minecraft.client.gui.components): a rectangular widget, called members only.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    /** width */ public int f_93618_;
    /** height */ public int f_93619_;
    /** active */ public boolean f_93623_ = true;
    /** visible */ public boolean f_93624_ = true;
    protected Component message;
    private int x, y;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** getX */
    public int m_252754_() { return x; }

    /** getY */
    public int m_252907_() { return y; }

    /** isMouseOver: active, visible and inside the rectangle. */
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    /** mouseClicked: a left click inside calls onClick. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
        // No click sound here; Minecraft plays the button-press sound before onClick.
        m_5716_(mouseX, mouseY);
        return true;
    }

    /** mouseScrolled */
    public boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }

    /** onClick */
    public void m_5716_(double mouseX, double mouseY) {}

    /** render */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (f_93624_) m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderWidget */
    public abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
