/*
 * Holds the fixed catalogue of per-job guild challenges and the item checks that decide which
 * stacks count at which tier. Each Def pairs a job key with display text, a Kind, a level-to-tier
 * function, a level-to-need function, and either an item predicate (ENTREGA) or a stat key
 * (EVENTO). The item predicate takes a stack and a tier number, the kind of value tierOf produces.
 * GuildChallengeState looks definitions up through byJob and uses need to close levels. The
 * private helpers read an item's registry id, tags or components so the predicates can compare
 * namespaces, path patterns and tiers.
 */
package com.milavo.compat.guilds;

import com.milavo.compat.battletable.Woods;
import com.milavo.compat.foods.FoodBuff;
import com.milavo.compat.mining.ModOres;
import com.milavo.compat.weapons.MaterialTier;
import com.milavo.compat.weapons.ModComponents;

import java.util.List;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.IntFunction;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/** Desafios de guilda — POR JOB: tudo que é feito pro job conta pro job, com
 *  recompensa específica dele (+1 por nível, máx 10). Dois tipos:
 *  ENTREGA = conta ao entregar o item; EVENTO = acompanha o progresso dos membros
 *  (o nível só sobe). */
public final class GuildChallenges {
    private GuildChallenges() {}

    /**
     * Per-job cap; GuildChallengeState stops closing levels here and zeroes delivery progress once
     * it is reached.
     */
    public static final int MAX_LEVEL = 10;

    /**
     * In ALL, every ENTREGA definition has an item predicate and a null statKey, and every EVENTO
     * definition has a null predicate and a statKey.
     */
    public enum Kind { ENTREGA, EVENTO }

    /**
     * @param job         chave do job
     * @param buff        descrição do buff do time
     * @param itemLabel   o que "1 unidade" é (pra UI)
     * @param tierOf      nível → tier do item exigido (-1 quando não tem tier)
     * @param need        nível → quantidade necessária pra fechá-lo
     * @param statKey     chave da estatística acompanhada (só EVENTO)
     * @param statTiered  true = stat é map tier→count (slayer/enchanter)
     */
    public record Def(String job, String emoji, String label, Kind kind, String buff,
            String itemLabel, IntFunction<Integer> tierOf, IntFunction<Integer> need,
            BiPredicate<class_1799, Integer> item, String statKey, boolean statTiered) {}

    /**
     * path and ns both look up the stack's item in class_7923.field_41178 and return one part of
     * that id. ns is compared with namespaces such as "minecraft" and "mmon-compat", and path with
     * item names and prefixes.
     */
    private static String path(class_1799 s) {
        return class_7923.field_41178.method_10221(s.method_7909()).method_12832();
    }
    private static String ns(class_1799 s) {
        return class_7923.field_41178.method_10221(s.method_7909()).method_12836();
    }
    /**
     * Farmer's tier-0 list, checked only together with the "minecraft" namespace.
     */
    private static final Set<String> CROPS_T0 = Set.of("wheat", "carrot", "potato", "beetroot",
            "melon_slice", "pumpkin", "sugar_cane", "sweet_berries", "glow_berries", "cocoa_beans",
            "bamboo", "kelp", "nether_wart", "red_mushroom", "brown_mushroom");

    /**
     * Miner passes the raw item path minus its four-character "raw_" prefix, so "raw_foo" looks up
     * "foo". The -1 returned for an unknown key never equals a tier from T_N, so such items never
     * match.
     */
    private static int oreTier(String key) {
        for (ModOres.Ore o : ModOres.ALL) if (o.key().equals(key)) return o.tier();
        return -1;
    }
    /**
     * Compares the stack's id with each wood's item id in turn; -1 when no wood matches.
     */
    private static int woodTier(class_1799 s) {
        class_2960 id = class_7923.field_41178.method_10221(s.method_7909());
        for (Woods.Wood w : Woods.all()) if (Woods.itemId(w.key()).equals(id)) return w.tier();
        return -1;
    }
    /**
     * Checks item-tag membership in the "mmon-compat" namespace, e.g. hunter at tier 3 checks
     * "reagent_t3".
     */
    private static boolean tag(class_1799 s, String name) {
        return s.method_31573(class_6862.method_40092(class_7924.field_41197,
                class_2960.method_60655("mmon-compat", name)));
    }
    /**
     * A stack without a FOOD_BUFF component gives -1, which never equals a tier of 0 or more, so
     * it never matches.
     */
    private static int buffTier(class_1799 s) {
        FoodBuff b = s.method_57824(ModComponents.FOOD_BUFF);
        return b == null ? -1 : b.tier();
    }

    // nível → tier do item exigido; T_N1 fica um tier atrás (T0 como base)
    private static final IntFunction<Integer> T_N  = n -> Math.min(10, n);
    /**
     * Level 1 gives tier 0, 5 gives 4 and 10 gives 9; the max keeps level 0 at tier 0 instead of
     * -1.
     */
    private static final IntFunction<Integer> T_N1 = n -> Math.min(10, Math.max(0, n - 1));
    /**
     * Default need. Delivery progress is subtracted per level, so going from level 0 to 10 costs
     * 10+20+…+100 = 550 units. Event totals only have to reach 10·n for level n.
     */
    private static final IntFunction<Integer> Q10  = n -> 10 * n;

