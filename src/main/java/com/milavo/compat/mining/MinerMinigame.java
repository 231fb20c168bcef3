/*
 * Turns a hit on an ore block into a server-tracked minigame over the whole connected vein, then
 * pays out when the client reports the result. The attack hook checks the block, the tool, the
 * tier gate and a per-player cooldown, gathers the vein, and has startGame store a Pending entry
 * in PENDING (one per player UUID) and send the client its seed, tier, ping count, block id and
 * bonus lives. finish removes that entry, checks the reported seed and hits, breaks a share of the
 * vein straight into the inventory, and grants XP, stats and bonuses. sweep drops entries older
 * than TIMEOUT_MS.
 */
package com.milavo.compat.mining;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.MmonAdvancements;
import com.milavo.compat.foods.BiomeTiers;
import com.milavo.compat.jobs.JobConfig;
import com.milavo.compat.jobs.JobDefinition;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.JobXpHandler;
import com.milavo.compat.jobs.PlacedBlockTracker;
import com.milavo.compat.jobs.QuestTracker;
import com.milavo.compat.leaderboard.LeaderboardState;
import com.milavo.compat.leaderboard.LifetimeStats;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.tutorial.TutorialGraph;
import com.milavo.compat.weapons.EnchantHelper;
import com.milavo.compat.weapons.MaterialTier;
import com.milavo.compat.weapons.ModComponents;
import com.milavo.compat.weapons.ToolTierGate;
import com.milavo.compat.weapons.WoodEffects;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

/**
 * Motor do mini-game do Minerador: golpear um minério (bloco do mod, vanilla
 * ou de outro mod) com a ferramenta adequada põe a veia inteira no jogo de
 * PICADAS. Os acertos decidem quantos blocos quebram, com drop direto no
 * inventário; o que já foi quebrado é mantido.
 */
public final class MinerMinigame {
    private MinerMinigame() {}

    /** Teto da veia por quebra (sem o job Miner ativo é metade). */
    private static final int VEIN_CAP = 32;
    /**
     * Vein cap used when the "miner" job is not active, half of VEIN_CAP.
     */
    private static final int VEIN_CAP_SEM_JOB = 16;

    /** Vida extra no mini-game com o job Miner ativo. */
    private static final int LIFE_BONUS_MINER = 6;

    /**
     * Minimum gap between two accepted start attempts by the same player; the timestamp is stored
     * before the vein is collected, so a hit whose vein turns out empty still starts the cooldown.
     */
    private static final long RETRY_MS = 1_200;
    /**
     * Age at which sweep discards an unfinished game.
     */
    private static final long TIMEOUT_MS = 60_000;

    /**
     * Snapshot of one running game: seed must be echoed back by finish, pings is the most hits
     * that count, oreKey is empty for ores outside the mod's namespace, veia keeps the collection
     * order, and startedAt feeds both the hit-speed check and the timeout.
     */
    private record Pending(long seed, int tier, int pings, String blockId,
                           String oreKey, class_5321<class_1937> dim, List<class_2338> veia,
                           long startedAt) {}

    /**
     * At most one game per player; a new startGame for the same UUID replaces the old entry.
     */
    private static final Map<UUID, Pending> PENDING = new HashMap<>();
    private static final Map<UUID, Long> LAST_TRY = new HashMap<>();

