package com.milavo.compat.foods;

import com.milavo.compat.MMONCompat;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

/**
 * Ajustes de spawn: fração de mobs de superfície mantida por tier (noite/dia) e cap de monstros.
 */
public final class MobSpawnTuning {
    private MobSpawnTuning() {}

    /// Cache de dia/noite da overworld, atualizado a cada 100 ticks.
    public static volatile boolean overworldDay = false;

    /// Fração de mobs de superfície mantida à noite, por tier (teto 1).
    public static float nightSurfaceKeep(int tier) {
        // Example: tier 2 gives 0.35 + 0.32 = 0.67. Tier 4 and up reach the 1.0 cap, and negative
        // tiers count as 0.
        return Math.min(1f, 0.35f + 0.16f * Math.max(0, tier));
    }
    /// Fração de mobs de superfície mantida de dia, por tier (teto 1).
    public static float daySurfaceKeep(int tier) {
        // Example: tier 3 gives 0.48. The cap of 1.0 is first reached at tier 9.
        return Math.min(1f, 0.18f + 0.10f * Math.max(0, tier));
    }

    /// Cap de monstros (vanilla 70).
    public static final int CAP = 55;

    public static int monsterCap() {
        return CAP;
    }

    public static void register() {
        // cache do céu, a cada 100t
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Refreshes the overworld day flag only every 100 server ticks.
            if (server.method_3780() % 100 != 0) return;
            overworldDay = server.method_30002().method_8530();
        });
        MMONCompat.LOGGER.info("[MMON Mobs] Spawn tuning v2: cap {} (vanilla 70) · superfície por tier (noite 35%+16%/T · dia 18%+10%/T)", CAP);
    }
}
