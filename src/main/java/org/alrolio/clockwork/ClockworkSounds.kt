/*
 * Declares the mod's sound events, collects each in ALL as it is created, and registers each under
 * its id on register().
 */
package org.alrolio.clockwork

import net.minecraft.core.Registry
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.sounds.SoundEvent

object ClockworkSounds {
    val ALL = ArrayList<SoundEntry>()

    class SoundEntry(val id: ResourceLocation) {
        val mainEvent: SoundEvent? = SoundEvent.m_262824_(id)
    }

    val PHYSICS_INFUSER_WINDUP = SoundEntry(ResourceLocation(ClockworkMod.MOD_ID, "physics_infuser_windup")).also { ALL += it }

    /**
     * The !! throws if an event is missing, which stops registration at that sound.
     */
    fun register() = ALL.forEach { Registry.register(BuiltInRegistries.SOUND_EVENT, it.id, it.mainEvent!!) }
}