    public static void register() {
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            // Client-side worlds and non-server players fall through untouched, so all game state
            // lives on the server.
            if (world.method_8608() || !(player instanceof class_3222 sp)
                    || !(world instanceof class_3218 sw)) return class_1269.field_5811;
            if (sp.method_7337() || sp.method_5715()) return class_1269.field_5811;
            var state = world.method_8320(pos);
            if (!isOre(state)) return class_1269.field_5811; // não é minério
            // While a game is pending, further ore hits are cancelled instead of starting a second
            // game.
            if (PENDING.containsKey(sp.method_5667())) return class_1269.field_5814;
            // só com a ferramenta certa pro bloco
            if (!sp.method_6047().method_7951(state)) return class_1269.field_5811;
            // e de tier à altura do minério (T-1 ou mais): a veia também passa pela trava de tier
            if (!ToolTierGate.allows(sp, state)) return class_1269.field_5814;
            long now = System.currentTimeMillis();
            Long last = LAST_TRY.get(sp.method_5667());
            // Example: last accepted try at 10,000 ms and a new hit at 10,900 ms gives 900 <
            // 1,200, so the hit is cancelled without touching LAST_TRY.
            if (last != null && now - last < RETRY_MS) return class_1269.field_5814;
            LAST_TRY.put(sp.method_5667(), now);

            // The job flag both doubles the vein cap and adds LIFE_BONUS_MINER to the lives sent
            // to the client.
            boolean minerAtivo = JobProgressState.get(sp.method_5682()).getProgress(sp)
                    .isJobActive("miner");
            List<class_2338> veia = collectVein(sw, pos, state,
                    minerAtivo ? VEIN_CAP : VEIN_CAP_SEM_JOB);
            // blocos colocados por jogadores ficam fora do jogo
            veia.removeIf(vp -> PlacedBlockTracker.wasPlaced(world, vp,
                    class_7923.field_41175.method_10206(world.method_8320(vp).method_26204())));
            // The origin is always collected first, so this is empty only when every collected
            // block was player-placed.
            if (veia.isEmpty()) return class_1269.field_5811;

            startGame(sp, sw, pos, state, veia, minerAtivo);
            return class_1269.field_5814; // cancela a quebra normal do bloco
        });
        MMONCompat.LOGGER.info("[MMON Miner] minigame no clique (estilo Lenhador), veia inteira em jogo");
    }

    /**
     * Matches on the registry path alone, in any namespace, so vanilla, mod and other mods' ores
     * such as "iron_ore" or "deepslate_estanho_ore" all count.
     */
    public static boolean isOre(class_2680 state) {
        String path = class_7923.field_41175.method_10221(state.method_26204()).method_12832();
        return path.endsWith("_ore") || path.equals("ancient_debris");
    }

    /** Flood-fill em cadeia pelo MESMO bloco, 26 vizinhos, até o cap. */
    public static List<class_2338> collectVein(class_3218 sw, class_2338 origin,
                                                class_2680 state, int cap) {
        // Compares blocks, not full states, so any state of the same block joins the vein.
        var alvo = state.method_26204();
        List<class_2338> veia = new ArrayList<>();
        Set<class_2338> vistos = new HashSet<>();
        ArrayDeque<class_2338> fila = new ArrayDeque<>();
        // Positions are marked seen when queued, so each one is read and queued at most once,
        // including non-matching neighbours.
        fila.add(origin.method_10062());
        vistos.add(origin.method_10062());
        // The cap is checked before each poll, so the result never exceeds cap and comes back in
        // breadth-first order with the origin first.
        while (!fila.isEmpty() && veia.size() < cap) {
            class_2338 p = fila.poll();
            veia.add(p);
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = -1; dy <= 1; dy++)
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        class_2338 n = p.method_10069(dx, dy, dz).method_10062();
                        if (vistos.add(n) && sw.method_8320(n).method_26204() == alvo) fila.add(n);
                    }
        }
        return veia;
    }

    private static void startGame(class_3222 sp, class_3218 sw, class_2338 pos,
                                  class_2680 state,
                                  List<class_2338> veia, boolean minerAtivo) {
        // Negative biome tiers are raised to 0.
        int tier = Math.max(0, BiomeTiers.tierOf(sw, pos));
        String nome = class_7923.field_41175.method_10221(state.method_26204()).method_12832();
        // Strips the prefix and suffix to get the ore key, e.g. "deepslate_estanho_ore" (or the
        // nether_/end_ variant) → "estanho".
        String key = nome.replace("deepslate_", "").replace("nether_", "").replace("end_", "").replace("_ore", "");
        boolean nosso = "mmon-compat".equals(
                class_7923.field_41175.method_10221(state.method_26204()).method_12836());
        // quanto maior a veia, mais picadas (entre 5 e 18)
        int pings = Math.max(5, Math.min(18, veia.size() + 2));
        long now = System.currentTimeMillis();
        // The seed ties the client's later report to this game; finish rejects any other value.
        long seed = now ^ (sp.method_5667().getMostSignificantBits() * 31);
        PENDING.put(sp.method_5667(), new Pending(seed, tier, pings,
                class_7923.field_41175.method_10221(state.method_26204()).toString(),
                nosso ? key : "", sw.method_27983(), veia, now));

        // Write order is seed, tier, pings, block id, then bonus lives, and the client must read
        // in the same order.
        class_2540 buf = PacketByteBufs.create();
        buf.method_52974(seed);
        buf.method_10804(tier);
        buf.method_10804(pings);
        buf.method_10814(class_7923.field_41175.method_10221(state.method_26204()).toString());
        // vida extra vinda da picareta equipada: madeira + ritmo_perfeito
        class_1799 picareta = sp.method_6047();
        int woodBonus = WoodEffects.minerLifeBonus(picareta);
        WoodEffects.onMinigameOpen(sp, picareta);
        // The enchant magnitude is cast to int, dropping any fraction.
        woodBonus += (int) EnchantHelper.magnitude(
                picareta, "ritmo_perfeito", 8);
        buf.method_10804((minerAtivo ? LIFE_BONUS_MINER : 0) + woodBonus);
        ServerPlayNetworking.send(sp, new MmonPayloads.OpenMinerGame(MmonPayloads.toBytes(buf)));
        sw.method_8396(null, pos, class_3417.field_26980, class_3419.field_15248, 1.0F, 0.9F);
    }

    /**
     * Recompensa da veia: a fração de acertos decide quantos blocos quebram,
     * com drop DIRETO no inventário. Só o que FOI quebrado dá XP de minerador.
     */
    public static void finish(class_3222 sp, long seed, int hits) {
        // The entry is removed before any check, so a report with a wrong seed or bad hit count
        // still ends the game with no reward.
        Pending p = PENDING.remove(sp.method_5667());
        if (p == null || p.seed() != seed) return;
        if (hits < 0 || hits > p.pings()) return;
        // Needs at least 250 ms per claimed hit since start, e.g. 12 hits need 3,000 ms or more.
        if (System.currentTimeMillis() - p.startedAt()
                < (long) hits * 250) return;
        class_3218 sw = sp.method_5682().method_3847(p.dim());
        // The game's dimension is looked up again because the player may have changed worlds.
        if (sw == null) return;

        boolean perfeito = hits == p.pings();
        // streaks de veia perfeita
        LifetimeStats ls =
                LifetimeStats.get(sp.method_5682());
        if (perfeito) ls.streakHit(sp.method_5667(), "miner.perfect_streak");
        else ls.streakBreak(sp.method_5667(), "miner.perfect_streak");
        // Example: 10 blocks, 12 pings, 9 hits gives floor(10 × 9 / 12) = floor(7.5) = 7 blocks.
        int quebrar = perfeito ? p.veia().size()
                : (int) Math.floor(p.veia().size() * (double) hits / p.pings());
        // tier do material + reagente dão chance de drop dobrado; prosperidade também
        class_1799 tool = sp.method_6047();
        // Material tier is clamped to 0–10 and scaled, so a tier-7 tool gives a 0.7 doubling
        // chance when the reagent qualifies.
        float frac = Math.max(0,
                Math.min(10, MaterialTier.tierOf(tool))) / 10f;
        String reag = tool.method_57824(ModComponents.REAGENT);
        boolean reagExtra = "amethyst".equals(reag) || "fermented_spider_eye".equals(reag)
                || "rabbit_foot".equals(reag);
        // The prosperity magnitude is used directly as a second, independent doubling probability.
        double prosper = EnchantHelper.magnitude(tool, "prosperidade", 0.4);
        int quebrados = 0;
        // Blocks are taken in collection order, so the struck block and its nearest neighbours
        // break first.
        for (class_2338 pos : p.veia()) {
            if (quebrados >= quebrar) break; // o resto fica encravado na rocha
            var st = sw.method_8320(pos);
            // Blocks changed since the game started are skipped without counting, so later vein
            // blocks can fill the quota.
            if (!class_7923.field_41175.method_10221(st.method_26204()).toString().equals(p.blockId())) continue;
            // Drops are rolled with the held tool before the block is removed.
            var drops = new ArrayList<class_1799>(class_2248.method_9609(st, sw, pos,
                    sw.method_8321(pos), sp, tool));
            // bloco colocado por jogador nunca dobra o drop
            boolean colocado = PlacedBlockTracker.wasPlaced(sw, pos,
                    class_7923.field_41175.method_10206(st.method_26204()));
            if (!colocado && ((reagExtra && sp.method_59922().method_43057() < frac)
                    || sp.method_59922().method_43057() < prosper)) {
                // Doubling copies the whole drop list once, whichever roll succeeded.
                var dobro = drops.stream().map(class_1799::method_7972).toList();
                drops.addAll(dobro);
            }
            sw.method_8651(pos, false, sp); // vai pro drop direto, não cai em item no chão
            for (class_1799 d : drops) sp.method_31548().method_7398(d);
            // Quest, leaderboard and class XP fire once per block actually broken.
            QuestTracker.onEvent(sp, "MINE", p.blockId());
            LeaderboardState.get(sp.method_5682()).onEvent(sp.method_5667(), "BLOCK_BREAK", p.blockId());
            JobXpHandler.grantClassXp(sp, "BLOCK_BREAK", p.blockId());
            quebrados++;
        }

        JobConfig cfg = MMONCompat.getJobConfig();
        JobDefinition job = cfg != null ? cfg.getJob("miner") : null;
        int perBlock = job != null ? Math.max(0, job.getXpFor("BLOCK_BREAK", p.blockId())) : 0;
        // Config XP per block wins; otherwise each block gives 3 + tier, e.g. 7 blocks at tier 4
        // give 49.
        int xp = perBlock > 0 ? perBlock * quebrados : quebrados * (3 + p.tier());
        if (xp > 0 && cfg != null) JobXpHandler.grantXp(sp, "miner", xp, cfg);

        if (quebrados > 0) {
            MmonAdvancements.grant(sp, "veia");
            class_2960 bid = class_2960.method_12829(p.blockId());
            if (bid != null) TutorialGraph.recursoColetado(sp, bid);
        }
        // veia perfeita de minério do mod: +2 do bruto (ou do próprio cristal)
        if (perfeito && !p.oreKey().isEmpty()) {
            // ModOres registers "raw_<key>" for metals and "<key>" for crystals, so the second
            // lookup covers crystal ores; the result is compared with the value the code treats as
            // not found.
            class_1792 raw = class_7923.field_41178.method_10223(
                    class_2960.method_60655("mmon-compat", "raw_" + p.oreKey()));
            if (raw == class_1802.field_8162)
                raw = class_7923.field_41178.method_10223(
                        class_2960.method_60655("mmon-compat", p.oreKey()));
            if (raw != class_1802.field_8162)
                sp.method_31548().method_7398(new class_1799(raw, 2));
        }

        if (quebrados > 0)
            sp.method_7353(class_2561.method_43470("§b⛏ " + quebrados + " minério" + (quebrados > 1 ? "s" : "")
                    + " direto pro inventário" + (perfeito ? " §6(+bônus do perfeito!)" : "")), false);
        sp.method_51469().method_8396(null, sp.method_24515(),
                perfeito ? class_3417.field_14709 : class_3417.field_26980,
                class_3419.field_15248, 0.8F, 1.2F);
        // Summary such as "9/12 acertos → 7/10 blocos · +49 XP" is sent even when nothing broke.
        sp.method_7353(class_2561.method_43470((perfeito ? "§6✦ Veia PERFEITA! " : "§b⛏ ")
                + "§f" + hits + "/" + p.pings() + " §7acertos → §f" + quebrados + "/"
                + p.veia().size() + " blocos"
                + (xp > 0 ? " §7· §d+" + xp + " XP" : "")
                + (perfeito && !p.oreKey().isEmpty() ? " §7· §f+2 bônus" : "")), true);
    }

    /** Descarta jogos pendentes que passaram do timeout. */
    public static void sweep() {
        // A finish arriving after its entry was swept finds nothing and returns without reward.
        long now = System.currentTimeMillis();
        PENDING.values().removeIf(p -> now - p.startedAt() >= TIMEOUT_MS);
    }
}
