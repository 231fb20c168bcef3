package com.milavo.compat.mixin;

import com.milavo.compat.foods.client.MobRecolorTextures;

import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Mobs recoloridos por tier: a textura resolvida pelo renderer passa por
 * MobRecolorTextures.of, que pode trocá-la por uma versão recolorida.
 */
@Mixin(class_922.class)
public class LivingEntityRendererMixin {

    /**
     * ordinal = 0 takes the first class_2960 local stored in getRenderLayer; require = 1 fails
     * loudly if none exists.
     */
    @ModifyVariable(method = "getRenderLayer", at = @At("STORE"), ordinal = 0, require = 1)
    private class_2960 mmon$recolorPorTier(class_2960 original, class_1309 entity,
                                           boolean showBody, boolean translucent, boolean showOutline) {
        // Every living entity passes through here, so of must return original when no recolor
        // applies.
        return MobRecolorTextures.of(entity, original);
    }

}
