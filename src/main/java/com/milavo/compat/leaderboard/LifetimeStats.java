/*
 * Keeps all-time records for each player and turns gameplay events into them. onEvent maps each
 * event type to counters raised with add and to best-tier values kept with max, while streakHit
 * and streakBreak track a running streak next to its best. GROUPS is the catalogue pairing each
 * stored key with a label and a kind, and ranking sorts players on any single key. All values live
 * in one map from UUID to key-to-long, written to NBT as one compound per player and read back by
 * load. get fetches the instance stored under STATE_ID.
 */
package com.milavo.compat.leaderboard;

import com.milavo.compat.boss.BossRoster;
import com.milavo.compat.mining.ModOres;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

public class LifetimeStats extends class_18 {
    private static final String STATE_ID = "mmon_lifetime_stats";

    /**
     * onEvent chooses add or max for each key itself, so a Stat's kind has to agree with that
     * choice.
     */
    public enum Kind { SUM, MAX }

    /** key = chave interna; label = texto da UI; kind define como combina. */
    public record Stat(String key, String label, Kind kind) {}
    /**
     * A titled section of the record catalogue, and its id is what group looks up.
     */
    public record Group(String id, String label, List<Stat> stats) {}

    // ═══════════════════════════════════════════════════════════════════════
    //  CATÁLOGO DE RECORDES
    // ═══════════════════════════════════════════════════════════════════════
    public static final List<Group> GROUPS = List.of(
        new Group("miner", "⛏ Mineiro", List.of(
            new Stat("miner.total",          "Minérios minerados",            Kind.SUM),
            new Stat("miner.max_tier",       "Minério de maior tier",         Kind.MAX),
            new Stat("miner.perfect_streak", "Maior sequência de veias perfeitas", Kind.MAX))),
        new Group("lumberjack", "🪓 Lenhador", List.of(
            new Stat("lumberjack.total",         "Troncos cortados",               Kind.SUM),
            new Stat("lumberjack.max_tree",      "Maior árvore (troncos)",          Kind.MAX),
            new Stat("lumberjack.perfect_streak","Maior sequência de cortes impecáveis", Kind.MAX))),
        new Group("farmer", "🌾 Fazendeiro", List.of(
            new Stat("farmer.total",    "Plantas colhidas",   Kind.SUM),
            new Stat("farmer.max_tier", "Crop de maior tier", Kind.MAX))),
        new Group("gatherer", "🍇 Coletor", List.of(
            new Stat("gatherer.total",          "Colheitas do pomar",        Kind.SUM),
            new Stat("gatherer.flawless",       "Colheitas impecáveis",      Kind.SUM),
            new Stat("gatherer.perfect_streak", "Maior sequência impecável", Kind.MAX))),
        new Group("fisherman", "🎣 Pescador", List.of(
            new Stat("fisherman.total",          "Peixes pescados",                    Kind.SUM),
            new Stat("fisherman.max_tier",       "Peixe de maior tier",                 Kind.MAX),
            new Stat("fisherman.perfect_streak", "Maior sequência de pescarias perfeitas", Kind.MAX))),
        new Group("hunter", "🏹 Caçador", List.of(
            new Stat("hunter.total",    "Animais bravos caçados", Kind.SUM),
            new Stat("hunter.max_tier", "Caça de maior tier",     Kind.MAX))),
        new Group("slayer", "⚔ Slayer", List.of(
            new Stat("slayer.total",    "Mobs escalados mortos", Kind.SUM),
            new Stat("slayer.max_tier", "Mob de maior tier",     Kind.MAX),
            new Stat("slayer.t5plus",   "Mobs T5+ mortos",        Kind.SUM))),
        new Group("smither", "🔨 Ferreiro", List.of(
            new Stat("smither.total",       "Equipamentos forjados",   Kind.SUM),
            new Stat("smither.max_tier",    "Forja de maior tier",      Kind.MAX),
            new Stat("smither.max_quality", "Melhor qualidade (%)",     Kind.MAX))),
        new Group("enchanter", "✨ Encantador", List.of(
            new Stat("enchanter.total",    "Afixos aplicados",   Kind.SUM),
            new Stat("enchanter.max_tier", "Afixo de maior tier", Kind.MAX))),
        new Group("cooker", "🍲 Cozinheiro", List.of(
            new Stat("cooker.total",    "Pratos cozinhados", Kind.SUM),
            new Stat("cooker.max_tier", "Prato de maior tier", Kind.MAX))),
        new Group("alchemist", "⚗ Alquimista", List.of(
            new Stat("alchemist.total",    "Bebidas preparadas", Kind.SUM),
            new Stat("alchemist.max_tier", "Bebida de maior tier", Kind.MAX))),
        new Group("builder", "🧱 Construtor", List.of(
            new Stat("builder.total", "Blocos colocados", Kind.SUM))),
        new Group("explorer", "🧭 Explorador", List.of(
            new Stat("explorer.biomes", "Biomas descobertos", Kind.SUM))),
        new Group("merchant", "🛒 Mercador", List.of(
            new Stat("merchant.trocas", "Trocas com aldeões", Kind.SUM))),
        new Group("tamer", "🐾 Domador", List.of(
            new Stat("tamer.total", "Animais domados/criados", Kind.SUM),
            new Stat("tamer.ovos",  "Ovos chocados na Incubadeira", Kind.SUM))),
        // gamificações jogadas com DESTREZA
        new Group("musician", "🎵 Músico", List.of(
            new Stat("musician.total",          "Rodadas do minigame de ritmo", Kind.SUM),
            new Stat("musician.perfect_streak", "Maior sequência de rodadas perfeitas", Kind.MAX))),
        new Group("engineer", "⚙ Engenheiro", List.of(
            new Stat("engineer.total", "Blocos de redstone/mecanismo colocados", Kind.SUM))),
        new Group("bosses", "👹 Bosses", bossStats())
    );

