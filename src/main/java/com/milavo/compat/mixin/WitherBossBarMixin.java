package com.milavo.compat.mixin;

import net.minecraft.class_1528;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Suprime a bossbar NATIVA do Wither quando ele tem a tag mmon_boss;
 * Withers sem a tag mantêm a bossbar vanilla.
 */
@Mixin(class_1528.class)
public abstract class WitherBossBarMixin {

    /**
     * Cancelling at HEAD skips everything this method does for tagged Withers, not only the boss
     * bar. The tag is checked each time a player starts tracking.
     */
    @Inject(method = "onStartedTrackingBy", at = @At("HEAD"), cancellable = true)
    private void mmoncompat$semBossbarNativa(class_3222 player, CallbackInfo ci) {
        class_1528 self = (class_1528) (Object) this;
        if (self.method_5752().contains("mmon_boss")) {
            ci.cancel();
        }
    }
}
