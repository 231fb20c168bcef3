package com.milavo.compat.mixin;

import com.milavo.compat.foods.FarmerFertilizer;
import com.milavo.compat.jobs.TalentEffectsHelper;

import net.minecraft.class_1269;
import net.minecraft.class_1752;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2513;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Ossinho (adubagem): plantas com tier precisam de adubo de tier igual ou maior, e cada
 * posição adubada entra em cooldown. O talento soil_boost pode aplicar uma dose extra.
 */
@Mixin(class_1752.class)
public abstract class BoneMealMixin {

    // --- Guarda ossinho/adubo: cancela o uso inteiro (não consome, não funciona) ---
    @Inject(method = "useOnBlock", at = @At("HEAD"), cancellable = true)
    private void mmon$fertilizerGates(class_1838 context, CallbackInfoReturnable<class_1269> cir) {
        class_1937 world = context.method_8045();
        if (world.method_8608()) return;
        if (!(context.method_8036() instanceof class_3222 player)) return;
        class_2338 pos = context.method_8037();
        class_2680 state = world.method_8320(pos);
        boolean cropVanilla = state.method_26204() instanceof class_2302 || state.method_26204() instanceof class_2513;
        int cropTier = FarmerFertilizer.cropTierOf(state);
        // Tierless vanilla crops still go on to the cooldown check. Blocks that are not crops
        // return here with no changes.
        if (!cropVanilla && cropTier <= 0) return; // não é cultivo → ossinho normal segue

        int adubo = FarmerFertilizer.aduboTier(context.method_8041());
        // Tier 0 means no fertilizer requirement, so only the cooldown applies. A T2 plant refuses
        // T1 fertilizer and accepts T2 or T3.
        if (cropTier > 0 && adubo < cropTier) {
            player.method_7353(class_2561.method_43470("§c✿ Esta planta T" + cropTier + " precisa de Adubo T" + cropTier + "+"), true);
            cir.setReturnValue(class_1269.field_5814); // FAIL: não consome, nada acontece
            return;
        }
        if (FarmerFertilizer.emCooldown(world, pos)) {
            long resta = FarmerFertilizer.restanteSeg(world, pos);
            // resta is in seconds: 125 shows as 2m5s.
            player.method_7353(class_2561.method_43470("§e✿ Planta adubada há pouco — espera " + (resta/60) + "m" + (resta%60) + "s"), true);
            cir.setReturnValue(class_1269.field_5814); // FAIL: não consome, nada acontece
        }
    }

    /**
     * Refused or ineffective uses do not return field_5812, so they neither start the cooldown nor
     * roll soil_boost.
     */
    @Inject(method = "useOnBlock", at = @At("RETURN"))
    private void mmoncompat$soilBoost(class_1838 context, CallbackInfoReturnable<class_1269> cir) {
        if (cir.getReturnValue() != class_1269.field_5812) return; // só age se o uso deu certo
        if (context.method_8045().method_8608()) return;
        if (!(context.method_8036() instanceof class_3222 player)) return;

        class_2680 st = context.method_8045().method_8320(context.method_8037());
        // Marca a planta adubada para o cooldown.
        if (st.method_26204() instanceof class_2302 || st.method_26204() instanceof class_2513
                || FarmerFertilizer.cropTierOf(st) > 0) {
            // Uses the same crop test as the gate, so only positions the gate checks get a
            // cooldown.
            FarmerFertilizer.marca(context.method_8045(), context.method_8037());
        }

        // === ÁRVORE ENCANTADA (farmer: soil_boost) ===
        // Boost no adubo
        double soilBoost = TalentEffectsHelper.getValue(player, "farmer", "soil_boost");
        // Chance is value × 5 percent: a value of 4 gives 20%, and 20 or more always triggers. The
        // cooldown mark above is already set by then.
        if (soilBoost > 0 && java.lang.Math.random() * 100.0 < soilBoost * 5) {
            // Aplica uma segunda "dose" de ossinho no mesmo bloco
            class_2338 pos = context.method_8037();
            class_1937 world = context.method_8045();
            class_1752.method_7720(context.method_8041().method_7972(), world, pos);
        }
    }
}
