// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.server.packs.resources;

/** Source of resource files; the stand-in host hands it on without reading from it. */
public interface ResourceProvider {
}
