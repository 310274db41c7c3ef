package org.alrolio.clockwork

import com.mojang.blaze3d.vertex.DefaultVertexFormat
import net.minecraft.client.renderer.ShaderInstance
import net.minecraft.resources.ResourceLocation
import net.minecraftforge.client.event.RegisterShadersEvent

/**
 * The mod's core shaders. Each is null until the client has registered and compiled it; effects
 * that need one skip drawing while it is missing.
 */
object ClockworkShaders {
    private var meteorGlow: ShaderInstance? = null
    private var meteorTrail: ShaderInstance? = null

    fun meteorGlow(): ShaderInstance? = meteorGlow

    fun meteorTrail(): ShaderInstance? = meteorTrail

    /** Hooked to the host's shader registration; a reload hands over fresh instances. */
    fun register(event: RegisterShadersEvent) {
        // Each callback runs once its shader has loaded and sets the field, which replaces any
        // instance from before a reload.
        event.registerShader(shader(event, "meteor_glow")) { meteorGlow = it }
        event.registerShader(shader(event, "meteor_trail")) { meteorTrail = it }
    }

    /**
     * The namespace string has to stay equal to ClockworkMod.MOD_ID. Every shader uses the
     * NEW_ENTITY vertex format, so its inputs have to match that format.
     */
    private fun shader(event: RegisterShadersEvent, name: String) = ShaderInstance(
        event.resourceProvider, ResourceLocation.m_214293_("vs_clockwork", name), DefaultVertexFormat.NEW_ENTITY
    )
}
