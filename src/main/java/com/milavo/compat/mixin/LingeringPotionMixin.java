package com.milavo.compat.mixin;

import com.milavo.compat.jobs.TalentEffectsHelper;

import net.minecraft.class_1295;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Alquimista: Lingering Potion potente.
 * No primeiro tick da nuvem de efeito criada por um jogador, aumenta a duração
 * e o raio conforme o talento lingering_potency.
 */
@Mixin(class_1295.class)
public abstract class LingeringPotionMixin {

    @Shadow public abstract class_1309 method_24921();

    // duração e raio da nuvem
    @Shadow public abstract void method_5604(int duration);
    @Shadow public abstract int method_5605();
    @Shadow public abstract void method_5603(float radius);
    @Shadow public abstract float method_5599();

    @Inject(method = "tick", at = @At("HEAD"))
    private void mmoncompat$boostLingering(CallbackInfo ci) {
        class_1295 self = (class_1295)(Object)this;
        if (self.method_37908().method_8608()) return;
        // só aplicar no primeiro tick (ao spawnar)
        if (self.field_6012 != 1) return;
        if (method_24921() instanceof class_3222 player) {
            double potency = TalentEffectsHelper.getValue(player, "alchemist", "lingering_potency");
            if (potency > 0) {
                // potency adds 2% duration per point, truncated: potency 10 turns 600 ticks into
                // 720.
                method_5604((int)(method_5605() * (1.0 + potency * 0.02)));
                // and 1% radius per point: potency 10 turns 3.0 into 3.3.
                method_5603(method_5599() * (1.0f + (float)potency * 0.01f));
            }
        }
    }
}
