/*
 * A world-gen feature that piles blocks into a tapering mound. It can lower its origin by 1-2
 * blocks, gives up if neither the base nor the block below it is solid, and then stacks disc
 * layers whose radius shrinks with height and whose edge is jittered per column. Height, radius,
 * edge roughness and block choice come from MoundConfig, which is read through its codec. It
 * returns true only if at least one block was placed.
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
import net.minecraft.class_6017;

/**
 * Colina/montículo irregular: pilha de blocos com raio e altura variáveis,
 * camadas que afunilam para cima e borda irregular. Pode afundar a base
 * 1-2 blocos no terreno.
 */
public class MoundFeature extends class_3031<MoundFeature.MoundConfig> {

    public record MoundConfig(
            class_4651 blocks,
            class_6017 altura,
            class_6017 raio,
            float irregular,
            boolean afundar
    ) implements class_3037 {
        /**
         * The codec bounds altura to 2-32 and raio to 1-12. irregular must be in 0-1 and defaults
         * to 0.35; afundar defaults to true.
         */
        public static final Codec<MoundConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                class_4651.field_24937.fieldOf("blocks").forGetter(MoundConfig::blocks),
                class_6017.method_35004(2, 32).fieldOf("altura").forGetter(MoundConfig::altura),
                class_6017.method_35004(1, 12).fieldOf("raio").forGetter(MoundConfig::raio),
                Codec.floatRange(0f, 1f).optionalFieldOf("irregular", 0.35f).forGetter(MoundConfig::irregular),
                Codec.BOOL.optionalFieldOf("afundar", true).forGetter(MoundConfig::afundar)
        ).apply(instance, MoundConfig::new));
    }

    public MoundFeature(Codec<MoundConfig> codec) {
        super(codec);
    }

    @Override
    public boolean method_13151(class_5821<MoundConfig> ctx) {
        class_5281 world = ctx.method_33652();
        class_5819 random = ctx.method_33654();
        MoundConfig cfg = ctx.method_33656();
        class_2338 base = ctx.method_33655();

        if (cfg.afundar()) {
            base = base.method_10087(1 + random.method_43048(2)); // afunda 1-2 blocos no terreno
        }
        // não nasce flutuando: base ou o bloco abaixo dela precisa ser sólido
        if (!world.method_8320(base).method_26212(world, base)
                && !world.method_8320(base.method_10074()).method_26212(world, base.method_10074())) {
            return false;
        }

        // Height and base radius are sampled once per mound, not once per layer.
        int altura = cfg.altura().method_35008(random);
        int raioBase = cfg.raio().method_35008(random);
        boolean colocou = false;
        class_2338.class_2339 pos = new class_2338.class_2339();

        for (int dy = 0; dy < altura; dy++) {
            // afunila: camadas acima ficam menores
            double t = (double) dy / altura;
            // The radius shrinks by up to 85% toward the top. For example, with raioBase 6 and
            // altura 10, layer 5 has t = 0.5, so raio = 6 × (1 − 0.2125) = 4.725 and r = 5.
            double raio = raioBase * (1.0 - t * t * 0.85);
            // Because raio only decreases as dy grows, every later layer would be even smaller, so
            // the loop stops here.
            if (raio < 0.6) break;
            // r bounds the square being scanned; the distance test below trims that square to a
            // rough circle.
            int r = (int) Math.ceil(raio);
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    double dist = Math.sqrt(dx * dx + dz * dz);
                    // borda irregular: o limite da camada tremula
                    if (dist > raio + (random.method_43057() - 0.5f) * 2f * cfg.irregular() * raioBase) continue;
                    pos.method_10103(base.method_10263() + dx, base.method_10264() + dy, base.method_10260() + dz);
                    // só substitui blocos substituíveis, exceto na camada da base
                    if (world.method_8320(pos).method_45474() || dy <= 0) {
                        // Flag 2 sends the change to clients without triggering neighbour updates.
                        world.method_8652(pos, cfg.blocks().method_23455(random, pos), 2);
                        colocou = true;
                    }
                }
            }
        }
        // Returns false when every position was skipped, for example when no column passed the
        // jittered distance test or no upper spot was replaceable.
        return colocou;
    }
}