    /**
     * Seventeen definitions: nine ENTREGA (farmer through smither), then eight EVENTO. Most
     * predicates require the "mmon-compat" namespace plus a path prefix and a "_tN" suffix, or a
     * component tier. Farmer at tier 0 instead takes vanilla crops from CROPS_T0. Alchemist
     * matches paths such as "a12_x" through the regex. Smither needs only 2·n items and reads tier
     * from MaterialTier. EVENTO jobs with tierOf n -> -1 are untiered; slayer and enchanter use
     * T_N1 with statTiered true. Merchant and comercio need 500·n, conquista 5·n.
     */
    public static final List<Def> ALL = List.of(
            new Def("farmer", "🌾", "Farmer", Kind.ENTREGA,
                    "+2% de vida máxima por nível", "crops do tier (T0 = plantas vanilla)",
                    T_N1, Q10,
                    (s, t) -> t == 0
                            ? "minecraft".equals(ns(s)) && CROPS_T0.contains(path(s))
                            : "mmon-compat".equals(ns(s)) && path(s).startsWith("crop_") && path(s).endsWith("_t" + t),
                    null, false),
            new Def("miner", "⛏", "Miner", Kind.ENTREGA,
                    "+0,5 de armadura por nível", "minérios brutos do tier",
                    T_N, Q10,
                    (s, t) -> "mmon-compat".equals(ns(s)) && path(s).startsWith("raw_")
                            && oreTier(path(s).substring(4)) == t, null, false),
            new Def("hunter", "🏹", "Hunter", Kind.ENTREGA,
                    "+2% de dano por nível", "Reagentes de Caça do tier",
                    T_N, Q10, (s, t) -> tag(s, "reagent_t" + t), null, false),
            new Def("cooker", "🍲", "Cooker", Kind.ENTREGA,
                    "+regeneração de vida por nível", "pratos cozinhados no Caldeirão do tier",
                    T_N, Q10, (s, t) -> path(s).startsWith("base_") && buffTier(s) == t, null, false),
            new Def("lumberjack", "🪓", "Lumberjack", Kind.ENTREGA,
                    "+2% de velocidade de ataque por nível", "toras da madeira do tier (T0 = oak/birch)",
                    T_N1, Q10, (s, t) -> woodTier(s) == t, null, false),
            new Def("fisherman", "🎣", "Fisherman", Kind.ENTREGA,
                    "+0,2 de sorte por nível", "peixes do tier",
                    T_N, Q10,
                    (s, t) -> "mmon-compat".equals(ns(s)) && path(s).startsWith("fish_")
                            && path(s).endsWith("_t" + t), null, false),
            new Def("gatherer", "🍇", "Gatherer", Kind.ENTREGA,
                    "+2% de velocidade de movimento por nível", "frutas do pomar do tier",
                    T_N, Q10,
                    (s, t) -> "mmon-compat".equals(ns(s)) && path(s).startsWith("fruit_")
                            && path(s).endsWith("_t" + t), null, false),
            new Def("alchemist", "⚗", "Alchemist", Kind.ENTREGA,
                    "+2% de resistência mágica por nível", "bebidas da Estação de Alquimia do tier",
                    T_N, Q10,
                    (s, t) -> "mmon-compat".equals(ns(s)) && path(s).matches("a\\d+_.*")
                            && buffTier(s) == t, null, false),
            new Def("smither", "🔨", "Smither", Kind.ENTREGA,
                    "+0,5 de resistência de armadura por nível", "equipamentos forjados do tier (2 por nível)",
                    T_N, n -> 2 * n,
                    (s, t) -> s.method_57826(ModComponents.QUALITY) && MaterialTier.tierOf(s) == t, null, false),
            // --- EVENTOS (progresso dos membros; o nível só sobe) ---
            new Def("builder", "🧱", "Builder", Kind.EVENTO,
                    "+1 chunk de claim da guilda a cada 2 níveis",
                    "blocos colocados em território de guilda (soma dos membros)",
                    n -> -1, Q10, null, "builder.claim", false),
            new Def("slayer", "⚔", "Slayer", Kind.EVENTO,
                    "+2% de dano contra mobs com variante por nível",
                    "mobs escalados mortos com tier ≥ N−1", T_N1, Q10, null, "slayer", true),
            new Def("explorer", "🧭", "Explorer", Kind.EVENTO,
                    "+1% de XP de profissão por nível",
                    "biomas novos descobertos (soma dos membros)",
                    n -> -1, Q10, null, "explorer.biomes", false),
            new Def("enchanter", "✨", "Enchanter", Kind.EVENTO,
                    "+2% de poder mágico por nível",
                    "afixos aplicados em equip de tier ≥ N−1", T_N1, Q10, null, "enchanter", true),
            new Def("merchant", "💰", "Merchant", Kind.EVENTO,
                    "+1% de cash nas vendas por nível",
                    "cash vendido nas lojas dos membros (500 × N)",
                    n -> -1, n -> 500 * n, null, "merchant.cash", false),
            new Def("tamer", "🐾", "Tamer", Kind.EVENTO,
                    "+2% de vida e dano dos pets por nível (quando o Tamer existir)",
                    "animais criados pelos membros", n -> -1, Q10, null, "tamer.total", false),
            new Def("conquista", "🏴", "Conquista", Kind.EVENTO,
                    "+2% de dano contra PLAYERS por nível",
                    "kills de membros de guilda INIMIGA (em guerra), 5 × N",
                    n -> -1, n -> 5 * n, null, "guild.warkills", false),
            new Def("comercio", "🕊", "Comércio", Kind.EVENTO,
                    "−2% na taxa de venda das lojas por nível",
                    "cash vendido pra membros de guilda em PAZ (500 × N)",
                    n -> -1, n -> 500 * n, null, "guild.peacetrade", false)
    );

    /**
     * Linear search by job key; null for unknown keys, which GuildChallengeState treats as a job
     * that never levels.
     */
    public static Def byJob(String job) {
        for (Def d : ALL) if (d.job().equals(job)) return d;
        return null;
    }
}
