// Stand-in for Minecraft's NbtCompound (class_2487): a working compound of the NBT value types this mod uses.
package net.minecraft;

public class class_2487 implements class_2520 {
    /**
     * Keys keep insertion order here, so getKeys, the SNBT text and class_2507's written bytes
     * list them in the order they were put. Minecraft keeps compound entries in a hash map, whose
     * order is not insertion order.
     */
    private final java.util.Map<java.lang.String, class_2520> entries = new java.util.LinkedHashMap<>();
    private long[] longArrayOrEmpty(class_2520 e) { return e instanceof class_2501 a ? a.method_10615() : new long[0]; }
    private int[] intArrayOrEmpty(class_2520 e) { return e instanceof class_2495 a ? a.method_10588() : new int[0]; }
    private class_2514 number(java.lang.String key) { return entries.get(key) instanceof class_2514 n ? n : null; }
    /** getLong */
    public long method_10537(java.lang.String key) { class_2514 n = number(key); return n == null ? 0L : n.method_10699(); }
    /** putIntArray */
    public void method_10539(java.lang.String key, int[] value) { entries.put(key, new class_2495(value)); }
    /** getKeys */
    public java.util.Set<java.lang.String> method_10541() { return entries.keySet(); }
    /** putLong */
    public void method_10544(java.lang.String key, long value) { entries.put(key, class_2503.method_23251(value)); }
    /** contains */
    public boolean method_10545(java.lang.String key) { return entries.containsKey(key); }
    /** putFloat */
    public void method_10548(java.lang.String key, float value) { entries.put(key, class_2494.method_23244(value)); }
    /** getInt */
    public int method_10550(java.lang.String key) { class_2514 n = number(key); return n == null ? 0 : n.method_10701(); }
    /** getList(key, elementType): the list kept there when it holds that type (or is empty), else a new empty list. */
    public class_2499 method_10554(java.lang.String key, int type) {
        if (entries.get(key) instanceof class_2499 l && (l.isEmpty() || l.method_10601() == type)) return l;
        return new class_2499();
    }
    /** putBoolean */
    public void method_10556(java.lang.String key, boolean value) { entries.put(key, class_2481.method_23234(value)); }
    /** getString: "" when missing or not a string. */
    public java.lang.String method_10558(java.lang.String key) { return entries.get(key) instanceof class_2519 str ? str.method_10714() : ""; }
    /** getIntArray */
    public int[] method_10561(java.lang.String key) { return intArrayOrEmpty(entries.get(key)); }
    /** getCompound: the compound kept there, else a new empty one. */
    public class_2487 method_10562(java.lang.String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); }
    /** putLongArray */
    public void method_10564(java.lang.String key, long[] value) { entries.put(key, new class_2501(value)); }
    /** getLongArray */
    public long[] method_10565(java.lang.String key) { return longArrayOrEmpty(entries.get(key)); }
    /** put: returns the value it replaced. */
    public class_2520 method_10566(java.lang.String key, class_2520 value) {
        if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return entries.put(key, value);
    }
    /** putInt */
    public void method_10569(java.lang.String key, int value) { entries.put(key, class_2497.method_23247(value)); }
    /** getBoolean */
    public boolean method_10577(java.lang.String key) { class_2514 n = number(key); return n != null && n.method_10698() != 0; }
    /** get */
    public class_2520 method_10580(java.lang.String key) { return entries.get(key); }
    /** putString */
    public void method_10582(java.lang.String key, java.lang.String value) { entries.put(key, class_2519.method_23256(value)); }
    /** getFloat */
    public float method_10583(java.lang.String key) { class_2514 n = number(key); return n == null ? 0f : n.method_10700(); }
    /** getUuid: kept as a 4-int array, as Minecraft does. */
    public java.util.UUID method_25926(java.lang.String key) {
        int[] a = method_10561(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
        return new java.util.UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
    /** putUuid */
    public void method_25927(java.lang.String key, java.util.UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        method_10539(key, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }
    /** containsUuid */
    public boolean method_25928(java.lang.String key) { return entries.get(key) instanceof class_2495 a && a.method_10588().length == 4; }
    public byte method_10711() { return 10; }
    /** asString: SNBT, e.g. {a:1,b:"x"}. */
    public java.lang.String method_10714() {
        StringBuilder sb = new StringBuilder("{");
        for (java.util.Map.Entry<java.lang.String, class_2520> e : entries.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            java.lang.String k = e.getKey();
            sb.append(k.matches("[A-Za-z0-9._+-]+") ? k : class_2519.method_10706(k)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
    public class_2487 method_10707() {
        class_2487 c = new class_2487();
        for (java.util.Map.Entry<java.lang.String, class_2520> e : entries.entrySet()) c.entries.put(e.getKey(), e.getValue().method_10707());
        return c;
    }
    @Override public boolean equals(Object o) { return o instanceof class_2487 c && entries.equals(c.entries); }
    @Override public int hashCode() { return entries.hashCode(); }
    @Override public java.lang.String toString() { return method_10714(); }
}
