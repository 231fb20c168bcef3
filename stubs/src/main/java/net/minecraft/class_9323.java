// Stand-in for Minecraft's ComponentMap (class_9323): a read-only map of data components.
package net.minecraft;

public class class_9323 {
    private final java.util.Map<class_9331<?>, Object> values;
    /** A read-only view over the given map (an item's defaults, or a stack's current components). */
    class_9323(java.util.Map<class_9331<?>, Object> values) { this.values = java.util.Collections.unmodifiableMap(values); }
    /** get: null when the type is absent. */
    @SuppressWarnings("unchecked")
    public <T> T method_57829(class_9331<? extends T> type) { return (T) values.get(type); }
    /** contains */
    public boolean method_57832(class_9331<?> type) { return values.containsKey(type); }
    /** getTypes */
    public java.util.Set<class_9331<?>> method_57831() { return values.keySet(); }
    @Override public boolean equals(Object o) { return o instanceof class_9323 m && values.equals(m.values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public java.lang.String toString() { return values.toString(); }
}
