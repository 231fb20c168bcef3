package com.milavo.compat.foods;

import java.util.Arrays;

import net.minecraft.class_1959;
import net.minecraft.class_6880;

/**
 * Fonte única do relevo por tipo de bioma, consumida pela densidade (Overworld).
 * Cada bioma é uma ASSINATURA de geografia: altitude-alvo, rugosidade de micro-relevo,
 * jaggedness das CRISTAS e peso de rio — tudo por posição, suave.
 * Fora da rede radial, ou com os toggles desligados, devolve o NEUTRO = vanilla.
 * O {@link ReliefFunction} aplica este perfil aos campos offset/factor/jaggedness.
 */
public final class Relevo {
    private Relevo() {}

    /** Ajustes de terreno do bioma. peso = o quanto a assinatura domina. */
    public record Perfil(double peso, double offset, double factor, double jag, double rio) {}

    /** Assinatura que devolve o VANILLA: fora do anel ou com os toggles desligados. */
    public static final Perfil VANILLA = new Perfil(0, 0, 0, 0, 1);

    /** Piso do offset no leito de rio. */
    public static final double OFFSET_RIO = -0.53125;

    // Cache por thread das leituras, endereçado por hash de (x, z).
    private static final int BITS = 12;
    /**
     * Long.MIN_VALUE marks an empty slot. Real keys are non-negative (below 2^60), so it never
     * matches one.
     */
    private static final ThreadLocal<long[]> KEYS = ThreadLocal.withInitial(() -> {
        long[] k = new long[1 << BITS];
        Arrays.fill(k, Long.MIN_VALUE);
        return k;
    });
    /**
     * Each thread owns its arrays, so lookups need no locking.
     */
    private static final ThreadLocal<Perfil[]> VALS = ThreadLocal.withInitial(() -> new Perfil[1 << BITS]);

    /** Perfil com cache direto por thread; calcula e guarda quando não está no cache. */
    public static Perfil em(int x, int z) {
        // Packs the low 30 bits of x and of z into one key. Coordinates that differ by a multiple
        // of 2^30 share a key.
        long key = ((long) (x & 0x3FFF_FFFF) << 30) | (z & 0x3FFF_FFFFL);
        long mix = key * 0x9E3779B97F4A7C15L;
        // 12 bits select one of 4096 slots. The cache is direct-mapped: a colliding point simply
        // overwrites the slot.
        int slot = (int) ((mix ^ (mix >>> 29) ^ (mix >>> 47)) & ((1 << BITS) - 1));
        long[] keys = KEYS.get();
        Perfil[] vals = VALS.get();
        if (keys[slot] == key && vals[slot] != null) return vals[slot];
        // A stored Perfil is reused even if the toggles read in calcula() change later, until its
        // slot is overwritten.
        Perfil p = calcula(x, z);
        keys[slot] = key;
        vals[slot] = p;
        return p;
    }

