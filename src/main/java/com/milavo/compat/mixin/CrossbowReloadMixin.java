package com.milavo.compat.mixin;

import com.milavo.compat.weapons.WeaponActives;

import net.minecraft.class_1309;
import net.minecraft.class_1764;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Frenetic Reload: while the reload window is open, the crossbow pull time is
 * set to 3 ticks. O valor base é ignorado por completo.
 */
@Mixin(class_1764.class)
public class CrossbowReloadMixin {
    /**
     * The target method is static, so the injector is static as well. At RETURN the computed
     * vanilla value is simply overridden.
     */
    @Inject(method = "getPullTime",
            at = @At("RETURN"), cancellable = true)
    private static void mmon$recargaFrenetica(class_1799 stack, class_1309 user,
                                              CallbackInfoReturnable<Integer> cir) {
        if (WeaponActives.inReloadWindow(user)) {
            // The pull time is a fixed 3 ticks during the window, whatever the base value was.
            cir.setReturnValue(3);
        }
    }
}
