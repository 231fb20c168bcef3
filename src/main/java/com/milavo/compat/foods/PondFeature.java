/*
 * Carves a roughly round pond into fairly flat ground, then may scatter a configured feature
 * around it. It first samples the terrain height of every column inside the circle and gives up if
 * the heights spread by more than 4 or the centre column already holds water at the pond level.
 * Each column then gets a depth from a rounded bowl profile with random noise. Columns with no
 * depth may become rim blocks. Deeper columns are cleared above, filled with water and given a
 * floor, unless a tagged block stands within 12 blocks above. The scatter runs only if at least
 * one block was placed.
 */
package com.milavo.compat.foods;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3031;
import net.minecraft.class_3037;
import net.minecraft.class_3481;
import net.minecraft.class_3612;
import net.minecraft.class_4651;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_5821;
import net.minecraft.class_6017;
import net.minecraft.class_6796;
import net.minecraft.class_6880;

/**
 * Lagoa circular escavada logo abaixo da cota mais baixa do terreno dentro do
 * raio: as células sem árvores por cima enchem-se de água sobre um fundo
 * configurável, a borda pode receber blocos de margem e, opcionalmente,
 * espalha-se uma feature à volta.
 */
public class PondFeature extends class_3031<PondFeature.PondConfig> {

    /**
     * raio and profundidade are value providers sampled once per placement, limited by the codec
     * to 2–8 and 1–8. margem_chance defaults to 0.6 and arredor_tentativas to 6 when omitted.
     */
    public record PondConfig(class_6017 raio, class_6017 profundidade,
                             class_4651 fundo, class_4651 margem, float margemChance,
                             Optional<class_6880<class_6796>> arredor,
                             int arredorTentativas) implements class_3037 {
        public static final Codec<PondConfig> CODEC = RecordCodecBuilder.create(i -> i.group(
                class_6017.method_35004(2, 8).fieldOf("raio").forGetter(PondConfig::raio),
                class_6017.method_35004(1, 8).fieldOf("profundidade").forGetter(PondConfig::profundidade),
                class_4651.field_24937.fieldOf("fundo").forGetter(PondConfig::fundo),
                class_4651.field_24937.fieldOf("margem").forGetter(PondConfig::margem),
                Codec.floatRange(0.0F, 1.0F).optionalFieldOf("margem_chance", 0.6F)
                        .forGetter(PondConfig::margemChance),
                class_6796.field_35730.optionalFieldOf("arredor").forGetter(PondConfig::arredor),
                Codec.intRange(0, 32).optionalFieldOf("arredor_tentativas", 6)
                        .forGetter(PondConfig::arredorTentativas)
        ).apply(i, PondConfig::new));
    }

    public PondFeature(Codec<PondConfig> codec) {
        super(codec);
    }

