// Stand-in for Forge's bus group: one bus per event type within a group, such as a mod's own.
package net.minecraftforge.eventbus.api.bus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BusGroup {
    private final Map<Class<?>, EventBus<?>> buses = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> EventBus<T> bus(Class<T> type) { return (EventBus<T>) buses.computeIfAbsent(type, ignored -> new EventBus<>()); }
}
