// Stand-in for Minecraft's PersistentStateManager (class_26): only what this mod calls.
package net.minecraft;

public class class_26 {
    private final java.util.Map<java.lang.String, class_18> loaded = new java.util.HashMap<>();


    /**
     * The state kept under this id, made new by the type's constructor the first time it is asked for.
     * Minecraft takes a Type of T; here any Type, the state's class coming from where the result goes,
     * so that the mod's raw Types (new class_8645(...)) give their state without a cast too.
     */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<?> type, java.lang.String id) {
        return (T) loaded.computeIfAbsent(id, k -> type.constructor().get());
    }
}