    /** Perfil do ponto: mistura os perfis-alvo dos dois sitios de preferencia (donos de VORONOI)
     *  por distancia ponderada (fronteira suave) + jitter de fronteira por ruido. */
    private static Perfil calcula(int x, int z) {
        // Any toggle off, or radial biomes not ready, gives peso 0, and ReliefFunction then passes
        // vanilla through.
        if (!BiomeTiers.radialEnabled()
                || !BiomeTiers.relevoEnabled()
                || !RadialBiomes.ready()) return VANILLA;
        BiomeTiers.RadialDim dim = BiomeTiers.RadialDim.OVERWORLD;
        int ring = BiomeTiers.radialRingSize();
        double dx = x - BiomeTiers.radialCenterX();
        double dz = z - BiomeTiers.radialCenterZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Noise jitters the distance so the ring edge is not a perfect circle. The noise scale is
        // 512 for rings larger than 512, otherwise 64.
        dist += ValueNoise.fbm2(x, z, ring > 512 ? 512 : 64, 0xA7E1) * BiomeTiers.radialJitter() * ring;
        // For example, with ring 1000 the weight is 0 up to distance 976, 0.5 at 1008, and 1 from
        // 1040.
        double pesoAnel = clamp01((dist - ring + 24) / 64.0); // 0 antes do anel; rampa de 64 blocos
        if (pesoAnel <= 0) return VANILLA;
        // Sorteio aditivo (mini-Voronoi): 2 sitios de preferencia (donos de celulas VIZINHAS);
        // cada sitio da o seu tipo alvo; blend por distancia ponderada = fronteira suave.
        int alvo = Math.max(1, BiomeTiers.radialTierAt(dim, x, z));
        int cell = BiomeTiers.radialCellSize(dim, x, z);
        // v[0..3] and v[5..8] feed the two sites, v[10..11] are shared by both, and v[9] minus
        // v[4] drives the blend.
        double[] v = CellGrid.vizinhos(x, z, cell, 0x5AD1);
        double[] p1 = perfilDoSitio(alvo, (long) v[0], (long) v[1], v[2], v[3], v[10], v[11], cell, x, z);
        double[] p2 = perfilDoSitio(alvo, (long) v[5], (long) v[6], v[7], v[8], v[10], v[11], cell, x, z);
        // t is clamped to 0..1, so w stays in 0.5..1 and site 1 always keeps at least half the
        // weight. Equal values give an even 50/50 mix.
        double t = clamp01((v[9] - v[4]) / BiomeTiers.relevoBlend());
        double w = 0.5 + 0.5 * t; // 1=dominio do sitio 1, 0=do 2
        double h = p1[0] * w + p2[0] * (1 - w), factor = p1[1] * w + p2[1] * (1 - w), jag = p1[2] * w + p2[2] * (1 - w), rio = p1[3] * w + p2[3] * (1 - w);
        // Maps height to offset around 128: h 64 gives -0.5, h 128 gives 0, and h 256 gives 1.
        return new Perfil(pesoAnel, (h - 128.0) / 128.0, factor, jag, rio);
    }

    /** Perfil do bioma sorteado num sitio; r = distancia ao sitio relativa ao raio
     *  do disco inscrito na celula. */
    private static double[] perfilDoSitio(int alvo, long cx, long cz, double px, double pz,
                                          double wx, double wz, int cell, int x, int z) {
        class_6880<class_1959> b = RadialBiomes.biomaDaCelula(alvo, cx, cz);
        // A missing biome falls back to "planicie", which is handled by the default case of
        // perfil().
        String perfil = b == null ? "planicie" : BiomeTiers.perfilDeRelevo(RadialBiomes.idDe(b));
        // r = d/R is 1 on the edge of the circle inscribed in the cell.
        double R = cell * 0.5; // raio do disco inscrito na celula
        double d = Math.sqrt((wx - px) * (wx - px) + (wz - pz) * (wz - pz));
        return perfil(perfil, x, z, d / R, d);
    }

    private static double n(int x, int z, double scale, long salt) {
        // fbm2 is doubled; each profile scales the result itself.
        return 2.0 * ValueNoise.fbm2(x, z, scale, salt);
    }
    private static double clamp01(double v) { return v < 0 ? 0 : (v > 1 ? 1 : v); }
    private static double smooth(double a, double b, double v) {
        // Smoothstep between a and b. It requires a != b, or the division yields NaN or infinity.
        double t = clamp01((v - a) / (b - a)); return t * t * (3 - 2 * t);
    }

