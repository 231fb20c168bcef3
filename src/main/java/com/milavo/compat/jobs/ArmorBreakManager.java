package com.milavo.compat.jobs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1309;

/**
 * State is per entity UUID and held only in this static map.
 */
public class ArmorBreakManager {
    // UUID da entidade -> dados do Armor Break
    private static final Map<UUID, Break> broken = new HashMap<>();
    private static final class Break { float pierce; long expiry; }

    public static void apply(class_1309 target, float pierce, int durationTicks) {
        Break b = broken.computeIfAbsent(target.method_5667(), k -> new Break());
        if (System.currentTimeMillis() > b.expiry) b.pierce = 0f;
        // The highest pierce wins.
        b.pierce = Math.max(b.pierce, pierce); // o maior pierce vale
        // Expiry is always reset, so a shorter reapply can shorten the window. At 50 ms per tick,
        // 100 ticks is 5 s.
        b.expiry = System.currentTimeMillis() + (long) durationTicks * 50L;
    }

    /** Valor de pierce atualmente ativo no alvo, 0 se não houver. */
    public static float getPierce(UUID target) {
        Break b = broken.get(target);
        if (b == null) return 0f;
        // Expired entries are dropped only when read.
        if (System.currentTimeMillis() > b.expiry) {
            broken.remove(target);
            return 0f;
        }
        return b.pierce;
    }
}
