/*
 * Keeps at most one timed flame per online player and moves a temporary block so that it stays two
 * blocks above the player. `acender` only records the expiry time and dimension in `ATIVAS`, keyed
 * by player UUID. `tick`, which must run every server tick, places, moves or removes the block and
 * spawns the particles. `apagar` is the single place a placed block is cleared, and it is used on
 * replacement, on a move and on expiry.
 */
package com.milavo.compat.jobs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Chama Sagrada: um bloco temporário acompanha o jogador 2 blocos acima dele, com partículas,
 * enquanto durar. Só existe a chama mais recente por jogador.
 */
public final class ChamaSagrada {
    /**
     * `pos` is null whenever no block is currently placed for this flame. `dim` is kept so that
     * `apagar` can find the right world even after the player has changed dimension.
     */
    private record Chama(long expiraMs, class_2338 pos, class_5321<class_1937> dim) { }

    private static final Map<UUID, Chama> ATIVAS = new HashMap<>();

    private ChamaSagrada() { }

    /** acende a Chama por durMs, apagando a anterior. */
    public static void acender(class_3222 p, long durMs) {
        Chama velha = ATIVAS.remove(p.method_5667());
        // The old flame's block is cleared before the new entry replaces it, so relighting never
        // leaves a stray block behind.
        if (velha != null) apagar(p.method_5682(), velha);
        // Expiry is measured in wall-clock milliseconds, not ticks. The null position means the
        // first `tick` places the block.
        ATIVAS.put(p.method_5667(), new Chama(System.currentTimeMillis() + durMs, null, p.method_51469().method_27983()));
    }

    /** o jogador está com a Chama acesa? */
    public static boolean acesa(UUID player) { return ATIVAS.containsKey(player); }

    /** tick do server. */
    public static void tick(MinecraftServer server) {
        if (ATIVAS.isEmpty()) return;
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<UUID, Chama>> it = ATIVAS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Chama> e = it.next();
            Chama c = e.getValue();
            class_3222 p = server.method_3760().method_14602(e.getKey());
            // An offline, dead or expired player ends the flame. The message is only sent when the
            // player is still online and alive, which means the flame ended by expiry.
            if (p == null || !p.method_5805() || now > c.expiraMs()) {
                apagar(server, c);
                if (p != null && p.method_5805()) {
                    p.method_7353(class_2561.method_43470("§7🔥 A Chama Sagrada se apagou."), true);
                }
                // The entry is removed through the iterator so the map can be changed during the
                // loop.
                it.remove();
                continue;
            }
            class_3218 w = p.method_51469();
            // mantém o bloco de ar 2 acima do jogador (acompanha, não acumula)
            class_2338 alvo = p.method_24515().method_10086(2);
            // A move of even one block, or a change of dimension, makes this false. It is also
            // false while `pos` is null, so a failed placement is retried on each tick.
            boolean mesma = c.pos() != null && c.pos().equals(alvo) && w.method_27983().equals(c.dim());
            if (!mesma) {
                apagar(server, c);
                class_2338 posNova = null;
                // The block is only placed where the spot is air, so existing blocks are never
                // overwritten. If the spot is not air, `posNova` stays null.
                if (w.method_8320(alvo).method_26215()) {
                    w.method_8501(alvo, class_2246.field_31037.method_9564());
                    posNova = alvo;
                }
                // `Chama` is a record and cannot be changed, so a new one replaces the old value
                // through the entry.
                c = new Chama(c.expiraMs(), posNova, w.method_27983());
                e.setValue(c);
            }
            // partículas cosméticas
            if (w.method_8510() % 3L == 0L) {
                w.method_14199(class_2398.field_11240, p.method_23317(), p.method_23318() + 2.4, p.method_23321(),
                        2, 0.12, 0.08, 0.12, 0.005);
                if (w.method_8510() % 12L == 0L) {
                    w.method_14199(class_2398.field_11207, p.method_23317(), p.method_23318() + 2.5, p.method_23321(),
                            1, 0.2, 0.1, 0.2, 0.01);
                }
            }
        }
    }

    private static void apagar(MinecraftServer server, Chama c) {
        if (c.pos() == null) return;
        class_3218 w = server.method_3847(c.dim());
        // The block is cleared only if it is still the flame block, so a block that replaced it is
        // left alone. A world that cannot be found is skipped.
        if (w != null && w.method_8320(c.pos()).method_27852(class_2246.field_31037)) {
            w.method_8501(c.pos(), class_2246.field_10124.method_9564());
        }
    }
}
