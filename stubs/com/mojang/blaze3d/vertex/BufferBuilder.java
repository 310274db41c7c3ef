// Stand-in for Mojang blaze3d (com.mojang.blaze3d.vertex): records the vertices it is handed, draws nothing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /** One recorded vertex. */
    public static final class Vertex {
        public double x, y, z;
        public float r = 1f, g = 1f, b = 1f, a = 1f, u, v, nx, ny, nz;
        public int overlay, light;
    }

    /**
     * Only stored here: the real BufferBuilder sizes its byte buffer from it and grows that buffer
     * when full, unlike this stub's unbounded list.
     */
    public final int capacity;
    public final List<Vertex> vertices = new ArrayList<>();
    private Vertex current = new Vertex();

    public BufferBuilder(int capacity) { this.capacity = capacity; }

    @Override public VertexConsumer m_5483_(double x, double y, double z) { current.x = x; current.y = y; current.z = z; return this; }

    @Override public VertexConsumer m_85950_(float r, float g, float b, float a) { current.r = r; current.g = g; current.b = b; current.a = a; return this; }

    @Override public VertexConsumer m_7421_(float u, float v) { current.u = u; current.v = v; return this; }

    @Override public VertexConsumer m_86008_(int overlay) { current.overlay = overlay; return this; }

    @Override public VertexConsumer m_85969_(int light) { current.light = light; return this; }

    @Override public VertexConsumer m_5601_(float x, float y, float z) { current.nx = x; current.ny = y; current.nz = z; return this; }

    @Override public void m_5752_() { vertices.add(current); current = new Vertex(); }
}
