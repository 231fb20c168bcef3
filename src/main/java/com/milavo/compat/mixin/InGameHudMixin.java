package com.milavo.compat.mixin;

import com.milavo.compat.jobs.client.MmonStatusHud;

import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Redesenha as barras de status no HUD padrao do Minecraft. Se MmonStatusHud
 * desenhar, cancelar o injector de HEAD pula o "renderStatusBars" vanilla inteiro.
 */
@Mixin(class_329.class)
public class InGameHudMixin {
    /**
     * require = 0: if the target is missing, nothing fails and vanilla bars are drawn.
     */
    @Inject(method = "renderStatusBars", at = @At("HEAD"), cancellable = true, require = 0)
    private void mmon$customStatusBars(class_332 ctx, CallbackInfo ci) {
        // Vanilla bars are skipped only when render reports it drew; false keeps both paths from
        // being empty.
        if (MmonStatusHud.render(ctx)) {
            ci.cancel();
        }
    }
}
