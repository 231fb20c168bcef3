// Stand-in for Minecraft's LootContextParameterSet (class_8567): only what this mod calls.
package net.minecraft;

public class class_8567 {
    private final class_3218 world;
    private final java.util.Map<class_169<?>, Object> parameters;

    private class_8567(class_3218 world, java.util.Map<class_169<?>, Object> parameters) {
        this.world = world;
        this.parameters = parameters;
    }

    public static class class_8568 {
        private final class_3218 world;
        private final java.util.Map<class_169<?>, Object> parameters = new java.util.HashMap<>();

        public class_8568(class_3218 world) { this.world = world; }

        public <T> class_8567.class_8568 method_51874(class_169<T> parameter, T value) {
            parameters.put(parameter, java.util.Objects.requireNonNull(value));
            return this;
        }
        /** Minecraft checks the parameters against the context type; the stand-in keeps what it was given. */
        public class_8567 method_51875(class_176 type) { return new class_8567(world, java.util.Map.copyOf(parameters)); }
        public <T> class_8567.class_8568 method_51877(class_169<T> parameter, T value) {
            if (value == null) parameters.remove(parameter); else parameters.put(parameter, value);
            return this;
        }
    }
}
