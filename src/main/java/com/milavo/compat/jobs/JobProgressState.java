/*
 * Keeps each player's job progress, class progress and permanent stats in three maps keyed by
 * player UUID, and saves and loads them as one world-level state. Players get entries on first
 * lookup through the getters, and the OrNull variants read without creating anything. method_75
 * writes each map under its own key using the UUID's string form, and fromNbt rebuilds the maps
 * from those keys. get() fetches the shared instance for a server through TYPE and STATE_ID.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.stats.StatsProgress;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_26;
import net.minecraft.server.MinecraftServer;

/**
 * Global persistent state for all player job progress.
 *
 * Stores mutable world data (player progress) separate from configuration.
 * Saved to world/data/mmon_jobs_progress.dat.
 */
public class JobProgressState extends net.minecraft.class_18 {
    private static final String STATE_ID = "mmon_jobs_progress";

    // Public snapshot accessors. Returns unmodifiable views.
    public java.util.Collection<JobProgress> allJobProgress() {
        // The view follows later additions to the map, but the JobProgress objects inside it are
        // the live ones, so changes made through them change the saved state.
        return java.util.Collections.unmodifiableCollection(playerProgress.values());
    }
    public java.util.Collection<ClassProgress> allClassProgress() {
        return java.util.Collections.unmodifiableCollection(playerClassProgress.values());
    }

    /** player UUID → JobProgress */
    private final Map<UUID, JobProgress> playerProgress = new HashMap<>();

    /** player UUID → ClassProgress (class levels) */
    private final Map<UUID, ClassProgress> playerClassProgress = new HashMap<>();

    /** player UUID → StatsProgress (permanent stat points) */
    private final Map<UUID, StatsProgress> playerStats = new HashMap<>();

    public JobProgress getProgress(net.minecraft.class_3222 player) {
        // computeIfAbsent stores a new empty JobProgress on first lookup, so even a read adds the
        // player to the map and to the next save. Use getProgressOrNull to check without that side
        // effect.
        return playerProgress.computeIfAbsent(player.method_5667(), k -> new JobProgress());
    }

    public JobProgress getProgress(UUID uuid) {
        return playerProgress.computeIfAbsent(uuid, k -> new JobProgress());
    }

    public ClassProgress getClassProgress(net.minecraft.class_3222 player) {
        return playerClassProgress.computeIfAbsent(player.method_5667(), k -> new ClassProgress());
    }

    public ClassProgress getClassProgress(UUID uuid) {
        return playerClassProgress.computeIfAbsent(uuid, k -> new ClassProgress());
    }

    /** Get a player's permanent StatsProgress. */
    public StatsProgress getStatsProgress(net.minecraft.class_3222 player) {
        return playerStats.computeIfAbsent(player.method_5667(), k -> new StatsProgress());
    }
    public StatsProgress getStatsProgress(UUID uuid) {
        return playerStats.computeIfAbsent(uuid, k -> new StatsProgress());
    }

    /** Get all known player UUIDs */
    public java.util.Set<UUID> getAllPlayerUuids() {
        // Only job and class keys are merged. A player who has nothing but a StatsProgress entry
        // is not returned here.
        java.util.Set<UUID> uuids = new java.util.HashSet<>();
        uuids.addAll(playerProgress.keySet());
        uuids.addAll(playerClassProgress.keySet());
        return uuids;
    }

    /** Get JobProgress for a player UUID, or null if none */
    public JobProgress getProgressOrNull(UUID uuid) {
        // Unlike getProgress, this returns null for an unknown player and adds no entry.
        return playerProgress.get(uuid);
    }

    /** Get ClassProgress for a player UUID, or null if none */
    public ClassProgress getClassProgressOrNull(UUID uuid) {
        return playerClassProgress.get(uuid);
    }

    /** Get all player UUIDs with job progress */
    public java.util.Set<UUID> allPlayers() {
        return java.util.Set.copyOf(playerProgress.keySet());
    }

