// Stand-in for Minecraft (net.minecraft.client.gui): the font; text is recorded by GuiGraphics, not measured.
package net.minecraft.client.gui;

public class Font {
}
