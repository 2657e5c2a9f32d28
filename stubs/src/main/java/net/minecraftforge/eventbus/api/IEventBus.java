// Stand-in for Forge EventBus's IEventBus (host API, not rebuilt).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType,
            Consumer<T> consumer);

    /** Runs the listeners of the event's type; returns true when the event ended cancelled. */
    boolean post(Event event);
}
