package com.milavo.compat.jobs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Estado de combate por-jogador, em memória.
 *
 *  - Contador de GOLPES CONSECUTIVOS — zera após
 *    {@link #STREAK_WINDOW_MS} sem golpear.
 *  - Stacks para-o-mesmo-alvo (combo).
 */
public class CombatState {

    /**
     * Consecutive hits must come no more than 3000 ms apart. A longer gap restarts the streak at
     * 1.
     */
    private static final long STREAK_WINDOW_MS = 3000;
    /** Fora de combate após isto (sem golpear). */
    private static final long OOC_MS = 5000;
    private static final long RIPOSTE_WINDOW_MS = 3000L;
    private static final long BURST_WINDOW_MS = 3000L;

    /**
     * Fields start at zero, null or false. A fresh lastHit of 0 makes the first hit at any current
     * clock value start a new streak.
     */
    private static final class PlayerState {
        int streak;
        long lastHit;
        UUID lastTarget;
        int targetStacks;
        // ── tank defensivo ─────────────────────────────────────────────────
        long lastBlock;
        float dmgWindow;
        long dmgWindowStart;
        // ── arqueiro — tiro totalmente carregado ──────────────────────────
        boolean chargedShot;
    }

    private static final Map<UUID, PlayerState> states = new HashMap<>();

    /**
     * Creates the entry on demand. The read-only queries below use states.get instead, so they
     * never create state for an unseen player.
     */
    private static PlayerState get(UUID p) {
        return states.computeIfAbsent(p, k -> new PlayerState());
    }

    /**
     * Registra um golpe do jogador no alvo, num dado tempo.
     * @return o número de golpes consecutivos ANTES deste golpe (0 = 1º golpe da sequência).
     */
    public static int onHit(UUID player, UUID target, long now) {
        PlayerState s = get(player);
        // Hits at 1000 and 4000 ms keep the streak, because a gap of 3000 is not above the window.
        // A hit at 4001 ms would restart it.
        boolean ooc = now - s.lastHit > STREAK_WINDOW_MS;
        // Three hits inside the window return 0, 1 and 2.
        int streakBefore = ooc ? 0 : s.streak;
        s.streak = ooc ? 1 : s.streak + 1;
        // A null target never matches, so it always resets stacks to 1.
        if (target != null && target.equals(s.lastTarget)) {
            s.targetStacks++;
        } else {
            s.targetStacks = 1;
            s.lastTarget = target;
        }
        // This is updated last, so the gap above is measured from the previous hit.
        s.lastHit = now;
        return streakBefore;
    }

    /** Quantos golpes consecutivos no mesmo alvo. */
    public static int targetStacks(UUID player) {
        return get(player).targetStacks;
    }

    /** Verdadeiro se o jogador ficou fora de combate por tempo suficiente. */
    public static boolean wasOutOfCombat(UUID player, long now) {
        PlayerState s = states.get(player);
        return s == null || now - s.lastHit > OOC_MS;
    }

    /** Variante com janela configurável. */
    public static boolean wasOutOfCombatFor(UUID player, long now, long ms) {
        PlayerState s = states.get(player);
        return s == null || now - s.lastHit > ms;
    }

    public static void reset(UUID player) { states.remove(player); }

    /** Verdadeiro se o jogador está (ou esteve há instantes) em combate. */
    public static boolean inCombat(UUID player, long now) {
        PlayerState s = states.get(player);
        return s != null && now - s.lastHit < 8000;
    }

    /** Registra um bloqueio — abre a janela de postura. */
    public static void recordBlock(UUID player, long now) {
        get(player).lastBlock = now;
    }

    /** Bloqueou recentemente? */
    public static boolean wasRecentBlock(UUID player, long now) {
        PlayerState s = states.get(player);
        // A lastBlock of 0, set by consumeBlock, closes the window for any current clock value.
        return s != null && now - s.lastBlock < RIPOSTE_WINDOW_MS;
    }

    /** Consome a postura defensiva (zera a janela). */
    public static void consumeBlock(UUID player) {
        PlayerState s = states.get(player);
        if (s != null) s.lastBlock = 0L;
    }

    /**
     * Acumula dano recebido na janela de 3s. Zera se a janela
     * antiga expirou. @return o dano total acumulado AGORA.
     */
    public static float addDamageWindow(UUID player, float amount, long now) {
        PlayerState s = get(player);
        // The first call opens a window, since dmgWindowStart starts at 0. Example: 4 at t=1000
        // and 5 at t=3500 give 9. A hit of 2 at t=4100 starts over at 2.
        if (now - s.dmgWindowStart > BURST_WINDOW_MS) {
            s.dmgWindow = 0f;
            s.dmgWindowStart = now;
        }
        s.dmgWindow += amount;
        return s.dmgWindow;
    }

    /** Zera a janela de dano. */
    public static void resetDamageWindow(UUID player) {
        PlayerState s = states.get(player);
        // Only the total is cleared. dmgWindowStart is kept, so the current window still ends at
        // its original time.
        if (s != null) s.dmgWindow = 0f;
    }

    /** Marca o PRÓXIMO tiro do jogador como totalmente carregado. */
    public static void setChargedShot(UUID player) {
        get(player).chargedShot = true;
    }

    /** Consome a marca de tiro carregado. @return true se havia um tiro carregado marcado. */
    public static boolean consumeChargedShot(UUID player) {
        PlayerState s = states.get(player);
        // This is a one-shot flag. Only the first consume after setChargedShot returns true.
        if (s != null && s.chargedShot) {
            s.chargedShot = false;
            return true;
        }
        return false;
    }
}
