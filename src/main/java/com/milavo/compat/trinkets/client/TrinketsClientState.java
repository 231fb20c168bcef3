package com.milavo.compat.trinkets.client;

/**
 * Cache dos slots de trinket equipados, espelhando o servidor enquanto o cliente
 * está conectado.
 */
public final class TrinketsClientState {

    private TrinketsClientState() {}

    /**
     * Two empty slots, matching TrinketState.SLOTS, until the first sync arrives.
     */
    private static String[] slots = new String[]{"", ""};

    /** Recebe os slots do servidor e reseta o cache. */
    public static void set(String[] ids) {
        // A null array gives zero slots, and null entries become "", so get and has never see
        // null.
        String[] n = new String[ids == null ? 0 : ids.length];
        for (int i = 0; i < n.length; i++) n[i] = ids[i] == null ? "" : ids[i];
        slots = n;
    }

    public static int count() {
        return slots.length;
    }

    /** id da trinket no slot (string vazia = vazio). */
    public static String get(int i) {
        // Out-of-range indices read as empty, so callers can loop without bounds checks.
        return i >= 0 && i < slots.length ? slots[i] : "";
    }

    /** {@code true} se alguma trinket equipada tem esse id. */
    public static boolean has(String trinketId) {
        if (trinketId == null || trinketId.isEmpty()) return false;
        for (String s : slots) if (trinketId.equals(s)) return true;
        return false;
    }
}
