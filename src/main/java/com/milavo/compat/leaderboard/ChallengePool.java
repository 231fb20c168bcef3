package com.milavo.compat.leaderboard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Pool de desafios disponíveis. {@link #matches} decide se um evento MMON conta
 * para o desafio de um jogador.
 *
 * <ul>
 *   <li>target "_any" → qualquer alvo do eventType conta</li>
 *   <li>target "_logs" → qualquer BLOCK_BREAK de log/stem conta (eventos CHOP também contam)</li>
 *   <li>target "_mmon_planta" → target que começa com "mmon-compat:planta_" (crops de variante)</li>
 *   <li>target "_mmon_ore" → qualquer BLOCK_BREAK de mmon-compat:*_ore conta</li>
 *   <li>target "_tminX" → target no formato "_tN" com tier >= X conta</li>
 *   <li>target exato (ex: "minecraft:iron_ore") → exige match exato</li>
 * </ul>
 */
public class ChallengePool {

    /**
     * Record equality compares all three fields, which isKnown() relies on.
     */
    public record ChallengeDef(String eventType, String target, String description) {}

    /** Lista de todos os desafios possíveis. */
    private static final List<ChallengeDef> POOL = List.of(
            // ── Blocos ──
            new ChallengeDef("BLOCK_BREAK", "_mmon_ore", "Minere minérios do MMON"),
            new ChallengeDef("BLOCK_BREAK", "_logs", "Corte troncos"),

            // ── Colheita ──
            new ChallengeDef("HARVEST", "_any", "Colha plantações"),
            new ChallengeDef("HARVEST", "_mmon_planta", "Colha crops de variante (T1+)"),

            // ── Combate tier ──
            new ChallengeDef("KILL_TIER", "_any", "Mate mobs escalados (qualquer tier)"),
            new ChallengeDef("KILL_TIER", "_tmin5", "Mate mobs T5 ou maior"),
            new ChallengeDef("HUNT_TIER", "_any", "Cace animais bravos"),

            // ── Pesca ──
            new ChallengeDef("FISH_CATCH", "_any", "Pesque peixes"),

            // ── Bancadas MMON ──
            new ChallengeDef("FORGE", "_any", "Forje equipamentos na Battle Table"),
            new ChallengeDef("FORGE", "_tmin5", "Forje equipamentos T5 ou maior"),
            new ChallengeDef("AFFIX", "_any", "Encante com sucesso na Affix Table"),
            new ChallengeDef("COOK", "_any", "Cozinhe pratos no Caldeirão"),
            new ChallengeDef("ALCHEMY", "_any", "Prepare poções na Estação de Alquimia"),

            // ── Vanilla ──
            new ChallengeDef("SMELT", "_any", "Funda itens na fornalha"),
            new ChallengeDef("CRAFT", "_any", "Crafte itens"),
            new ChallengeDef("PLACE_BLOCK", "_any", "Construa (coloque blocos)"),
            new ChallengeDef("BREW", "_any", "Prepare poções vanilla"),

            new ChallengeDef("RHYTHM_MINIGAME", "_any", "Complete atos de ritmo (tecla K)")
    );

    public static List<ChallengeDef> getPool() {
        return POOL;
    }

    public static boolean isKnown(ChallengeDef def) {
        return POOL.contains(def);
    }

    /**
     * The same seed always gives the same selection. The count is capped at the pool size, and a
     * negative count throws.
     */
    public static List<ChallengeDef> selectRandom(int count, long seed) {
        List<ChallengeDef> shuffled = new ArrayList<>(POOL);
        Collections.shuffle(shuffled, new Random(seed));
        return shuffled.subList(0, Math.min(count, shuffled.size()));
    }

    /**
     * Verifica se um evento MMON resolve o progresso de um desafio.
     *
     * @param challenge  o desafio ativo
     * @param eventType  enum name do EventType
     * @param target     target do evento ou null
     */
    public static boolean matches(ChallengeDef challenge, String eventType, String target) {
        String want = challenge.target();

        // Eventos CHOP também contam para desafios BLOCK_BREAK de troncos.
        if ("CHOP".equals(eventType) && "BLOCK_BREAK".equals(challenge.eventType()) && "_logs".equals(want)) {
            return true;
        }
        if (!challenge.eventType().equals(eventType)) {
            return false;
        }
        if ("_any".equals(want)) {
            return true;
        }
        // A null target can only satisfy "_any" challenges.
        if (target == null) {
            return false;
        }
        if ("_logs".equals(want)) {
            // This is a substring test, so "minecraft:oak_log" and "minecraft:crimson_stem" both
            // count.
            return target.contains("_log") || target.contains("_stem");
        }
        if ("_mmon_ore".equals(want)) {
            // Only this namespace counts. For example, "mmon-compat:tin_ore" counts and
            // "minecraft:iron_ore" does not.
            return target.startsWith("mmon-compat:") && target.endsWith("_ore");
        }
        if ("_mmon_planta".equals(want)) {
            return target.startsWith("mmon-compat:planta_");
        }
        // For example, "_tmin5" accepts "_t5" and "_t7" but rejects "_t4". A non-numeric suffix on
        // either side gives false.
        if (want.startsWith("_tmin")) {
            try {
                int min = Integer.parseInt(want.substring("_tmin".length()));
                if (!target.startsWith("_t")) {
                    return false;
                }
                return Integer.parseInt(target.substring(2)) >= min;
            } catch (NumberFormatException ignored) {
                return false;
            }
        }
        // Exact, case-sensitive match for plain ids.
        return want.equals(target);
    }
}
