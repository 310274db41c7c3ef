// Stand-in for Mojang blaze3d (com.mojang.blaze3d.vertex): the vertex layouts called by name.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity");
}
