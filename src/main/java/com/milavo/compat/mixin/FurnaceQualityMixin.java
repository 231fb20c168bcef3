package com.milavo.compat.mixin;

import com.milavo.compat.foods.CropQuality;
import com.milavo.compat.weapons.ModComponents;

import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2609;
import net.minecraft.class_5455;
import net.minecraft.class_8786;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Carries crop quality from the furnace input to its smelted output.
 *
 * The input can be used up while {@code craftRecipe} runs, so its quality and the
 * output's state are captured at HEAD and applied at TAIL through {@code @Unique}
 * static fields.
 */
@Mixin(class_2609.class)
public abstract class FurnaceQualityMixin {

    /**
     * These fields are static, so one set serves every furnace. Each value written at HEAD is read
     * by the TAIL of the same craftRecipe call.
     */
    @Unique private static int mmoncompat$pendingQuality = 0;
    @Unique private static int mmoncompat$preOutputCount = 0;
    @Unique private static int mmoncompat$preOutputQuality = 0;

    @Inject(method = "craftRecipe", at = @At("HEAD"), require = 1)
    private static void mmoncompat$captureQuality(class_5455 registryManager, class_8786<?> recipe,
                                                  class_2371<class_1799> slots, int count,
                                                  CallbackInfoReturnable<Boolean> cir) {
        // INPUT is slots.get(0), FUEL is slots.get(1). No slots means no quality.
        mmoncompat$pendingQuality = slots.isEmpty() ? 0 : CropQuality.of(slots.get(0));
        // Capture the OUTPUT's quality and count before the craft executes, so that
        // existing stock can be combined with the new items afterwards.
        if (slots.size() > 2 && !slots.get(2).method_7960()) {
            mmoncompat$preOutputCount = slots.get(2).method_7947();
            mmoncompat$preOutputQuality = CropQuality.of(slots.get(2));
        } else {
            mmoncompat$preOutputCount = 0;
            mmoncompat$preOutputQuality = 0;
        }
    }

    @Inject(method = "craftRecipe", at = @At("TAIL"), require = 1)
    private static void mmoncompat$applyQuality(class_5455 registryManager, class_8786<?> recipe,
                                                class_2371<class_1799> slots, int count,
                                                CallbackInfoReturnable<Boolean> cir) {
        // Only a craft reported as successful gets a stamp.
        if (!cir.getReturnValueZ()) {
            return;
        }
        // Slot 2 is the output.
        if (slots.size() <= 2) {
            return;
        }
        var output = slots.get(2);
        if (output.method_7960()) {
            return;
        }
        // incoming is the input's quality captured at HEAD.
        // When output already had stock, MIN(existing, incoming) keeps plain stock plain.
        int incoming = mmoncompat$pendingQuality;
        // An empty output takes the input's quality. Existing stock of quality 3 plus incoming
        // quality 1 gives 1, so a mixed stack never claims the higher stamp.
        int newQuality = mmoncompat$preOutputCount == 0
            ? incoming
            : Math.min(incoming, mmoncompat$preOutputQuality);
        if (newQuality <= 0) {
            // Plain output stays plain: clear any stamp the result carries.
            output.method_57381(ModComponents.CROP_QUALITY);
        } else if (output.method_57826(class_9334.field_50075)) {
            CropQuality.set(output, newQuality);
        }
        // This is reset only after an applied craft. The early returns leave it set until the next
        // HEAD overwrites it.
        mmoncompat$pendingQuality = 0;
    }

    /**
     * A stamped output stack does not match the plain recipe result, so vanilla refuses
     * to smelt into it. When the output only differs from the result by
     * {@link ModComponents#CROP_QUALITY} and there is still room, accept the craft.
     */
    @Inject(method = "canAcceptRecipeOutput", at = @At("RETURN"), cancellable = true, require = 1)
    private static void mmoncompat$acceptStampedOutput(class_5455 registryManager, class_8786<?> recipe,
                                                       class_2371<class_1799> slots, int count,
                                                       CallbackInfoReturnable<Boolean> cir) {
        // Leave the answer alone when vanilla already accepted or there is no recipe.
        if (cir.getReturnValueZ() || recipe == null) {
            return;
        }
        if (slots.size() <= 2 || slots.get(0).method_7960()) {
            return;
        }
        var existing = slots.get(2);
        // Only stamped output needs this override. A plain mismatch stays rejected.
        if (existing.method_7960() || !existing.method_57826(ModComponents.CROP_QUALITY)) {
            return;
        }
        var result = recipe.comp_1933().method_8110(registryManager);
        if (result.method_7960()) {
            return;
        }
        // Compare the output without its stamp against the recipe result.
        var stripped = existing.method_7972();
        stripped.method_57381(ModComponents.CROP_QUALITY);
        // Any difference other than the stamp keeps the rejection.
        if (!class_1799.method_31577(stripped, result)) {
            return;
        }
        // && binds tighter than ||, so this reads as (below count and below the stack's own limit)
        // or (below the result's limit).
        if (existing.method_7947() < count && existing.method_7947() < existing.method_7914()
            || existing.method_7947() < result.method_7914()) {
            cir.setReturnValue(true);
        }
    }
}
