// Stand-in for Minecraft's RegistryKey (class_5321): an interned (registry id, value id) pair.
package net.minecraft;

public class class_5321<T> {
    private static final java.util.Map<java.lang.String, class_5321<?>> INSTANCES = new java.util.concurrent.ConcurrentHashMap<>();
    private static final class_2960 ROOT = class_2960.method_60656("root");
    private final class_2960 registry;
    private final class_2960 value;

    private class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    /** One interned key per (registry, value), as in Minecraft. */
    @SuppressWarnings("unchecked")
    private static <T> class_5321<T> of(class_2960 registry, class_2960 value) {
        return (class_5321<T>) INSTANCES.computeIfAbsent(registry + " / " + value, k -> new class_5321<>(registry, value));
    }

    /** getValue */
    public class_2960 method_29177() { return value; }
    /** getRegistry: the id of the registry this key belongs to. */
    public class_2960 method_41185() { return registry; }
    /** of(registry key, id) */
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) { return of(registry.value, value); }
    /** ofRegistry: the key of a registry itself. */
    public static <T> class_5321<class_2378<T>> method_29180(class_2960 registry) { return of(ROOT, registry); }
    @Override public java.lang.String toString() { return "ResourceKey[" + registry + " / " + value + "]"; }
}
