/*
 * Adds the mod's own biomes from RadialBiomes to the set a biome source reports, and caches the
 * unmodifiable union per source instance.
 */
package com.milavo.compat.mixin;

import com.milavo.compat.foods.RadialBiomes;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Acrescenta ao conjunto de biomas da BiomeSource os biomas próprios do mod
 * (RadialBiomes). O conjunto aumentado fica em cache enquanto a source
 * devolver o mesmo conjunto de origem.
 */
@Mixin(class_1966.class)
public abstract class BiomeSourceBiomesMixin {

    /**
     * These two fields form an identity-keyed cache: the original set the union was built from,
     * and the union itself.
     */
    @Unique private Set<class_6880<class_1959>> mmon$augmentedFrom;
    @Unique private Set<class_6880<class_1959>> mmon$augmented;

    @Inject(method = "getBiomes", at = @At("RETURN"), cancellable = true)
    private void mmon$addOwnBiomes(CallbackInfoReturnable<Set<class_6880<class_1959>>> cir) {
        Set<class_6880<class_1959>> orig = cir.getReturnValue();
        if (orig == null) return;
        // Compares with ==, not equals, so a new set object from the source rebuilds the union
        // even if its contents match.
        if (orig == mmon$augmentedFrom && mmon$augmented != null) {
            cir.setReturnValue(mmon$augmented);
            return;
        }
        List<class_6880<class_1959>> own = RadialBiomes.ownBiomesFor(orig);
        // With nothing to add, the original set is returned and the cache is left unchanged.
        if (own.isEmpty()) return;
        // LinkedHashSet keeps the source's order with the own biomes after it, and skips any
        // already present.
        Set<class_6880<class_1959>> out = new LinkedHashSet<>(orig);
        out.addAll(own);
        out = Collections.unmodifiableSet(out);
        mmon$augmentedFrom = orig;
        mmon$augmented = out;
        cir.setReturnValue(out);
    }

}
