package com.milavo.compat.foods;

import com.milavo.compat.MMONCompat;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1959;
import net.minecraft.class_2378;
import net.minecraft.class_6880;

/**
 * Redistribuição radial de biomas: monta, a partir do registry, as listas de
 * biomas por grupo e tier e escolhe, para cada célula da grelha, o bioma do
 * tier pedido nessa posição.
 */
public final class RadialBiomes {

    private RadialBiomes() {
    }

    /**
     * SKIP marks biomes that enter no pool. Pools.of returns null for it, so SKIP must be filtered
     * out before calling of.
     */
    private enum Group {LAND, CAVE, OCEAN, NETHER, END, SKIP}

    private static final class Pools {
        /**
         * Each group holds 11 lists, one per tier from 0 to 10. A tier is used directly as the
         * index.
         */
        final List<List<class_6880<class_1959>>> land = emptyTiers();
        final List<List<class_6880<class_1959>>> cave = emptyTiers();
        final List<List<class_6880<class_1959>>> ocean = emptyTiers();
        final List<List<class_6880<class_1959>>> nether = emptyTiers();
        final List<List<class_6880<class_1959>>> end = emptyTiers();

        private static List<List<class_6880<class_1959>>> emptyTiers() {
            List<List<class_6880<class_1959>>> l = new ArrayList<>(11);
            for (int i = 0; i <= 10; i++) l.add(new ArrayList<>());
            return l;
        }

        List<List<class_6880<class_1959>>> of(Group g) {
            return switch (g) {
                case LAND -> land;
                case CAVE -> cave;
                case OCEAN -> ocean;
                case NETHER -> nether;
                case END -> end;
                case SKIP -> null;
            };
        }
    }

    /** Preenchido por initFromRegistry. */
    private static volatile Pools POOLS;

    public static boolean ready() {
        return POOLS != null;
    }

    // ── biomas PRÓPRIOS (namespace mmon-compat), derivados do mesmo scan do registry ──

    private static final Set<String> MC_NETHER = Set.of("nether_wastes", "crimson_forest", "warped_forest",
            "soul_sand_valley", "basalt_deltas");

    /** Grupo de um bioma pelo id; rios, praias e namespaces desconhecidos ficam de fora. */
    private static Group groupOf(String id) {
        // An empty id comes from idOf when the holder has no key.
        if (id.isEmpty()) return Group.SKIP;
        int c = id.indexOf(':');
        // Without a colon the namespace is empty, so the id falls through to SKIP below.
        String ns = id.substring(0, Math.max(0, c));
        if (ns.equals("incendium")) return Group.NETHER;
        if (ns.equals("nullscape")) return Group.END;
        if (ns.equals("mmon-compat")) {
            String nosso = id.substring(c + 1);
            if (nosso.startsWith("nether/")) return Group.NETHER;
            if (nosso.startsWith("end/")) return Group.END;
            // overworld/cave/ has to be tested before overworld/ because it also matches that
            // prefix.
            if (nosso.startsWith("overworld/cave/")) return Group.CAVE;
            if (nosso.startsWith("overworld/")) return Group.LAND;
            return Group.SKIP;
        }
        if (!ns.equals("minecraft") && !ns.equals("terralith")) return Group.SKIP;
        String path = id.substring(c + 1);
        if (ns.equals("minecraft") && MC_NETHER.contains(path)) return Group.NETHER;
        if (ns.equals("minecraft")
                && (path.equals("the_end") || path.startsWith("end_") || path.equals("small_end_islands")))
            return Group.END;
        // The order of these checks matters. An explicit Nether or End match comes before the
        // "nether" exclusion, and caves come before the "ocean" test.
        if (path.contains("nether") || path.equals("the_void")) return Group.SKIP;
        if (path.contains("river") || path.contains("beach") || path.contains("shore")) return Group.SKIP;
        if (path.startsWith("cave/") || path.contains("/cave/") || path.equals("lush_caves")
                || path.equals("dripstone_caves") || path.equals("deep_dark")) return Group.CAVE;
        if (path.contains("ocean")) return Group.OCEAN;
        return Group.LAND;
    }

    private static final Map<Group, List<class_6880<class_1959>>> OWN = new EnumMap<>(Group.class);

