package com.milavo.compat.mixin;

import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_3610;
import net.minecraft.class_3621;
import net.minecraft.class_5819;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Partículas de "água vaporosa" em biomas com a tag mmon-compat:agua_vaporosa.
 * Só no cliente, com chance de 1 em 4 por display tick, na água com ar por
 * cima — sensação de vapor sem saturar o canal de partículas.
 */
@Mixin(class_3621.class)
public abstract class WaterSteamMixin {

    /**
     * The tag key is built once; biomes join it through the mmon-compat:agua_vaporosa biome tag.
     */
    private static final class_6862<class_1959> AGUA_VAPOROSA =
            class_6862.method_40092(class_7924.field_41236,
                    class_2960.method_60655("mmon-compat", "agua_vaporosa"));

    @Inject(method = "randomDisplayTick", at = @At("HEAD"))
    private void mmon$vapor(class_1937 world, class_2338 pos, class_3610 state,
                            class_5819 random, CallbackInfo ci) {
        // Particles are purely visual, so the server side never spawns them.
        if (!world.method_8608()) return;
        // The cheapest test runs first and drops three of four ticks before any block or biome
        // lookup.
        if (random.method_43048(4) != 0) return;
        // Só a superfície: ar por cima → bolhas da água comum ficam embaixo
        if (!world.method_8320(pos.method_10084()).method_26215()) return;
        if (!world.method_23753(pos).method_40220(AGUA_VAPOROSA)) return;
        // The random offsets in [0,1) spread the particles across the block's top face.
        double x = pos.method_10263() + random.method_43058();
        double z = pos.method_10260() + random.method_43058();
        // Leve elevação da altura da água para o vapor nascer na lâmina
        double y = pos.method_10264() + state.method_15763(world, pos) + 0.05;
        // 1 em cada 6: outra partícula para variar; a subida também varia
        world.method_8406(random.method_43048(6) == 0 ? class_2398.field_11204
                        : class_2398.field_17430,
                x, y, z, 0.0, random.method_43048(6) == 0 ? 0.0 : 0.03, 0.0);
    }
}
