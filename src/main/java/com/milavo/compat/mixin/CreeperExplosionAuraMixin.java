package com.milavo.compat.mixin;

import com.milavo.compat.foods.MobAbilityExecutor;

import net.minecraft.class_1548;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hook HEAD do explode do creeper: repassa a explosão ao executor de
 * habilidades de mobs (no servidor).
 */
@Mixin(class_1548.class)
public abstract class CreeperExplosionAuraMixin {
    /**
     * Runs before the vanilla explode body. It does not cancel, so the normal explosion still
     * happens.
     */
    @Inject(method = "explode", at = @At("HEAD"))
    private void mmoncompat$explosionAura(CallbackInfo ci) {
        class_1548 self = (class_1548) (Object) this;
        // Client worlds are skipped, so the executor only ever receives a server world.
        if (self.method_37908() instanceof class_3218 world) {
            MobAbilityExecutor.onExplode(self, world);
        }
    }
}
