package com.milavo.compat.jobs.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Cache client-side do catálogo de desbloqueios. */
public final class ClassUnlocksClient {

    private ClassUnlocksClient() {}

    /** Desbloqueio: em {@code level} da classe, {@code tipo} ganha {@code valor}. */
    public record Unlock(String classId, int level, String tipo, String valor, String label) {}

    private static Map<String, Integer> levels = new LinkedHashMap<>();
    private static List<Unlock> unlocks = new ArrayList<>();

    /** Mecânica → tipo de desbloqueio que limita quantos slots dela existem. */
    public static final Map<String, String> SLOT_TIPO = Map.of(
        "monk.chakras", "chakra_slots",
        "archer.aljava", "flecha_slots"
    );

    public static void set(Map<String, Integer> lv, List<Unlock> list) {
        // Copies are stored, so later changes to the caller's map or list don't reach the cache.
        levels = new LinkedHashMap<>(lv);
        unlocks = new ArrayList<>(list);
    }

    public static List<Unlock> all() {
        // This is the live internal list, not a copy.
        return unlocks;
    }

    private static int levelOf(String classId) {
        // A class with no synced level counts as level 0.
        return levels.getOrDefault(classId, 0);
    }

    /** Menor nível que destrava {@code tipo}={@code valor}; -1 se nunca destranca. */
    public static int minLevel(String tipo, String valor) {
        int best = -1;
        for (Unlock u : unlocks) {
            if (u.tipo().equals(tipo) && u.valor().equals(valor) && (best < 0 || u.level() < best)) {
                best = u.level();
            }
        }
        return best;
    }

    /**
     * True se algum desbloqueio {@code tipo}={@code valor} está no nível atual do jogador,
     * ou se não há restrição registrada.
     */
    public static boolean allowed(String tipo, String valor) {
        boolean defined = false;
        for (Unlock u : unlocks) {
            if (u.tipo().equals(tipo) && u.valor().equals(valor)) {
                defined = true;
                // Any matching unlock whose class has reached its level is enough, even if others
                // for the same pair are still locked.
                if (levelOf(u.classId()) >= u.level()) return true;
            }
        }
        return !defined; // sem restrição registrada = sempre liberado
    }

    /** Maior valor desbloqueado de {@code tipo} no nível atual; {@code fallback} sem restrição. */
    public static int count(String tipo, int fallback) {
        boolean defined = false;
        int best = 0;
        for (Unlock u : unlocks) {
            if (!u.tipo().equals(tipo)) continue;
            defined = true;
            // A non-numeric valor counts as 0. If the tipo is defined but nothing is reached, the
            // result is 0, not fallback.
            if (levelOf(u.classId()) >= u.level()) best = Math.max(best, asInt(u.valor()));
        }
        return defined ? best : fallback;
    }

    /** Nível que destrava o slot {@code slotIdx} de {@code tipo}; -1 se já liberado. */
    public static int slotLockLevel(String tipo, int slotIdx) {
        // The fallback of MAX_VALUE frees every slot of a tipo that has no unlocks. With count 2,
        // slots 0 and 1 are free.
        if (slotIdx < count(tipo, Integer.MAX_VALUE)) return -1;
        int best = -1;
        for (Unlock u : unlocks) {
            // Only unlocks granting more than slotIdx slots can open it; valor "3" covers slot 2.
            if (!u.tipo().equals(tipo) || asInt(u.valor()) <= slotIdx) continue;
            if (best < 0 || u.level() < best) best = u.level();
        }
        return best;
    }

    /** Sufixo de lock para o label do slot {@code slotIdx} da mecânica; "" se livre. */
    public static String slotLock(String mechanicKey, int slotIdx) {
        String tipo = SLOT_TIPO.get(mechanicKey);
        if (tipo == null) return "";
        int lv = slotLockLevel(tipo, slotIdx);
        // A result of -1 covers both a free slot and one no unlock reaches; neither gets a suffix.
        return lv < 0 ? "" : "\u00A7c\uD83D\uDD12 lv " + lv;
    }

    /** Sufixo de lock para a opção {@code idx} de {@code mechanicKey}; "" se liberada. */
    public static String optionLock(String mechanicKey, int idx) {
        // An option is identified by its index as a decimal string, e.g. "2".
        String v = String.valueOf(idx);
        if (allowed(mechanicKey, v)) return "";
        return " \u00A7c\uD83D\uDD12 lv " + minLevel(mechanicKey, v);
    }

    private static int asInt(String s) {
        // The text is trimmed before parsing. Non-numeric or null input yields 0.
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; }
    }
}
