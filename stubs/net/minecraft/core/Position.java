// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.core;

public interface Position {
    double x();
    double y();
    double z();
}
