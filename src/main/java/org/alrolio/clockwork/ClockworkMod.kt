package org.alrolio.clockwork

import net.minecraft.world.level.Level
import org.alrolio.kelvin.KelvinMod
import org.alrolio.kelvin.api.DuctNetwork

/** The mod's start, constructed by the host: registers everything the mod brings. */
class ClockworkMod {
    init {
        ClockworkGasses.register()
        ClockworkSounds.register()
        ClockworkBlocks.register()
        ClockworkItems.register()
        ClockworkBlockEntities.register()
        ClockworkPackets.register()
    }

    companion object {
        const val MOD_ID = "vs_clockwork"

        /** The server duct network holding [level]'s nodes. */
        @JvmStatic
        fun getKelvin(level: Level?): DuctNetwork<*> = KelvinMod.getKelvin()
    }
}
