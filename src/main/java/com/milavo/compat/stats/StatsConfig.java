/*
 * Holds the fixed stat catalog and the pricing rule for buying stat points. Each definition gives
 * the value of one point, a default point cap and caps for some classes. Lookups find a stat by id
 * and use the class cap when one exists, or the default otherwise. The price of the next point
 * depends only on how many points were bought in total, across all stats.
 */
package com.milavo.compat.stats;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class StatsConfig {

    // ── Stat Definitions ────────────────────────────────────────────────────────

    public record StatDef(
        String id, String name, String description,
        double valuePerPoint, int defaultCap,
        Map<String, Integer> classCaps
    ) {}

    // ── Stat list ───────────────────────────────────────────────────────────────

    private static final List<StatDef> STATS = List.of(
        new StatDef("max_hp",    "Vida Máx.",           "+1 de vida por ponto",
            1.0, 20, Map.of("tank", 40, "giant", 35, "keeper", 35, "commander", 32)),
        new StatDef("speed",     "Velocidade",          "+0,5% de velocidade por ponto",
            0.005, 10, Map.of("monk", 20, "assassin", 15, "marcher", 20, "ninja", 20, "fairy", 20)),
        new StatDef("armor",     "Armadura",            "+0,25 de armadura por ponto",
            0.25, 40, Map.of("tank", 60, "warrior", 55, "keeper", 60, "artificer", 50, "commander", 55)),
        new StatDef("attack",    "Dano de Ataque",      "+1,5% de dano por ponto",
            0.015, 30, Map.of("berserker", 50, "warrior", 45, "giant", 45, "butcher", 45, "reaper", 45)),
        new StatDef("regen",     "Regeneração",         "+0,75 de vida por minuto por ponto",
            0.75, 20, Map.of("healer", 40, "pacifier", 35, "druida", 35)),
        new StatDef("swim",      "Nado",                "+4% velocidade na água por ponto",
            0.04, 15, Map.of("monk", 25)),
        new StatDef("folego",    "Fôlego",              "+1s de ar embaixo d'água por ponto",
            1.0, 15, Map.of()),
        new StatDef("max_mana",  "Mana Máx.",           "+2 de mana por ponto",
            2.0, 15, Map.of("mage", 30, "warlock", 25, "healer", 25)),
        new StatDef("mana_regen", "Regen de Mana",      "+0,01 de mana por segundo por ponto",
            0.01, 15, Map.of("mage", 25, "warlock", 20, "healer", 20, "invoker", 20))
    );

    /**
     * Stats que sao MULTIPLICATIVOS (% do valor base).
     * Os demais sao ADITIVOS (valor fixo).
     */
    private static final java.util.Set<String> MULTIPLICATIVOS =
        java.util.Set.of("attack");

    /**
     * Only "attack" is multiplicative, so it is the only stat applied as a percentage of the
     * attribute; every other listed stat adds a flat amount.
     */
    public static boolean isMultiplicativo(String statId) {
        return MULTIPLICATIVOS.contains(statId);
    }

    // ── Cost formula ────────────────────────────────────────────────────────────
    // baseCost * (1 + totalPoints * costEscalation + totalPoints^2 * costQuadratica)
    public static final int BASE_COST = 100;
    /**
     * With these constants, 0 points bought costs 100, 10 costs 100 × (1 + 1.5 + 0.4) = 290 and 20
     * costs 100 × (1 + 3 + 1.6) = 560.
     */
    public static final double COST_ESCALATION = 0.15;
    public static final double COST_QUADRATICA = 0.004;

    // ── Lookups ─────────────────────────────────────────────────────────────────

    public static List<StatDef> getStats() { return STATS; }

    public static StatDef getStat(String id) {
        // Linear scan of the list; an unknown or null id finds no match and returns null, which
        // callers treat as an invalid stat.
        for (var s : STATS) if (s.id().equals(id)) return s;
        return null;
    }

    /**
     * Retorna o max para um stat dado a classe do jogador.
     * Se a classe tem cap especifico, usa. Senao usa default.
     */
    public static int getMaxForStat(String statId, String classId) {
        var stat = getStat(statId);
        // An unknown stat gets a cap of 0, so no point can be added to it.
        if (stat == null) return 0;
        // A null class, or a class missing from the stat's map, falls back to the default: armor
        // for "tank" gives 60, and for "mage" or null gives 40.
        if (classId != null && stat.classCaps().containsKey(classId))
            return stat.classCaps().get(classId);
        return stat.defaultCap();
    }

    public static int calculateCost(int totalPointsBought) {
        // The cast to int truncates toward zero, dropping any fraction of the product.
        return (int) (BASE_COST * (1.0
            + totalPointsBought * COST_ESCALATION
            + (double) totalPointsBought * totalPointsBought * COST_QUADRATICA));
    }
}
