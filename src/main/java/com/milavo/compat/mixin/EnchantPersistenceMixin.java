package com.milavo.compat.mixin;

import com.milavo.compat.weapons.EnchantHelper;

import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_4081;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Extends status effect durations: beneficial effects on a player by the
 * "persistencia" enchant on worn armor, harmful effects by the "maldicao"
 * enchant on the caster's held items. Infinite effects are left untouched.
 */
@Mixin(class_1309.class)
public class EnchantPersistenceMixin {

    /**
     * With require = 0, a missing target skips this injection instead of failing to load.
     */
    @ModifyVariable(method = "addStatusEffect(Lnet/minecraft/entity/effect/StatusEffectInstance;Lnet/minecraft/entity/Entity;)Z",
            at = @At("HEAD"), argsOnly = true, require = 0)
    private class_1293 mmoncompat$enchantDuration(class_1293 effect,
            class_1293 effectArg, class_1297 source) {
        if (effect == null) return effect;
        var cat = effect.method_5579().comp_349().method_18792();
        double mult = 0;

        // Beneficial effects — the strongest "persistencia" on the target's worn armor
        if (cat == class_4081.field_18271
                && (Object) this instanceof class_3222 player) {
            // The strongest piece wins; magnitudes from several pieces do not add up.
            for (class_1799 s : player.method_5661()) {
                mult = Math.max(mult, EnchantHelper
                        .magnitude(s, "persistencia", 0.5));
            }
        // Harmful effects — the strongest "maldicao" in the caster's main or off hand
        } else if (cat == class_4081.field_18272
                && source instanceof class_3222 caster) {
            mult = Math.max(EnchantHelper.magnitude(caster.method_6047(), "maldicao", 0.5),
                    EnchantHelper.magnitude(caster.method_6079(), "maldicao", 0.5));
        }
        // Effects with method_48559 true, and a mult of 0 or less, are returned unchanged.
        if (mult <= 0 || effect.method_48559()) return effect;
        // Truncated: a mult of 0.5 on 200 ticks gives 300, and on 15 ticks gives 22.
        int newDur = (int) (effect.method_5584() * (1.0 + mult));
        // The new instance copies every other field from the original; only the duration changes.
        return new class_1293(effect.method_5579(), newDur, effect.method_5578(),
                effect.method_5591(), effect.method_5581(), effect.method_5592());
    }
}
