package com.milavo.compat.rewards;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.jobs.JobProgressState;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3222;

/** Aplica o limite de casas (homes) por jogador via LuckPerms (meta ftbessentials.home.max):
 *  1 casa base + as casas extras do progresso do jogador. */
public final class HomeLimits {
    private HomeLimits() {}
    private static final int BASE_HOMES = 1;

    public static void register() {
        // na entrada, reaplica o limite de quem tem casas extras
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 p = handler.method_32311();
            int extras = JobProgressState.get(server).getProgress(p).getExtraHomes();
            // Players with no extras are not touched on join, so their meta keeps whatever was
            // last set.
            if (extras > 0) apply(p, extras);
        });
    }

    /** Concede (BASE_HOMES + extras) homes via comando do LuckPerms. Tolerante: sem LuckPerms, só loga erro. */
    public static void apply(class_3222 player, int extras) {
        try {
            // Negative extras count as 0. For example, extras 2 gives a total of 3.
            int total = BASE_HOMES + Math.max(0, extras);
            String cmd = "lp user " + player.method_5845() + " meta set ftbessentials.home.max " + total;
            // The command runs through the server's command manager with the server's own source.
            // Any exception is logged, not rethrown.
            player.field_13995.method_3734().method_44252(player.field_13995.method_3739().method_9217(), cmd);
        } catch (Exception e) {
            MMONCompat.LOGGER.error("[MMON] Falha ao aplicar limite de homes (LuckPerms fora?)", e);
        }
    }
}
