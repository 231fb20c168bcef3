// Stand-in for Minecraft's TorchBlock (class_2527): only what this mod calls.
package net.minecraft;

public class class_2527 extends class_2248 {
    /** Minecraft keeps the flame particle; the stand-in draws no particles. */
    public class_2527(class_2400 particle, class_4970.class_2251 settings) { super(settings); }
}
