// Stand-in for Minecraft's NbtInt (class_2497): a working int NBT value.
package net.minecraft;

public class class_2497 extends class_2514 {
    private final int value;
    public class_2497(int value) { this.value = value; }
    /** of */
    public static class_2497 method_23247(int value) { return new class_2497(value); }
    public Number method_10702() { return value; }
    public byte method_10711() { return 3; }
    public String method_10714() { return value + ""; }
    public class_2497 method_10707() { return this; }
}
