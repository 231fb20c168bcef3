/*
 * Grants configured level milestones to a player, either on request by reward id through
 * handleClaim or automatically through autoClaimAll, which repeats autoClaimPass until a pass
 * grants nothing. Both paths read the reward table from RewardConfig and get the player's level
 * for the entry's aptitude from resolveLevel. They record the claim in ClaimedRewardsState and
 * pass the entry to grantAll, which dispatches each grant by type to a grant* method. Item grants
 * are queued as pending stacks in ClaimedRewardsState instead of going to the inventory, and the
 * special ids beginning with _flush_pending move them out.
 */
package com.milavo.compat.rewards;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.MmonAdvancements;
import com.milavo.compat.jobs.JobConfig;
import com.milavo.compat.jobs.JobProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.JobXpHandler;
import com.milavo.compat.rewards.network.RewardsNetworking;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public final class RewardClaimHandler {

    private RewardClaimHandler() {}

    /**
     * Ids starting with "_flush_pending:" move a single pending item out, and the bare id
     * "_flush_pending" moves all of them. Any other id is a reward id, checked in order for
     * existence, previous claim, owned aptitude and level. The first failing check is reported
     * through sendClaimResult and nothing is granted.
     */
    public static void handleClaim(class_3222 player, String rewardId) {
        // Retirada de itens pendentes (um índice ou todos)
        if (rewardId.startsWith("_flush_pending:")) {
            // The suffix after the colon becomes the index, e.g. "_flush_pending:3" gives 3; a
            // non-integer suffix such as "_flush_pending:x" leaves idx at -1, which is still
            // passed to flushOne.
            int idx = -1;
            try { idx = Integer.parseInt(rewardId.substring("_flush_pending:".length())); }
            catch (NumberFormatException ignored) {}
            ClaimedRewardsState.get(player.field_13995).flushOne(player, idx);
            RewardsNetworking.sendSync(player);
            return;
        }
        if ("_flush_pending".equals(rewardId)) {
            ClaimedRewardsState.get(player.field_13995).flushPending(player);
            RewardsNetworking.sendSync(player);
            return;
        }
        RewardEntry entry = RewardConfig.findById(rewardId);
        if (entry == null) {
            RewardsNetworking.sendClaimResult(player, rewardId, false, "Reward not found");
            return;
        }

        ClaimedRewardsState state = ClaimedRewardsState.get(player.field_13995);
        if (state.hasClaimed(player.method_5667(), rewardId)) {
            RewardsNetworking.sendClaimResult(player, rewardId, false, "Already claimed");
            return;
        }

        // resolveLevel returns -1 when the player lacks the aptitude's class or active job, so
        // that case is tested before the level comparison; e.g. level 4 against a required 5
        // reports "Level too low: 4/5".
        int currentLevel = resolveLevel(player, entry.getAptitude());

        if (currentLevel < 0) {
            RewardsNetworking.sendClaimResult(player, rewardId, false, "Você não tem essa classe/job");
            return;
        }
        if (currentLevel < entry.getRequiredLevel()) {
            RewardsNetworking.sendClaimResult(player, rewardId, false, "Level too low: " + currentLevel + "/" + entry.getRequiredLevel());
            return;
        }

        // Grant rewards
        grantAll(player, entry);
        // Here the claim is recorded after the grants run, whereas autoClaimPass records it before
        // granting.
        state.setClaimed(player.method_5667(), rewardId);

        RewardsNetworking.sendClaimResult(player, rewardId, true, "Reward claimed!");
        RewardsNetworking.sendSync(player);

        MMONCompat.LOGGER.info("[MMON Compat] Player {} claimed reward {}",
                player.method_5477().getString(), rewardId);
    }

    /**
     * Claim automático: entrega toda recompensa de milestone cujo nível o jogador
     * já alcançou.
     */
    // Evita execução concorrente por jogador.
    private static final java.util.Set<UUID> AUTO_CLAIMING =
            java.util.concurrent.ConcurrentHashMap.newKeySet();

    /**
     * Set.add returns false when the player's UUID is already in AUTO_CLAIMING, so a nested or
     * concurrent call for the same player returns at once, and the finally block removes the UUID
     * even if a pass throws. A grant can raise another level, e.g. a JOB_XP_ALL grant pushing a
     * job from 9 to 10, which only the next pass sees; at most 10 passes run.
     */
    public static void autoClaimAll(class_3222 player) {
        if (!AUTO_CLAIMING.add(player.method_5667())) return;
        try {
            boolean any = false;
            // Itera até não sobrar nada (máx. 10 passes); o claim novo pode
            // liberar mais um milestone no próximo passe.
            for (int passe = 0; passe < 10; passe++) {
                if (!autoClaimPass(player)) break;
                any = true;
            }
            // The sync is sent only if some pass granted something, but checkMilestones runs on
            // every call that got past the guard.
            if (any) RewardsNetworking.sendSync(player);
            MmonAdvancements.checkMilestones(player);
        } finally {
            AUTO_CLAIMING.remove(player.method_5667());
        }
    }

    /** Um passe; devolve true se entregou algum. */
    private static boolean autoClaimPass(class_3222 player) {
        ClaimedRewardsState state = ClaimedRewardsState.get(player.field_13995);
        boolean any = false;
        for (var byAptitude : RewardConfig.getAllRewards().entrySet()) {
            // The level is resolved once per aptitude, and an aptitude the player lacks (-1) skips
            // its whole list.
            int currentLevel = resolveLevel(player, byAptitude.getKey());
            if (currentLevel < 0) continue;
            for (RewardEntry entry : byAptitude.getValue()) {
                if (currentLevel < entry.getRequiredLevel()) continue;
                if (state.hasClaimed(player.method_5667(), entry.getId())) continue;
                // The entry is marked claimed before grantAll runs, so a later pass already sees
                // it as claimed even if a grant throws partway.
                state.setClaimed(player.method_5667(), entry.getId());
                grantAll(player, entry);
                // ITEM grants end up in the pending queue rather than the inventory, so the chat
                // message adds a pointer to it when the entry contains any.
                boolean temItem = entry.getGrants().stream()
                        .anyMatch(g -> g.getType() == RewardType.ITEM);
                player.method_7353(class_2561.method_43470("§d✦ Recompensa recebida: §f"
                        + entry.getName() + " §7(" + byAptitude.getKey() + " Lv."
                        + entry.getRequiredLevel() + ")"
                        + (temItem ? " §e— itens na caixa 📦 (Prêmios)" : "")), false);
                any = true;
            }
        }
        return any;
    }

    /**
     * Nível atual que conta pra essa recompensa: player_level (nível direto),
     * a classe principal ou secundária se a aptitude bate, o job ativo específico,
     * ou -1 se o jogador não tem essa classe/job (milestone fica inacessível).
     */
    private static int resolveLevel(class_3222 player, String aptitude) {
        JobProgressState jobState = JobProgressState.get(player.field_13995);
        com.milavo.compat.jobs.ClassConfig classConfig = MMONCompat.getClassConfig();
        if ("player_level".equals(aptitude)) {
            return jobState.getPlayerLevel(player);
        } else if (classConfig != null && classConfig.getClasses().containsKey(aptitude)) {
            com.milavo.compat.jobs.ClassProgress classProgress = jobState.getClassProgress(player);
            if (classProgress.hasClass() && classProgress.getClassId().equals(aptitude)) {
                return classProgress.getLevel();
            }
            if (classProgress.hasSecondClass() && aptitude.equals(classProgress.getSecondClassId())) {
                return classProgress.getSecondLevel();
            }
            return -1;
        } else {
            com.milavo.compat.jobs.JobProgress jobProgress = jobState.getProgress(player);
            if (!jobProgress.isJobActive(aptitude)) return -1;
            return jobProgress.getLevel(aptitude);
        }
    }

    /**
     * Each grant is handled on its own. The long currencyAmount is cast to int for every numeric
     * type except CURRENCY, which receives the full long, and FLAG takes its flag name from the
     * command field. A type with no case here does nothing.
     */
    private static void grantAll(class_3222 player, RewardEntry entry) {
        for (RewardEntry.RewardGrant grant : entry.getGrants()) {
            switch (grant.getType()) {
                case ITEM -> grantItem(player, grant);
                case CURRENCY -> CurrencyHelper.grantCurrency(player, grant.getCurrencyAmount());
                case COMMAND -> grantCommand(player, grant);
                case JOB_XP_ALL -> grantJobXpAll(player, (int) grant.getCurrencyAmount());
                case TREE_POINTS -> grantTreePoints(player, (int) grant.getCurrencyAmount());
                case EXTRA_CHUNKS -> grantExtraChunks(player, (int) grant.getCurrencyAmount());
                case EXTRA_HOME -> grantExtraHome(player, (int) grant.getCurrencyAmount());
                case EXTRA_SHOP -> grantExtraShop(player, (int) grant.getCurrencyAmount());
                case EXTRA_JOB -> grantExtraJob(player, (int) grant.getCurrencyAmount());
                case FLAG -> grantFlag(player, grant.getCommand());
                case FLOATING_POINT -> grantFloatingPoint(player, (int) grant.getCurrencyAmount());
            }
        }
    }

    /**
     * This and the count-based grants below use Math.max(1, n), so an amount missing from the
     * config (parsed as 0) or a negative one still grants 1.
     */
    private static void grantTreePoints(class_3222 player, int n) {
        try {
            JobProgressState state = JobProgressState.get(player.field_13995);
            state.getClassProgress(player).addBonusTreePoints(Math.max(1, n));
            state.method_80();
            com.milavo.compat.jobs.ClassNetworking.syncAll(player,
                    MMONCompat.getClassConfig(), MMONCompat.getClassTalentConfig());
            player.method_7353(class_2561.method_43470("§d✦ +" + Math.max(1, n)
                    + " pontos de árvore de talento!"), false);
        } catch (Exception e) {
            MMONCompat.LOGGER.error("[MMON] Falha ao dar pontos de árvore", e);
        }
    }

    /**
     * NoClassDefFoundError is caught alongside Exception, so an absent FTB Chunks API is logged
     * and does not propagate out of the claim.
     */
    private static void grantExtraChunks(class_3222 player, int n) {
        try {
            dev.ftb.mods.ftbchunks.api.ChunkTeamData data =
                    dev.ftb.mods.ftbchunks.api.FTBChunksAPI.api().getManager().getOrCreateData(player);
            // Kept as the wallet's chunk bonus, which the cap recount (ClaimService.syncLimits)
            // adds in. The message reports the resulting maximum, not the extra count.
            com.milavo.compat.wallet.WalletState ws = com.milavo.compat.wallet.WalletState.get(player.field_13995);
            ws.getWallet(player).bonusChunks += Math.max(1, n);
            ws.method_80();
            com.milavo.compat.claims.ClaimService.syncLimits(player);
            player.method_7353(class_2561.method_43470("§a⚑ +" + Math.max(1, n)
                    + " chunks de claim! (" + data.getMaxClaimChunks() + " no total)"), false);
        } catch (NoClassDefFoundError | Exception e) {
            MMONCompat.LOGGER.error("[MMON] Falha ao dar chunks extras (FTB Chunks fora?)", e);
        }
    }

    /**
     * This method has no try block, so an exception here propagates to grantAll and the caller.
     * The slot count in the message is computed from the player's level with the new bonus already
     * added.
     */
    private static void grantExtraJob(class_3222 player, int n) {
        JobProgressState state = JobProgressState.get(player.field_13995);
        com.milavo.compat.jobs.JobProgress progress = state.getProgress(player);
        progress.addBonusJobSlot(Math.max(1, n));
        state.method_80();
        player.method_7353(class_2561.method_43470("§a🧰 +" + Math.max(1, n)
                + " slot de profissão! (J — agora "
                + progress.getJobSlotCount(state.getPlayerLevel(player)) + " ativas)"), false);
    }

    private static void grantFloatingPoint(class_3222 player, int n) {
        JobProgressState state = JobProgressState.get(player.field_13995);
        com.milavo.compat.jobs.ClassProgress cp = state.getClassProgress(player);
        cp.addFloatingPoints(Math.max(1, n));
        state.method_80();
        player.method_7353(class_2561.method_43470("§d✦ +" + Math.max(1, n)
                + " ponto FLUTUANTE da árvore (T): compra qualquer nó sem conexão, menos os ultimates."), false);
    }

    /**
     * A null or empty flag is ignored. Known flag names get a specific chat message; any other
     * flag is still stored, synced and announced with the generic "Desbloqueado" text.
     */
    private static void grantFlag(class_3222 player, String flag) {
        if (flag == null || flag.isEmpty()) return;
        PlayerFlagsState fs = PlayerFlagsState.get(player.field_13995);
        fs.add(player.method_5667(), flag);
        PlayerFlagsState.sync(player);
        // The stats screen reads the mastery flags from SyncStats, so it is sent again too.
        com.milavo.compat.stats.StatsNetworking.sendSync(player);
        String msg = switch (flag) {
            case "party_xp" -> "§a👥 +5% de XP por membro da party perto de você!";
            case "stat_mastery" -> "§a📈 Maestria de Status: escolha 1 stat na aba Stats (Y) pra ganhar +5 no limite.";
            case "fire_res" -> "§6🔥 Extinguir liberado: apaga o fogo + Resistência a Fogo 8 s — binde na tela O.";
            case "weapon_cross" -> "§a⚔✦ Sinergia de Arma: escolha arma + classe no celular → Combate → ⚔✦ Sinergia (o bônus daquela classe vale pra você com essa arma).";
            case "drop_extra" -> "§a🎁 Mão Cheia: +3% de chance de drop extra em mobs e blocos de profissão.";
            default -> "§a✦ Desbloqueado: " + flag;
        };
        player.method_7353(class_2561.method_43470(msg), false);
    }

    private static void grantExtraShop(class_3222 player, int n) {
        try {
            com.milavo.compat.wallet.WalletState ws = com.milavo.compat.wallet.WalletState.get(player.field_13995);
            com.milavo.compat.wallet.WalletData w = ws.getWallet(player);
            w.bonusShops += Math.max(1, n);
            ws.method_80();
            player.method_7353(class_2561.method_43470("§6⚑ +" + Math.max(1, n)
                    + " loja! §7(limite agora: " + com.milavo.compat.market.ShopSignBlock.limite(player)
                    + " letreiros)"), false);
        } catch (Exception e) {
            MMONCompat.LOGGER.error("[MMON] Falha ao dar loja extra", e);
        }
    }

    /**
     * The message counts one base home plus the stored extras, e.g. 2 extras reports total 3,
     * while HomeLimits.apply receives only the extras count.
     */
    private static void grantExtraHome(class_3222 player, int n) {
        try {
            JobProgressState state = JobProgressState.get(player.field_13995);
            com.milavo.compat.jobs.JobProgress progress = state.getProgress(player);
            progress.addExtraHome(Math.max(1, n));
            state.method_80();
            HomeLimits.apply(player, progress.getExtraHomes());
            player.method_7353(class_2561.method_43470("§b⌂ +" + Math.max(1, n)
                    + " home! (/sethome — total " + (1 + progress.getExtraHomes()) + ")"), false);
        } catch (Exception e) {
            MMONCompat.LOGGER.error("[MMON] Falha ao dar home extra", e);
        }
    }

    /**
     * The item id is looked up in the registry, and an unknown id logs a warning and grants
     * nothing. A non-empty nbt string is parsed by class_2522.method_10718 and attached to the
     * stack; a parse failure lands in the catch, so that item is not granted.
     */
    private static void grantItem(class_3222 player, RewardEntry.RewardGrant grant) {
        try {
            Optional<class_1792> itemOpt = class_7923.field_41178.method_17966(class_2960.method_60654(grant.getItem()));
            if (itemOpt.isEmpty()) {
                MMONCompat.LOGGER.warn("[MMON Compat] Unknown item: {}", grant.getItem());
                return;
            }
            class_1799 stack = new class_1799(itemOpt.get(), grant.getCount());
            if (grant.getNbt() != null && !grant.getNbt().isEmpty()) {
                class_2487 nbt = class_2522.method_10718(grant.getNbt());
                stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
            }
            // Gear é montado (RandomGear) antes de guardar
            if (com.milavo.compat.weapons.RandomGear.isGear(stack)) {
                com.milavo.compat.weapons.RandomGear.montar(stack, player.method_59922());
            }
            // Tudo vai pro inventário-limbo (pendentes), com retirada manual.
            ClaimedRewardsState.get(player.field_13995).addPending(player.method_5667(), stack);
        } catch (Exception e) {
            MMONCompat.LOGGER.error("[MMON Compat] Failed to grant item: {}", grant.getItem(), e);
        }
    }

    /**
     * Every currently active job receives the full amount, e.g. 100 with three active jobs grants
     * 100 to each. Without a loaded job config nothing is granted.
     */
    private static void grantJobXpAll(class_3222 player, int amount) {
        try {
            JobConfig config = MMONCompat.getJobConfig();
            if (config == null) return;
            JobProgressState state = JobProgressState.get(player.field_13995);
            JobProgress progress = state.getProgress(player);
            for (String jobId : progress.getActiveJobs()) {
                JobXpHandler.grantXp(player, jobId, amount, config);
            }
        } catch (Exception e) {
            MMONCompat.LOGGER.error("[MMON] Failed to grant XP to all active jobs for {}", player.method_5477().getString(), e);
        }
    }

    /**
     * Every occurrence of {player} is replaced with the player's name, and the command runs with
     * the source returned by method_3739 rather than one built from the player. A null command
     * throws inside the try and is only logged.
     */
    private static void grantCommand(class_3222 player, RewardEntry.RewardGrant grant) {
        try {
            String command = grant.getCommand().replace("{player}", player.method_5477().getString());
            // Use the server's command dispatcher
            player.field_13995.method_3734().method_44252(
                    player.field_13995.method_3739(), command
            );
        } catch (Exception e) {
            MMONCompat.LOGGER.error("[MMON Compat] Failed to execute command: {}", grant.getCommand(), e);
        }
    }
}
