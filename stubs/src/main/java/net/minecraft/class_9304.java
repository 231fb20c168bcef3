// Stand-in for Minecraft's ItemEnchantmentsComponent (class_9304): the enchantments of a stack with their levels, and its builder.
package net.minecraft;

public final class class_9304 {
    /** DEFAULT: no enchantments. */
    public static final class_9304 field_49385 = new class_9304(new it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap<>());
    private final it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap<class_6880<class_1887>> enchantments;
    private class_9304(it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap<class_6880<class_1887>> enchantments) { this.enchantments = enchantments; }
    /** getEnchantmentEntries: each enchantment with its level. */
    public java.util.Set<it.unimi.dsi.fastutil.objects.Object2IntMap.Entry<class_6880<class_1887>>> method_57539() {
        return java.util.Collections.unmodifiableSet(enchantments.object2IntEntrySet());
    }
    /** isEmpty */
    public boolean method_57543() { return enchantments.isEmpty(); }
    @Override public boolean equals(Object o) { return o instanceof class_9304 e && enchantments.equals(e.enchantments); }
    @Override public int hashCode() { return enchantments.hashCode(); }
    @Override public java.lang.String toString() { return "ItemEnchantments" + enchantments; }
    public static class class_9305 {
        private final it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap<class_6880<class_1887>> enchantments = new it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap<>();
        /** A builder starting from the component's enchantments. */
        public class_9305(class_9304 from) { enchantments.putAll(from.enchantments); }
        /** build */
        public class_9304 method_57549() { return new class_9304(new it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap<>(enchantments)); }
        /** add: keeps the higher of the two levels (at most 255); a level below 1 adds nothing. */
        public void method_57550(class_6880<class_1887> enchantment, int level) {
            if (level > 0) enchantments.merge(enchantment, Math.min(level, 255), Integer::max);
        }
    }
}
