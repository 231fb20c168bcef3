// Stand-in for Minecraft's MaceItem (class_9362): only what this mod calls.
package net.minecraft;

public class class_9362 extends class_1792 {
    public class_9362(class_1792.class_1793 settings) { super(settings); }

    /** The mace's attack: 5 extra damage and a slow swing, in the main hand. */
    public static class_9285 method_59532() {
        return class_9285.method_57480()
                .method_57487(class_5134.field_23721, new class_1322(class_2960.method_60656("base_attack_damage"), 5.0, class_1322.class_1323.field_6328), class_9274.field_49217)
                .method_57487(class_5134.field_23723, new class_1322(class_2960.method_60656("base_attack_speed"), -3.4, class_1322.class_1323.field_6328), class_9274.field_49217)
                .method_57486();
    }
}
