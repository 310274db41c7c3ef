// Stand-in for Forge (net.minecraftforge): plain host type, called members only.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

/** The game's event bus: ticks, level lifecycle and rendering events. */
public class MinecraftForge {
    public static final IEventBus EVENT_BUS = IEventBus.create();
}
