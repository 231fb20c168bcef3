package com.milavo.compat.mixin;

import net.minecraft.class_1571;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Nao Mata (Ghast boss com a tag "mmon_boss"): em vez de morrer no 1o hit de dano
 * 1000, recebe apenas uma parcela da vida maxima como chip-damage.
 */
@Mixin(class_1571.class)
public abstract class GhastReflectMixin {

    // Troca o dano fixo de 1000 por uma parcela da vida maxima quando o ghast e boss.
    @ModifyConstant(
            method = "damage", constant = @Constant(floatValue = 1000.0f), require = 0)
    private float mmon$reflectNaoMataBoss(float original) {
        // The tag is checked on every call, so ghasts without "mmon_boss" keep the original 1000.
        class_1571 self = (class_1571)(Object)this;
        // require = 0 means a missing 1000.0f constant skips this silently instead of failing the
        // load.
        if (!self.method_5752().contains("mmon_boss")) return original;
        // 12% da vida maxima, no minimo 6
        return Math.max(6.0f, self.method_6063() * 0.12f);
    }
}
