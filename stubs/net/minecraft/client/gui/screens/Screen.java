// Stand-in for Minecraft (net.minecraft.client.gui.screens): a screen holding widgets, called members only.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** minecraft */ public Minecraft f_96541_;
    /** font */ public Font f_96547_;
    /** title */ public final Component f_96539_;
    public int width, height;
    public final List<AbstractWidget> renderables = new ArrayList<>();

    protected Screen(Component title) { this.f_96539_ = title; }

    /** init(minecraft, width, height): the host's entry, clears widgets then calls init(). */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.width = width;
        this.height = height;
        renderables.clear();
        m_7856_();
    }

    /** init */
    protected void m_7856_() {}

    /** onClose */
    public void m_7379_() { f_96541_.m_91152_(null); }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        renderables.add(widget);
        return widget;
    }

    /** render: draws the widgets. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : renderables) w.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** mouseClicked: first widget that takes it. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget w : renderables) if (w.m_6375_(mouseX, mouseY, button)) return true;
        return false;
    }

    /** mouseScrolled: first widget that takes it. */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (AbstractWidget w : renderables) if (w.m_6050_(mouseX, mouseY, delta)) return true;
        return false;
    }
}
