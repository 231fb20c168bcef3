// Stand-in for Minecraft's GameOptions (class_315): only what this mod calls. Makes the vanilla key bindings the mod
// reads (with their vanilla default keys); options are kept in memory (write() saves nothing).
package net.minecraft;

public class class_315 {
    public final class_304 field_1822 = new class_304("key.inventory", 69, "key.categories.inventory");
    public final class_304 field_1831 = new class_304("key.swapOffhand", 70, "key.categories.inventory");
    public boolean field_1842;
    public final class_304[] field_1852 = new class_304[9];
    public final class_304 field_1869 = new class_304("key.drop", 81, "key.categories.inventory");
    public class_1157 field_1875;
    public final class_304 field_1890 = new class_304("key.chat", 84, "key.categories.multiplayer");
    public final class_304 field_1903 = new class_304("key.jump", 32, "key.categories.movement");
    public final class_304 field_26845 = new class_304("key.socialInteractions", 80, "key.categories.multiplayer");

    public class_315() {
        for (int i = 0; i < 9; i++) {
            this.field_1852[i] = new class_304("key.hotbar." + (i + 1), 49 + i, "key.categories.inventory");
        }
    }

    /** write: nothing is saved to disk. */
    public void method_1640() {}

    /** getTextBackgroundOpacity: "background for chat only" is on (Minecraft's default), so other text gets the fallback. */
    public float method_19343(float fallback) { return fallback; }
}
