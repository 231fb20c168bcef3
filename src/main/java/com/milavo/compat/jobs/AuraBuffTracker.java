package com.milavo.compat.jobs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuraBuffTracker {
    private static final Map<UUID, Buff> buffs = new HashMap<>();
    private static final class Buff {
        float magicPower; float critChance; long expiry;
    }

    public static void set(UUID player, float magicPower, float critChance, int durationTicks) {
        // Each value keeps its own maximum, and expiry always resets. Entries are never removed,
        // so values from an expired buff are cleared before the maximum is taken.
        Buff b = buffs.computeIfAbsent(player, k -> new Buff());
        if (System.currentTimeMillis() >= b.expiry) { b.magicPower = 0f; b.critChance = 0f; }
        b.magicPower = Math.max(b.magicPower, magicPower);
        b.critChance = Math.max(b.critChance, critChance);
        b.expiry = System.currentTimeMillis() + (long) durationTicks * 50L;
    }

    public static float critChance(UUID player) {
        Buff b = buffs.get(player);
        // Strict <, so the buff reads 0 from the expiry millisecond on.
        return (b != null && System.currentTimeMillis() < b.expiry) ? b.critChance : 0f;
    }

    public static float magicPower(UUID player) {
        Buff b = buffs.get(player);
        return (b != null && System.currentTimeMillis() < b.expiry) ? b.magicPower : 0f;
    }
}
