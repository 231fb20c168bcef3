// Stand-in for Minecraft's State (class_2688): only what this mod calls.
package net.minecraft;

public abstract class class_2688<O, S> {
    protected final O owner;
    private final java.util.Map<class_2769<?>, Comparable<?>> entries;
    /** All states of the same owner, by their property values (filled by the StateManager). */
    private java.util.Map<java.util.Map<class_2769<?>, Comparable<?>>, S> table;

    protected class_2688(O owner, java.util.Map<class_2769<?>, Comparable<?>> entries) {
        this.owner = owner;
        this.entries = java.util.Collections.unmodifiableMap(new java.util.LinkedHashMap<>(entries));
    }

    void setTable(java.util.Map<java.util.Map<class_2769<?>, Comparable<?>>, S> table) { this.table = table; }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = entries.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
        if (!entries.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        java.util.Map<class_2769<?>, Comparable<?>> wanted = new java.util.LinkedHashMap<>(entries);
        wanted.put(property, value);
        // Even a value equal to the current one is looked up here, so before setTable this throws
        // NullPointerException; Minecraft returns this state unchanged in that case.
        S state = table.get(wanted);
        if (state == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
        return state;
    }

    public boolean method_28498(class_2769<?> property) { return entries.containsKey(property); }

    public java.util.Collection<class_2769<?>> method_28501() { return entries.keySet(); }

    @Override
    public java.lang.String toString() {
        StringBuilder sb = new StringBuilder(java.lang.String.valueOf(owner));
        if (!entries.isEmpty()) {
            sb.append('[');
            java.util.StringJoiner j = new java.util.StringJoiner(",");
            entries.forEach((p, v) -> j.add(p.method_11899() + "=" + v));
            sb.append(j).append(']');
        }
        return sb.toString();
    }
}
