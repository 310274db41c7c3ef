// Stand-in for Minecraft (net.minecraft.client.renderer.block.model): baked quad data (8 ints per vertex).
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;

public class BakedQuad {
    private final int[] vertices;
    private final Direction direction;

    public BakedQuad(int[] vertices, Direction direction) { this.vertices = vertices; this.direction = direction; }

    /** getVertices: position at words 0..2, uv at 4..5 of each 8-word vertex. */
    public int[] m_111303_() { return vertices; }

    /** getDirection */
    public Direction m_111306_() { return direction; }
}
