// Stand-in for Minecraft's GrindstoneScreenHandler (class_3803): only what this mod calls.
package net.minecraft;

public abstract class class_3803 extends class_1703 {
    /** Only a mixin target here: the stand-in has no grindstone block to open one. */
    protected class_3803(class_3917<?> type, int syncId) { super(type, syncId); }
}
