package com.milavo.compat.mixin;

import com.milavo.compat.foods.ModCropPlants;

import net.minecraft.class_1922;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tiered farmland: vanilla's crop-placement check only accepts farmland, so we
 * widen the predicate — a floor with a farmland tier is accepted too.
 */
@Mixin(class_2302.class)
public abstract class CropFarmlandMixin {

    /**
     * Runs at RETURN and only widens the result. A vanilla true is never turned into false.
     */
    @Inject(method = "canPlantOnTop",
            at = @At("RETURN"), cancellable = true, require = 1)
    private void mmoncompat$tieredFarmland(class_2680 floor, class_1922 world, class_2338 pos,
                                           CallbackInfoReturnable<Boolean> cir) {
        // A tier of 0 counts as tiered farmland. Only a negative tier leaves the vanilla refusal
        // in place.
        if (!cir.getReturnValue()
                && ModCropPlants.farmlandTier(floor) >= 0) {
            cir.setReturnValue(true);
        }
    }
}
