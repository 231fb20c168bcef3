// Stand-in for Minecraft's Ingredient (class_1856): a set of items (or an item tag) a recipe slot accepts.
package net.minecraft;

public final class class_1856 implements java.util.function.Predicate<class_1799> {
    private final java.util.List<class_1792> items;
    private final class_6862<class_1792> tag;

    private class_1856(java.util.List<class_1792> items, class_6862<class_1792> tag) {
        this.items = items;
        this.tag = tag;
    }

    /** ofItems */
    public static class_1856 method_8091(class_1935... items) {
        java.util.List<class_1792> list = new java.util.ArrayList<>();
        for (class_1935 i : items) if (i.method_8389() != class_1802.field_8162) list.add(i.method_8389());
        return new class_1856(java.util.List.copyOf(list), null);
    }
    /** fromTag */
    public static class_1856 method_8106(class_6862<class_1792> tag) { return new class_1856(java.util.List.of(), tag); }
    /** isEmpty: matches no item. */
    public boolean method_8103() { return method_8105().length == 0; }
    /** getMatchingStacks: one stack of each matching item. */
    public class_1799[] method_8105() {
        java.util.List<class_1799> stacks = new java.util.ArrayList<>();
        if (tag != null) for (class_6880<class_1792> e : class_7923.field_41178.method_40260(tag)) stacks.add(new class_1799(e.comp_349()));
        for (class_1792 i : items) stacks.add(new class_1799(i));
        return stacks.toArray(new class_1799[0]);
    }
    /** test: whether the stack's item is one of the ingredient's. */
    public boolean method_8093(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        return tag != null ? stack.method_31573(tag) : items.contains(stack.method_7909());
    }
    @Override public boolean test(class_1799 stack) { return method_8093(stack); }
    @Override public java.lang.String toString() { return tag != null ? "Ingredient#" + tag.comp_327() : "Ingredient" + items; }
}
