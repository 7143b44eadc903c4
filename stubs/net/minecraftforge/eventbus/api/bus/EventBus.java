// Stand-in for Forge's event bus (EventBus 7): listeners in the order added, called on post.
package net.minecraftforge.eventbus.api.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class EventBus<T> {
    private final List<Consumer<T>> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Consumer<T> listener) { listeners.add(listener); }

    /** Hands the event to every listener in turn and gives it back. */
    public T post(T event) {
        listeners.forEach(listener -> listener.accept(event));
        return event;
    }
}
