package com.milavo.compat.mixin;

import com.milavo.compat.foods.BiomeTiers;
import com.milavo.compat.foods.MobSpawnTuning;

import net.minecraft.class_1588;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Permite mobs hostis de dia, apenas na superficie, reduzido pela tier do bioma,
 * e rala o spawn noturno na superficie. De dia so relaxa o requisito de "escuro"
 * em superficie.
 */
@Mixin(class_1588.class)
public abstract class DaytimeSpawnMixin {

    /** Dia na superficie: permite spawn se escuro o bastante (luz de bloco) e dentro do rate por tier. */
    @Inject(method = "isSpawnDark", at = @At("HEAD"), cancellable = true)
    private static void mmon$daytimeSurfaceSpawn(class_5425 world, class_2338 pos, class_5819 random,
            CallbackInfoReturnable<Boolean> cir) {
        // Acts only when both checks hold; otherwise vanilla decides. Setting a value here cancels
        // the original, so the RETURN handler does not run for these positions.
        if (!world.method_8410().method_8530() || !world.method_8311(pos)) return;

        int limit = world.method_8597().method_44223();
        // field_9282 light at or below the dimension's limit counts as dark enough.
        boolean darkEnough = world.method_8314(class_1944.field_9282, pos) <= limit;
        int tier = BiomeTiers.tierOf(world.method_8410(), pos);
        cir.setReturnValue(darkEnough && random.method_43057() < MobSpawnTuning.daySurfaceKeep(tier));
    }

    /** Noite na superficie: rala o spawn de mobs por tier. */
    @Inject(method = "isSpawnDark", at = @At("RETURN"), cancellable = true)
    private static void mmon$nightSurfaceThin(class_5425 world, class_2338 pos, class_5819 random,
            CallbackInfoReturnable<Boolean> cir) {
        // Only thins spawns the original already allowed; it never turns a refusal into an
        // allowance.
        if (!cir.getReturnValueZ()) return; // so mexe em spawns que a vanilla ja liberou
        if (!world.method_8410().method_8530() && world.method_8311(pos)) {
            int tier = BiomeTiers.tierOf(world.method_8410(), pos);
            // The keep value is the fraction let through: 0.25 keeps about a quarter.
            if (random.method_43057() >= MobSpawnTuning.nightSurfaceKeep(tier)) {
                cir.setReturnValue(false);
            }
        }
    }
}
