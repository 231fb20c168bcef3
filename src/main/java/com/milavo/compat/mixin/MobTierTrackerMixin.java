/*
 * Gives every class_1308 mob two tracked-data entries, an int tier and a String variant, and
 * exposes them through the MmonTiered interface. The keys are created once as static fields
 * against class_1308. The initDataTracker hook adds their defaults, -1 and "", so the getters have
 * a value before any setter runs. All four methods go through the mob's own data tracker.
 */
package com.milavo.compat.mixin;

import com.milavo.compat.foods.MmonTiered;

import net.minecraft.class_1308;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tiers de mobs: cada mob ganha dados sincronizados com o tier e a variante.
 */
@Mixin(class_1308.class)
public abstract class MobTierTrackerMixin implements MmonTiered {
    /**
     * The key is registered with an integer handler. MMON_VARIANT below uses a string handler.
     */
    @Unique private static final class_2940<Integer> MMON_TIER =
            class_2945.method_12791(class_1308.class, class_2943.field_13327);
    @Unique private static final class_2940<String> MMON_VARIANT =
            class_2945.method_12791(class_1308.class, class_2943.field_13326);

    @Inject(method = "initDataTracker", at = @At("TAIL"))
    private void mmoncompat$initTierData(class_2945.class_9222 builder, CallbackInfo ci) {
        builder.method_56912(MMON_TIER, -1); // -1 = sem tier definido
        builder.method_56912(MMON_VARIANT, ""); // "" = sem variante
    }

    @Override
    public int mmon$getTier() {
        // This returns -1 until mmon$setTier has been called.
        return ((class_1308) (Object) this).method_5841().method_12789(MMON_TIER);
    }

    @Override
    public void mmon$setTier(int tier) {
        ((class_1308) (Object) this).method_5841().method_12778(MMON_TIER, tier);
    }

    @Override
    public String mmon$getVariant() {
        return ((class_1308) (Object) this).method_5841().method_12789(MMON_VARIANT);
    }

    /**
     * A null id is stored as "", the same value as the no-variant default, so the tracker never
     * holds null for this entry.
     */
    @Override
    public void mmon$setVariant(String id) {
        ((class_1308) (Object) this).method_5841().method_12778(MMON_VARIANT, id == null ? "" : id);
    }
}