    /**
     * Builds one summed record per boss, with ANCIAO placed first. Keys are boss. plus the id, and
     * labels drop § formatting codes, so a tier-3 boss named X gets the label ☠ X (T3). Any
     * Throwable leaves the list empty or holding only the bosses added so far, instead of failing
     * while GROUPS is built.
     */
    private static List<Stat> bossStats() {
        List<Stat> out = new ArrayList<>();
        try {
            // ANCIAO (fora de DEFS) entra nos recordes também.
            List<BossRoster.BossDef> defs = new ArrayList<>(BossRoster.DEFS);
            // Copying DEFS first means the insert at index 0 changes only the local list.
            defs.add(0, BossRoster.ANCIAO);
            for (var d : defs)
                out.add(new Stat("boss." + d.id(), "☠ " + d.nome().replaceAll("§.", "") + " (T" + d.tier() + ")", Kind.SUM));
        } catch (Throwable ignored) {}
        return out;
    }

    /**
     * A linear search by id that returns null for an unknown id, so callers must check the result.
     */
    public static Group group(String id) {
        for (var g : GROUPS) if (g.id().equals(id)) return g;
        return null;
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  ARMAZENAMENTO
    // ═══════════════════════════════════════════════════════════════════════
    private final Map<UUID, Map<String, Long>> stats = new HashMap<>();

    /**
     * Unlike LeaderboardState.get, this does not record the server.
     */
    public static LifetimeStats get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(TYPE, STATE_ID);
    }

    public void add(UUID u, String key, long n) {
        // Zero and negative amounts are ignored, so a counter only grows, and no player map is
        // created for them.
        if (n <= 0) return;
        // merge starts a missing key at n and otherwise adds to it, so 4 followed by add 3 gives
        // 7.
        stats.computeIfAbsent(u, k -> new HashMap<>()).merge(key, n, Long::sum);
        method_80();
    }

    /** Guarda o MAIOR valor. */
    public void max(UUID u, String key, long v) {
        Map<String, Long> m = stats.computeIfAbsent(u, k -> new HashMap<>());
        // Only a strictly greater value is stored, and a missing key counts as 0, so a value of 0
        // is never written, though the player's map is still created.
        if (v > m.getOrDefault(key, 0L)) { m.put(key, v); method_80(); }
    }

    /**
     * A missing player and a missing key both read as 0, so an absent record and a zero look the
     * same.
     */
    public long value(UUID u, String key) { return stats.getOrDefault(u, Map.of()).getOrDefault(key, 0L); }

