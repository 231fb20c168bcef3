// Stand-in for Minecraft's ArmorItem (class_1738): only what this mod calls.
package net.minecraft;

public class class_1738 extends class_1792 {
    /** Minecraft keeps the material and slot for its defense and model; the mod gives its armor's stats as components. */
    public class_1738(class_6880<class_1741> material, class_1738.class_8051 type, class_1792.class_1793 settings) { super(settings); }

    public enum class_8051 {
        field_41934, // HELMET
        field_41935, // CHESTPLATE
        field_41936, // LEGGINGS
        field_41937; // BOOTS
    }
}
