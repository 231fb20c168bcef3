package com.milavo.compat.jobs.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

/**
 * Espelho client-side do elenco do Invocador. Preenchido pelo snapshot server→client do elenco e lido
 * pela tela {@link InvokerSquadScreen}. Datado pra os descansos exibirem contagem local ({@link #restNow}).
 */
public final class InvokerSquadClientState {
    private InvokerSquadClientState() {}

    public record Soul(String nome, String variantId, String iconId, int tier, int custo, long restSecs, boolean starred) {
        public boolean resting() { return restSecs > 0; }
    }

    /**
     * maxSouls stays 6 until the first snapshot arrives.
     */
    public static int budget, used, maxSouls = 6;
    public static int selected;                       // índice em SOULS
    public static final List<Soul> SOULS = new ArrayList<>();
    public static int inField;                        // quantos bichos do elenco estão no campo
    public static long receivedAt;

    public static void set(int budget, int used, int inField, int maxSouls, int selected, List<Soul> souls) {
        InvokerSquadClientState.budget = budget;
        InvokerSquadClientState.used = used;
        InvokerSquadClientState.inField = inField;
        InvokerSquadClientState.maxSouls = maxSouls;
        InvokerSquadClientState.selected = selected;
        SOULS.clear();
        SOULS.addAll(souls);
        // The receipt time is stored so restNow can count down without new snapshots.
        receivedAt = System.currentTimeMillis();
        // atualiza a tela se estiver aberta
        class_310 mc = class_310.method_1551();
        // The screen is refreshed only if it is the one currently open.
        if (mc.field_1755 instanceof InvokerSquadScreen s) s.refresh();
    }

    /** Segundos de descanso restantes da alma agora (decrementa conforme o tempo real). */
    public static long restNow(Soul s) {
        if (s.restSecs() <= 0) return 0;
        // Whole seconds elapsed are subtracted, clamped at 0. With restSecs 90 after 30.5 s, this
        // gives 60.
        return Math.max(0, s.restSecs() - (System.currentTimeMillis() - receivedAt) / 1000);
    }
}
