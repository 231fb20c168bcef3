// Stand-in for Minecraft's DoorBlock (class_2323): only what this mod calls.
package net.minecraft;

public class class_2323 extends class_2248 {
    /** Minecraft keeps the block set type for its sounds; the stand-in plays none. */
    public class_2323(class_8177 blockSetType, class_4970.class_2251 settings) { super(settings); }
}
