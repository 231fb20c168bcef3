// Stand-in for Minecraft's StairsBlock (class_2510): only what this mod calls.
package net.minecraft;

public class class_2510 extends class_2248 {
    /** Minecraft keeps the base state for its shape; the stand-in has no shapes. */
    public class_2510(class_2680 baseBlockState, class_4970.class_2251 settings) { super(settings); }
}
