// Stand-in for Minecraft's StateManager (class_2689): only what this mod calls.
package net.minecraft;

public class class_2689<O, S extends class_2688<O, S>> {
    private final O owner;
    private final java.util.List<S> states;

    private class_2689(O owner, java.util.List<class_2769<?>> properties, java.util.function.BiFunction<O, java.util.Map<class_2769<?>, Comparable<?>>, S> factory) {
        this.owner = owner;
        java.util.List<java.util.Map<class_2769<?>, Comparable<?>>> combos = new java.util.ArrayList<>();
        combos.add(new java.util.LinkedHashMap<>());
        // Properties combine in the order they were added, while Minecraft sorts them by name, so
        // every state after the first comes in a different order.
        for (class_2769<?> property : properties) {
            java.util.List<java.util.Map<class_2769<?>, Comparable<?>>> next = new java.util.ArrayList<>();
            for (java.util.Map<class_2769<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.method_11898()) {
                    java.util.Map<class_2769<?>, Comparable<?>> m = new java.util.LinkedHashMap<>(combo);
                    m.put(property, value);
                    next.add(m);
                }
            }
            combos = next;
        }
        java.util.Map<java.util.Map<class_2769<?>, Comparable<?>>, S> table = new java.util.HashMap<>();
        java.util.List<S> all = new java.util.ArrayList<>();
        for (java.util.Map<class_2769<?>, Comparable<?>> combo : combos) {
            S state = factory.apply(owner, combo);
            table.put(combo, state);
            all.add(state);
        }
        for (S state : all) state.setTable(table);
        this.states = java.util.List.copyOf(all);
    }

    /** The first of the states (each property at its first value); blocks pick their own default after. */
    public S method_11664() { return states.get(0); }

    public static class class_2690<O, S extends class_2688<O, S>> {
        private final O owner;
        private final java.util.List<class_2769<?>> properties = new java.util.ArrayList<>();

        public class_2690(O owner) { this.owner = owner; }

        public class_2689.class_2690<O, S> method_11667(class_2769<?>... added) {
            for (class_2769<?> p : added) {
                // Only duplicate names are rejected here, while Minecraft's builder also rejects
                // names outside [a-z0-9_] and properties with fewer than two values.
                if (properties.stream().anyMatch(q -> q.method_11899().equals(p.method_11899()))) {
                    throw new IllegalArgumentException(owner + " has property: " + p.method_11899());
                }
                properties.add(p);
            }
            return this;
        }

        /** Minecraft's factory also takes the state codec; the stand-in's states are made from owner and values. */
        public class_2689<O, S> method_11668(java.util.function.BiFunction<O, java.util.Map<class_2769<?>, Comparable<?>>, S> factory) {
            return new class_2689<>(owner, properties, factory);
        }
    }
}
