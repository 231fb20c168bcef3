package com.milavo.compat.foods;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2806;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3230;
import net.minecraft.class_5321;
import net.minecraft.class_6544;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * /tpbioma <bioma> — teleporta pro ponto do bioma MAIS PERTO de onde você está.
 *
 * A busca parte do jogador (ou do centro radial, se o bioma é de outra dimensão)
 * e expande em ANÉIS (mais perto primeiro), amostrando a fonte de biomas.
 *
 * O destino é gerado via ticket; a cada tick do servidor a fila é conferida e,
 * quando os chunks estão prontos, o jogador vai pro Y seguro (pra não cair no
 * mar/sem chão).
 */
public final class TpBiomaCommand {

    private TpBiomaCommand() {
    }

    /**
     * The ticket argument is the player's integer from method_5628, compared with
     * Integer::compareTo. The third value, 30 * 60 = 1800, is the same count the tick loop uses as
     * its timeout.
     */
    private static final class_3230<Integer> TICKET =
            class_3230.method_20628("mmon_tpbioma", Integer::compareTo, 30 * 60);

    /** Passo radial dos anéis de busca. */
    private static final int PASSO = 64;

    /**
     * Input is normalized first, so "Dark Forest" becomes "dark_forest". A namespaced id is only
     * checked for existence. Otherwise custom mmon-compat biomes take precedence over vanilla. If
     * two custom paths end in the same short name, the first one in registry order is returned.
     * Returns null when nothing matches.
     */
    private static String resolve(MinecraftServer server, String arg) {
        String a = arg.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
        class_2378<class_1959> reg = server.method_30611().method_30530(class_7924.field_41236);
        if (a.contains(":")) {
            class_2960 rid = class_2960.method_12829(a);
            return rid != null && reg.method_10250(rid) ? a : null;
        }
        // Custom: casa o PATH inteiro ou o nome curto depois da última pasta.
        for (class_2960 id : reg.method_10235()) {
            if (!id.method_12836().equals("mmon-compat")) continue;
            String p = id.method_12832();
            if (p.equals(a) || p.endsWith("/" + a)) return id.toString();
        }
        class_2960 mc = class_2960.method_12829("minecraft:" + a);
        return mc != null && reg.method_10250(mc) ? "minecraft:" + a : null;
    }

    /** Dimensão onde o bioma mora: custom pela pasta do path, vanilla pelo nome. */
    private static class_5321<class_1937> dimensaoDe(String id) {
        // Anything that is neither a custom folder nor a listed vanilla Nether or End biome falls
        // back to the Overworld key, including ids from other namespaces.
        String path = id.substring(id.indexOf(':') + 1);
        if (id.startsWith("mmon-compat:")) {
            if (path.startsWith("nether/")) return class_1937.field_25180;
            if (path.startsWith("end/")) return class_1937.field_25181;
            return class_1937.field_25179;
        }
        if (MC_NETHER.contains(path)) return class_1937.field_25180;
        if (MC_END.contains(path)) return class_1937.field_25181;
        return class_1937.field_25179;
    }

    /** Bioma em (x, y, z) como o mundo gera: grade de teste, senão fonte + remap radial. */
    private static class_6880<class_1959> biomaEm(class_3218 w, class_1966 src, class_6544.class_6552 sampler,
            BiomeTiers.RadialDim dim, int x, int y, int z) {
        // Snaps to the 4-block biome cell and floors negatives as well: x = -5 gives -8, and x =
        // 13 gives 12.
        int bx = (x >> 2) << 2, bz = (z >> 2) << 2;
        // The test grid overrides generation only in the Overworld. A null from it falls through
        // to the real source.
        if (BiomeTiers.gradeEnabled() && w.method_27983() == class_1937.field_25179) {
            class_6880<class_1959> g = BiomeTestGrid.at(bx, y, bz);
            if (g != null) return g;
        }
        class_6880<class_1959> orig = src.method_38109(x >> 2, y >> 2, z >> 2, sampler);
        if (BiomeTiers.radialEnabled() && dim != null && RadialBiomes.ready()) {
            class_6880<class_1959> out = RadialBiomes.remap(orig, bx, bz, dim);
            // remap may return null, in which case the unmapped biome stands.
            return out != null ? out : orig;
        }
        return orig;
    }

