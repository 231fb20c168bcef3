package com.milavo.compat.jobs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Harness de teste dos candidatos a capacidade. Quando ativo para um jogador,
 * {@code TalentEffectsHelper.getClassRank} e {@code getAnyClassRank} devolvem o
 * rank forçado do effect em vez do allocation real — assim cada effect-hook pode
 * ser validado in-game sem precisar gastar points numa class-tree.
 */
public class TestHarness {
    private static final Map<UUID, Map<String, Integer>> overrides = new HashMap<>();

    /** Força o effect {@code effect} para {@code rank} no jogador. */
    public static void set(UUID player, String effect, int rank) {
        overrides.computeIfAbsent(player, k -> new HashMap<>()).put(effect, rank);
    }

    public static void clear(UUID player) {
        overrides.remove(player);
    }

    public static void clearAll() {
        overrides.clear();
    }

    /** Rank forçado para o effect, ou null se não houver override. */
    public static Integer get(UUID player, String effect) {
        Map<String, Integer> m = overrides.get(player);
        return m == null ? null : m.get(effect);
    }

    /** Verdadeiro se algum override está ativo (fast-path para evitar lookups). */
    public static boolean active() {
        return !overrides.isEmpty();
    }
}
