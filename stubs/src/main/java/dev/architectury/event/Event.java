// Stand-in for Architectury's Event: a working list of listeners with an invoker that calls them.
package dev.architectury.event;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Holds the listeners registered for one event. The invoker is built once from a live, read-only
 * view of the listeners, so listeners registered later are called too.
 */
public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** @param invokerFactory builds the listener that calls every registered one in turn */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(Collections.unmodifiableList(listeners));
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    /** Fires the event: calling the returned object calls the registered listeners. */
    public T invoker() {
        return invoker;
    }
}