    /* Suggestions dos biomas custom. */
    private static final SuggestionProvider<class_2168> SUGESTOES = (ctx, builder) -> {
        // Only short names of custom biomes are offered. Two folders with the same last segment
        // give duplicate suggestions, and resolve picks the first match.
        List<String> nomes = new ArrayList<>();
        ctx.getSource().method_9211().method_30611()
                .method_30530(class_7924.field_41236).method_10235().forEach(id -> {
                    if (id.method_12836().equals("mmon-compat")) {
                        String p = id.method_12832();
                        nomes.add(p.substring(p.lastIndexOf('/') + 1)); // nome curto pra achar fácil
                    }
                });
        return class_2172.method_9265(nomes, builder);
    };

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("tpbioma")
                .requires(s -> s.method_9259(2))
                .then(class_2170.method_9244("bioma", StringArgumentType.greedyString())
                        .suggests(SUGESTOES)
                        .executes(ctx -> run(ctx.getSource(),
                                StringArgumentType.getString(ctx, "bioma")))));
        // This flag keeps the tick handler from being registered twice if commands are registered
        // again.
        if (!tickRegistrado) {
            tickRegistrado = true;
            ServerTickEvents.END_SERVER_TICK.register(TpBiomaCommand::tick);
        }
    }

    private static final List<Pendente> PENDENTES = new ArrayList<>();

    /** restantes: pontos ALTERNATIVOS do bioma pedido, tentados quando o pouso falha. */
    private record Pendente(class_3222 player, class_3218 world, int x, int z, String bioma, int desde,
            List<int[]> restantes) {}

    /**
     * Acha o ponto do bioma, pede a geração do destino por ticket e enfileira o
     * teleporte; o tick do servidor conclui quando os chunks estiverem prontos.
     */
    private static int run(class_2168 src, String arg) {
        class_3222 p = src.method_44023();
        if (p == null) { src.method_9213(class_2561.method_43470("Só jogador.")); return 0; }
        String id = resolve(src.method_9211(), arg);
        if (id == null) { src.method_9213(class_2561.method_43470("Bioma desconhecido: " + arg)); return 0; }
        class_3218 world = src.method_9211().method_3847(dimensaoDe(id));
        if (world == null) { src.method_9213(class_2561.method_43470("Dimensão do bioma não está carregada.")); return 0; }

        BiomeTiers.RadialDim rd = BiomeTiers.radialDimOf(world.method_27983());
        class_1966 fonte = world.method_14178().method_12129().method_12098();
        class_6544.class_6552 sampler = world.method_14178().method_41248().method_42371();
        // Searching from the player only makes sense in the same dimension. For another dimension,
        // the radial center is the origin.
        boolean mesma = p.method_37908() == world;
        int cx = mesma ? p.method_31477() : BiomeTiers.radialCenterX();
        int cz = mesma ? p.method_31479() : BiomeTiers.radialCenterZ();
        // Y DA BUSCA: biomas de caverna são amostrados em Y baixo.
        int yBusca = id.contains("/cave/") ? 0 : 64;
        // This radius also bounds a square around the radial center, not only the rings around the
        // origin.
        int raioMax = world.method_27983() == class_1937.field_25180 ? 3600
                : world.method_27983() == class_1937.field_25181 ? 5000 : 6600;
        boolean end = world.method_27983() == class_1937.field_25181;
        int[] achado = null;
        /* Diversidade: coleta CANDIDATOS (um por anel, o mais perto de cada
         * anel), escolhe o 1º e guarda os outros como fallback de pouso. Varre o
         * raio INTEIRO de 64 em 64 sem pular anéis. */
        java.util.List<int[]> candidatos = new java.util.ArrayList<>();
        int maxCand = end ? 8 : 4;
        // Ring r holds the grid points whose Chebyshev distance is exactly r, so r = 128 visits
        // 5x5 minus 3x3 = 16 points. With a radius of 6600 the last ring is r = 6592, which gives
        // at most 207 x 207 = 42849 biome samples when nothing is found.
        for (int r = 0; r <= raioMax && candidatos.size() < maxCand; r += PASSO) {
            double bestD = Double.MAX_VALUE; int[] melhor = null;
            for (int dx = -r; dx <= r; dx += PASSO)
                for (int dz = -r; dz <= r; dz += PASSO) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    int x = cx + dx, z = cz + dz;
                    if (Math.abs(x - BiomeTiers.radialCenterX()) > raioMax || Math.abs(z - BiomeTiers.radialCenterZ()) > raioMax) continue;
                    var chao = fonte.method_38109(x >> 2, yBusca >> 2, z >> 2, sampler);
                    // In the End, the raw source biome before remapping must be one with ground,
                    // so points without terrain are skipped.
                    if (end && !END_COM_CHAO.contains(RadialBiomes.idDe(chao))) continue; // só ilha com chão
                    var b = biomaEm(world, fonte, sampler, rd, x, yBusca, z);
                    if (!RadialBiomes.idDe(b).equals(id)) continue;
                    // Within a square ring, Euclidean distance picks the point closest to the
                    // origin. Each ring contributes at most one candidate.
                    double d = (double) dx * dx + (double) dz * dz;
                    if (d < bestD) { bestD = d; melhor = new int[]{x, z}; }
                }
            if (melhor != null) candidatos.add(melhor);
        }
        // The first candidate, from the nearest ring, is the target. The rest stay in ring order
        // as landing fallbacks.
        if (!candidatos.isEmpty()) achado = candidatos.remove(0);
        if (achado == null) {
            src.method_9213(class_2561.method_43470("Não achei " + id + " em até " + raioMax + " blocos do " + (mesma ? "jogador" : "centro") + "."));
            return 0;
        }
        // 2 blocos a sudeste: o centro da célula 4x4 de bioma amostrada.
        int x = achado[0] + 2, z = achado[1] + 2;
        // Places a level-3 ticket on the destination chunk. The tick loop then waits until the 3x3
        // block of chunks around it is ready.
        class_1923 cp = new class_1923(x >> 4, z >> 4);
        world.method_14178().method_17297(TICKET, cp, 3, p.method_5628());
        synchronized (PENDENTES) { // um por jogador
            // A new request replaces any pending one for the same player.
            PENDENTES.removeIf(pe -> pe.player() == p);
            // desde records the current server tick, which the timeout is measured from.
            PENDENTES.add(new Pendente(p, world, x, z, id, src.method_9211().method_3780(), candidatos));
        }
        src.method_9226(() -> class_2561.method_43470(String.format(
                "%s em (%d, %d) — gerando o destino nas threads de worldgen, teleporto quando estiver pronto…",
                id, x, z)), false);
        return 1;
    }

    /* Biomas vanilla por dimensão. */
    private static final java.util.Set<String> MC_NETHER = java.util.Set.of("nether_wastes",
            "crimson_forest", "warped_forest", "soul_sand_valley", "basalt_deltas");
    private static final java.util.Set<String> MC_END = java.util.Set.of("the_end",
            "end_highlands", "end_midlands", "end_barrens", "small_end_islands");
    private static final java.util.Set<String> END_COM_CHAO = java.util.Set.of(
            "minecraft:end_highlands", "minecraft:end_midlands");
    private static boolean tickRegistrado;

    private static void tick(MinecraftServer server) {
        final List<Pendente> lista;
        synchronized (PENDENTES) {
            if (PENDENTES.isEmpty()) return;
            // The loop works on a copy because it removes and re-adds PENDENTES entries while
            // iterating.
            lista = new ArrayList<>(PENDENTES);
        }
        for (Pendente pend : lista) {
            if (pend.player().method_31481() || pend.player().method_14239()) {
                remove(pend);
                continue;
            }
            // 1800 ticks is the 90 s in the message at 20 ticks per second.
            if (server.method_3780() - pend.desde() > 30 * 60) {
                pend.player().method_7353(class_2561.method_43470("[tpbioma] o destino não gerou em 90 s — desisti."), false);
                remove(pend);
                continue;
            }
            if (!areaPronta(pend.world(), pend.x() >> 4, pend.z() >> 4)) {
                // Sends a progress message on the action bar every 40 ticks.
                if ((server.method_3780() - pend.desde()) % 40 == 0)
                    pend.player().method_7353(class_2561.method_43470("[tpbioma] gerando…"), true);
                continue;
            }
            class_2338 spawn = pouso(pend.world(), pend.x(), pend.z(), pend.bioma().contains("/cave/"));
            // Rejeita pouso cuja vizinhança não seja majoritariamente o bioma pedido.
            if (spawn != null && fracaoBioma(pend.world(), spawn, pend.bioma()) < 0.5) spawn = null;
            // The entry is removed before any retry, so the retry entry added below is the only
            // one for this player.
            remove(pend);
            if (spawn == null) {
                /* Sem pouso aqui (lava/vazio): tenta o próximo ponto do mesmo bioma. */
                if (!pend.restantes().isEmpty()) {
                    // The fallback list is shared and consumed in place, so each retry takes the
                    // next ring's point.
                    int[] prox = pend.restantes().remove(0);
                    // Uses the same +2 offset to the cell center as run.
                    int nx = prox[0] + 2, nz = prox[1] + 2;
                    // The retry gets a fresh tick count, so its timeout starts over.
                    pend.world().method_14178().method_17297(TICKET, new class_1923(nx >> 4, nz >> 4), 3, pend.player().method_5628());
                    synchronized (PENDENTES) {
                        PENDENTES.add(new Pendente(pend.player(), pend.world(), nx, nz, pend.bioma(), server.method_3780(), pend.restantes()));
                    }
                    pend.player().method_7353(class_2561.method_43470("[tpbioma] (" + pend.x() + ", " + pend.z() + ") é lava/vazio — tentando outro ponto em (" + nx + ", " + nz + ")…"), false);
                } else {
                    pend.player().method_7353(class_2561.method_43470("[tpbioma] " + pend.bioma() + ": todos os pontos que achei são lava/vazio — tenta de novo mais tarde."), false);
                }
                continue;
            }
            // Adding 0.5 puts the player in the middle of the block. Yaw and pitch are kept.
            pend.player().method_14251(pend.world(), spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5,
                    pend.player().method_36454(), pend.player().method_36455());
            pend.player().method_7353(class_2561.method_43470("[tpbioma] " + pend.bioma() + " → "
                    + spawn.method_10263() + " " + spawn.method_10264() + " " + spawn.method_10260()), false);
        }
    }

    /** Fração da vizinhança (grade 9x9 no y do pouso, só chunks carregados) com o bioma pedido. */
    private static double fracaoBioma(class_3218 mundo, class_2338 alvo, String id) {
        // Samples 9 x 9 = 81 points, 8 blocks apart across ±32, at the landing Y.
        int ok = 0, tot = 0;
        for (int dx = -32; dx <= 32; dx += 8) for (int dz = -32; dz <= 32; dz += 8) {
            class_2338 pos = alvo.method_10069(dx, 0, dz);
            if (mundo.method_8402(pos.method_10263() >> 4, pos.method_10260() >> 4, class_2806.field_12803, false) == null) continue;
            tot++;
            if (RadialBiomes.idDe(mundo.method_23753(pos)).equals(id)) ok++;
        }
        // Points in chunks that are not loaded are skipped. If none are loaded the result is 1.0,
        // so the landing is accepted.
        return tot == 0 ? 1.0 : (double) ok / tot;
    }

    private static void remove(Pendente pend) {
        synchronized (PENDENTES) { PENDENTES.remove(pend); }
    }

    /**
     * Requires the chunk and its eight neighbours at status field_12803. The false argument makes
     * this only a check.
     */
    private static boolean areaPronta(class_3218 mundo, int cx, int cz) {
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
            if (mundo.method_8402(cx + dx, cz + dz, class_2806.field_12803, false) == null) return false;
        return true;
    }

    /** Ponto de pouso perto de (x, z), ou null.
     *  Cavernas: grade de raio 24, passo 2; leito sólido sem fluido com 3 de ar
     *  acima e passagem horizontal.
     *  Nether: coluna com o maior vão de ar (≥5) sobre chão sólido, y 33..117.
     *  End: topo mais perto do centro, se a maioria da grade tem chão.
     *  Overworld: topo mais perto do centro. */
    private static class_2338 pouso(class_3218 mundo, int x, int z, boolean caverna) {
        if (caverna) {
            // Caves are searched in rings 2 blocks apart out to 24. Each column is scanned down
            // from y 48 to just above the world bottom, looking for three stacked air blocks.
            for (int r = 0; r <= 24; r += 2)
                for (int dx = -r; dx <= r; dx += 2)
                    for (int dz = -r; dz <= r; dz += 2) {
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                        var cur = new class_2338.class_2339(x + dx, 0, z + dz);
                        for (int y = 48; y > mundo.method_31607() + 2; y--)
                            if (mundo.method_8320(cur.method_33098(y)).method_26215()
                                    && mundo.method_8320(cur.method_33098(y + 1)).method_26215()
                                    && mundo.method_8320(cur.method_33098(y + 2)).method_26215()) {
                                // Leito: sólido e sem fluido. O Y retornado é o
                                // primeiro bloco de ar.
                                class_2680 solo = mundo.method_8320(cur.method_33098(y - 1));
                                // Air above a fluid or a non-solid block does not qualify, and the
                                // scan keeps going downward.
                                if (solo.method_26212(mundo, cur) && solo.method_26227().method_15769()) {
                                    // Passagem real tem ar 2 blocos adiante em ALGUMA
                                    // direção horizontal; beco, nenhuma.
                                    class_2338 centro = new class_2338(x + dx, y + 1, z + dz);
                                    boolean passagem = mundo.method_8320(centro.method_10089(2)).method_26215()
                                            || mundo.method_8320(centro.method_10088(2)).method_26215()
                                            || mundo.method_8320(centro.method_10076(2)).method_26215()
                                            || mundo.method_8320(centro.method_10077(2)).method_26215();
                                    // A dead end resumes the downward scan in the same column
                                    // instead of leaving it.
                                    if (!passagem) continue;
                                    return new class_2338(x + dx, y, z + dz);
                                }
                            }
                    }
            return null;
        }
        if (mundo.method_27983() == class_1937.field_25180) {
            // Nether tem andares: por coluna, pega o maior vão de ar sobre chão sólido.
            for (int r = 0; r <= 40; r += 4)
                for (int dx = -r; dx <= r; dx += 4)
                    for (int dz = -r; dz <= r; dz += 4) {
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                        // Só chunk JÁ gerado.
                        if (mundo.method_8402(x + dx >> 4, z + dz >> 4, class_2806.field_12803, false) == null) continue;
                        var cur = new class_2338.class_2339(x + dx, 0, z + dz);
                        int melhorY = -1, melhorAr = 0;
                        // Scans floors from y 33 to 117, skipping field_10092. Each air gap is
                        // counted up to 24 blocks and never reaches y 124.
                        for (int y = 33; y < 118; y++) {
                            class_2680 solo = mundo.method_8320(cur.method_33098(y));
                            if (!solo.method_26212(mundo, cur)
                                    || solo.method_27852(class_2246.field_10092)) continue;
                            int ar = 0;
                            while (ar < 24 && y + 1 + ar < 124 && mundo.method_8320(cur.method_33098(y + 1 + ar)).method_26215()) ar++;
                            if (ar > melhorAr) { melhorAr = ar; melhorY = y + 1; }
                            // Jumps past the counted gap, so the next floor considered is above
                            // it.
                            y += ar; // pula o vão já contado
                        }
                        // A column needs a gap of at least 5 air blocks. The first such column in
                        // ring order wins.
                        if (melhorAr >= 5) return new class_2338(x + dx, melhorY, z + dz);
                    }
            return null;
        }
        if (mundo.method_27983() == class_1937.field_25181) {
            // Só grade gerada e com maioria de chão real; escolhe o topo mais
            // perto do centro.
            class_2338 melhor = null;
            int comChao = 0;
            double distPico = Double.MAX_VALUE;
            // The grid has 13 x 13 = 169 columns, 4 blocks apart. A column counts as ground when
            // its top is above the world bottom plus one. At least 40 such columns are needed,
            // otherwise the result is null.
            for (int dx = -24; dx <= 24; dx += 4)
                for (int dz = -24; dz <= 24; dz += 4) {
                    if (mundo.method_8402(x + dx >> 4, z + dz >> 4,
                            class_2806.field_12803, false) == null) continue;
                    int top = mundo.method_8624(class_2902.class_2903.field_13197, x + dx, z + dz);
                    if (top > mundo.method_31607() + 1) {
                        comChao++;
                        double d = (double) dx * dx + (double) dz * dz;
                        if (d < distPico) { distPico = d; melhor = new class_2338(x + dx, top, z + dz); }
                    }
                }
            return comChao >= 40 ? melhor : null;
        }
        class_2338 melhor = null;
        // In the Overworld, the center column returns at once if it has ground. Otherwise the
        // first column with ground in the nearest ring wins, and later rings never replace it.
        for (int r = 0; r <= 24; r += 4) {
            for (int dx = -r; dx <= r; dx += 4)
                for (int dz = -r; dz <= r; dz += 4) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    int top = mundo.method_8624(class_2902.class_2903.field_13197, x + dx, z + dz);
                    // A top this low means the column is empty.
                    if (top <= mundo.method_31607() + 1) continue;
                    if (melhor == null || r == 0) melhor = new class_2338(x + dx, top, z + dz);
                    if (r == 0) return melhor;
                }
        }
        return melhor;
    }
}
