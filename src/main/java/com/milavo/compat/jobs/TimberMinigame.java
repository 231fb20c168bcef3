/*
 * Runs a server-side tree-felling minigame in two calls. start stores a Pending round in PENDING
 * under the player's UUID and sends OpenTimberGame with the seed, strike count, speed, log id and
 * window bonus. finish checks the client's perfect/good/miss report against that round before it
 * breaks the logs and nearby leaves through quebraSilenciosa. After a successful fell, talents add
 * extra logs, saplings, XP and bonus drops, and lifetime stats, quests, the leaderboard and the
 * tutorial are notified. A player has at most one round at a time; finish removes it first, and
 * sweep drops rounds whose age has reached TIMEOUT_MS.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.battletable.Woods;
import com.milavo.compat.leaderboard.LeaderboardState;
import com.milavo.compat.leaderboard.LifetimeStats;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.tutorial.TutorialGraph;
import com.milavo.compat.weapons.EnchantHelper;
import com.milavo.compat.weapons.MaterialTier;
import com.milavo.compat.weapons.WoodEffects;
import com.milavo.compat.woods.ModWoods;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1743;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Minigame de cortar árvore. Abre um medidor com N golpes; se os acertos
 * superarem os erros, quebra os logs pendentes e concede o XP do lumberjack.
 */
public final class TimberMinigame {
    private TimberMinigame() {}

    /**
     * One round: the seed finish must see again, the strike count that checks the report and the
     * timing, the log id matched at finish, the log positions, XP per log, the dimension key used
     * to find the world again, and the start time in ms used by the rate limit and by sweep.
     */
    private record Pending(long seed, int hits, String logId,
                           List<class_2338> logs, int xpPerLog,
                           class_5321<class_1937> dim, long startedAt) {}

    /**
     * start refuses while an entry exists for the player, and finish removes the entry before any
     * check, so a rejected report ends the round.
     */
    private static final Map<UUID, Pending> PENDING = new HashMap<>();
    private static final long TIMEOUT_MS = 90000L;

    /** Remove os pendentes que passaram do timeout. */
    public static void sweep(MinecraftServer server) {
        long now = System.currentTimeMillis();
        // A round is dropped once its age reaches 90000 ms.
        PENDING.values().removeIf(p -> now - p.startedAt() >= TIMEOUT_MS);
    }

    /** Jogo com medidor de tempo: mais logs = MAIS strikes + janela MAIS rápida. */
    private static int hitsFor(int logCount) {
        // One strike per five logs plus one, clamped to 2..8: 3 logs give 2, 12 logs give 3, and
        // 40 or more give 8.
        return Math.max(2, Math.min(8, 1 + logCount / 5));
    }

    private static int speedFor(int logCount, int jobLevel, int perLog) {
        int base = 60 - Math.min(25, logCount);           // quanto maior, mais rápido
        base -= Math.min(12, perLog / 3);                 // madeira superior = rápido
        // Example: 12 logs, level 40 and 6 XP per log give 60-12=48, minus 2 for the wood, minus 2
        // for the level, so 44. This floor is 16, but later steps in start can bring the value
        // down to 4.
        return Math.max(16, base - jobLevel / 20);
    }

