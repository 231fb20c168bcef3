// Stand-in for Minecraft's NbtList (class_2499): a working list of NBT values of one type.
package net.minecraft;

public class class_2499 extends java.util.AbstractList<class_2520> implements class_2520 {
    private final java.util.List<class_2520> values = new java.util.ArrayList<>();
    private byte elementType = 0;
    /** getHeldType: the type id of the elements (0 while empty). */
    public byte method_10601() { return elementType; }
    /** getCompound(index): the compound there, or a new empty one. */
    public class_2487 method_10602(int index) {
        if (index >= 0 && index < values.size() && values.get(index) instanceof class_2487 c) return c;
        return new class_2487();
    }
    /** getString(index): the string there ("" when out of range; the SNBT form of a non-string). */
    public java.lang.String method_10608(int index) {
        if (index < 0 || index >= values.size()) return "";
        class_2520 e = values.get(index);
        return e.method_10714();
    }
    @Override public class_2520 get(int index) { return values.get(index); }
    @Override public int size() { return values.size(); }
    @Override public class_2520 set(int index, class_2520 e) { check(e); return values.set(index, e); }
    @Override public void add(int index, class_2520 e) { check(e); values.add(index, e); }
    @Override public class_2520 remove(int index) {
        class_2520 old = values.remove(index);
        if (values.isEmpty()) elementType = 0;
        return old;
    }
    private void check(class_2520 e) {
        // Minecraft rejects an END element with its type-mismatch message; this stub throws its
        // own message instead.
        if (e.method_10711() == 0) throw new UnsupportedOperationException("Can't add an END tag to a list");
        if (elementType == 0) elementType = e.method_10711();
        else if (elementType != e.method_10711()) throw new UnsupportedOperationException("Trying to add tag of type " + e.method_10711() + " to list of " + elementType);
    }
    public byte method_10711() { return 9; }
    public java.lang.String method_10714() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < values.size(); i++) { if (i > 0) sb.append(','); sb.append(values.get(i)); }
        return sb.append(']').toString();
    }
    public class_2499 method_10707() {
        class_2499 c = new class_2499();
        for (class_2520 e : values) c.add(e.method_10707());
        return c;
    }
    @Override public boolean equals(Object o) { return o instanceof class_2499 l && values.equals(l.values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public java.lang.String toString() { return method_10714(); }
}
