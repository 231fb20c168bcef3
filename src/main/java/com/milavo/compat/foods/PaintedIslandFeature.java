/*
 * Builds an island as stacked horizontal discs going downward from the origin: each loop pass
 * fills one layer at the current depth, then shrinks the radius randomly and moves one block down,
 * stopping once the radius reaches 0.5 or less. The first layer draws its blocks from the top
 * provider, and every lower layer draws from the body provider.
 */
package com.milavo.compat.foods;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_2338;
import net.minecraft.class_3031;
import net.minecraft.class_3037;
import net.minecraft.class_4651;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_5821;

/**
 * Feature: ilha em camadas.
 *
 * Gera discos empilhados para baixo; cada camada reduz o raio por um valor
 * aleatório. A camada do topo usa o provider {@code topo}; as de baixo usam
 * {@code corpo}.
 */
public class PaintedIslandFeature extends class_3031<PaintedIslandFeature.IslandConfig> {

    public record IslandConfig(class_4651 topo, class_4651 corpo) implements class_3037 {
        public static final Codec<IslandConfig> CODEC = RecordCodecBuilder.create(i -> i.group(class_4651.field_24937.fieldOf("topo").forGetter(IslandConfig::topo),
                class_4651.field_24937.fieldOf("corpo").forGetter(IslandConfig::corpo)
        ).apply(i, IslandConfig::new));
    }

    public PaintedIslandFeature(Codec<IslandConfig> codec) {
        super(codec);
    }

    @Override
    public boolean method_13151(class_5821<IslandConfig> ctx) {
        class_5281 world = ctx.method_33652();
        class_5819 random = ctx.method_33654();
        class_2338 origin = ctx.method_33655();
        IslandConfig cfg = ctx.method_33656();

        float raio = random.method_43048(3) + 4f; // entre 4 e 6 de raio

        class_2338.class_2339 pos = new class_2338.class_2339();
        int y = 0;
        while (raio > 0.5f) {
            int r = (int) Math.ceil(raio);
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    // The bound uses raio + 1, so edges reach past raio, clipped by the
                    // ±ceil(raio) loop: with raio 4, (4,3) gives 25 ≤ 25 and is placed, while
                    // (4,4) gives 32 and is skipped.
                    if (x * x + z * z <= (raio + 1) * (raio + 1)) {
                        pos.method_10103(origin.method_10263() + x, origin.method_10264() + y, origin.method_10260() + z);
                        class_4651 p = (y == 0) ? cfg.topo() : cfg.corpo();
                        world.method_8652(pos, p.method_23455(random, pos), 2);
                    }
                }
            }
            // Each layer shrinks by 0.5 or 1.5, so a radius of 4 lasts 3 layers (4, 2.5, 1) to 7
            // layers, and a radius of 6 lasts up to 11.
            raio -= (random.method_43048(2) + 0.5f);
            y--;
        }
        return true;
    }
}
