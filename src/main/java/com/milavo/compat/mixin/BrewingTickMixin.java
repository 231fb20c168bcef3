package com.milavo.compat.mixin;

import com.milavo.compat.jobs.TalentEffectsHelper;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2589;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Alquimista: Brew Speed desconta ticks extras do {@code brewTime} a cada tick do suporte
 * de poções, quando há um jogador com o talento por perto.
 *
 * <p>Só age enquanto há algo em preparo e nunca leva o contador a zero.
 */
@Mixin(class_2589.class)
public abstract class BrewingTickMixin {

    /**
     * Runs at TAIL, after the vanilla tick has already updated brewTime for this tick.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private static void mmoncompat$brewSpeedBoost(class_1937 world, class_2338 pos, class_2680 state,
                                                  class_2589 blockEntity, CallbackInfo ci) {
        if (world.method_8608()) return;
        BrewingStandAccessor accessor = (BrewingStandAccessor) blockEntity;
        int brewTime = accessor.mmoncompat$getBrewTime();
        if (brewTime <= 0) return; // nada em preparo
        class_3222 nearest = (class_3222) world.method_18459(pos.method_10263(), pos.method_10264(),
                pos.method_10260(), 8.0, false);
        if (nearest == null) return;
        double brewSpeed = TalentEffectsHelper.getValue(nearest, "alchemist", "brew_speed");
        if (brewSpeed <= 0) return;
        // 0.1 tick per point, truncated: 10 gives 1 extra tick per stand tick, 25 gives 2, and
        // under 10 nothing happens.
        int extraTicks = (int)(brewSpeed * 0.1);
        // With brewTime 2 and 2 extra ticks, the reduction is skipped entirely rather than clamped
        // to 1.
        if (extraTicks <= 0 || brewTime <= extraTicks) return; // nunca zera ou inverte o sinal
        accessor.mmoncompat$setBrewTime(brewTime - extraTicks);
    }
}
