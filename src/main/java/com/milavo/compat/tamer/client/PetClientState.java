package com.milavo.compat.tamer.client;

import net.minecraft.class_1799;

/** Estado do Companion: o Ovo Domado equipado e se o pet está no mundo. */
public final class PetClientState {
    private PetClientState() {}

    /** Ovo Domado equipado (Companion). Vazio = sem pet. */
    public static class_1799 ovo = class_1799.field_8037;
    /** true = invocado no mundo. */
    public static boolean ativo = false;
    public static long respawnAte = 0L; // epoch ms; 0 = sem respawn pendente

    public static void set(class_1799 stack, boolean active, long respawnMs) {
        // Null becomes the empty stack, so readers never null-check ovo.
        ovo = stack == null ? class_1799.field_8037 : stack;
        ativo = active;
        // Turns the relative delay into an absolute deadline; zero or negative means nothing
        // pending.
        respawnAte = respawnMs > 0L ? System.currentTimeMillis() + respawnMs : 0L;
    }

    public static long respawnRestante() {
        // Clamped, so a passed or unset deadline reads as 0.
        return Math.max(0L, respawnAte - System.currentTimeMillis());
    }
}
