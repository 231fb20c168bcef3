// Stand-in for Minecraft's DefaultAttributeContainer (class_5132): the attributes an entity type has, with their base values.
package net.minecraft;

public class class_5132 {
    private final java.util.Map<class_6880<class_1320>, java.lang.Double> baseValues;

    private class_5132(java.util.Map<class_6880<class_1320>, java.lang.Double> baseValues) { this.baseValues = java.util.Map.copyOf(baseValues); }

    /** getBaseValue: Minecraft fails for an attribute the type does not have. */
    public double method_26864(class_6880<class_1320> attribute) {
        java.lang.Double base = baseValues.get(attribute);
        if (base == null) throw new IllegalArgumentException("Can't find attribute " + attribute.method_40230().map(k -> k.method_29177().toString()).orElse("?"));
        return base;
    }
    public boolean method_27310(class_6880<class_1320> attribute) { return baseValues.containsKey(attribute); }
    /** builder */
    public static class_5132.class_5133 method_26861() { return new class_5133(); }
    public static class class_5133 {
        private final java.util.Map<class_6880<class_1320>, java.lang.Double> baseValues = new java.util.HashMap<>();
        private class_5133() {}
        /** add: with the attribute's default value. */
        public class_5132.class_5133 method_26867(class_6880<class_1320> attribute) { return method_26868(attribute, attribute.comp_349().method_6169()); }
        /** add: with the given base value. */
        public class_5132.class_5133 method_26868(class_6880<class_1320> attribute, double base) {
            baseValues.put(attribute, base);
            return this;
        }
        /** build */
        public class_5132 method_26866() { return new class_5132(baseValues); }
    }
}
