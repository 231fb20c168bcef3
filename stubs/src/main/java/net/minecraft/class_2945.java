// Stand-in for Minecraft's DataTracker (class_2945): only what this mod calls.
package net.minecraft;

public class class_2945 {
    /** Per entity class, how many tracked values its class and superclasses registered so far. */
    private static final java.util.Map<java.lang.Class<?>, Integer> COUNTS = new java.util.HashMap<>();
    private final java.util.Map<Integer, Object> values;

    private class_2945(java.util.Map<Integer, Object> values) { this.values = values; }

    public <T> void method_12778(class_2940<T> key, T value) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Data value id not found: " + key.id());
        values.put(key.id(), value);
    }
    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Data value id not found: " + key.id());
        return (T) values.get(key.id());
    }
    /** A new tracked value for the entity class (ids follow on from those its superclasses took). */
    public static <T> class_2940<T> method_12791(java.lang.Class<? extends class_1297> entityClass, class_2941<T> handler) {
        synchronized (COUNTS) {
            int id = 0;
            for (java.lang.Class<?> c = entityClass; c != null; c = c.getSuperclass()) {
                Integer n = COUNTS.get(c);
                if (n != null) { id = n; break; }
            }
            COUNTS.put(entityClass, id + 1);
            return new class_2940<>(id, handler);
        }
    }
    public static class class_9222 {
        private final java.util.Map<Integer, Object> values = new java.util.HashMap<>();

        /** Minecraft takes the entity being built; the stand-in only collects its starting values. */
        public class_9222(class_1297 entity) {}

        public <T> class_2945.class_9222 method_56912(class_2940<T> key, T value) {
            values.put(key.id(), value);
            return this;
        }
        public class_2945 method_56916() { return new class_2945(new java.util.HashMap<>(values)); }
    }
}
