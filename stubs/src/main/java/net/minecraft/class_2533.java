// Stand-in for Minecraft's TrapdoorBlock (class_2533): only what this mod calls.
package net.minecraft;

public class class_2533 extends class_2248 {
    /** Minecraft keeps the block set type for its sounds; the stand-in plays none. */
    public class_2533(class_8177 blockSetType, class_4970.class_2251 settings) { super(settings); }
}
