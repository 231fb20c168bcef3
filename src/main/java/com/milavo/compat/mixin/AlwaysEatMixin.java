/*
 * Makes the player's canConsume check return true from its first instruction, so eating is allowed
 * even when hunger is full.
 */
package com.milavo.compat.mixin;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Comer SEMPRE liberado: canConsume devolve true mesmo com a fome cheia.
 */
@Mixin(class_1657.class)
public abstract class AlwaysEatMixin {
    /**
     * require = 1 makes mixin application fail if the canConsume target cannot be found.
     */
    @Inject(method = "canConsume", at = @At("HEAD"), cancellable = true, require = 1)
    private void mmoncompat$alwaysEat(boolean ignoreHunger, CallbackInfoReturnable<Boolean> cir) {
        // The return value is set before the vanilla body runs, so ignoreHunger is never read.
        cir.setReturnValue(true);
    }
}
