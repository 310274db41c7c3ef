// Stand-in for Mojang blaze3d (com.mojang.blaze3d.vertex): a named vertex layout.
package com.mojang.blaze3d.vertex;

/**
 * Holds only a name, unlike Minecraft's format, which also lists its vertex elements.
 */
public class VertexFormat {
    public final String name;

    public VertexFormat(String name) { this.name = name; }
}