    /**
     * Chamado quando o player bate num log. Quantidade/velocidade dos strikes
     * escala com o tamanho da árvore, o nível do emprego e o tier do machado.
     *
     * @return true se iniciou o minigame, false se não há config, já há um
     *         pendente, não há logs ou o item na mão não é machado.
     */
    public static boolean start(class_3222 player, int logCount,
                                String logId,
                                Set<class_2338> logs, int xpPerLog) {
        JobConfig config = MMONCompat.getJobConfig();
        if (config == null) return false;
        JobProgressState state = JobProgressState.get(player.method_5682());
        JobProgress progress = state.getProgress(player.method_5667());
        // Refusing here keeps the stored seed stable. progress is read before this check and is
        // used only for the lumberjack level.
        if (PENDING.containsKey(player.method_5667())) return false;
        if (logs == null || logs.isEmpty()) return false;
        class_1799 mao = player.method_6047();
        boolean machado = mao.method_7909() instanceof class_1743
                || class_7923.field_41178.method_10221(mao.method_7909())
                        .method_12832().endsWith("_axe");
        if (!mao.method_7960() && !machado) return false; // item que não é machado não corta
        int hits = hitsFor(logCount);
        int speed = speedFor(logCount, progress.getLevel("lumberjack"), xpPerLog);
        int axeTier = MaterialTier.tierOf(player.method_6047());
        // Each axe tier trims 3%, counting at most 10 tiers: tier 5 turns 44 into 37
        // (44×0.85=37.4).
        if (axeTier > 0) speed = Math.max(4, (int) Math.round(speed * (1.0 - 0.03 * Math.min(10, axeTier))));
        // The wood factor applies after the tier trim and is still floored at 4.
        speed = Math.max(4, (int) Math.round(speed * WoodEffects.timberSpeedFactor(mao)));
        WoodEffects.onMinigameOpen(player, mao);
        double keen = TalentEffectsHelper.getValue(player, "lumberjack", "keen_rhythm");
        // keen_rhythm raises the value by value% capped at 30%; 12 turns 37 into 41
        // (37×1.12=41.44). No floor is needed because this step only raises the value.
        if (keen > 0) speed = (int) Math.round(speed * (1.0 + Math.min(0.30, keen * 0.01)));
        double axe = TalentEffectsHelper.getValue(player, "lumberjack", "axe_mastery");
        // axe_mastery lowers the value by up to 40%, never below 4.
        if (axe > 0) speed = Math.max(4, (int) Math.round(speed * (1.0 - Math.min(0.40, axe * 0.01))));
        // steady_chop counts as window points capped at 40 before enchantment points are added.
        int windowBonus = (int) Math.min(40.0, TalentEffectsHelper.getValue(player, "lumberjack", "steady_chop"));
        // Ritmo Perfeito: até +30 pts de janela.
        windowBonus = Math.min(60, windowBonus
                + (int) EnchantHelper.magnitude(mao, "ritmo_perfeito", 30.0));
        // Madeira de tier alto encolhe a janela.
        int tierMadeira = logId == null ? 0 : Woods.tierOfLog(class_2960.method_60654(logId));
        // Each wood tier removes 3 points, up to 30 in total: 25 from steady_chop plus 10 enchant
        // points at tier 4 gives 35-12=23. The next line then holds the total at -30 or above.
        windowBonus -= Math.min(30, Math.max(0, tierMadeira) * 3);
        windowBonus = Math.max(-30, windowBonus);
        // The seed mixes the current time with the UUID's high bits; finish accepts only a report
        // that carries this same value.
        long seed = System.currentTimeMillis() ^ (player.method_5667().getMostSignificantBits() * 17L);
        // The caller's set is copied into a list, so changes made to that set later don't affect
        // which blocks finish breaks.
        PENDING.put(player.method_5667(), new Pending(seed, hits, logId, List.copyOf(logs),
            xpPerLog, player.method_37908().method_27983(), System.currentTimeMillis()));
        // Buffer order is seed, hits, speed, log id (an empty string when null), then window
        // bonus; the client must read the fields in that order.
        class_2540 buf = PacketByteBufs.create();
        buf.method_52974(seed);
        buf.method_10804(hits);
        buf.method_10804(speed);
        buf.method_10814(logId == null ? "" : logId);
        buf.method_10804(windowBonus);
        ServerPlayNetworking.send(player, new MmonPayloads.OpenTimberGame(MmonPayloads.toBytes(buf)));
        return true;
    }

