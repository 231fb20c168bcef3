/*
 * Generates a round patch of farmland-like ground around the origin: it samples a radius, walks
 * each column in that circle on the layer just below the origin, and replaces the qualifying
 * ground with the configured soil, sometimes topped by a plant. CropPatchConfig holds the soil and
 * plant providers, radius range, density and water flag that generate reads on each call.
 */
package com.milavo.compat.foods;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3031;
import net.minecraft.class_3037;
import net.minecraft.class_3481;
import net.minecraft.class_4651;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_5821;
import net.minecraft.class_6017;

/**
 * Feature de decoração "manchas de plantação": troca a terra num raio por solo,
 * planta por cima conforme a densidade e, opcionalmente, põe água no centro.
 */
public class CropPatchFeature extends class_3031<CropPatchFeature.CropPatchConfig> {

    public record CropPatchConfig(
        class_4651 planta,
        class_4651 solo,
        class_6017 raio,
        float      densidade,
        boolean    agua
    ) implements class_3037 {
        /**
         * Radius values are limited to 1..8; densidade must lie in 0..1 and defaults to 0.75, and
         * agua defaults to true.
         */
        public static final Codec<CropPatchConfig> CODEC = RecordCodecBuilder.create(i -> i.group(
            class_4651.field_24937.fieldOf("planta").forGetter(CropPatchConfig::planta),
            class_4651.field_24937.fieldOf("solo").forGetter(CropPatchConfig::solo),
            class_6017.method_35004(1, 8).fieldOf("raio").forGetter(CropPatchConfig::raio),
            Codec.floatRange(0f, 1f).optionalFieldOf("densidade", 0.75f)
                .forGetter(CropPatchConfig::densidade),
            Codec.BOOL.optionalFieldOf("agua", true).forGetter(CropPatchConfig::agua)
        ).apply(i, CropPatchConfig::new));
    }

    public CropPatchFeature(Codec<CropPatchConfig> codec) {
        super(codec);
    }

    @Override
    public boolean method_13151(class_5821<CropPatchConfig> ctx) {
        class_5281 world = ctx.method_33652();
        class_5819 random = ctx.method_33654();
        CropPatchConfig cfg = ctx.method_33656();
        class_2338 origem = ctx.method_33655();

        int raio = cfg.raio().method_35008(random);
        // Soil goes on the layer one block below the origin, so plants land at the origin's
        // height.
        int chao = origem.method_10264() - 1;

        boolean fez = false;
        // One mutable position is reused for every column instead of allocating a new one.
        class_2338.class_2339 pos = new class_2338.class_2339();

        for (int dx = -raio; dx <= raio; dx++) {
            for (int dz = -raio; dz <= raio; dz++) {
                // The 0.5 in the divisor widens the circle: with radius 2, offset (2,0) gives 0.8
                // and is kept, while (2,2) gives about 1.13 and is skipped.
                double d = Math.sqrt(dx * dx + dz * dz) / (raio + 0.5);
                if (d > 1.0) continue;
                // Bordas mais ralas: a chance de pular cresce com a distância.
                if (random.method_43057() > (1.0 - d * 0.5)) continue;

                int x = origem.method_10263() + dx;
                int z = origem.method_10260() + dz;

                pos.method_10103(x, chao, z);
                if (!world.method_8320(pos).method_26212(world, pos)) continue;
                if (!world.method_8320(pos).method_26164(class_3481.field_29822)) continue;
                if (!world.method_8320(pos.method_10084()).method_26215()
                    && !world.method_8320(pos.method_10084()).method_45474()) continue;

                // The center column becomes water instead of soil and gets no plant.
                if (cfg.agua() && dx == 0 && dz == 0) {
                    world.method_8652(pos, class_2246.field_10382.method_9564(), 2);
                    fez = true;
                    continue;
                }

                world.method_8652(pos, cfg.solo().method_23455(random, pos), 2);

                // Density 0 plants nothing and density 1 plants on every soil block.
                if (random.method_43057() < cfg.densidade()) {
                    world.method_8652(pos.method_10084(), cfg.planta().method_23455(random, pos.method_10084()), 2);
                }
                fez = true;
            }
        }

        // Reports success if any block was placed, including the water alone.
        return fez;
    }
}
