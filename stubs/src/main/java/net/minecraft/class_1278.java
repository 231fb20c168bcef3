// Stand-in for Minecraft's SidedInventory (class_1278): only what this mod overrides.
package net.minecraft;

/** An inventory whose slots hoppers and other automation may reach by side. */
public interface class_1278 extends class_1263 {
    int[] method_5494(class_2350 side);
    boolean method_5492(int slot, class_1799 stack, class_2350 dir);
    boolean method_5493(int slot, class_1799 stack, class_2350 dir);
}
