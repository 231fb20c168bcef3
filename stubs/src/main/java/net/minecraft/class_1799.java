// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and its components (the item's defaults plus changes), with NBT encode/decode.
package net.minecraft;

public class class_1799 implements class_9322 {
    /** EMPTY: the one stack of no item. */
    public static final class_1799 field_8037 = new class_1799();
    private final class_1792 item;
    private int count;
    /** The stack's components: its item's defaults, then what was set or removed. */
    private final java.util.Map<class_9331<?>, Object> components;

    private class_1799() {
        this.item = null;
        this.count = 0;
        this.components = new java.util.LinkedHashMap<>();
    }
    public class_1799(class_1935 item) { this(item, 1); }
    public class_1799(class_1935 item, int count) { this(item.method_8389(), count, null); }
    /** A stack of the entry's item. */
    public class_1799(class_6880<class_1792> entry) { this(entry.comp_349(), 1); }
    private class_1799(class_1792 item, int count, java.util.Map<class_9331<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new java.util.LinkedHashMap<>();
        if (components != null) this.components.putAll(components);
        else for (class_9331<?> type : item.method_57347().method_57831()) this.components.put(type, item.method_57347().method_57829(type));
    }

    /** isIn(tag): whether the item's registry entry is bound to the tag. */
    public boolean method_31573(class_6862<class_1792> tag) { return class_7923.field_41178.method_47983(method_7909()).method_40220(tag); }
    /** isOf */
    public boolean method_31574(class_1792 item) { return method_7909() == item; }
    /** areItemsAndComponentsEqual */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        if (!a.method_31574(b.method_7909())) return false;
        if (a.method_7960() && b.method_7960()) return true;
        return a.components.equals(b.components);
    }
    /** streamTags */
    public java.util.stream.Stream<class_6862<class_1792>> method_40133() { return class_7923.field_41178.method_47983(method_7909()).method_40228(); }
    /** copyWithCount */
    public class_1799 method_46651(int count) {
        if (method_7960()) return field_8037;
        class_1799 copy = method_7972();
        copy.method_7939(count);
        return copy;
    }
    /** encode: {id, count, components: {changed ones; "!id" for a removed default}}; types without a codec are left out. */
    public class_2520 method_57358(class_7225.class_7874 registries) {
        if (method_7960()) throw new IllegalStateException("Cannot encode empty ItemStack");
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", class_7923.field_41178.method_10221(item).toString());
        nbt.method_10569("count", count);
        class_2487 changes = new class_2487();
        class_9323 defaults = item.method_57347();
        for (java.util.Map.Entry<class_9331<?>, Object> e : components.entrySet()) {
            if (java.util.Objects.equals(defaults.method_57829(e.getKey()), e.getValue())) continue;
            class_2520 value = encodeComponent(e.getKey(), e.getValue());
            if (value != null && value.method_10711() != 0) changes.method_10566(e.getKey().toString(), value);
        }
        for (class_9331<?> type : defaults.method_57831()) {
            if (!components.containsKey(type) && type.method_57875() != null) changes.method_10566("!" + type, new class_2487());
        }
        if (!changes.method_10541().isEmpty()) nbt.method_10566("components", changes);
        return nbt;
    }
    @SuppressWarnings("unchecked")
    private static <T> class_2520 encodeComponent(class_9331<T> type, Object value) {
        if (type.method_57875() == null) return null;
        return type.method_57875().encodeStart(class_2509.field_11560, (T) value).result().orElse(null);
    }
    /** fromNbtOrEmpty: EMPTY when the compound holds no valid stack. */
    public static class_1799 method_57359(class_7225.class_7874 registries, class_2487 nbt) {
        return nbt.method_10558("id").isEmpty() ? field_8037 : method_57360(registries, nbt).orElse(field_8037);
    }
    /** fromNbt: reads what encode wrote; empty for an unknown item or a count below 1. */
    public static java.util.Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 element) {
        if (!(element instanceof class_2487 nbt)) return java.util.Optional.empty();
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        java.util.Optional<class_1792> item = id == null ? java.util.Optional.empty() : class_7923.field_41178.method_17966(id);
        int count = nbt.method_10545("count") ? nbt.method_10550("count") : 1;
        if (item.isEmpty() || item.get() == class_1802.field_8162 || count <= 0) return java.util.Optional.empty();
        class_1799 stack = new class_1799(item.get(), count);
        class_2487 changes = nbt.method_10562("components");
        for (java.lang.String key : changes.method_10541()) {
            boolean removed = key.startsWith("!");
            class_2960 typeId = class_2960.method_12829(removed ? key.substring(1) : key);
            class_9331<?> type = typeId == null ? null : class_7923.field_49658.method_10223(typeId);
            if (type == null) continue;
            if (removed) stack.components.remove(type);
            else if (type.method_57875() != null) {
                type.method_57875().parse(class_2509.field_11560, changes.method_10580(key)).result().ifPresent(v -> stack.components.put(type, v));
            }
        }
        return java.util.Optional.of(stack);
    }
    /** set: a null value removes the component; returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return value == null ? (T) components.remove(type) : (T) components.put(type, value);
    }
    /** remove: returns the removed value. */
    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<? extends T> type) { return (T) components.remove(type); }
    /** getEnchantments */
    public class_9304 method_58657() { return method_57825(class_9334.field_49633, class_9304.field_49385); }
    /** getItem: air for an empty stack. */
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
    /** getMaxCount */
    public int method_7914() { return method_57825(class_9334.field_50071, 1); }
    /** getDamage */
    public int method_7919() { return class_3532.method_15340(method_57825(class_9334.field_49629, 0), 0, method_7936()); }
    /** increment */
    public void method_7933(int amount) { method_7939(count + amount); }
    /** decrement */
    public void method_7934(int amount) { method_7933(-amount); }
    /** getMaxUseTime */
    public int method_7935(class_1309 user) { return method_7909().method_7881(this, user); }
    /** getMaxDamage */
    public int method_7936() { return method_57825(class_9334.field_50072, 0); }
    /** setCount */
    public void method_7939(int count) { this.count = count; }
    /** hasEnchantments */
    public boolean method_7942() {
        class_9304 e = method_57824(class_9334.field_49633);
        return e != null && !e.method_57543();
    }
    /** getCount: 0 for an empty stack. */
    public int method_7947() { return method_7960() ? 0 : count; }
    /** isSuitableFor: whether the item is the right tool for the block. */
    public boolean method_7951(class_2680 state) { return method_7909().method_7856(this, state); }
    /** hasGlint */
    public boolean method_7958() { return method_7942(); }
    /** isEmpty */
    public boolean method_7960() { return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0; }
    /** isDamageable */
    public boolean method_7963() { return components.containsKey(class_9334.field_50072) && !components.containsKey(class_9334.field_49630) && components.containsKey(class_9334.field_49629); }
    /** getName: the custom name, else the item's name. */
    public class_2561 method_7964() {
        class_2561 custom = method_57824(class_9334.field_49631);
        return custom != null ? custom : method_7909().method_7864(this);
    }
    /** split: takes up to amount off this stack into a new one. */
    public class_1799 method_7971(int amount) {
        int taken = Math.min(amount, method_7947());
        class_1799 part = method_46651(taken);
        method_7934(taken);
        return part;
    }
    /** copy */
    public class_1799 method_7972() { return method_7960() ? field_8037 : new class_1799(item, count, components); }
    /** setDamage */
    public void method_7974(int damage) { method_57379(class_9334.field_49629, class_3532.method_15340(damage, 0, method_7936())); }
    /** areItemsEqual */
    public static boolean method_7984(class_1799 a, class_1799 b) { return a.method_31574(b.method_7909()); }
    /** isDamaged */
    public boolean method_7986() { return method_7963() && method_7919() > 0; }
    public class_9323 method_57353() { return new class_9323(components); }
    @Override public java.lang.String toString() { return method_7947() + " " + method_7909(); }
}
