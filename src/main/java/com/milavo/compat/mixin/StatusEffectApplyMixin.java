package com.milavo.compat.mixin;

import com.milavo.compat.foods.FoodBuffManager;
import com.milavo.compat.jobs.TalentEffectsHelper;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_4081;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Aplica efeitos de buff de comida (FoodBuffManager), o efeito passivo da Panaceia
 * (absorve debuffs) e o talento Sangue nos Olhos no server ao adicionar um efeito a um jogador.
 * Hook leve com guarda reentrante (buff re-emitido não é re-escalado).
 */
@Mixin(class_1309.class)
public abstract class StatusEffectApplyMixin {
    /**
     * The extended effect is re-added through this same hook. The flag stops it from being
     * extended a second time.
     */
    private static final ThreadLocal<Boolean> MMON_REENTRANT = ThreadLocal.withInitial(() -> false);

    @Inject(method = "addStatusEffect(Lnet/minecraft/entity/effect/StatusEffectInstance;Lnet/minecraft/entity/Entity;)Z",
            at = @At("HEAD"), cancellable = true)
    private void mmoncompat$foodBuffs(class_1293 effect,
                                      class_1297 source,
                                      CallbackInfoReturnable<Boolean> cir) {
        class_1309 self = (class_1309)(Object)this;
        if (self.method_37908().method_8608()) return;
        if (!(self instanceof class_3222 player)) return;
        boolean beneficial = effect.method_5579().comp_349().method_5573();
        // Debuffs always return inside this branch, so they never get their duration extended.
        if (!beneficial) {
            // Sangue nos Olhos — chance de IGNORAR a aplicacao deste debuff.
            if (effect.method_5579() == class_1294.field_5909) {
                int ri = TalentEffectsHelper.getAnyClassRank(player, "sangue_nos_olhos");
                if (ri > 0) {
                    // Chance cresce com a vida perdida (Sangue nos olhos).
                    float faltante = 1f - player.method_6032() / player.method_6063();
                    if (player.method_59922().method_43057() < ri * 0.08f * faltante) { cir.setReturnValue(false); return; }
                }
            }
            // Panaceia: absorve 1 debuff (consome 1 carga) — cancelado inteiro.
            if (effect.method_5579().comp_349().method_18792() == class_4081.field_18272
                    && FoodBuffManager.consumePanaceiaCharge(player)) {
                player.method_7353(class_2561.method_43470("§b✦ Panaceia absorveu " + effect.method_5579().comp_349().method_5560().getString() + "!"), true);
                cir.setReturnValue(false);
            }
            return;
        }
        // The re-issued copy, flagged instances and zero-duration effects all pass through to
        // vanilla unchanged.
        if (MMON_REENTRANT.get() || effect.method_48559() || effect.method_5584() <= 0) return;
        double eco = FoodBuffManager.value(player, "a8_eco_arcano"); // estende a duracao do buff
        if (eco <= 0) return;
        // For example, 200 ticks with eco 0.5 become 300.
        int newDur = (int) Math.round(effect.method_5584() * (1.0 + eco));
        // If rounding gives no gain, the original effect is applied as usual.
        if (newDur <= effect.method_5584()) return;
        class_1293 extended = new class_1293(
                effect.method_5579(), newDur, effect.method_5578(), effect.method_5591(), effect.method_5581(), effect.method_5592());
        MMON_REENTRANT.set(true);
        // The flag is cleared in finally even if the inner add throws. The inner result is
        // returned and the original add is cancelled.
        try { cir.setReturnValue(player.method_37222(extended, source)); }
        finally { MMON_REENTRANT.set(false); }
    }
}
