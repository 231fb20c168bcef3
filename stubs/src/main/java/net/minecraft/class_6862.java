// Stand-in for Minecraft's TagKey (class_6862): a (registry, tag id) pair.
package net.minecraft;

public final class class_6862<T> {
    private final class_5321<? extends class_2378<T>> registry;
    private final class_2960 id;
    private class_6862(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        this.registry = registry;
        this.id = id;
    }
    /** id */
    public class_2960 comp_327() { return id; }
    /** of */
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) { return new class_6862<>(registry, id); }
    @Override public boolean equals(Object o) { return o instanceof class_6862<?> t && registry.equals(t.registry) && id.equals(t.id); }
    @Override public int hashCode() { return 31 * registry.hashCode() + id.hashCode(); }
    @Override public java.lang.String toString() { return "TagKey[" + registry.method_29177() + " / " + id + "]"; }
}
