// Stand-in for Minecraft's NbtString (class_2519): a working string NBT value.
package net.minecraft;

public class class_2519 implements class_2520 {
    private final java.lang.String value;
    private class_2519(java.lang.String value) { this.value = java.util.Objects.requireNonNull(value, "Null string not allowed"); }
    /** of */
    public static class_2519 method_23256(java.lang.String value) { return new class_2519(value); }
    public byte method_10711() { return 8; }
    public java.lang.String method_10714() { return value; }
    public class_2519 method_10707() { return this; }
    /** escape: the quoted SNBT form of a string. */
    public static java.lang.String method_10706(java.lang.String s) {
        // Double quotes are used every time; Minecraft uses single quotes if the string's first
        // quote mark is a double quote.
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) { if (c == '\\' || c == '"') sb.append('\\'); sb.append(c); }
        return sb.append('"').toString();
    }
    @Override public boolean equals(Object o) { return o instanceof class_2519 n && value.equals(n.value); }
    @Override public int hashCode() { return value.hashCode(); }
    @Override public java.lang.String toString() { return method_10706(value); }
}
