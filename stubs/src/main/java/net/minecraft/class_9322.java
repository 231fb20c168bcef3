// Stand-in for Minecraft's ComponentHolder (class_9322): reads data components through getComponents().
package net.minecraft;

public interface class_9322 {
    /** getComponents */
    class_9323 method_57353();
    /** get */
    default <T> T method_57824(class_9331<? extends T> type) { return method_57353().method_57829(type); }
    /** getOrDefault */
    default <T> T method_57825(class_9331<? extends T> type, T fallback) {
        T value = method_57824(type);
        return value != null ? value : fallback;
    }
    /** contains */
    default boolean method_57826(class_9331<?> type) { return method_57353().method_57832(type); }
}
