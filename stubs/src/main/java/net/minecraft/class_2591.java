// Stand-in for Minecraft's BlockEntityType (class_2591): only what this mod calls.
package net.minecraft;

public class class_2591<T extends class_2586> {
    private final class_2591.class_5559<? extends T> factory;
    private java.util.Set<class_2248> blocks;

    /** Minecraft's third part is the DataFixer type, which is always null here. */
    // The accessor mixin's methods (BlockEntityTypeAccessor), joined to this class by the stand-in host.
    public java.util.Set<class_2248> mmon$blocks() { return blocks; }
    public void mmon$setBlocks(java.util.Set<class_2248> blocks) { this.blocks = blocks; }

    public class_2591(class_2591.class_5559<? extends T> factory, java.util.Set<class_2248> blocks, Object type) {
        this.factory = factory;
        this.blocks = blocks;
    }

    @FunctionalInterface
    public interface class_5559<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }
}
