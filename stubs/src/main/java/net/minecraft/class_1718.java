// Stand-in for Minecraft's EnchantmentScreenHandler (class_1718): only what this mod calls.
package net.minecraft;

public abstract class class_1718 extends class_1703 {
    /** The enchanting power offered in each of the three rows. */
    public final int[] field_7808 = new int[3];

    /** Only a mixin target here: the stand-in has no enchanting table block to open one. */
    protected class_1718(class_3917<?> type, int syncId) { super(type, syncId); }
}
