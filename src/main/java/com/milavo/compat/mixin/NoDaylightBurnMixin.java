package com.milavo.compat.mixin;

import net.minecraft.class_1308;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mobs NÃO queimam mais à luz do dia: {@code isAffectedByDaylight} sempre retorna false.
 */
@Mixin(class_1308.class)
public abstract class NoDaylightBurnMixin {

    /**
     * Cancels at HEAD for every mob, so the vanilla body never runs. Subclasses that override the
     * method without calling super are not affected.
     */
    @Inject(method = "isAffectedByDaylight", at = @At("HEAD"), cancellable = true)
    private void mmon$noSunBurn(CallbackInfoReturnable<Boolean> cir) {
        cir.setReturnValue(false);
    }
}
