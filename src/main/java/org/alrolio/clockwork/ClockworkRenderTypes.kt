package org.alrolio.clockwork

import com.mojang.blaze3d.vertex.VertexConsumer
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.RenderType

/** The mod's own render types; each name is unique, and a type is compared by identity. */
object ClockworkRenderTypes {
    /** Additive, unculled position-colour-uv quads for beams, sparks and selection edges. */
    private val ENERGY = RenderType("vs_clockwork:energy")

    /** Block-atlas quads faded by a travelling wave, for the infuser's surface sweeps. */
    val SURFACE_EFFECT = RenderType("vs_clockwork:surface_effect")

    /** Meteor block faces drawn again through the meteor glow shader. */
    val METEOR_GLOW = RenderType("vs_clockwork:meteor_glow")

    /** The trail model behind a meteor, through the meteor trail shader. */
    val METEOR_PLUME = RenderType("vs_clockwork:meteor_plume")

    /** Writes only depth, so the heat shield drawn after it keeps its front faces. */
    val METEOR_SHIELD_DEPTH = RenderType("vs_clockwork:meteor_shield_depth")

    /** Translucent, full-bright heat shield around a meteor. */
    val METEOR_HEAT_SHIELD = RenderType("vs_clockwork:meteor_heat_shield")

    /**
     * ENERGY stays private; callers only get its buffer from the source they pass in.
     */
    fun energyBuffer(buffers: MultiBufferSource): VertexConsumer = buffers.m_6299_(ENERGY)
}