    /** Cliente confirmou. perfect/good/miss dividem os hits totais. */
    public static void finish(class_3222 player, long seed, int perfect, int good, int miss) {
        Pending pending = PENDING.remove(player.method_5667());
        // A stale or wrong seed is ignored, and since the round is already removed, the player has
        // to start a new one.
        if (pending == null || pending.seed() != seed) return;
        // Counts must be non-negative and add up to exactly the stored hits: with 3 strikes, 2/1/0
        // is accepted but 2/2/0 is not.
        if (perfect < 0 || good < 0 || miss < 0 || perfect + good + miss != pending.hits()) return;
        // rate limit: mínimo de ~600ms por hit.
        long minDur = pending.hits() * 600L;
        // With 5 strikes the report must arrive at least 3000 ms after start, otherwise it is
        // ignored.
        if (System.currentTimeMillis() - pending.startedAt() < minDur) return;

        JobConfig config = MMONCompat.getJobConfig();
        if (config == null) return;

        int hits = perfect + good;
        // Quebrar exige MAIS acerto do que erro.
        boolean felled = hits > miss;

        if (!felled) {
            // Erros igualaram ou superaram os acertos: o golpe falhou, a árvore fica de pé.
            player.method_37908().method_8396(null, player.method_24515(),
                    class_3417.field_15215, class_3419.field_15248, 0.6f, 0.7f);
            player.method_7353(class_2561.method_43470("§cO corte falhou — a árvore continua de pé. §7("
                    + hits + "/" + pending.hits() + " acertos)"), true);
            return;
        }

        // Quebra os logs ainda presentes; guarda o estado e a base (log mais baixo)
        // para o som e as partículas.
        class_3218 world = player.method_5682().method_3847(pending.dim());
        int felledCount = 0;
        class_2680 logState = null;
        class_2338 base = null;
        if (world != null) {
            for (class_2338 lp : pending.logs()) {
                // A position is skipped when method_8393 returns false for its chunk coordinates
                // (block x and z shifted right by 4).
                if (!world.method_8393(lp.method_10263() >> 4, lp.method_10260() >> 4)) continue;
                class_2680 st = world.method_8320(lp);
                // A position is skipped when method_26215() is true or when its block id no longer
                // equals logId, so blocks changed during the round stay. A null or empty logId
                // turns the id match off.
                if (st.method_26215() || (pending.logId() != null && !pending.logId().isEmpty()
                        && !class_7923.field_41175.method_10221(st.method_26204()).toString().equals(pending.logId()))) continue;
                // Tracks the lowest log as base, with its state, for the sound and particles; on
                // equal heights the first one found is kept.
                if (logState == null || base == null || lp.method_10264() < base.method_10264()) {
                    logState = st; base = lp.method_10062();
                }
                quebraSilenciosa(world, lp, player);
                felledCount++;
            }
        }
        // With zero logs broken the method stops here, so no talents, XP, stats or bonus drops
        // apply.
        if (felledCount == 0) {
            // Nenhum log restante: a árvore sumiu durante o minigame.
            player.method_7353(class_2561.method_43470("§7A árvore já não estava mais de pé — corte perdido."), true);
            return;
        }
        // Varre as copas: folhas próximas da árvore que são nossas ou folhas
        // vanilla não persistentes (limite de 400).
        class_2680 leafState = null;
        if (world != null) {
            Set<class_2338> folhas = new HashSet<>();
            for (class_2338 lp : pending.logs()) {
                // Each log scans a 7×5×7 box from one block below to three above it; the set
                // removes overlap between neighbouring logs.
                for (class_2338 fp : class_2338.method_10097(lp.method_10069(-3, -1, -3), lp.method_10069(3, 3, 3))) {
                    // Once 400 positions are collected, every later inner loop stops at its first
                    // step, so the cap holds across all logs.
                    if (folhas.size() >= 400) break;
                    class_2680 fs = world.method_8320(fp);
                    boolean nossa = ModWoods.isLeaves(fs.method_26204());
                    // Vanilla leaves count only when they are in the tag and have the boolean
                    // property field_12514 set to false; leaves with it set to true are left
                    // alone.
                    boolean vanilla = fs.method_26164(class_3481.field_15503)
                            && fs.method_28498(class_2741.field_12514)
                            && !fs.method_11654(class_2741.field_12514);
                    if (nossa || vanilla) folhas.add(fp.method_10062());
                }
            }
            for (class_2338 fp : folhas) {
                // The leaf sound uses whichever leaf the set yields first.
                if (leafState == null) leafState = world.method_8320(fp);
                quebraSilenciosa(world, fp, player);
            }
        }
        if (world != null && base != null && logState != null) {
            world.method_8396(null, base, logState.method_26231().method_10595(),
                    class_3419.field_15245, 1.0f, 0.8f);
            if (leafState != null) {
                // som das folhas caindo.
                world.method_8396(null, base.method_10086(2), leafState.method_26231().method_10595(),
                        class_3419.field_15245, 0.9f, 1.0f);
            }
            // 30 particles of the base log's state, centred half a block in and one block above
            // the base.
            world.method_14199(new class_2388(class_2398.field_11217, logState),
                    base.method_10263() + 0.5, base.method_10264() + 1.0, base.method_10260() + 0.5,
                    30, 0.4, 1.2, 0.4, 0.05);
        }
        // Heartwood: chance por log de ganhar um log extra.
        double heart = TalentEffectsHelper.getValue(player, "lumberjack", "heartwood");
        if (heart > 0 && pending.logId() != null && !pending.logId().isEmpty()) {
            int extra = 0;
            for (int i = 0; i < felledCount; i++) {
                // Each felled log rolls separately: heartwood 15 over 10 logs gives 1.5 extra logs
                // on average.
                if (player.method_59922().method_43058() < heart * 0.01) extra++;
            }
            if (extra > 0) {
                class_1792 item = class_7923.field_41178
                        .method_10223(class_2960.method_60654(pending.logId()));
                // An id that resolves to class_1802.field_8162 gives nothing; a stack that
                // method_7394 does not accept is passed to method_7328.
                if (item != class_1802.field_8162) {
                    class_1799 dobro = new class_1799(item, extra);
                    if (!player.method_31548().method_7394(dobro)) player.method_7328(dobro, false);
                }
            }
        }
        // Arborista: chance de ganhar uma muda.
        double arborist = TalentEffectsHelper.getValue(player, "lumberjack", "arborist");
        if (arborist > 0
                && pending.logId() != null
                && player.method_59922().method_43058() < arborist * 0.01) {
            // oak_log becomes oak_sapling and crimson_stem becomes crimson_fungus; other names
            // stay unchanged, and any id resolving to class_1802.field_8162 gives no sapling.
            String saplingId = pending.logId()
                    .replace("_log", "_sapling")
                    .replace("_stem", "_fungus");
            class_1792 sap = class_7923.field_41178
                    .method_10223(class_2960.method_60654(saplingId));
            if (sap != class_1802.field_8162) {
                class_1799 muda = new class_1799(sap);
                if (!player.method_31548().method_7394(muda)) player.method_7328(muda, false);
            }
        }
        LifetimeStats ls = LifetimeStats.get(player.method_5682());
        ls.max(player.method_5667(), "lumberjack.max_tree", felledCount);
        // The perfect streak grows only when every strike was perfect; any good or miss breaks it.
        if (perfect >= pending.hits()) {
            ls.streakHit(player.method_5667(), "lumberjack.perfect_streak");
        } else {
            ls.streakBreak(player.method_5667(), "lumberjack.perfect_streak");
        }
        // Sub-linear: até 8 logs conta linear, acima disso sqrt(8·n).
        double logsEfetivos = felledCount <= 8
                ? felledCount : Math.sqrt(8.0 * felledCount);
        double xpArvore = pending.xpPerLog() * logsEfetivos;
        int bonusPct = Math.min(50, perfect * 5 + good * 2);
        // Example: 6 XP per log, 18 logs, 4 perfect and 2 good: 6×12=72, bonus 24%, and
        // 72×1.24=89.28 rounds to 89.
        int xp = (int) Math.round(xpArvore * (1.0 + bonusPct / 100.0));
        // Timber Mastery: +X% XP. Giant Feller: +Y% extra se árvore
        // foi grande (>20 logs).
        double masteryPct = TalentEffectsHelper.getValue(player, "lumberjack", "timber_mastery");
        if (felledCount > 20) {
            // giant_feller adds to the timber_mastery percent: 10 plus 5 turns 89 into
            // round(102.35)=102.
            masteryPct += TalentEffectsHelper.getValue(player, "lumberjack", "giant_feller");
        }
        if (masteryPct > 0) {
            xp = (int) Math.round(xp * (1.0 + masteryPct * 0.01));
        }
        if (xp > 0) JobXpHandler.grantXp(player, "lumberjack", xp, config);

        if (pending.logId() != null && !pending.logId().isEmpty()) {
            for (int i = 0; i < felledCount; i++) {
                // One CHOP event is sent per felled log, so quests and the leaderboard count logs,
                // not trees.
                QuestTracker.onEvent(player, "CHOP", pending.logId());
                LeaderboardState.get(player.method_5682())
                        .onEvent(player.method_5667(), "CHOP", pending.logId());
            }
            // Avisa o tutorial do recurso coletado.
            class_2960 lid = class_2960.method_12829(pending.logId());
            if (felledCount > 0 && lid != null)
                TutorialGraph.recursoColetado(player, lid);
        }

        // Drop bônus: todos perfeitos = max(2, n/4); sem erros = max(1, n/8).
        int bonusLogs = 0;
        // An all-perfect round with 12 logs gives 3 bonus logs, and with 5 logs the minimum of 2;
        // a round with no misses but some good strikes gives 1 for 12 logs.
        if (perfect >= pending.hits()) {
            bonusLogs = Math.max(2, felledCount / 4);
        } else if (miss == 0) {
            bonusLogs = Math.max(1, felledCount / 8);
        }
        // Chips Fly: chance extra (sobre o drop já ganho) num round perfeito.
        double chips = TalentEffectsHelper.getValue(player, "lumberjack", "chips_fly");
        // chips_fly fires only on an all-perfect round that already earned bonus logs, adding 1
        // plus one per ten felled logs: 25 logs add 3.
        if (bonusLogs > 0 && perfect >= pending.hits() && chips > 0
                && player.method_59922().method_43058() < chips * 0.01) {
            bonusLogs += 1 + (felledCount / 10);
        }
        if (bonusLogs > 0 && pending.logId() != null && !pending.logId().isEmpty()) {
            class_1792 item = class_7923.field_41178
                    .method_10223(class_2960.method_60654(pending.logId()));
            if (item != class_1802.field_8162) {
                class_1799 bonus = new class_1799(item, bonusLogs);
                if (!player.method_31548().method_7394(bonus)) player.method_7328(bonus, false);
            }
        }

        // The sound and the chat header depend only on whether any strike missed.
        player.method_37908().method_8396(null, player.method_24515(),
                miss == 0 ? class_3417.field_14709 : class_3417.field_15215,
                class_3419.field_15248, 0.6f, miss == 0 ? 1.4f : 1.0f);
        player.method_7353(class_2561.method_43470(
                (miss == 0 ? "§6✦ Corte limpo! " : "§a🪓 Árvore derrubada! ")
                + "§fPerfect §a" + perfect + " §7· §fBom §e" + good
                + " §7· §fErro §c" + miss
                + " §7· §f" + felledCount + " logs"
                + (bonusLogs > 0 ? " §7(+" + bonusLogs + " bônus)" : "")
                + " §7→ §d+" + xp + " XP"), true);
    }

    /** Quebra o bloco sem efeitos, mandando os drops para o inventário do jogador. */
    private static void quebraSilenciosa(class_3218 world, class_2338 pos, class_3222 player) {
        // State is read before the block is replaced, so the drop lookup and method_26180 see the
        // original block and its block entity.
        class_2680 st = world.method_8320(pos);
        for (class_1799 d :
                class_2248.method_9609(st, world, pos,
                        world.method_8321(pos), player,
                        class_1799.field_8037)) {
            // Drops computed with class_1799.field_8037 as the tool argument each go to
            // method_7398 on the player's inventory.
            player.method_31548().method_7398(d);
        }
        st.method_26180(world, pos, class_1799.field_8037, true);
        // Only after the drops are handed out is the block replaced by
        // st.method_26227().method_15759(), with 3 as the flags argument.
        world.method_8652(pos, st.method_26227().method_15759(), 3);
    }
}
