// Stand-in for Minecraft's BlockEntity (class_2586): only what this mod calls.
package net.minecraft;

public abstract class class_2586 {
    private final class_2591<?> type;
    protected final class_2338 pos;
    private class_2680 cachedState;
    protected class_1937 world;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.pos = pos.method_10062();
        this.cachedState = state;
    }

    public class_1937 method_10997() { return world; }
    /** The world the block entity is placed in (set by the world). */
    public void method_31662(class_1937 world) { this.world = world; }
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {  }
    public class_2680 method_11010() { return cachedState; }
    /** Kept in step by the world when the block's state changes. */
    public void method_31664(class_2680 state) { this.cachedState = state; }
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {  }
    public class_2338 method_11016() { return pos; }
    public class_2591<?> method_11017() { return type; }
    /** Minecraft marks the chunk for saving; the stand-in keeps everything in memory. */
    public void method_5431() {  }
}
