package com.milavo.compat.mixin;

import com.milavo.compat.jobs.TalentEffectsHelper;

import net.minecraft.class_1665;
import net.minecraft.class_243;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Apply the archer projectile_speed bonus to persistent projectiles right after they are shot.
 */
@Mixin(class_1665.class)
public abstract class ProjectileSpeedMixin {

    @Inject(method = "tick", at = @At("HEAD"))
    private void mmoncompat$boostProjectileSpeed(CallbackInfo ci) {
        class_1665 self = (class_1665)(Object)this;
        // Velocity and damage are changed on the server only.
        if (self.method_37908().method_8608()) return;
        // Only apply while the projectile has just been shot (age <= 1).
        if (self.field_6012 > 1) return;

        if (!(self.method_24921() instanceof class_3222 player)) return;

        double speedBoost = TalentEffectsHelper.getValue(player, "archer", "projectile_speed");
        // A zero or negative talent value leaves the projectile untouched.
        if (speedBoost <= 0) return;

        // Apply multiplicative velocity boost: +10% per point of projectile_speed.
        double multiplier = 1.0 + (speedBoost * 0.1);
        class_243 vel = self.method_18798();
        self.method_18799(vel.method_1021(multiplier));

        // Scale base damage down by the same factor to offset the higher speed.
        self.method_7438(self.method_7448() / multiplier);
    }
}