    /**
     * Os biomas PRÓPRIOS do grupo da dimensão a que pertencem os biomas da
     * fonte (reconhecida por nether_wastes, the_end ou plains).
     * Sem grupo reconhecido ou sem biomas próprios → vazio.
     */
    public static List<class_6880<class_1959>> ownBiomesFor(Set<class_6880<class_1959>> sourceBiomes) {
        if (OWN.isEmpty() || sourceBiomes == null) return List.of();
        Group g = null;
        // The first marker found in the set's iteration order decides the group.
        for (var e : sourceBiomes) {
            String id = idOf(e);
            if (id.equals("minecraft:nether_wastes")) {
                g = Group.NETHER;
                break;
            }
            if (id.equals("minecraft:the_end")) {
                g = Group.END;
                break;
            }
            if (id.equals("minecraft:plains")) {
                g = Group.LAND;
                break;
            }
        }
        if (g == null) return List.of();
        // Na overworld entram os próprios de terra, caverna e oceano.
        List<class_6880<class_1959>> own = OWN.get(g);
        // The overworld case builds a new list. Every other group returns OWN's own list, not a
        // copy.
        if (g == Group.LAND) {
            List<class_6880<class_1959>> out = new ArrayList<>();
            for (Group gg : new Group[]{Group.LAND, Group.CAVE, Group.OCEAN}) {
                List<class_6880<class_1959>> l = OWN.get(gg);
                if (l != null) out.addAll(l);
            }
            return out;
        }
        return own == null ? List.of() : own;
    }

    /** Os biomas PRÓPRIOS da overworld: os de terra ou os de caverna. */
    public static List<class_6880<class_1959>> ownOverworld(boolean caverna) {
        List<class_6880<class_1959>> l = OWN.get(caverna ? Group.CAVE : Group.LAND);
        return l == null ? List.of() : l;
    }

    private static String idOf(class_6880<class_1959> e) {
        return e.method_40230().map(k -> k.method_29177().toString().toLowerCase(Locale.ROOT)).orElse("");
    }

