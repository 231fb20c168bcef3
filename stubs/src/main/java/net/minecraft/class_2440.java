// Stand-in for Minecraft's PressurePlateBlock (class_2440): only what this mod calls.
package net.minecraft;

public class class_2440 extends class_2248 {
    /** Minecraft keeps the block set type for its redstone; the stand-in has none. */
    public class_2440(class_8177 blockSetType, class_4970.class_2251 settings) { super(settings); }
}
