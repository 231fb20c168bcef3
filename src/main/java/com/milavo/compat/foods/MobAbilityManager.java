package com.milavo.compat.foods;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of in-world MMON mobs for the ability engine: tier, level,
 * ability pool, passives and per-ability cooldowns.
 */
public final class MobAbilityManager {

    private MobAbilityManager() {}

    /** A tracked MMON mob. {@code dimId} is its dimension. */
    public static final class MobInfo {
        public final int tier;
        public final List<String> abilities;
        public final int level;
        public final String dimId;
        public final java.util.List<String> passives;
        public long lastTouch;
        /** Shared ready time, pushed forward by {@link #delayAll}. */
        public long globalReadyAt;
        /** Aura pulse ready time. */
        public long auraReadyAt;
        private final Map<String, Long> abilityReadyAt = new ConcurrentHashMap<>();

        MobInfo(int tier, List<String> abilities, int level, String dimId,
                java.util.List<String> passives, long now) {
            this.tier = tier;
            // The pool is copied into a fixed list, and null becomes empty. Passives are kept as
            // passed and may be null, which hasPassive allows for.
            this.abilities = abilities == null ? List.of() : List.copyOf(abilities);
            this.level = level;
            this.dimId = dimId;
            this.passives = passives;
            this.lastTouch = now;
        }

        public boolean hasPassive(String abilityId) {
            return passives != null && passives.contains(abilityId);
        }

        public boolean hasAbility(String abilityId) {
            return abilities.contains(abilityId);
        }

        /** Readiness gate for one ability (0 = never used). */
        public boolean isReady(String abilityId, long now) {
            // An ability with no recorded time is ready at once.
            return now >= abilityReadyAt.getOrDefault(abilityId, 0L);
        }

        /** Puts a skill on cooldown until an absolute time. */
        public void setCooldown(String abilityId, long readyAt) {
            abilityReadyAt.put(abilityId, readyAt);
        }

        /**
         * Pushes every ability's ready time, and the global one, {@code ms}
         * past the later of its current value and {@code now}. Returns the
         * number of abilities touched.
         */
        public int delayAll(long ms, long now) {
            int n = 0;
            java.util.Set<String> seen = new java.util.HashSet<>();
            for (String ability : abilities) {
                // With now 500 and ms 200: ready 1000 becomes 1200, ready 300 becomes 700, and
                // never-used becomes 700. The count returned is the pool size, duplicates
                // included.
                if (seen.add(ability)) {
                    abilityReadyAt.merge(ability, now + ms, (old, v) -> Math.max(old, now) + ms);
                }
                n++;
            }
            this.globalReadyAt = Math.max(globalReadyAt, now) + ms;
            return n;
        }
    }

    /**
     * A concurrent map, so lookups, registration and sweeps can overlap without external locking.
     */
    private static final Map<UUID, MobInfo> MOBS = new ConcurrentHashMap<>();

    /** Registers a mob, or only refreshes its {@code lastTouch} if already tracked. */
    public static MobInfo put(UUID uuid, int tier, List<String> abilities,
                              String dimId, java.util.List<String> passives, long now) {
        // An already tracked mob keeps its original tier, pool and passives; later calls only
        // refresh lastTouch. The level is seeded from tier.
        MobInfo info = MOBS.computeIfAbsent(uuid, k -> new MobInfo(tier, abilities, tier, dimId, passives, now));
        info.lastTouch = now;
        return info;
    }

    public static MobInfo get(UUID uuid) {
        return MOBS.get(uuid);
    }

    public static int tierOf(UUID uuid) {
        MobInfo info = MOBS.get(uuid);
        return info == null ? 0 : info.tier;
    }

    public static Iterable<Map.Entry<UUID, MobInfo>> entries() {
        return MOBS.entrySet();
    }

    public static void untrack(UUID uuid) {
        MOBS.remove(uuid);
    }

    /** Drops MMON registrations for entities idle past {@code maxIdleMs}. */
    public static void sweep(long now, long maxIdleMs) {
        Iterator<Map.Entry<UUID, MobInfo>> it = MOBS.entrySet().iterator();
        while (it.hasNext()) {
            // Only put refreshes lastTouch, so a mob dropped here is registered afresh on its next
            // put. Removal through the iterator is allowed on a ConcurrentHashMap.
            if (now - it.next().getValue().lastTouch > maxIdleMs) {
                it.remove();
            }
        }
    }

    public static int trackedCount() {
        return MOBS.size();
    }
}
