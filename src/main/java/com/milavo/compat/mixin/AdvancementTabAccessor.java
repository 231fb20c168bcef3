/*
 * Mixin accessors that expose an advancement tab's widget map and origin offsets, so clicks can be
 * matched to widgets on screen.
 */
package com.milavo.compat.mixin;

import java.util.Map;

import net.minecraft.class_454;
import net.minecraft.class_456;
import net.minecraft.class_8779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_454.class)
public interface AdvancementTabAccessor {
    @Accessor("widgets")
    Map<class_8779, class_456> mmon$widgets();

    @Accessor("originX")
    double mmon$originX();

    @Accessor("originY")
    double mmon$originY();
}
