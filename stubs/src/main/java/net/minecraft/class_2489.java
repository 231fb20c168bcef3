// Stand-in for Minecraft's NbtDouble (class_2489): a working double NBT value.
package net.minecraft;

public class class_2489 extends class_2514 {
    private final double value;
    public class_2489(double value) { this.value = value; }
    /** of */
    public static class_2489 method_23241(double value) { return new class_2489(value); }
    public Number method_10702() { return value; }
    public byte method_10711() { return 6; }
    public String method_10714() { return value + "d"; }
    public class_2489 method_10707() { return this; }
}
