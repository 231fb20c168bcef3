// Stand-in for Minecraft's MiningToolItem (class_1766): only what this mod calls.
package net.minecraft;

public class class_1766 extends class_1792 {
    /** Minecraft also takes the material and the blocks the tool mines; the stand-in's tools handle those themselves. */
    protected class_1766(class_1792.class_1793 settings) { super(settings); }

    /** createAttributeModifiers: main-hand attack damage (base + the material's) and attack speed. */
    public static class_9285 method_57346(class_1832 material, float baseAttackDamage, float attackSpeed) {
        return class_9285.method_57480()
                .method_57487(class_5134.field_23721, new class_1322(class_2960.method_60656("base_attack_damage"),
                        baseAttackDamage + material.method_8028(), class_1322.class_1323.field_6328), class_9274.field_49217)
                .method_57487(class_5134.field_23723, new class_1322(class_2960.method_60656("base_attack_speed"),
                        attackSpeed, class_1322.class_1323.field_6328), class_9274.field_49217)
                .method_57486();
    }
}
