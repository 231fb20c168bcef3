package com.milavo.compat.foods;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3031;
import net.minecraft.class_3037;
import net.minecraft.class_4651;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_5821;
import net.minecraft.class_6016;
import net.minecraft.class_6017;

/**
 * Gera um anel ancorado no solo: piso interno opcional, degraus concêntricos
 * opcionais e pilares ao redor. Onde a coluna de um degrau cair em vão, o anel
 * desce coluna abaixo para ancorar no solo.
 */
public class RingFeature extends class_3031<RingFeature.RingConfig> {

    /**
     * With degraus = 0 no step is built, so the ring is only the inner floor (when piso is set)
     * plus any pillars.
     */
    public record RingConfig(class_4651 blocks, class_6017 raio,
                             int degraus, int larguraDegrau, int alturaDegrau,
                             Optional<class_4651> piso, int pilares,
                             Optional<class_4651> pilar, class_6017 pilarAltura,
                             Optional<class_4651> topoPilar)
            implements class_3037 {
        /**
         * The codec bounds keep the scan finite: the outer radius is at most 24 + 8 × 6 = 72, so
         * the square loop covers at most 147 × 147 columns.
         */
        public static final Codec<RingConfig> CODEC = RecordCodecBuilder.create(i -> i.group(
                class_4651.field_24937.fieldOf("blocks").forGetter(RingConfig::blocks),
                class_6017.method_35004(2, 24).fieldOf("raio").forGetter(RingConfig::raio),
                Codec.intRange(0, 8).optionalFieldOf("degraus", 0).forGetter(RingConfig::degraus),
                Codec.intRange(1, 6).optionalFieldOf("largura_degrau", 2).forGetter(RingConfig::larguraDegrau),
                Codec.intRange(1, 4).optionalFieldOf("altura_degrau", 1).forGetter(RingConfig::alturaDegrau),
                class_4651.field_24937.optionalFieldOf("piso").forGetter(RingConfig::piso),
                Codec.intRange(0, 32).optionalFieldOf("pilares", 0).forGetter(RingConfig::pilares),
                class_4651.field_24937.optionalFieldOf("pilar").forGetter(RingConfig::pilar),
                class_6017.method_35004(1, 24).optionalFieldOf("pilar_altura", class_6016.method_34998(4)).forGetter(RingConfig::pilarAltura),
                class_4651.field_24937.optionalFieldOf("topo_pilar").forGetter(RingConfig::topoPilar)
        ).apply(i, RingConfig::new));
    }

    public RingFeature(Codec<RingConfig> codec) {
        super(codec);
    }

