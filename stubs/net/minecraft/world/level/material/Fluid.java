// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world.level.material;

public class Fluid {
}
