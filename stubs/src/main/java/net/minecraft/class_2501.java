// Stand-in for Minecraft's NbtLongArray (class_2501): a working long-array NBT value.
package net.minecraft;

/**
 * Minecraft's version is also a list of long elements; this holds only the array.
 */
public class class_2501 implements class_2520 {
    private long[] value;
    public class_2501(long[] value) { this.value = value; }
    /** getLongArray */
    public long[] method_10615() { return value; }
    public byte method_10711() { return 12; }
    public java.lang.String method_10714() {
        StringBuilder sb = new StringBuilder("[L;");
        for (int i = 0; i < value.length; i++) { if (i > 0) sb.append(','); sb.append(value[i]).append('L'); }
        return sb.append(']').toString();
    }
    public class_2501 method_10707() { return new class_2501(value.clone()); }
    @Override public boolean equals(Object o) { return o instanceof class_2501 a && java.util.Arrays.equals(value, a.value); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(value); }
    @Override public String toString() { return method_10714(); }
}
