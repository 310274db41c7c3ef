// Stand-in for Minecraft (net.minecraft.client.renderer): a named render type; identity is the type.
package net.minecraft.client.renderer;

public class RenderType {
    public final String name;

    public RenderType(String name) { this.name = name; }

    @Override public String toString() { return "RenderType[" + name + "]"; }
}
