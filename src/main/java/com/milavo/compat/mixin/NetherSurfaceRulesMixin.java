package com.milavo.compat.mixin;

import com.milavo.compat.foods.NetherSurfaceRules;

import net.minecraft.class_5284;
import net.minecraft.class_6686;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Passes the result of {@code surfaceRule()} to {@link NetherSurfaceRules#wrap}
 * and returns the wrapped rule instead, unless wrap returns null.
 */
@Mixin(class_5284.class)
public abstract class NetherSurfaceRulesMixin {

    /**
     * Injecting at RETURN lets the original rule be built first; cancellable must stay true or
     * Mixin rejects setReturnValue.
     */
    @Inject(method = "surfaceRule", at = @At("RETURN"), cancellable = true)
    private void mmon$netherSurfaceRules(
            CallbackInfoReturnable<class_6686.class_6708> cir) {
        // The cast through Object compiles only because the mixin is applied onto the target class
        // at runtime.
        class_6686.class_6708 out = NetherSurfaceRules.wrap(
                (class_5284) (Object) this, cir.getReturnValue());
        // A null from wrap leaves the original rule returned unchanged.
        if (out != null) {
            cir.setReturnValue(out);
        }
    }
}
