// Stand-in for Minecraft's ArmorItem (class_1738): only what this mod calls.
package net.minecraft;

public class class_1738 extends class_1792 implements class_5151 {
    private final class_1738.class_8051 type;
    /** Minecraft keeps the material for its defense and model; the mod gives its armor's stats as components. */
    public class_1738(class_6880<class_1741> material, class_1738.class_8051 type, class_1792.class_1793 settings) {
        super(settings);
        this.type = type;
    }

    /** getSlotType: the slot of its type. */
    @Override
    public class_1304 method_7685() {
        return switch (type) {
            case field_41934 -> class_1304.field_6169; // HEAD
            case field_41935 -> class_1304.field_6174; // CHEST
            case field_41936 -> class_1304.field_6172; // LEGS
            case field_41937 -> class_1304.field_6166; // FEET
        };
    }

    public enum class_8051 {
        field_41934, // HELMET
        field_41935, // CHESTPLATE
        field_41936, // LEGGINGS
        field_41937; // BOOTS
    }
}
