package com.milavo.compat.mixin;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.market.VillageTrades;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Aciona a loja de vila no clique com a mão principal num aldeão, no servidor,
 * antes da interação vanilla (que segue normalmente). Falhas só são logadas.
 */
@Mixin(class_1646.class)
public abstract class VillagerInteractMixin {

    /**
     * HEAD without cancel: the shop hook runs first and the vanilla interaction always continues
     * afterwards.
     */
    @Inject(method = "interactMob", at = @At("HEAD"))
    private void mmoncompat$lojaAtiva(class_1657 player, class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
        // Main hand only, so a click that fires for both hands triggers the shop once.
        if (!(player instanceof class_3222 sp) || hand != class_1268.field_5808) return;
        // Any exception is caught and logged, so a shop error never stops the vanilla villager
        // interaction.
        try {
            VillageTrades.aoInteragir((class_1646) (Object) this, sp);
        } catch (Exception e) {
            MMONCompat.LOGGER.warn("[MMON] loja de vila falhou: {}", e.toString());
        }
    }
}
