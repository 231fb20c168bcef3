// Stand-in for Minecraft's SpawnEggItem (class_1826): only what this mod calls.
package net.minecraft;

public class class_1826 extends class_1792 {
    private static final java.util.Map<class_1299<?>, class_1826> SPAWN_EGGS = new java.util.HashMap<>();

    /** Minecraft also keeps the egg's two colors for its texture; the stand-in draws nothing. */
    public class_1826(class_1299<? extends class_1308> type, int primaryColor, int secondaryColor, class_1792.class_1793 settings) {
        super(settings);
        SPAWN_EGGS.put(type, this);
    }

    /** The spawn egg of that entity type, or null when it has none. */
    public static class_1826 method_8019(class_1299<?> type) { return SPAWN_EGGS.get(type); }
}
