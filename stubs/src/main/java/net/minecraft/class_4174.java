// Stand-in for Minecraft's FoodComponent (class_4174): only what this mod calls.
package net.minecraft;

public record class_4174(int comp_2491, float comp_2492, boolean comp_2493, float comp_2494,
        java.util.Optional<class_1799> comp_2495, java.util.List<class_4174.class_9423> comp_2496) {

    /** An effect the food gives, with its chance. */
    public record class_9423(class_1293 effect, float probability) {
    }

    public static class class_4175 {
        private int nutrition;
        private float saturationModifier;
        private boolean canAlwaysEat;
        private java.util.Optional<class_1799> usingConvertsTo = java.util.Optional.empty();
        private final java.util.List<class_4174.class_9423> effects = new java.util.ArrayList<>();


        public class_4174.class_4175 method_19237(float modifier) { this.saturationModifier = modifier; return this; }
        public class_4174.class_4175 method_19238(int nutrition) { this.nutrition = nutrition; return this; }
        public class_4174.class_4175 method_19239(class_1293 effect, float probability) { effects.add(new class_9423(effect, probability)); return this; }
        public class_4174.class_4175 method_19240() { this.canAlwaysEat = true; return this; }
        /** Saturation is nutrition x modifier x 2; eating takes 1.6 s. */
        public class_4174 method_19242() {
            // Minecraft's builder starts at 1.6 s too but can halve it for snacks; this builder
            // has no way to change it.
            return new class_4174(nutrition, nutrition * saturationModifier * 2.0f, canAlwaysEat, 1.6f, usingConvertsTo, java.util.List.copyOf(effects));
        }
        public class_4174.class_4175 method_60500(class_1935 item) { this.usingConvertsTo = java.util.Optional.of(new class_1799(item)); return this; }
    }
}
