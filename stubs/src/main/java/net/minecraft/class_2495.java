// Stand-in for Minecraft's NbtIntArray (class_2495): a working int-array NBT value.
package net.minecraft;

/**
 * Minecraft's version is also a list of int elements; this holds only the array.
 */
public class class_2495 implements class_2520 {
    private int[] value;
    public class_2495(int[] value) { this.value = value; }
    /** getIntArray */
    public int[] method_10588() { return value; }
    public byte method_10711() { return 11; }
    public String method_10714() {
        StringBuilder sb = new StringBuilder("[I;");
        for (int i = 0; i < value.length; i++) { if (i > 0) sb.append(','); sb.append(value[i]); }
        return sb.append(']').toString();
    }
    public class_2495 method_10707() { return new class_2495(value.clone()); }
    @Override public boolean equals(Object o) { return o instanceof class_2495 a && java.util.Arrays.equals(value, a.value); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(value); }
    @Override public String toString() { return method_10714(); }
}
