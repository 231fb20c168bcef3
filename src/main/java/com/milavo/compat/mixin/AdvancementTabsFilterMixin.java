package com.milavo.compat.mixin;

import net.minecraft.class_457;
import net.minecraft.class_8781;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Deixa a tela de advancements só com as abas da nossa árvore: raízes de
 * outro namespace que não "mmon-compat" não viram aba.
 */
@Mixin(class_457.class)
public abstract class AdvancementTabsFilterMixin {

    @Inject(method = "onRootAdded", at = @At("HEAD"), cancellable = true)
    private void mmon$soNossaAba(class_8781 root, CallbackInfo ci) {
        // Only the namespace of the root's id is compared. Any other root, vanilla included, is
        // cancelled before it becomes a tab.
        if (!"mmon-compat".equals(root.method_53649().comp_1919().method_12836())) ci.cancel();
    }
}
