/*
 * Gives a player a chance for an axe to skip losing durability, with the odds set by the player's
 * gatherer axe_mastery talent value.
 */
package com.milavo.compat.mixin;

import com.milavo.compat.jobs.TalentEffectsHelper;

import java.util.function.Consumer;

import net.minecraft.class_1743;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1799.class)
public abstract class DurabilityMixin {

    /**
     * Injecting at HEAD with cancellable lets ci.cancel() return before the damage method body
     * runs, so the item loses nothing on that call.
     */
    @Inject(method = "damage(ILnet/minecraft/server/world/ServerWorld;Lnet/minecraft/server/network/ServerPlayerEntity;Ljava/util/function/Consumer;)V",
            at = @At("HEAD"), cancellable = true)
    private void mmoncompat$axeMastery(int amount, class_3218 world, class_3222 player,
                                        Consumer<class_1792> breakCallback,
                                        CallbackInfo ci) {
        // Only applies when a player is damaging the item
        if (player == null) return;

        class_1799 self = (class_1799)(Object)this;

        // Axe Mastery: chance to not consume durability
        if (self.method_7909() instanceof class_1743) {
            double axeMastery = TalentEffectsHelper.getValue(player, "gatherer", "axe_mastery");
            if (axeMastery > 0) {
                // The chance is a percent: an axe_mastery of 2.5 gives 25, so Math.random() * 100
                // (0 up to under 100) falls below it about one time in four, and a value of 10 or
                // more always skips.
                double chance = axeMastery * 10;
                if (Math.random() * 100 < chance) {
                    ci.cancel(); // Skip durability damage
                }
            }
        }
    }
}
