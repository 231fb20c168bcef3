// Stand-in for Minecraft's SaplingBlock (class_2473): only what this mod calls.
package net.minecraft;

public class class_2473 extends class_2261 {
    /** Minecraft keeps the generator to grow the tree; the stand-in grows no trees. */
    public class_2473(class_8813 generator, class_4970.class_2251 settings) { super(settings); }
}
