// Stand-in for Mojang blaze3d (com.mojang.blaze3d.pipeline): a render target that records binds.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int binds;
    public boolean lastSetViewport;

    /** bindWrite */
    public void m_83947_(boolean setViewport) { binds++; lastSetViewport = setViewport; }
}