    /** Compute the player level from job and class levels */
    public int getPlayerLevel(UUID uuid) {
        // Uses get rather than the creating getters, so asking for an unknown player returns 0 and
        // changes nothing. Example: job levels 10 and 5, class level 20 and a second class at 8
        // give 43. The second class level is counted only when hasSecondClass is true.
        int total = 0;
        JobProgress jp = playerProgress.get(uuid);
        if (jp != null) total += jp.getTotalJobLevels();
        ClassProgress cp = playerClassProgress.get(uuid);
        if (cp != null) {
            total += cp.getLevel();
            if (cp.hasSecondClass()) total += cp.getSecondLevel();
        }
        return total;
    }

    /** Compute the player level from job and class levels */
    public int getPlayerLevel(net.minecraft.class_3222 player) {
        return getPlayerLevel(player.method_5667());
    }

    // ── NBT Persistence ──

    @Override
    public class_2487 method_75(class_2487 nbt, net.minecraft.class_7225.class_7874 registryLookup) {
        // All three compounds are written even when their maps are empty, so a saved file always
        // has players, classes and stats.
        class_2487 playersNbt = new class_2487();
        for (var entry : playerProgress.entrySet()) {
            playersNbt.method_10566(entry.getKey().toString(), entry.getValue().toNbt());
        }
        nbt.method_10566("players", playersNbt);

        // Class progress
        class_2487 classNbt = new class_2487();
        for (var entry : playerClassProgress.entrySet()) {
            classNbt.method_10566(entry.getKey().toString(), entry.getValue().toNbt());
        }
        nbt.method_10566("classes", classNbt);

        // Permanent stats
        class_2487 statsNbt = new class_2487();
        for (var entry : playerStats.entrySet()) {
            statsNbt.method_10566(entry.getKey().toString(), entry.getValue().toNbt());
        }
        nbt.method_10566("stats", statsNbt);

        return nbt;
    }

    public static JobProgressState fromNbt(class_2487 nbt, net.minecraft.class_7225.class_7874 registryLookup) {
        var state = new JobProgressState();
        class_2487 playersNbt = nbt.method_10562("players");
        for (String key : playersNbt.method_10541()) {
            // UUID.fromString throws IllegalArgumentException on a key that is not a UUID, which
            // aborts the whole load.
            UUID uuid = UUID.fromString(key);
            JobProgress progress = JobProgress.fromNbt(playersNbt.method_10562(key));
            state.playerProgress.put(uuid, progress);
        }

        // Class progress
        if (nbt.method_10545("classes")) {
            class_2487 classNbt = nbt.method_10562("classes");
            for (String key : classNbt.method_10541()) {
                UUID uuid = UUID.fromString(key);
                ClassProgress classProgress = ClassProgress.fromNbt(classNbt.method_10562(key));
                state.playerClassProgress.put(uuid, classProgress);
            }
        }

        // Permanent stats
        if (nbt.method_10545("stats")) {
            class_2487 statsNbt = nbt.method_10562("stats");
            for (String key : statsNbt.method_10541()) {
                UUID uuid = UUID.fromString(key);
                StatsProgress statsProg = StatsProgress.fromNbt(statsNbt.method_10562(key));
                state.playerStats.put(uuid, statsProg);
            }
        }

        return state;
    }

    // ── Static Factory ──

    private static final class_18.class_8645<JobProgressState> TYPE =
            new class_18.class_8645<>(
                    JobProgressState::new,
                    JobProgressState::fromNbt, null
            );

    /** Get or create the state for a server. */
    public static JobProgressState get(MinecraftServer server) {
        // Each call for the same server asks the same manager with the same STATE_ID, so callers
        // share one instance rather than getting separate copies.
        class_26 manager = server.method_30002().method_17983();
        return manager.method_17924(TYPE, STATE_ID);
    }
}
