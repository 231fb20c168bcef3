// Stand-in for Minecraft's GameRules (class_1928): only what this mod calls.
package net.minecraft;

public class class_1928 {
    public static final class_1928.class_4313<class_1928.class_4310> field_19388 = new class_4313<>("mobGriefing", true);
    public static final class_1928.class_4313<class_1928.class_4310> field_19389 = new class_4313<>("keepInventory", false);
    public static final class_1928.class_4313<class_1928.class_4310> field_19391 = new class_4313<>("doMobLoot", true);

    /** This world's value of each rule, made from the rule's default when first asked. */
    private final java.util.Map<class_1928.class_4313<?>, class_1928.class_4315<?>> rules = new java.util.HashMap<>();


    @SuppressWarnings("unchecked")
    public <T extends class_1928.class_4315<T>> T method_20746(class_1928.class_4313<T> key) {
        return (T) rules.computeIfAbsent(key, k -> new class_4310(((class_4313<?>) k).defaultValue));
    }
    public boolean method_8355(class_1928.class_4313<class_1928.class_4310> key) { return method_20746(key).value; }

    public static class class_4310 extends class_1928.class_4315<class_1928.class_4310> {
        private boolean value;

        class_4310(boolean value) { this.value = value; }

        public void method_20758(boolean value, net.minecraft.server.MinecraftServer server) { this.value = value; }
    }
    /** A rule's name and default (the stand-in's rules are all true/false ones). */
    public static final class class_4313<T extends class_1928.class_4315<T>> {
        private final java.lang.String name;
        private final boolean defaultValue;

        class_4313(java.lang.String name, boolean defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        @Override
        public java.lang.String toString() { return name; }
    }
    public abstract static class class_4315<T extends class_1928.class_4315<T>> {
    }
}
