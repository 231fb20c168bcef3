// Stand-in for Minecraft's CraftingScreenHandler (class_1714): only what this mod calls.
package net.minecraft;

public abstract class class_1714 extends class_1703 {
    /** Only a mixin target here: the stand-in has no crafting table block to open one. */
    protected class_1714(class_3917<?> type, int syncId) { super(type, syncId); }
}
