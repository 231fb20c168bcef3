package com.milavo.compat.invoker;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** Marcação do Invoker (1 por vez): o mob marcado recebe a tag TAG_PREFIX + UUID do
 *  jogador e brilho. */
public final class InvokerMarks {

    public static final String TAG_PREFIX = "mmonmark.";

    private InvokerMarks() {}

    /** 1 marca por vez: invoker -> mob marcado atual. */
    private static final Map<UUID, UUID> ATIVA =
        new ConcurrentHashMap<>();

    /**
     * There is at most one entry per player, keyed by the player's UUID, with the marked mob's
     * UUID as the value.
     */
    public static void marcar(class_3222 player,
                              class_1308 alvo) {
        // Marca nova SUBSTITUI a anterior: limpa tag e brilho do mob antigo antes de trocar.
        UUID anterior = ATIVA.put(player.method_5667(), alvo.method_5667());
        // Re-marking the same mob skips the cleanup and just reapplies the tag and the effect.
        if (anterior != null && !anterior.equals(alvo.method_5667())) {
            for (class_3218 w : player.method_5682().method_3738()) {
                if (w.method_14190(anterior) instanceof class_1308 antigo) {
                    antigo.method_5738(TAG_PREFIX + player.method_5667());
                    antigo.method_6016(class_1294.field_5912);
                    break;
                }
            }
        }
        alvo.method_5780(TAG_PREFIX + player.method_5667());
        // The effect duration is in ticks: 12 * 1000 = 12,000 ticks, which is 10 minutes at 20
        // ticks per second.
        alvo.method_6092(new class_1293(
            class_1294.field_5912, 12 * 1000, 0, false, false));
    }

    /** Libera a vaga do jogador, se a marca ainda for desse mob. */
    public static void limpar(UUID player, UUID mob) {
        // The two-argument remove only clears the entry if it still points to this mob, so a late
        // cleanup cannot drop a newer mark.
        ATIVA.remove(player, mob);
    }
}
