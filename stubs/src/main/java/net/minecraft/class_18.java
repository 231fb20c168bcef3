// Stand-in for Minecraft's PersistentState (class_18): only what this mod calls.
package net.minecraft;

public abstract class class_18 {
    private boolean dirty;


    public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries);

    public void method_80() { dirty = true; }

    /** save: when marked dirty, writes {data: writeNbt(...)} to the file and is clean again. */
    void save(java.nio.file.Path file, class_7225.class_7874 registries) {
        if (!dirty) return;
        class_2487 nbt = new class_2487();
        nbt.method_10566("data", method_75(new class_2487(), registries));
        try {
            class_2507.write(nbt, file);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException("Saving " + file, e);
        }
        dirty = false;
    }

    /**
     * How a state is made new or read from NBT. Minecraft's third part is a DataFixTypes, which the mod
     * always passes as null; it is kept as it comes. Minecraft types the reader as a BiFunction giving T;
     * here it is a plain interface giving a state, so that the mod's raw uses (new class_8645(X::new,
     * X::fromNbt, null)) take their method references too.
     */
    public record class_8645<T extends class_18>(java.util.function.Supplier<T> constructor,
            class_18.class_8645.Reader deserializer, Object type) {
        @FunctionalInterface
        public interface Reader {
            class_18 read(class_2487 nbt, class_7225.class_7874 registries);
        }
    }
}
