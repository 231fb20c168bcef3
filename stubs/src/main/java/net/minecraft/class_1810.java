// Stand-in for Minecraft's PickaxeItem (class_1810): only what this mod calls.
package net.minecraft;

public class class_1810 extends class_1766 {
    /** A tool wears by the material's durability (unless the settings already say otherwise). */
    public class_1810(class_1832 material, class_1792.class_1793 settings) { super(material, mineable("pickaxe"), withDurability(material, settings)); }

    static class_1792.class_1793 withDurability(class_1832 material, class_1792.class_1793 settings) {
        settings.components.putIfAbsent(class_9334.field_50072, material.method_8025());
        return settings;
    }
}
