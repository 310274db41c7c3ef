// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.foundation.gui.widget;

import com.simibubi.create.foundation.gui.AllIcons;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** An 18x18 button showing an icon; a click runs the callback while active. */
public class IconButton extends AbstractWidget {
    protected AllIcons icon;
    protected Component toolTip;
    protected Runnable callback;

    public IconButton(int x, int y, AllIcons icon) {
        super(x, y, 18, 18, Component.m_237119_());
        this.icon = icon;
    }

    public void setToolTip(Component text) { this.toolTip = text; }

    public Component getToolTip() { return toolTip; }

    public IconButton withCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    /** onClick */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        if (f_93623_ && callback != null) callback.run();
    }

    /** renderWidget */
    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // Only the icon is drawn; Create's IconButton first draws a button background that changes
        // when hovered, pressed or inactive.
        icon.render(graphics, m_252754_() + 1, m_252907_() + 1);
    }
}
