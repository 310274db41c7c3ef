// Stand-in for Minecraft (net.minecraft.client): the camera; the host sets its position.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    public Vec3 position = new Vec3(0.0, 0.0, 0.0);

    /** getPosition */
    public Vec3 m_90583_() { return position; }
}