    /**
     * Perfil de relevo de um tipo no ponto:
     * {ALTURA-ALVO, RUGOSIDADE(factor), CRISTA(jag), peso de RIO}.
     * r = distancia ao sitio relativa ao raio da celula; d = distancia em blocos.
     */
    static double[] perfil(String perfil, int x, int z, double r, double d) {
        return switch (perfil) {
            case "montanha" -> { // montanhas (vocabulario alpino):
                // pico is 1 at the site and 0 from r = 0.85 outward.
                double pico  = Math.pow(clamp01(1 - r / 0.85), 1.6);                  // ladeiras fortes
                double crista = 22.0 * (0.5 - 0.5 * Math.abs(n(x, z, 90, 0x3A01)))    // cristas
                              * clamp01(1.2 - r);                                      // somem a partir de r=1.2
                double h = 78 + 90 * pico + crista + 6 * n(x, z, 40, 0x3A02);
                // The river weight is 0 within r 0.25 and full from r 0.70, so no river is cut
                // near the peak.
                yield new double[]{h, 3.0, 0.60, smooth(0.25, 0.70, r)};
            }
            case "planalto" -> { // platos: patamar largo com beiras variadas
                double rr = r * (1 + 0.28 * n(x, z, 140, 0x3B03))               // ondas
                               + 0.06 * n(x, z, 50, 0x3B04);                      // finas (beiras variadas)
                double topo = 1.0 - smooth(0.50, 0.58, rr);                       // patamar largo
                double h = 68 + 4.0 * n(x, z, 200, 0x3B01)
                              + 44 * topo + 4 * topo * n(x, z, 60, 0x3B02);
                yield new double[]{h, 9.0, 0.05, 1.0};
            }
            case "vale" -> { // vale SUAVE: baixadas largas de bordas baixas
                double v = 1.0 - smooth(0.12, 0.42, Math.abs(n(x, z, 170, 0x3C01)));
                double h = 100 + 6.0 * n(x, z, 180, 0x3C02) - 34 * v + 3 * n(x, z, 45, 0x3C03);
                yield new double[]{h, 6.0, 0.0, 1.0};
            }
            case "canion" -> { // canions: cortes estreitos no planalto
                double corte = 1.0 - smooth(0.05, 0.16, Math.abs(n(x, z, 220, 0x3D01)));
                double h = 98 + 5.0 * n(x, z, 160, 0x3D02) - 42 * corte + 3 * n(x, z, 50, 0x3D03);
                yield new double[]{h, 8.0, 0.0, 1.0};
            }
            case "vulcao" -> { // VULCAO: cone LISO + CRATERA aberta no topo.
                double dd = d * (1 + 0.15 * n(x, z, 60, 0x3E03));   // recorte lobado da borda
                // The cone reaches 0 at 115 blocks and the crater only covers the inner 24. At the
                // centre, h is about 74 + 96 - 40 = 130 before noise.
                double cone = Math.pow(clamp01(1 - dd / 115.0), 1.3);
                double cratera = Math.pow(clamp01(1 - dd / 24.0), 0.9);
                double h = 74 + 6.0 * n(x, z, 150, 0x3E01) + 96 * cone - 40 * cratera
                              + 3 * n(x, z, 35, 0x3E02);
                // No river within 110 blocks of the site; the river weight is full from 170.
                yield new double[]{h, 7.0, 0.1, smooth(110, 170, d)};
            }
            case "pantano" -> { // brejo: chapada lisinha e baixa
                double h = 62.5 + 2.5 * n(x, z, 80, 0x3F01) + 1.0 * n(x, z, 25, 0x3F02);
                yield new double[]{h, 10.0, 0.0, 1.0};
            }
            case "deserto" -> { // dunas baixas (ate 7 blocos)
                double duna = 7.0 * (1 - Math.abs(n(x, z, 45, 0x4001)));
                double h = 70 + 4.0 * n(x, z, 300, 0x4002) + duna;
                yield new double[]{h, 9.0, 0.0, 1.0};
            }
            case "praia" -> { // rasinho
                double h = 65 + 2.0 * n(x, z, 120, 0x4101);                                 // ondas suaves, liso
                yield new double[]{h, 10.0, 0.0, 1.0};
            }
            case "rio" -> { // baixada quase plana
                double h = 66 + 3.0 * n(x, z, 150, 0x4201);
                yield new double[]{h, 9.0, 0.0, 1.0};
            }
            case "savana" -> { // chapada pontuada
                double h = 70 + 6.0 * n(x, z, 200, 0x4301) + 2 * n(x, z, 50, 0x4302);
                yield new double[]{h, 8.0, 0.0, 1.0};
            }
            case "floresta" -> { // relevo ondulado
                double h = 72 + 9.0 * n(x, z, 120, 0x4401) + 3 * n(x, z, 35, 0x4402);
                yield new double[]{h, 6.0, 0.0, 1.0};
            }
            case "oceano" -> { // fundo raso
                double h = 45 + 6.0 * n(x, z, 200, 0x4501);
                yield new double[]{h, 8.0, 0.0, 1.0};
            }
            // Also covers unknown profile names and the null-biome fallback.
            default -> { // planicie, caverna, qq perfil sem mapeamento: ondulacao leve
                double h = 68 + 5.0 * n(x, z, 160, 0x4601) + 2 * n(x, z, 40, 0x4602);
                yield new double[]{h, 8.0, 0.0, 1.0};
            }
        };
    }
}