    @Override
    public boolean method_13151(class_5821<PondConfig> ctx) {
        class_5281 world = ctx.method_33652();
        class_5819 random = ctx.method_33654();
        PondConfig cfg = ctx.method_33656();
        class_2338 origem = ctx.method_33655();

        int raio = cfg.raio().method_35008(random);
        int fundoMax = cfg.profundidade().method_35008(random);

        // Cotas mínima e máxima do terreno dentro do círculo.
        int topoMin = Integer.MAX_VALUE, topoMax = Integer.MIN_VALUE;
        for (int dx = -raio; dx <= raio; dx++) {
            for (int dz = -raio; dz <= raio; dz++) {
                // Dividing by raio + 0.5 keeps the axis end cells inside the circle. With raio 3,
                // (3,0) gives 3/3.5 ≈ 0.86 and is kept, while (3,2) gives √13/3.5 ≈ 1.03 and is
                // skipped. The centre cell always passes, so topoMin and topoMax are always set.
                if (Math.sqrt(dx * dx + dz * dz) / (raio + 0.5) > 1.0) continue;
                int t = world.method_8624(class_2902.class_2903.field_13194,
                        origem.method_10263() + dx, origem.method_10260() + dz);
                topoMin = Math.min(topoMin, t);
                topoMax = Math.max(topoMax, t);
            }
        }
        // Terreno irregular demais: desiste.
        if (topoMax - topoMin > 4) return false;
        // The water surface sits one block below the lowest sampled column, so every column inside
        // the circle is at least as high as the water.
        int nivel = topoMin - 1;
        // Já há água no nível da lagoa: não cavar.
        if (world.method_8316(new class_2338(origem.method_10263(), nivel,
                origem.method_10260())).method_39360(class_3612.field_15910)) return false;
        boolean fez = false;
        class_2338.class_2339 pos = new class_2338.class_2339();

        for (int dx = -raio; dx <= raio; dx++) {
            for (int dz = -raio; dz <= raio; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz) / (raio + 0.5);
                if (d > 1.0) continue;
                // The depth falls off with the square of the normalised distance, minus random
                // noise up to 0.8. With fundoMax 4 and noise 0.5, the centre gives round(3.6) = 4,
                // and d = 0.9 gives round(4·0.19 − 0.4) = 0, a rim candidate.
                int prof = (int) Math.round(fundoMax * (1.0 - d * d) - random.method_43057() * 0.8);
                int x = origem.method_10263() + dx, z = origem.method_10260() + dz;
                // Columns with zero or negative depth never get water. Only those in the outer
                // quarter of the radius may get a rim block, and only if the block at the water
                // level passes the state check.
                if (prof <= 0) {
                    // Margem à mesma cota da água, só perto da borda e sobre bloco sólido.
                    if (d > 0.75 && random.method_43057() < cfg.margemChance()) {
                        pos.method_10103(x, nivel, z);
                        if (world.method_8320(pos).method_26212(world, pos)) {
                            world.method_8652(pos, cfg.margem().method_23455(random, pos), 2);
                            fez = true;
                        }
                    }
                } else {
                    boolean temArvore = false;
                    // A match for either tag in the 12 blocks above skips the whole column, so no
                    // water, clearing or floor is placed there.
                    for (int y = nivel + 1; y <= nivel + 12 && !temArvore; y++) {
                        pos.method_10103(x, y, z);
                        class_2680 acima = world.method_8320(pos);
                        temArvore = acima.method_26164(class_3481.field_15475)
                                || acima.method_26164(class_3481.field_15503);
                    }
                    if (temArvore) continue;
                    // Ar acima do nível da água, água daí para baixo até ao fundo.
                    for (int y = nivel + 1; y <= nivel + 4; y++) {
                        pos.method_10103(x, y, z);
                        // Only blocks that are not air are replaced, up to four above the water
                        // level.
                        if (!world.method_8320(pos).method_26215())
                            world.method_8652(pos, class_2246.field_10124.method_9564(), 2);
                    }
                    // This fills prof blocks downward from the water level. With nivel 62 and prof
                    // 3 it fills 62, 61 and 60, and the floor goes at 59.
                    for (int y = nivel; y > nivel - prof; y--) {
                        pos.method_10103(x, y, z);
                        world.method_8652(pos, class_2246.field_10382.method_9564(), 2);
                        fez = true;
                    }
                    // o fundo configurado é o chão da bacia
                    pos.method_10103(x, nivel - prof, z);
                    world.method_8652(pos, cfg.fundo().method_23455(random, pos), 2);
                }
            }
        }
        // Feature à volta, em pontos logo fora do raio da lagoa.
        if (fez && cfg.arredor().isPresent()) {
            class_6796 mata = cfg.arredor().get().comp_349();
            for (int tentativa = 0; tentativa < cfg.arredorTentativas(); tentativa++) {
                double ang = random.method_43058() * Math.PI * 2;
                // Points land between raio + 1 and raio + 3.5 from the centre, at a random angle,
                // then are rounded to whole blocks.
                double dist = raio + 1 + random.method_43058() * 2.5;
                int x = origem.method_10263() + (int) Math.round(Math.cos(ang) * dist);
                int z = origem.method_10260() + (int) Math.round(Math.sin(ang) * dist);
                // Each attempt uses the same height query as the first scan, so the feature is
                // placed at that column's surface.
                int y = world.method_8624(class_2902.class_2903.field_13194, x, z);
                mata.method_39650(world, ctx.method_33653(), random,
                        new class_2338(x, y, z));
            }
        }
        // The result is true when any water or rim block was placed; the scatter's own results are
        // ignored.
        return fez;
    }
}
