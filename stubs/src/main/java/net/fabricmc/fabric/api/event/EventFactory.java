// Stand-in for Fabric API's EventFactory: only what this mod calls.
package net.fabricmc.fabric.api.event;

import java.util.function.Function;

/** Creates events whose invoker is rebuilt from the array of listeners. */
public final class EventFactory {
    private EventFactory() {}

    /**
     * @param type the callback interface (used to create the listener array)
     * @param invokerFactory builds the invoker from the current listeners
     */
    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        return new Event<>(type, invokerFactory);
    }
}
