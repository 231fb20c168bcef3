package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.leaderboard.LeaderboardState;

import ht.treechop.api.FellData;
import ht.treechop.api.TreeChopEvents;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Integração opcional com o mod TreeChop: quando uma árvore inteira é derrubada, o lenhador é recompensado
 * pela quantidade de troncos da árvore.
 *
 * <p>Usamos {@link FellData#getTree()}{@code .getLogBlocksOrEmpty()} para contar APENAS os blocos de tronco
 * (sem a folhagem). Qualquer erro (Throwable) é engolido para nunca cancelar o corte.</p>
 */
public final class TreeChopCompat {

    private TreeChopCompat() {}

    public static void init() {
        TreeChopEvents.BEFORE_FELL.register((level, player, pos, fellData) -> {
            try {
                // Only server-side players are rewarded. Returning true lets TreeChop fell the
                // tree as usual.
                if (!(player instanceof class_3222 sp)) return true;

                JobConfig config = MMONCompat.getJobConfig();
                JobDefinition lenhador = config != null ? config.getJob("lumberjack") : null;
                if (lenhador == null) return true;

                // Troncos APENAS (sem folhas) — getTree() pode ser null; getLogBlocksOrEmpty()
                // devolve o conjunto de blocos de tronco da árvore derrubada.
                Set<class_2338> logs =
                        fellData.getTree() == null ? Set.of() : fellData.getTree().getLogBlocksOrEmpty();

                // XP deste tipo de tronco (mesma chave do evento BLOCK_BREAK), com fallback no bloco clicado.
                int perLog = 0;
                // XP per log comes from the first log whose id has XP above 0. A mixed tree pays
                // that single value for every log.
                for (class_2338 lp : logs) {
                    int xp = lenhador.getXpFor("BLOCK_BREAK",
                            class_7923.field_41175.method_10221(level.method_8320(lp).method_26204()).toString());
                    if (xp > 0) { perLog = xp; break; }
                }
                // Fall back to the clicked block when no log id has XP configured.
                if (perLog == 0) {
                    perLog = lenhador.getXpFor("BLOCK_BREAK",
                            class_7923.field_41175.method_10221(level.method_8320(pos).method_26204()).toString());
                }

                // Remove do conjunto os troncos colocados por jogador: só derrubar natural vale.
                Set<class_2338> legit = new HashSet<>();
                for (class_2338 lp : logs) {
                    class_2248 b = level.method_8320(lp).method_26204();
                    if (!PlacedBlockTracker.wasPlaced(level, lp, class_7923.field_41175.method_10206(b))) legit.add(lp);
                }
                // This is also reached when getTree() is null, because logs is then empty and
                // nothing is paid.
                if (legit.isEmpty()) return true; // árvore toda colocada por jogador → sem recompensa
                int count = legit.size();

                // ID do bloco de tronco da árvore (pra eventos de quest/leaderboard). Nunca ar.
                String logId = null;
                // Scans every log, placed ones included, and skips air, so logId stays null only
                // if every position is air.
                for (class_2338 lp : logs) {
                    class_2248 b = level.method_8320(lp).method_26204();
                    if (b != class_2246.field_10124) {
                        logId = class_7923.field_41175.method_10221(b).toString();
                        break;
                    }
                }

                // Se o minigame iniciar, ele assume a recompensa.
                if (TimberMinigame.start(sp, count, logId, legit, perLog)) {
                    // Returning false cancels the fell. The minigame then owns both the felling
                    // and the reward.
                    return false; // bloqueia o corte
                }

                // Sem minigame: recompensa imediata com a contagem real da árvore.
                if (perLog > 0) JobXpHandler.grantXp(sp, "lumberjack", perLog * count, config);
                if (logId != null) {
                    // One CHOP event per legit log, so 7 logs send 7 quest events and 7
                    // leaderboard events.
                    for (int i = 0; i < count; i++) {
                        QuestTracker.onEvent(sp, "CHOP", logId);
                        LeaderboardState.get(sp.method_5682()).onEvent(sp.method_5667(), "CHOP", logId);
                    }
                }
                return true;
            } catch (Throwable t) {
                // Throwable also catches Errors, so nothing thrown here can stop the fell.
                return true; // nunca cancelar o corte por erro de compat
            }
        });
        MMONCompat.LOGGER.info("[MMON] Integração TreeChop ativa — XP de Lenhador por árvore derrubada");
    }
}
