// Stand-in for Forge (net.minecraftforge): plain host type, called members only.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class TickEvent extends Event {
    public enum Phase { START, END }
    public final Phase phase;

    public TickEvent(Phase phase) { this.phase = phase; }

    /** Posted before and after each client tick. */
    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) { super(phase); }
    }
}
