// Stand-in for Minecraft's ContainerComponent (class_9288): the stacks kept inside a container item.
package net.minecraft;

public final class class_9288 {
    /** DEFAULT: no stacks. */
    public static final class_9288 field_49334 = new class_9288(java.util.List.of());
    private final java.util.List<class_1799> stacks;
    private class_9288(java.util.List<class_1799> stacks) { this.stacks = stacks; }
    /** copyTo: fills the list slot by slot with copies (empty past the stored stacks). */
    public void method_57492(class_2371<class_1799> list) {
        for (int i = 0; i < list.size(); i++) list.set(i, i < stacks.size() ? stacks.get(i).method_7972() : class_1799.field_8037);
    }
    /** fromStacks: keeps copies, trailing empty slots dropped. */
    public static class_9288 method_57493(java.util.List<class_1799> stacks) {
        int last = stacks.size() - 1;
        while (last >= 0 && stacks.get(last).method_7960()) last--;
        if (last < 0) return field_49334;
        java.util.List<class_1799> copies = new java.util.ArrayList<>();
        for (int i = 0; i <= last; i++) copies.add(stacks.get(i).method_7972());
        return new class_9288(java.util.Collections.unmodifiableList(copies));
    }
    /** stream: copies of every stored slot. */
    public java.util.stream.Stream<class_1799> method_59712() { return stacks.stream().map(class_1799::method_7972); }
    /** iterateNonEmpty */
    public java.lang.Iterable<class_1799> method_59714() { return () -> stacks.stream().filter(s -> !s.method_7960()).iterator(); }
    @Override public boolean equals(Object o) {
        if (!(o instanceof class_9288 c) || c.stacks.size() != stacks.size()) return false;
        for (int i = 0; i < stacks.size(); i++) {
            class_1799 a = stacks.get(i), b = c.stacks.get(i);
            if (a.method_7947() != b.method_7947() || !class_1799.method_31577(a, b)) return false;
        }
        return true;
    }
    @Override public int hashCode() { return stacks.size(); }
    @Override public java.lang.String toString() { return "ContainerComponent" + stacks; }
}
