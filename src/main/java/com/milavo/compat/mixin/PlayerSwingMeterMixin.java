/*
 * Reports each server player's attack strength to WarriorChain.recordSwing at the start of every
 * attack, before the attack itself runs.
 */
package com.milavo.compat.mixin;

import com.milavo.compat.jobs.WarriorChain;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hook player attacks to record the swing strength for WarriorChain meter logic.
 */
@Mixin(class_1657.class)
public class PlayerSwingMeterMixin {

    @Inject(method = "attack", at = @At("HEAD"))
    private void mmon$recordSwing(class_1297 target, CallbackInfo ci) {
        class_1657 self = (class_1657)(Object)this;
        // Players that are not server players are skipped; 0.5 is the partial-tick value passed to
        // method_7261.
        if (self instanceof class_3222 sp) {
            // method_7261(tickDelta) → 0..1 strength
            float strength = self.method_7261(0.5f);
            WarriorChain.recordSwing(sp, strength);
        }
    }
}
