package com.milavo.compat.jobs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

/**
 * Tracker para contar combos de kills em sequência.
 * Reseta após 10 segundos sem matar mobs.
 */
public class ComboKillTracker {
    private static final long COMBO_TIMEOUT_MS = 10000; // 10 segundos
    private record ComboData(int count, long lastKillTime) {}
    private static final Map<UUID, ComboData> combos = new HashMap<>();

    /**
     * Registra um kill para o jogador.
     */
    public static void recordKill(class_3222 player) {
        long now = System.currentTimeMillis();
        UUID uuid = player.method_5667();
        ComboData existing = combos.get(uuid);

        // Each kill refreshes the timer. Kills at 0, 9000 and 18000 ms give a combo of 3.
        if (existing != null && (now - existing.lastKillTime) < COMBO_TIMEOUT_MS) {
            // Combo continua
            combos.put(uuid, new ComboData(existing.count + 1, now));
        } else {
            // Novo combo
            combos.put(uuid, new ComboData(1, now));
        }
    }

    /**
     * Retorna o número de kills em combo do jogador.
     */
    public static int getComboCount(class_3222 player) {
        ComboData data = combos.get(player.method_5667());
        if (data == null) return 0;

        long now = System.currentTimeMillis();
        // This is the same bound as recordKill. An expired combo is removed here on read.
        if ((now - data.lastKillTime) >= COMBO_TIMEOUT_MS) {
            // Combo expirou
            combos.remove(player.method_5667());
            return 0;
        }

        return data.count;
    }
}
