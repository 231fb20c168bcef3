// Stand-in for Minecraft's ArmorMaterial (class_1741): only what this mod calls.
package net.minecraft;

public record class_1741(java.util.Map<class_1738.class_8051, Integer> defense, int enchantability,
        class_6880<class_3414> equipSound, java.util.function.Supplier<class_1856> repairIngredient,
        java.util.List<class_1741.class_9196> layers, float toughness, float knockbackResistance) {

    /** One texture layer of the armor (its id, a suffix, and whether it takes the dye color). */
    public static final class class_9196 {
        private final class_2960 id;
        private final java.lang.String suffix;
        private final boolean dyeable;

        public class_9196(class_2960 id, java.lang.String suffix, boolean dyeable) {
            this.id = id;
            this.suffix = suffix;
            this.dyeable = dyeable;
        }
    }
}
