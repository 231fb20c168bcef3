// Stand-in for Minecraft's PersistentStateManager (class_26): only what this mod calls.
package net.minecraft;

public class class_26 {
    private final java.util.Map<java.lang.String, class_18> loaded = new java.util.HashMap<>();
    /** The world's data folder: each state is kept there as "<id>.dat" (binary NBT {data: ...}). */
    private final java.nio.file.Path directory;
    private final class_7225.class_7874 registries;

    public class_26(java.nio.file.Path directory, class_7225.class_7874 registries) {
        this.directory = directory;
        this.registries = registries;
    }

    /**
     * The state kept under this id: read from its file through the type's reader the first time it is
     * asked for, or made new by the type's constructor when there is no file.
     * Minecraft takes a Type of T; here any Type, the state's class coming from where the result goes,
     * so that the mod's raw Types (new class_8645(...)) give their state without a cast too.
     */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<?> type, java.lang.String id) {
        class_18 state = loaded.get(id);
        if (state != null) return (T) state;
        try {
            class_2487 saved = class_2507.read(directory.resolve(id + ".dat"));
            state = saved == null ? type.constructor().get() : type.deserializer().read(saved.method_10562("data"), registries);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException("Reading the state " + id, e);
        }
        loaded.put(id, state);
        return (T) state;
    }

    /** save: every state changed since it was read or last saved is written to its file. */
    public void save() {
        loaded.forEach((id, state) -> state.save(directory.resolve(id + ".dat"), registries));
    }
}
