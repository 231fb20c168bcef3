/*
 * Opens PhoneScreen instead of the vanilla game menu whenever openGameMenu runs with a world and
 * player loaded.
 */
package com.milavo.compat.mixin;

import com.milavo.compat.wallet.client.PhoneScreen;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Esc no mundo → abre o Celular Mmon (não o menu pause). */
@Mixin(class_310.class)
public abstract class GameMenuMixin {

    @Inject(method = "openGameMenu", at = @At("HEAD"), cancellable = true)
    private void mmon$phoneOnEsc(boolean pauseOnly, CallbackInfo ci) {
        class_310 self = (class_310) (Object) this;
        // Pause-only requests, or a missing world or player, fall through to the vanilla menu.
        if (pauseOnly || self.field_1687 == null || self.field_1724 == null) return;
        self.method_1507(new PhoneScreen(true));
        // Cancelling at HEAD skips the vanilla body, so the menu never opens.
        ci.cancel();
    }
}
