package org.alrolio.clockwork

import net.minecraft.world.level.Level
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.TickEvent
import net.minecraftforge.eventbus.api.EventPriority
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WanderwandServer
import org.alrolio.clockwork.content.forces.WanderShipControl
import org.alrolio.kelvin.KelvinMod
import org.alrolio.kelvin.api.DuctNetwork
import org.alrolio.mod.api.events.ShipLoadEvent

/** The mod's start, constructed by the host: registers everything the mod brings. */
class ClockworkMod {
    /**
     * Gases and sounds come first, then blocks, then the items and block entities that use those
     * blocks; packets and event hooks come last.
     */
    init {
        ClockworkGasses.register()
        ClockworkSounds.register()
        ClockworkBlocks.register()
        ClockworkItems.register()
        ClockworkBlockEntities.register()
        ClockworkPackets.register()
        joinEvents()
    }

    companion object {
        const val MOD_ID = "vs_clockwork"

        private var eventsJoined = false

        /** Joins the server hooks to the host's events, once however often the mod is constructed. */
        private fun joinEvents() {
            // The flag guards against a second construction adding a second set of listeners,
            // which would run each hook twice.
            if (eventsJoined) return
            eventsJoined = true
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.PlayerTickEvent::class.java) {
                // Runs only in the END phase and only where the level's flag is false.
                if (it.phase == TickEvent.Phase.END && !it.player.level().f_46443_) WanderwandServer.tick(it.player)
            }
            // A loaded ship carries no lift map: it is rebuilt from the wanderlite blocks really there.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ShipLoadEvent::class.java) {
                // A ship without a WanderShipControl attachment is left alone; onShipLoad runs
                // before the blocks are reconciled.
                val control = it.ship.getAttachment(WanderShipControl::class.java) ?: return@addListener
                control.onShipLoad()
                control.reconcileBlocks(it.level, it.ship)
            }
        }

        /** The server duct network holding [level]'s nodes. */
        @JvmStatic
        fun getKelvin(level: Level?): DuctNetwork<*> = KelvinMod.getKelvin()
    }
}
