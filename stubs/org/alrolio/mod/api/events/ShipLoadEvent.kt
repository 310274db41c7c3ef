// Stand-in for the ship physics library's game side (org.alrolio.mod): the ship load event.
package org.alrolio.mod.api.events

import net.minecraft.world.level.Level
import net.minecraftforge.eventbus.api.Event
import org.alrolio.core.api.ships.LoadedServerShip

/** Posted on the game's event bus when a stored ship of [level] becomes loaded again. */
class ShipLoadEvent(val level: Level, val ship: LoadedServerShip) : Event()
