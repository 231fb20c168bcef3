// Stand-in for Minecraft's NbtLong (class_2503): a working long NBT value.
package net.minecraft;

public class class_2503 extends class_2514 {
    private final long value;
    public class_2503(long value) { this.value = value; }
    /** of */
    public static class_2503 method_23251(long value) { return new class_2503(value); }
    public Number method_10702() { return value; }
    public byte method_10711() { return 4; }
    public String method_10714() { return value + "L"; }
    public class_2503 method_10707() { return this; }
}
