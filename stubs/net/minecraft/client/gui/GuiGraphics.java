// Stand-in for Minecraft (net.minecraft.client.gui): records every draw call it is handed, draws nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public class GuiGraphics {
    /** One draw call: its name, the pose matrix at that moment, and its arguments. */
    public record Call(String op, Matrix4f pose, List<Object> args) {}

    public final List<Call> calls = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    private void record(String op, Object... args) {
        calls.add(new Call(op, new Matrix4f(pose.m_85850_().m_252922_()), List.of(args)));
    }

    /** pose */
    public PoseStack m_280168_() { return pose; }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { record("fill", x1, y1, x2, y2, color); }

    /** blit */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        record("blit", texture, x, y, u, v, width, height, texWidth, texHeight);
    }

    /** drawString (shadow chosen); returns x, as text is not measured. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        record("drawString", text, x, y, color, shadow);
        return x;
    }

    /** drawString with shadow */
    public int m_280430_(Font font, Component text, int x, int y, int color) { return m_280614_(font, text, x, y, color, true); }

    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int x, int y, int color) { record("drawCenteredString", text, x, y, color); }

    /** enableScissor */
    public void m_280588_(int x1, int y1, int x2, int y2) { record("enableScissor", x1, y1, x2, y2); }

    /** disableScissor */
    public void m_280618_() { record("disableScissor"); }

    /** renderTooltip */
    public void m_280557_(Font font, Component text, int x, int y) { record("renderTooltip", text, x, y); }
}
