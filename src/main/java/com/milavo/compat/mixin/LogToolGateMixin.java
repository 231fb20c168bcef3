package com.milavo.compat.mixin;

import com.milavo.compat.battletable.Woods;

import net.minecraft.class_2248;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Toras de tier 2 ou mais (segundo Woods.tierOfLog) exigem a ferramenta certa
 * para dropar — mão vazia não dá mais o drop.
 */
@Mixin(targets = {"net.minecraft.block.AbstractBlock$AbstractBlockState"})
public abstract class LogToolGateMixin {

    // Runs at HEAD but only overrides to true; it never forces false, so vanilla rules still
    // decide lower tiers.
    @Inject(method = "isToolRequired", at = @At("HEAD"), cancellable = true)
    private void mmon$logNeedsAxe(CallbackInfoReturnable<Boolean> cir) {
        class_2248 block = ((class_4970.class_4971) (Object) this).method_26204();
        int t = Woods.tierOfLog(
                class_7923.field_41175.method_10221(block));
        // Tier 0 and 1 logs, and blocks for which tierOf gives less than 2, keep the vanilla
        // answer.
        if (t >= 2) cir.setReturnValue(true);
    }
}