    @Override
    public boolean method_13151(class_5821<RingConfig> ctx) {
        class_5281 world = ctx.method_33652();
        class_5819 random = ctx.method_33654();
        RingConfig cfg = ctx.method_33656();
        class_2338 origem = ctx.method_33655();

        // Ancora no solo: se a origem cair no ar, desce até 6 blocos atrás de um bloco sólido;
        // sem solo, não gera.
        class_2338.class_2339 base = origem.method_25503();
        // Steps down at most six times, and the solid test after the loop re-tests the last position, so the origin and
        // the six blocks below it are tried. If none of them passes the test, nothing is
        // generated.
        for (int desce = 0; desce < 6 && !world.method_8320(base).method_26212(world, base); desce++) {
            base.method_10100(0, -1, 0);
        }
        if (!world.method_8320(base).method_26212(world, base)) return false;
        // na is the first layer above the anchor block, and every height below is measured from
        // it.
        int na = base.method_10264() + 1;

        int rinterno = cfg.raio().method_35008(random);
        // Example: raio 5 with 3 degraus of width 2 gives rexterno = 11, so the step band covers
        // dist in (5, 11.5].
        int rexterno = rinterno + cfg.degraus() * cfg.larguraDegrau();
        class_2338.class_2339 pos = new class_2338.class_2339();
        boolean colocou = false;

        for (int dx = -rexterno - 1; dx <= rexterno + 1; dx++) {
            for (int dz = -rexterno - 1; dz <= rexterno + 1; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > rexterno + 0.5) continue;
                int x = origem.method_10263() + dx, z = origem.method_10260() + dz;

                // When piso is absent, inner columns place nothing, but the continue still keeps
                // them out of the step code.
                if (dist <= rinterno) {
                    // Espaço interno: vazio acima do piso, piso logo abaixo,
                    // e nada abaixo disso.
                    if (cfg.piso().isPresent()) {
                        // Clears four layers above the floor level, touching only positions that
                        // fail the air test and pass the method_45474 test.
                        for (int dy = 0; dy < 4; dy++) {
                            pos.method_10103(x, na + dy, z);
                            if (!world.method_8320(pos).method_26215() && world.method_8320(pos).method_45474()) {
                                world.method_8652(pos, class_2246.field_10124.method_9564(), 2);
                            }
                        }
                        pos.method_10103(x, na - 1, z);
                        world.method_8652(pos, cfg.piso().get().method_23455(random, pos), 2);
                        colocou = true;
                    }
                    continue;
                }

                // Faixa de degraus concêntricos.
                int k = (int) Math.ceil((dist - rinterno) / cfg.larguraDegrau());
                if (k < 1) k = 1;
                // Columns past the last step are skipped, and so is every ring column when degraus
                // is 0.
                if (k > cfg.degraus()) continue;
                int alturaTopo = k * cfg.alturaDegrau();

                // Corpo do degrau: enche do solo local até o topo da faixa
                // (eleva em terreno baixo e nivela o topo entre as colunas).
                for (int dy = -1; dy < alturaTopo; dy++) {
                    pos.method_10103(x, na + dy, z);
                    // The na - 1 layer is always overwritten. Higher layers are filled only where
                    // the method_45474 test passes, so other blocks stay.
                    if (dy < 0 || world.method_8320(pos).method_45474()) {
                        world.method_8652(pos, cfg.blocks().method_23455(random, pos), 2);
                        colocou = true;
                    }
                }
                // Fundação: se a coluna cair no ar, ancora descendo até achar
                // o solo (máx. 4 blocos).
                for (int dy = -2; dy > -6; dy--) {
                    pos.method_10103(x, na + dy, z);
                    if (world.method_8320(pos).method_26212(world, pos)) break;
                    world.method_8652(pos, cfg.blocks().method_23455(random, pos), 2);
                }
            }
        }

        // Pilares ao redor (raio externo), ancorados no solo.
        if (cfg.pilares() > 0 && cfg.pilar().isPresent()) {
            // Pillars sit 1.5 beyond the outer radius, one block past the 0.5 tolerance of the
            // step band.
            double rp = rexterno + 1.5;
            double fase = random.method_43058() * Math.PI * 2;
            for (int p = 0; p < cfg.pilares(); p++) {
                // Pillars are evenly spaced from a random phase; for example, 4 pillars are 90°
                // apart.
                double ang = fase + p * Math.PI * 2 / cfg.pilares();
                int px = origem.method_10263() + (int) Math.round(Math.cos(ang) * rp);
                int pz = origem.method_10260() + (int) Math.round(Math.sin(ang) * rp);
                // Solo local do pilar: do topo da rampa, desce até encostar.
                int sy = na + cfg.degraus() * cfg.alturaDegrau();
                pos.method_10103(px, sy - 1, pz);
                for (int d = 0; d < 4 + cfg.degraus() * cfg.alturaDegrau() && !world.method_8320(pos).method_26212(world, pos); d++) {
                    pos.method_10100(0, -1, 0);
                    sy--;
                }
                if (!world.method_8320(pos).method_26212(world, pos)) continue;

                int altura = cfg.pilarAltura().method_35008(random);
                // The shaft stops at the first layer failing the test. The cap is still tried at
                // sy + altura, even when the shaft stopped short.
                for (int dy = 0; dy < altura; dy++) {
                    pos.method_10103(px, sy + dy, pz);
                    if (world.method_8320(pos).method_45474()) {
                        world.method_8652(pos, cfg.pilar().get().method_23455(random, pos), 2);
                        colocou = true;
                    } else break;
                }
                if (cfg.topoPilar().isPresent()) {
                    pos.method_10103(px, sy + altura, pz);
                    if (world.method_8320(pos).method_45474()) {
                        world.method_8652(pos, cfg.topoPilar().get().method_23455(random, pos), 2);
                    }
                }
            }
        }
        // True only if a floor, step-body or pillar-shaft block was placed. Foundation, cleared
        // and cap blocks do not count.
        return colocou;
    }
}
