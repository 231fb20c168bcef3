/*
 * Keeps a level and a progress counter for each team UUID and job key, and turns progress into
 * levels using the job definitions from GuildChallenges. Callers get the state through get, which
 * looks it up under ID with TYPE; TYPE's factories are the no-arg constructor and load. Delivery
 * jobs feed addProgress, which adds units and carries over the remainder. Event jobs feed
 * settleEvent, which only compares an outside total with each level's need. method_75 and load
 * must agree on the "teams", "l" and "p" layout.
 */
package com.milavo.compat.guilds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntFunction;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/** Progresso das guildas — POR JOB (tudo que é feito pro job conta pro job). */
public class GuildChallengeState extends class_18 {
    private static final String ID = "mmon_guild_challenges";

    /**
     * level counts closed levels and progress holds units toward the next one; settleEvent never
     * reads or writes progress.
     */
    public static final class Entry { public int level; public int progress; }

    /**
     * Maps team UUID to job key to entry; inner maps are created lazily by of, so a team with no
     * recorded activity has no key here.
     */
    private final Map<UUID, Map<String, Entry>> map = new HashMap<>();

    private static final class_18.class_8645<GuildChallengeState> TYPE =
            new class_18.class_8645<>(GuildChallengeState::new, GuildChallengeState::load, null);

    public static GuildChallengeState get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(TYPE, ID);
    }

    /**
     * Creates missing team and job entries on demand and returns the live, mutable Entry; unlike
     * level and clanLevel, it grows the map even for job keys without a Def.
     */
    public Entry of(UUID team, String job) {
        return map.computeIfAbsent(team, k -> new HashMap<>()).computeIfAbsent(job, k -> new Entry());
    }

    /**
     * Read-only: a missing team or job reads as level 0 and creates nothing.
     */
    public int level(UUID team, String job) {
        Map<String, Entry> m = map.get(team);
        if (m == null) return 0;
        Entry e = m.get(job);
        return e == null ? 0 : e.level;
    }

    /**
     * Sums levels across the team's jobs, e.g. farmer 3 + miner 2 = 5; an unknown team gives 0.
     */
    public int clanLevel(UUID team) {
        Map<String, Entry> m = map.get(team);
        if (m == null) return 0;
        int s = 0;
        for (Entry e : m.values()) s += e.level;
        return s;
    }

    /** Soma N unidades ao job, fecha os níveis completos. Retorna quantos fechou. */
    public int addProgress(UUID team, String job, int n) {
        // Progress is added first, then whole levels close while the next level's need is met.
        // Example with need 10·n: level 0, progress 5, add 20 gives 25; closing level 1 costs 10,
        // leaving 15; level 2 needs 20, so it stops at level 1 with 15 left. A job without a Def
        // accumulates progress but never levels.
        Entry e = of(team, job);
        e.progress += n;
        int fechou = 0;
        GuildChallenges.Def d = GuildChallenges.byJob(job);
        while (e.level < GuildChallenges.MAX_LEVEL && d != null
                && e.progress >= d.need().apply(e.level + 1)) {
            e.progress -= d.need().apply(e.level + 1);
            e.level++;
            fechou++;
        }
        // At the cap the leftover is dropped, so progress stays 0 from then on.
        if (e.level >= GuildChallenges.MAX_LEVEL) e.progress = 0;
        method_80();
        return fechou;
    }

    /** EVENTOS: total monotônico já visto → sobe até ele (não soma). Retorna quantos fechou. */
    public int settleEvent(UUID team, String job, IntFunction<Long> haveForLevel) {
        Entry e = of(team, job);
        GuildChallenges.Def d = GuildChallenges.byJob(job);
        int fechou = 0;
        while (d != null && e.level < GuildChallenges.MAX_LEVEL
                && haveForLevel.apply(e.level + 1) >= d.need().apply(e.level + 1)) {
            e.level++;
            fechou++;
        }
        // method_80 runs only when a level changed, since this path leaves progress alone.
        if (fechou > 0) method_80();
        return fechou;
    }

    /**
     * Writes teams → team UUID string → job key → compound holding "l" (level) and "p" (progress).
     */
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
        class_2487 teams = new class_2487();
        for (Map.Entry<UUID, Map<String, Entry>> t : map.entrySet()) {
            class_2487 jobs = new class_2487();
            for (Map.Entry<String, Entry> j : t.getValue().entrySet()) {
                class_2487 e = new class_2487();
                e.method_10569("l", j.getValue().level);
                e.method_10569("p", j.getValue().progress);
                jobs.method_10566(j.getKey(), e);
            }
            teams.method_10566(t.getKey().toString(), jobs);
        }
        nbt.method_10566("teams", teams);
        return nbt;
    }

    /**
     * Entries are rebuilt through of, so stored jobs without a Def still get entries. A team key
     * that UUID.fromString rejects throws IllegalArgumentException, and that team is skipped
     * silently.
     */
    public static GuildChallengeState load(class_2487 nbt, class_7225.class_7874 lookup) {
        GuildChallengeState st = new GuildChallengeState();
        class_2487 teams = nbt.method_10562("teams");
        for (String k : teams.method_10541()) {
            try {
                UUID u = UUID.fromString(k);
                class_2487 jobs = teams.method_10562(k);
                for (String j : jobs.method_10541()) {
                    class_2487 e = jobs.method_10562(j);
                    Entry en = st.of(u, j);
                    en.level = e.method_10550("l");
                    en.progress = e.method_10550("p");
                }
            } catch (IllegalArgumentException ignored) {}
        }
        return st;
    }
}
