/*
 * On every random tick of a crop, the nearest player within 32 blocks may make it grow one extra
 * age stage before the vanilla tick logic runs. The chance, in percent, is the sum of that
 * player's farmer growth_boost and gatherer green_thumb talents.
 */
package com.milavo.compat.mixin;

import com.milavo.compat.jobs.TalentEffectsHelper;

import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Chance de crescimento extra da planta conforme os talentos do jogador mais próximo. */
@Mixin(class_2302.class)
public abstract class CropGrowthMixin {

    @Inject(method = "randomTick", at = @At("HEAD"))
    private void mmoncompat$boostGrowth(class_2680 state, class_3218 world,
                                         class_2338 pos, class_5819 random,
                                         CallbackInfo ci) {
        // Any player inside the radius counts, whoever planted the crop.
        class_3222 nearest = (class_3222) world.method_18459(
            pos.method_10263(), pos.method_10264(), pos.method_10260(), 32, false);
        if (nearest == null) return;

        double growthBoost = TalentEffectsHelper.getValue(nearest, "farmer", "growth_boost");
        double greenThumb = TalentEffectsHelper.getValue(nearest, "gatherer", "green_thumb");
        double totalBoost = growthBoost + greenThumb;

        if (totalBoost <= 0) return;
        // The total is treated as a percentage. With a total of 15, a float in [0,1) times 100
        // falls below 15 on about 15% of ticks, and a total of 100 or more always succeeds.
        if (random.method_43057() * 100 >= totalBoost) return;

        class_2302 crop = (class_2302)(Object) this;
        int age = crop.method_9829(state);
        int maxAge = crop.method_9827();
        // A crop already at maximum age is left untouched. Flag 3 updates both neighbours and
        // clients.
        if (age < maxAge) {
            world.method_8652(pos, crop.method_9828(age + 1), 3);
        }
    }
}
