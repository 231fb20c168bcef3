// Stand-in for Minecraft's StatusEffectSpriteManager (class_4074): only what this mod calls. The sprite of an effect
// is named after the effect's id, in the mob effect atlas (as Minecraft's).
package net.minecraft;

public class class_4074 {
    private static final class_2960 ATLAS = class_2960.method_60655("minecraft", "textures/atlas/mob_effects.png");


    public class_1058 method_18663(class_6880<class_1291> effect) {
        class_2960 id = effect.method_40230().map(class_5321::method_29177)
                .orElse(class_2960.method_60655("minecraft", "missingno"));
        return new class_1058(ATLAS, id);
    }
}
