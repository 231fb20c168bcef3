package com.milavo.compat.mixin;

import com.milavo.compat.foods.FoodBuffManager;
import com.milavo.compat.trinkets.TrinketEffects;

import net.minecraft.class_1309;
import net.minecraft.class_1569;
import net.minecraft.class_3222;
import net.minecraft.class_4051;
import net.minecraft.class_5134;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_4051.class)
public abstract class TargetPredicateMixin {

    /** Reduz o alcance de detecção onde o método test(entidadeAtacante, alvo) é invocado.
     *  A redução da comida e o multiplicador do acessório se combinam. */
    @Inject(method = "test", at = @At("HEAD"), cancellable = true)
    private void mmoncompat$discricao(class_1309 baseEntity, class_1309 targetEntity, CallbackInfoReturnable<Boolean> cir) {
        // Only an attacker implementing class_1569 against a server player is affected. Every
        // other pair goes straight to the vanilla test.
        if (!(baseEntity instanceof class_1569)) return;
        if (!(targetEntity instanceof class_3222 player)) return;
        double disc = FoodBuffManager.value(player, "c10_discricao");   // fração de redução
        double veu  = TrinketEffects.detectionMultiplier(player);       // é um multiplicador
        // Exits early when there is no food reduction and the trinket does not shrink the range.
        if (disc <= 0 && veu >= 1.0) return;
        double range = baseEntity.method_45325(class_5134.field_23717); // GENERIC_FOLLOW_RANGE
        // Negative food values are clamped to 0. Example: range 16, disc 0.25, veu 0.8 gives 16 ×
        // 0.75 × 0.8 = 9.6 blocks.
        double reduced = range * (1.0 - Math.max(0, disc)) * veu;
        // Squared distance is compared, so the limit is squared too. This only forces false;
        // within range the vanilla test still decides.
        if (baseEntity.method_5858(targetEntity) > reduced * reduced) {
            cir.setReturnValue(false);
        }
    }
}
