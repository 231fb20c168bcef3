// Stand-in for Minecraft's AnvilScreenHandler (class_1706): only what this mod calls.
package net.minecraft;

public abstract class class_1706 extends class_4861 {
    /** How many of the second input the current repair uses up. */
    private int field_7776;

    /** Only a mixin target here: the stand-in has no anvil block to open one. */
    public class_1706(int syncId, class_1661 playerInventory, class_3914 context) { super(null, syncId, playerInventory, context); }
}
