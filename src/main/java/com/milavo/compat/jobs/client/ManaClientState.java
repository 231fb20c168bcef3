package com.milavo.compat.jobs.client;

/**
 * Mana do jogador no cliente.
 * Estado estático; lido pelo {@link MmonStatusHud} pra barra de mana.
 */
public final class ManaClientState {
    private ManaClientState() {}

    /**
     * Both values read 100 until the first set. set stores them as given, and the HUD clamps max
     * to at least 1.
     */
    private static float mana = 100f;
    private static float max = 100f;

    public static void set(float m, float mx) {
        mana = m;
        max = mx;
    }

    public static float mana() {
        return mana;
    }

    public static float max() {
        return max;
    }
}
