package com.milavo.compat.mixin;

import com.milavo.compat.foods.ModCropPlants;

import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_2513;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Caules (stem) aceitam tambem os farmlands com tier do mod: quando o vanilla rejeita o bloco
 * de baixo, ele passa a ser aceito se {@link ModCropPlants#farmlandTier} for {@code >= 0}.
 */
@Mixin(class_2513.class)
public abstract class StemFarmlandMixin {
    /**
     * At RETURN this only overrides a vanilla refusal. It never turns an accepted block into a
     * rejected one.
     */
    @Inject(method = "canPlantOnTop", at = @At("RETURN"), cancellable = true, require = 1)
    private void mmoncompat$tieredFarmland(class_2680 floor, class_1922 world,
                                           class_2338 pos,
                                           CallbackInfoReturnable<Boolean> cir) {
        // A negative tier means the floor block is not a mod farmland.
        if (!cir.getReturnValue() && ModCropPlants.farmlandTier(floor) >= 0)
            cir.setReturnValue(true);
    }
}
