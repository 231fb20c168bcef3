// Stand-in for Minecraft's NbtEnd (class_2491): the "no value" NBT element (what NbtOps gives for empty).
package net.minecraft;

public final class class_2491 implements class_2520 {
    public static final class_2491 field_21033 = new class_2491();
    private class_2491() {}
    public byte method_10711() { return 0; }
    public String method_10714() { return "END"; }
    public class_2491 method_10707() { return this; }
    @Override public String toString() { return method_10714(); }
}
