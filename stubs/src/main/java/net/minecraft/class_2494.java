// Stand-in for Minecraft's NbtFloat (class_2494): a working float NBT value.
package net.minecraft;

public class class_2494 extends class_2514 {
    private final float value;
    public class_2494(float value) { this.value = value; }
    /** of */
    public static class_2494 method_23244(float value) { return new class_2494(value); }
    public Number method_10702() { return value; }
    public byte method_10711() { return 5; }
    public String method_10714() { return value + "f"; }
    public class_2494 method_10707() { return this; }
}
