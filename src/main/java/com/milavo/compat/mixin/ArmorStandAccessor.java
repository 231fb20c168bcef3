/*
 * Invoker that lets code outside the armor stand class call its setShowArms method.
 */
package com.milavo.compat.mixin;

import net.minecraft.class_1531;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Expõe setShowArms do armor stand. */
@Mixin(class_1531.class)
public interface ArmorStandAccessor {
    @Invoker("setShowArms")
    void mmon$setShowArms(boolean showArms);
}
