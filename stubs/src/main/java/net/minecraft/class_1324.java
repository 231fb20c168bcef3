// Stand-in for Minecraft's EntityAttributeInstance (class_1324): an entity's base value of one attribute and its modifiers by id; the value is worked out as Minecraft does.
package net.minecraft;

public class class_1324 {
    private final class_6880<class_1320> type;
    private double baseValue;
    /** Modifiers by id, in the order they were added (Minecraft also saves the persistent ones; the stand-in saves no entity). */
    private final java.util.Map<class_2960, class_1322> modifiers = new java.util.LinkedHashMap<>();

    public class_1324(class_6880<class_1320> type, double baseValue) {
        this.type = type;
        this.baseValue = baseValue;
    }
    /** addTemporaryModifier: Minecraft refuses a second modifier with the same id. */
    public void method_26835(class_1322 modifier) {
        if (modifiers.putIfAbsent(modifier.comp_2447(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }
    /** addPersistentModifier */
    public void method_26837(class_1322 modifier) { method_26835(modifier); }
    public void method_6192(double baseValue) { this.baseValue = baseValue; }
    /** getValue: base + additions, plus that times each multiplied-base value, times (1 + each multiplied-total value), clamped. */
    public double method_6194() {
        double base = baseValue;
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6328) base += m.comp_2449();
        double value = base;
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6330) value += base * m.comp_2449();
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6331) value *= 1.0 + m.comp_2449();
        return type.comp_349().method_6165(value);
    }
    public class_1322 method_6199(class_2960 id) { return modifiers.get(id); }
    public boolean method_6200(class_2960 id) { return modifiers.remove(id) != null; }
    /** clearModifiers */
    public void method_6203() { modifiers.clear(); }
}
