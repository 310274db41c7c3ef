// Stand-in for Forge's event bus (net.minecraftforge.eventbus): plain host type, called members only.
package net.minecraftforge.eventbus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Listeners by event class; post hands an event to every listener of its class or a superclass, in priority order. */
public interface IEventBus {
    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);

    boolean post(Event event);

    static IEventBus create() {
        record Listener(EventPriority priority, Class<?> type, Consumer<Object> consumer) {}
        List<Listener> listeners = new ArrayList<>();
        return new IEventBus() {
            @Override public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
                listeners.add(new Listener(priority, eventType, e -> consumer.accept(eventType.cast(e))));
                listeners.sort((a, b) -> a.priority.compareTo(b.priority));
            }
            @Override public boolean post(Event event) {
                for (Listener l : List.copyOf(listeners)) if (l.type.isInstance(event)) l.consumer.accept(event);
                // Always false here; Forge returns whether a listener cancelled the event.
                return false;
            }
        };
    }
}
