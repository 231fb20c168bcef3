// Stand-in for Minecraft's Slot (class_1735): only what this mod calls.
package net.minecraft;

public class class_1735 {
    public final class_1263 field_7871;
    private final int index;
    /** Where the slot is drawn, in screen pixels. */
    public final int field_7873;
    public final int field_7872;
    /** The slot's number in its screen handler (set when added). */
    public int field_7874;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public void method_53512(class_1799 stack) {
        field_7871.method_5447(index, stack);
        method_7668();
    }
    public void method_7668() { field_7871.method_5431(); }
    public boolean method_7674(class_1657 player) { return true; }
    public class_1799 method_7677() { return field_7871.method_5438(index); }
    public boolean method_7680(class_1799 stack) { return true; }
    public boolean method_7681() { return !method_7677().method_7960(); }
    /** How many of this stack the slot holds at most. */
    public int method_7676(class_1799 stack) { return Math.min(99, stack.method_7914()); }
    /** Takes up to amount items out of the slot. */
    public class_1799 method_7671(int amount) {
        class_1799 taken = method_7677().method_7971(amount);
        method_7668();
        return taken;
    }
}
