package com.milavo.compat.mixin;

import com.milavo.compat.jobs.TalentEffectsHelper;

import net.minecraft.class_2338;
import net.minecraft.class_2344;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Farmer — Water Effectiveness: no random tick da terra arada, se o jogador
 * mais próximo tem o talento, há chance de a terra ficar com umidade máxima.
 */
@Mixin(class_2344.class)
public abstract class FarmlandMixin {

    /**
     * Cancels vanilla's random tick only when moisture was raised here. Otherwise vanilla runs as
     * usual.
     */
    @Inject(method = "randomTick", at = @At("HEAD"), cancellable = true)
    private void mmoncompat$waterEffectiveness(class_2680 state, class_3218 world, class_2338 pos,
                                                class_5819 random, CallbackInfo ci) {
        // Lookup nearest player com Water Effectiveness — radius 32
        class_3222 nearest =
            (class_3222) world.method_18459(
                pos.method_10263(), pos.method_10264(), pos.method_10260(), 32, false);
        // Without a player within 32 blocks, vanilla behaviour is unchanged.
        if (nearest == null) return;
        double waterEff = TalentEffectsHelper.getValue(nearest, "farmer", "water_effectiveness");
        if (waterEff <= 0) return;

        // Chance de waterEff*10% de encharcar a terra até a umidade máxima
        int moisture = state.method_11654(class_2344.field_11009);
        // The chance is waterEff × 10%: waterEff 3 gives 30%, and 10 or more always succeeds. Land
        // already at 7 is skipped.
        if (moisture < 7 && random.method_43057() * 100 < waterEff * 10) {
            // Flag 2 sends the change to clients without updating neighbour blocks.
            world.method_8652(pos, state.method_11657(class_2344.field_11009, 7), 2);
            ci.cancel();
        }
    }
}
