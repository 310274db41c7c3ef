// Stand-in for Minecraft (net.minecraft.client.renderer): light texture constants.
package net.minecraft.client.renderer;

public class LightTexture {
    /** Packed light with full block and sky light. */
    public static final int FULL_BRIGHT = 0xF000F0;
}
