// Stand-in for Minecraft's NbtByte (class_2481): a working byte NBT value.
package net.minecraft;

/**
 * Makes a new value per call, while Minecraft returns cached instances.
 */
public class class_2481 extends class_2514 {
    private final byte value;
    public class_2481(byte value) { this.value = value; }
    /** of */
    public static class_2481 method_23233(byte value) { return new class_2481(value); }
    /** of(boolean) */
    public static class_2481 method_23234(boolean value) { return new class_2481((byte) (value ? 1 : 0)); }
    public Number method_10702() { return value; }
    public byte method_10711() { return 1; }
    public String method_10714() { return value + "b"; }
    public class_2481 method_10707() { return this; }
}
