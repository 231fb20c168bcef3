/*
 * Stops the vanilla Nether portal search from creating portals. It does this by hooking the head
 * of class_2424's static getNewPortal.
 */
package com.milavo.compat.mixin;

import java.util.Optional;

import net.minecraft.class_1936;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2424;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Nega a criação de novos portais do Nether pela via vanilla.
 */
@Mixin(class_2424.class)
public abstract class NetherPortalCreationMixin {

    @Inject(method = "getNewPortal", at = @At("HEAD"), cancellable = true)
    private static void mmon$noVanillaPortal(class_1936 world, class_2338 pos, class_2350.class_2351 axis,
                                              CallbackInfoReturnable<Optional<class_2424>> cir) {
        // Setting the return value at HEAD of a cancellable inject skips the whole original body,
        // so every caller receives an empty Optional.
        cir.setReturnValue(Optional.empty()); // vanilla não ativa mais
    }
}
