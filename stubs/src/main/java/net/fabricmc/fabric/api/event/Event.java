// Stand-in for Fabric API's Event: only what this mod calls.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.function.Function;

/**
 * An event keeps its listeners in registration order. {@link #invoker()} returns one object of the
 * callback type that runs every listener, combined as the event's factory says.
 */
public class Event<T> {
    private final Function<T[], T> invokerFactory;
    private T[] handlers;
    /** Rebuilt on every register; callers always get the invoker for the current listeners. */
    protected volatile T invoker;

    @SuppressWarnings("unchecked")
    Event(Class<? super T> type, Function<T[], T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        this.handlers = (T[]) Array.newInstance(type, 0);
        this.invoker = invokerFactory.apply(handlers);
    }

    /** The callback that runs every registered listener. */
    public final T invoker() {
        return invoker;
    }

    /** Adds a listener after the ones already registered. */
    public void register(T listener) {
        if (listener == null) throw new NullPointerException("Tried to register a null listener!");
        synchronized (this) {
            T[] next = Arrays.copyOf(handlers, handlers.length + 1);
            next[handlers.length] = listener;
            handlers = next;
            invoker = invokerFactory.apply(next);
        }
    }
}
