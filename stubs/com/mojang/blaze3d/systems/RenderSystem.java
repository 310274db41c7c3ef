// Stand-in for Mojang blaze3d (com.mojang.blaze3d.systems): render state switches are recorded, nothing is drawn.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static boolean cull = true;

    /**
     * This only sets the flag; the real call changes GPU cull state.
     */
    public static void enableCull() { cull = true; }
}
