// Stand-in for Minecraft's ButtonBlock (class_2269): only what this mod calls.
package net.minecraft;

public class class_2269 extends class_2248 {
    /** Minecraft keeps the block set type and press time for its redstone; the stand-in has none. */
    public class_2269(class_8177 blockSetType, int pressTicks, class_4970.class_2251 settings) { super(settings); }
}