    /**
     * Monta as listas por grupo e tier a partir do registry e regista os
     * biomas próprios. A ordem por id é o que torna a escolha por hash reprodutível.
     */
    public static void initFromRegistry(class_2378<class_1959> registry) {
        Pools p = new Pools();
        Map<Group, List<class_6880<class_1959>>> own = new EnumMap<>(Group.class);
        // This array is indexed by ordinal, with LAND..END at 0..4. SKIP never reaches the
        // counter.
        int[] porGrupo = new int[5];
        // ordem por ID: a escolha por hash tem de sair a mesma com os mesmos biomas
        registry.method_40270()
                .sorted((a, b) -> idOf(a).compareTo(idOf(b)))
                .forEach(entry -> {
                    String id = idOf(entry);
                    Group g = groupOf(id);
                    if (g == Group.SKIP) return; // rios, praias, namespaces desconhecidos
                    if (id.equals("minecraft:the_end")) return; // o the_end não entra nas pools
                    // A tier outside 0..10 is clamped so it always indexes one of the 11 lists.
                    int tier = Math.max(0, Math.min(10, BiomeTiers.tierOf(id)));
                    boolean nosso = id.startsWith("mmon-compat:");
                    // Own biomes are recorded in OWN even when the pools leave them out.
                    if (nosso) own.computeIfAbsent(g, k -> new ArrayList<>()).add(entry);
                    if (nosso && (g == Group.LAND || g == Group.CAVE || g == Group.OCEAN)
                            && !BiomeTiers.radialInclueProprios()) return; // só à vitrine
                    p.of(g).get(tier).add(entry);
                    porGrupo[g.ordinal()]++;
                });
        // POOLS is only published once fully built. Readers copy it into a local so a single call
        // sees one consistent set.
        POOLS = p;
        OWN.clear();
        OWN.putAll(own);
        if (!own.isEmpty())
            MMONCompat.LOGGER.info("[MMON Radial] biomas próprios: {}",
                    own.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue().size()).toList());
        MMONCompat.LOGGER.info("[MMON Radial] pools do registry: {} land · {} cave · {} ocean · {} nether · {} end (radial {})",
                porGrupo[0], porGrupo[1], porGrupo[2], porGrupo[3], porGrupo[4],
                BiomeTiers.radialEnabled() ? "ON" : "off");
    }

    /**
     * O bioma de entrada para a célula que contém (blockX, blockZ), ou null →
     * vanilla intocado (grupo de outra dimensão, tier já certo, ou pools vazias).
     */
    public static class_6880<class_1959> remap(class_6880<class_1959> original, int blockX, int blockZ,
                                               BiomeTiers.RadialDim dim) {
        Pools pools = POOLS;
        if (pools == null || original == null || dim == null) return null;
        String id = idOf(original);
        Group g = groupOf(id);
        boolean casa = switch (dim) {
            case OVERWORLD -> g == Group.LAND || g == Group.CAVE || g == Group.OCEAN;
            case NETHER -> g == Group.NETHER;
            case END -> g == Group.END;
        };
        if (!casa) return null;

        // The target tier indexes tiers directly, so radialTierAt has to stay within 0..10.
        int alvo = BiomeTiers.radialTierAt(dim, blockX, blockZ);
        if (BiomeTiers.tierOf(id) == alvo) return null; // tier já certo: mantém o vanilla

        List<List<class_6880<class_1959>>> tiers = pools.of(g);
        List<class_6880<class_1959>> pool = tiers.get(alvo);
        // A célula decide sozinha o bioma na terra com relevo ligado (tier >= 1),
        // no Nether e no End; nos restantes casos a forma do bioma vanilla conta.
        boolean celulaDecide = (dim == BiomeTiers.RadialDim.OVERWORLD && g == Group.LAND
                && alvo >= 1 && BiomeTiers.relevoEnabled())
                || dim == BiomeTiers.RadialDim.NETHER
                || dim == BiomeTiers.RadialDim.END;

        // Restringe aos biomas próprios com a mesma forma do bioma vanilla, se os houver.
        if (!celulaDecide) {
            String forma = BiomeTiers.formaDoVanilla(id);
            List<class_6880<class_1959>> porForma = new ArrayList<>();
            for (var e : pool) {
                String eid = idOf(e);
                if (eid.startsWith("mmon-compat:")
                        && BiomeTiers.formaOf(eid).equals(forma)) porForma.add(e);
            }
            // If no own biome shares the form, the whole tier pool is kept.
            if (!porForma.isEmpty()) pool = porForma;
        }

        // Tier vazio: procura o tier vizinho mais próximo com biomas, até ao teto da dimensão.
        int teto = BiomeTiers.radialMaxTier(dim);
        // At each distance the lower tier wins over the upper one. With alvo 5 and both 4 and 6
        // filled, tier 4 is used. Tiers above teto are never taken.
        for (int d = 1; d <= 10 && pool.isEmpty(); d++) {
            if (alvo - d >= 0 && !tiers.get(alvo - d).isEmpty()) pool = tiers.get(alvo - d);
            else if (alvo + d <= teto && !tiers.get(alvo + d).isEmpty()) pool = tiers.get(alvo + d);
        }
        if (pool.isEmpty()) return null; // sem biomas → vanilla

        // Um tier de oceano sem biomas não substitui o oceano vanilla por um de outro tier.
        if (g == Group.OCEAN && tiers.get(alvo).isEmpty()) return null;

        int cell = BiomeTiers.radialCellSize(dim, blockX, blockZ);
        // Coordenadas da célula da grelha que contém o bloco.
        long[] c = CellGrid.celula(blockX, blockZ, cell, 23249L);
        long cx = c[0], cz = c[1];
        // With hash 0, every vanilla biome in a cell maps to the same pick. With the id hash,
        // different vanilla biomes in one cell pick different entries.
        int hash = celulaDecide ? 0 : id.hashCode();
        return escolhe(pool, cx, cz, hash);
    }

    private static class_6880<class_1959> escolhe(List<class_6880<class_1959>> pool, long cx, long cz, int hash) {
        int n = pool.size();
        // The z step is about √n, so neighbouring cells spread across the pool. With n = 9 the
        // step is 3: cell (1,0) gives index 1 and cell (0,1) gives index 3 before the hash.
        int passo = Math.max(1, (int) Math.round(Math.sqrt(n)));
        long idx = (hash & 0x7FFFFFFFL) + cx + cz * passo;
        // The unsigned remainder keeps the index within 0..n−1 even when negative cell coordinates
        // make idx negative.
        return pool.get((int) Long.remainderUnsigned(idx, n));
    }

    /**
     * Resolve UMA célula da grelha da overworld para o bioma de terra do tier
     * dado (ou do vizinho mais próximo com biomas). Não escreve nada.
     */
    public static class_6880<class_1959> biomaDaCelula(int alvo, long cx, long cz) {
        Pools pools = POOLS;
        if (pools == null) return null;
        List<List<class_6880<class_1959>>> tiers = pools.of(Group.LAND);
        // Only the first lookup is clamped. The neighbour search tests alvo ± d against 0 and teto
        // itself.
        List<class_6880<class_1959>> pool = tiers.get(Math.max(0, Math.min(10, alvo)));
        int teto = BiomeTiers.radialMaxTier(BiomeTiers.RadialDim.OVERWORLD);
        for (int d = 1; d <= 10 && pool.isEmpty(); d++) {
            if (alvo - d >= 0 && !tiers.get(alvo - d).isEmpty()) pool = tiers.get(alvo - d);
            else if (alvo + d <= teto && !tiers.get(alvo + d).isEmpty()) pool = tiers.get(alvo + d);
        }
        if (pool.isEmpty()) return null;
        return escolhe(pool, cx, cz, 0);
    }

    /** idOf de uma entrada de registry, acessível fora da classe. */
    public static String idDe(class_6880<class_1959> e) {
        return idOf(e);
    }
}