    /** Ranking ordenado decrescente de UM recorde (top N). */
    public List<Map.Entry<UUID, Long>> ranking(String key, int n) {
        List<Map.Entry<UUID, Long>> out = new ArrayList<>();
        for (var e : stats.entrySet()) {
            long v = e.getValue().getOrDefault(key, 0L);
            // Players whose value is 0 or missing are left out of the ranking.
            if (v > 0) out.add(Map.entry(e.getKey(), v));
        }
        out.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        // The cut result is a subList view of the sorted list. A negative n makes subList throw.
        return out.size() > n ? out.subList(0, n) : out;
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  STREAKS (sequência corrente → grava também o recorde)
    // ═══════════════════════════════════════════════════════════════════════
    public void streakHit(UUID u, String key) {
        Map<String, Long> m = stats.computeIfAbsent(u, k -> new HashMap<>());
        // The running count lives under key plus .cur in the same map, so value and ranking can
        // read it like any other record.
        long cur = m.getOrDefault(key + ".cur", 0L) + 1;
        m.put(key + ".cur", cur);
        // The best rises as the run passes it: hits 1, 2, 3, then a break, then 1, 2 leave cur at
        // 2 and the best at 3.
        if (cur > m.getOrDefault(key, 0L)) m.put(key, cur);
        method_80();
    }
    public void streakBreak(UUID u, String key) {
        // Uses get rather than computeIfAbsent, so a break for an unknown player creates nothing,
        // and a run already at zero skips method_80.
        Map<String, Long> m = stats.get(u);
        if (m != null && m.getOrDefault(key + ".cur", 0L) != 0) { m.put(key + ".cur", 0L); method_80(); }
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  onEvent — chamado via LeaderboardState.onEvent (targets com sufixo _t<n>)
    // ═══════════════════════════════════════════════════════════════════════

    /** Extrai o tier do alvo: "hostile_hunter_t7" → 7, "chopping_t5" → 5; sem tier → -1. */
    static int tierOf(String target) {
        if (target == null) return -1;
        // Reads the digits right after the last _t. For x_t12b the cut at the first non-digit
        // leaves 12, and chopping_tall leaves no digits, so it returns -1.
        int i = target.lastIndexOf("_t");
        if (i < 0) return -1;
        // A digit run too long for an int throws NumberFormatException, which is caught and turned
        // into -1.
        try { String s = target.substring(i + 2).replaceAll("[^0-9].*$", ""); return s.isEmpty() ? -1 : Integer.parseInt(s); }
        catch (NumberFormatException e) { return -1; }
    }

    /** Minério: mmon-compat:&lt;key&gt;_ore (+ deepslate_) → tier via ModOres; qualquer outro → -1. */
    private static int oreTier(String blockId) {
        if (blockId == null) return -1;
        // Only ids in the mmon-compat namespace that end in _ore get a tier.
        // mmon-compat:deepslate_X_ore is looked up as key X in ModOres.ALL, and a key not found
        // there returns -1.
        if (!blockId.startsWith("mmon-compat:") || !blockId.endsWith("_ore")) return -1;
        String key = blockId.substring("mmon-compat:".length(), blockId.length() - "_ore".length());
        if (key.startsWith("deepslate_")) key = key.substring("deepslate_".length());
        for (var o : ModOres.ALL) if (o.key().equals(key)) return o.tier();
        return -1;
    }

    /** Conta o evento no recorde correspondente. */
    public void onEvent(UUID u, String eventType, String target) {
        // A null eventType makes the string switch throw NullPointerException, and unknown types
        // fall into the empty default and record nothing.
        switch (eventType) {
            case "BLOCK_BREAK" -> {
                // Any id ending in _ore adds to the total, even when no tier can be found for it.
                if (target != null && target.endsWith("_ore")) {
                    add(u, "miner.total", 1);
                    int t = oreTier(target);
                    // vanilla (minecraft:*) não tem tier mmon → conta como tier 0 (baixo) pro ranking não zerar
                    if (t < 0 && target.startsWith("minecraft:")) t = 0;
                    // Ore ids outside both namespaces keep -1 and only raise the total.
                    if (t >= 0) max(u, "miner.max_tier", t);
                }
            }
            case "CHOP" -> add(u, "lumberjack.total", 1);
            case "HARVEST" -> {
                add(u, "farmer.total", 1);
                // VANILLA HARVEST (sem mmon-compat:) não tem tier → tier 0.
                int t = (target != null && target.startsWith("mmon-compat:")) ? tierOf(target) : 0;
                // A mmon-compat id with no readable _t suffix gives -1 and skips the best tier,
                // while every other id is treated as tier 0.
                if (t >= 0) max(u, "farmer.max_tier", t);
            }
            case "GATHER_MINIGAME" -> add(u, "gatherer.total", 1);
            case "FISH_CATCH" -> {
                add(u, "fisherman.total", 1);
                // Same tier rule as HARVEST: mmon-compat ids are parsed, and the rest count as 0.
                int t = (target != null && target.startsWith("mmon-compat:")) ? tierOf(target) : 0;
                if (t >= 0) max(u, "fisherman.max_tier", t);
            }
            case "HUNT_TIER" -> { add(u, "hunter.total", 1); int t = tierOf(target); if (t >= 0) max(u, "hunter.max_tier", t); }
            case "KILL_TIER" -> {
                add(u, "slayer.total", 1);
                int t = tierOf(target);
                // Per-tier counters are capped at slayer.t10, so every tier from 10 up shares one
                // key: a tier-12 kill adds to slayer.t10.
                if (t >= 0) { max(u, "slayer.max_tier", t); add(u, "slayer.t" + Math.min(10, t), 1); }
                // Counts every kill at tier 5 or above, with no cap, separately from the per-tier
                // counters.
                if (t >= 5) add(u, "slayer.t5plus", 1);
            }
            case "FORGE" -> { add(u, "smither.total", 1); int t = tierOf(target); if (t >= 0) max(u, "smither.max_tier", t); }
            // Same capped per-tier counters as KILL_TIER, from enchanter.t0 up to enchanter.t10.
            case "AFFIX" -> { add(u, "enchanter.total", 1); int t = tierOf(target); if (t >= 0) { max(u, "enchanter.max_tier", t); add(u, "enchanter.t" + Math.min(10, t), 1); } }
            case "COOK" -> { add(u, "cooker.total", 1); int t = tierOf(target); if (t >= 0) max(u, "cooker.max_tier", t); }
            case "ALCHEMY" -> { add(u, "alchemist.total", 1); int t = tierOf(target); if (t >= 0) max(u, "alchemist.max_tier", t); }
            case "PLACE_BLOCK" -> {
                // Every placement counts for the builder. The engineer check is a plain substring
                // test, so any id containing one of these words counts, for example one with rail
                // or target anywhere in it.
                add(u, "builder.total", 1);
                // engineer: detecta blocos de redstone/mecanismo pelo id
                if (target != null && (target.contains("redstone") || target.contains("piston") || target.contains("hopper")
                        || target.contains("observer") || target.contains("comparator") || target.contains("repeater")
                        || target.contains("dispenser") || target.contains("dropper") || target.contains("lever")
                        || target.contains("rail") || target.contains("daylight_detector") || target.contains("target")))
                    add(u, "engineer.total", 1);
            }
            case "RHYTHM_MINIGAME" -> add(u, "musician.total", 1);
            case "BIOME" -> add(u, "explorer.biomes", 1);
            default -> {}
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  NBT
    // ═══════════════════════════════════════════════════════════════════════
    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
        class_2487 players = new class_2487();
        // Every stored key is written as a long under the player's UUID string, including streak
        // .cur entries and per-tier counters.
        for (var e : stats.entrySet()) {
            class_2487 p = new class_2487();
            for (var s : e.getValue().entrySet()) p.method_10544(s.getKey(), s.getValue());
            players.method_10566(e.getKey().toString(), p);
        }
        nbt.method_10566("players", players);
        return nbt;
    }

    public static LifetimeStats load(class_2487 nbt, class_7225.class_7874 lookup) {
        LifetimeStats st = new LifetimeStats();
        class_2487 players = nbt.method_10562("players");
        for (String k : players.method_10541()) {
            try {
                // A key that is not a valid UUID makes UUID.fromString throw
                // IllegalArgumentException, and that player alone is skipped.
                UUID u = UUID.fromString(k);
                class_2487 p = players.method_10562(k);
                Map<String, Long> m = new HashMap<>();
                // Every key is read back as a long, matching how method_75 writes them.
                for (String s : p.method_10541()) m.put(s, p.method_10537(s));
                st.stats.put(u, m);
            } catch (IllegalArgumentException ignored) {}
        }
        return st;
    }

    /**
     * Pairs the no-argument constructor with load, and get passes it along with STATE_ID.
     */
    private static final class_18.class_8645<LifetimeStats> TYPE =
        new class_18.class_8645<>(LifetimeStats::new, LifetimeStats::load, null);
}
