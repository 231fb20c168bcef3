/*
 * After a hoe use succeeds on the server and leaves farmland at the clicked position, stores the
 * hoe's material tier on that farmland through ModCropPlants.setFarmland.
 */
package com.milavo.compat.mixin;

import com.milavo.compat.foods.ModCropPlants;
import com.milavo.compat.weapons.MaterialTier;

import net.minecraft.class_1269;
import net.minecraft.class_1794;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Ao arar um bloco com a enxada, o tier da enxada vai pro
 * {@link com.milavo.compat.foods.ModCropPlants#setFarmland}, definindo o tier da terra arada.
 */
@Mixin(class_1794.class)
public abstract class HoeTillMixin {

    @Inject(method = "useOnBlock", at = @At("RETURN"), require = 1)
    private void mmoncompat$tillTier(class_1838 context, CallbackInfoReturnable<class_1269> cir) {
        // Only accepted uses continue, so a failed till leaves any stored tier untouched.
        if (!cir.getReturnValue().method_23665()) return;
        class_1937 world = context.method_8045();
        if (world.method_8608()) return;
        class_2338 pos = context.method_8037();
        // The block is read after the vanilla method ran, so uses that produced no farmland are
        // skipped.
        if (!world.method_8320(pos).method_27852(class_2246.field_10362)) return;
        // A negative tier such as -1 becomes 0, so setFarmland never receives a negative tier.
        int tier = Math.max(0, MaterialTier.tierOf(context.method_8041()));
        ModCropPlants.setFarmland(world, pos, tier);
    }
}
