/*
 * Hooks the start of an arrow's entity-hit handling and passes the arrow and the struck entity to
 * ModArrows.onHit, before the rest of the vanilla hit logic runs.
 */
package com.milavo.compat.mixin;

import com.milavo.compat.weapons.ModArrows;

import net.minecraft.class_1665;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * No impacto de uma flecha contra entidade (lado do servidor), delega o
 * efeito ao ModArrows.
 */
@Mixin(class_1665.class)
public abstract class ArrowEffectMixin {

    @Inject(method = "onEntityHit", at = @At("HEAD"), require = 1)
    private void mmoncompat$arrowTierEffect(class_3966 hit, CallbackInfo ci) {
        class_1665 self = (class_1665) (Object) this;
        // Client-side copies return early, so ModArrows.onHit runs only for the server's copy of
        // the arrow.
        if (self.method_37908().method_8608()) return;
        ModArrows.onHit(self, hit.method_17782());
    }
}
