/*
 * Registers the `/jobs` admin command tree and runs its six subcommands against each player's job
 * progress. Every handler first resolves the named player, reporting an error and returning 0 when
 * the lookup fails. The handlers that change or depend on a specific job then check the job id
 * against `JobConfig`. Mutating handlers load the per-server `JobProgressState`, change the
 * player's `JobProgress`, call `state.method_80()` and then push fresh data to that player as sync
 * payloads. Read-only handlers (`info`, `slots`) only build a reply message and never call
 * `method_80` or send packets.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.rewards.RewardClaimHandler;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class JobsCommand {

    /**
     * Tab-completion for every `job` argument: it offers the configured job ids, and falls back to
     * an empty suggestion list when `MMONCompat.getJobConfig()` returns null.
     */
    private static final SuggestionProvider<class_2168> JOB_SUGGESTIONS = (ctx, builder) -> {
        JobConfig config = MMONCompat.getJobConfig();
        if (config != null) {
            return class_2172.method_9265(config.getJobIds(), builder);
        }
        return builder.buildFuture();
    };

    /**
     * The `requires` check with argument 2 sits on the root literal, so all subcommands inherit
     * it. Brigadier enforces the numeric bounds before any handler runs: `level` 0–200, `amount`
     * at least 1, `slot` 0–3. Handlers therefore do no range checks of their own. `player` is a
     * plain word argument rather than a selector, and is resolved by name in each handler.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("jobs")
                .requires(source -> source.method_9259(2))

                // /jobs setlevel <player> <job> <level>
                .then(class_2170.method_9247("setlevel")
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests((ctx, builder) -> class_2172.method_9253(
                                        ctx.getSource().method_9211().method_3858(), builder))
                                .then(class_2170.method_9244("job", StringArgumentType.word())
                                        .suggests(JOB_SUGGESTIONS)
                                        .then(class_2170.method_9244("level", IntegerArgumentType.integer(0, 200))
                                                .executes(JobsCommand::setLevel)))))

                // /jobs addxp <player> <job> <amount>
                .then(class_2170.method_9247("addxp")
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests((ctx, builder) -> class_2172.method_9253(
                                        ctx.getSource().method_9211().method_3858(), builder))
                                .then(class_2170.method_9244("job", StringArgumentType.word())
                                        .suggests(JOB_SUGGESTIONS)
                                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                                .executes(JobsCommand::addXp)))))

                // /jobs resettalents <player> <job>
                .then(class_2170.method_9247("resettalents")
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests((ctx, builder) -> class_2172.method_9253(
                                        ctx.getSource().method_9211().method_3858(), builder))
                                .then(class_2170.method_9244("job", StringArgumentType.word())
                                        .suggests(JOB_SUGGESTIONS)
                                        .executes(JobsCommand::resetTalents))))

                // /jobs info <player> <job>
                .then(class_2170.method_9247("info")
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests((ctx, builder) -> class_2172.method_9253(
                                        ctx.getSource().method_9211().method_3858(), builder))
                                .then(class_2170.method_9244("job", StringArgumentType.word())
                                        .suggests(JOB_SUGGESTIONS)
                                        .executes(JobsCommand::info))))

                // /jobs setactive <player> <slot> <job>
                .then(class_2170.method_9247("setactive")
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests((ctx, builder) -> class_2172.method_9253(
                                        ctx.getSource().method_9211().method_3858(), builder))
                                .then(class_2170.method_9244("slot", IntegerArgumentType.integer(0, 3))
                                        .then(class_2170.method_9244("job", StringArgumentType.word())
                                                .suggests(JOB_SUGGESTIONS)
                                                .executes(JobsCommand::setActive)))))

                // /jobs slots <player>
                .then(class_2170.method_9247("slots")
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests((ctx, builder) -> class_2172.method_9253(
                                        ctx.getSource().method_9211().method_3858(), builder))
                                .executes(JobsCommand::showSlots)))
        );
    }

    /**
     * Overwrites the job's level and sets its XP to zero by assigning the fields directly, not
     * through `JobXpHandler.grantXp`. For example, a player at level 10 with 350 XP becomes level
     * 25 with 0 XP.
     */
    private static int setLevel(CommandContext<class_2168> ctx) {
        String playerName = StringArgumentType.getString(ctx, "player");
        String jobId = StringArgumentType.getString(ctx, "job");
        int level = IntegerArgumentType.getInteger(ctx, "level");

        // Lookup by the exact typed name. A null result ends the command with return value 0,
        // which tells Brigadier the command did not succeed.
        class_3222 target = ctx.getSource().method_9211().method_3760().method_14566(playerName);
        if (target == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Player not found: " + playerName));
            return 0;
        }

        JobConfig config = MMONCompat.getJobConfig();
        // The job must exist before `getOrCreate` below runs; otherwise a mistyped id would create
        // a progress entry for a job that is not configured.
        if (config.getJob(jobId) == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Unknown job: " + jobId));
            return 0;
        }

        JobProgressState state = JobProgressState.get(ctx.getSource().method_9211());
        JobProgress progress = state.getProgress(target);
        // Creates the job's entry if the player has never had progress in it, so setting a level
        // also works for untouched jobs.
        JobProgress.JobData data = progress.getOrCreate(jobId);
        data.level = level;
        // Progress toward the next level restarts at zero instead of keeping XP that was counted
        // against the old level.
        data.xp = 0;
        // Called after the fields change and before the sync, the same order `resetTalents` and
        // `setActive` use.
        state.method_80();

        syncPlayer(target, progress, config);
        ctx.getSource().method_9226(() -> class_2561.method_30163(
                "[Jobs] Set " + playerName + "'s " + jobId + " to level " + level), true);
        return 1;
    }

    /**
     * Delegates the whole change to `JobXpHandler.grantXp`. Unlike `setLevel`, it neither loads
     * `JobProgressState` nor calls `syncPlayer`.
     */
    private static int addXp(CommandContext<class_2168> ctx) {
        String playerName = StringArgumentType.getString(ctx, "player");
        String jobId = StringArgumentType.getString(ctx, "job");
        int amount = IntegerArgumentType.getInteger(ctx, "amount");

        class_3222 target = ctx.getSource().method_9211().method_3760().method_14566(playerName);
        if (target == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Player not found: " + playerName));
            return 0;
        }

        JobConfig config = MMONCompat.getJobConfig();
        if (config.getJob(jobId) == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Unknown job: " + jobId));
            return 0;
        }

        JobXpHandler.grantXp(target, jobId, amount, config);
        ctx.getSource().method_9226(() -> class_2561.method_30163(
                "[Jobs] Gave " + amount + " XP to " + playerName + " in " + jobId), true);
        return 1;
    }

    /**
     * Clears the talent ranks of one job only; ranks in the player's other jobs stay as they are.
     */
    private static int resetTalents(CommandContext<class_2168> ctx) {
        String playerName = StringArgumentType.getString(ctx, "player");
        String jobId = StringArgumentType.getString(ctx, "job");

        class_3222 target = ctx.getSource().method_9211().method_3760().method_14566(playerName);
        if (target == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Player not found: " + playerName));
            return 0;
        }

        JobConfig config = MMONCompat.getJobConfig();
        // Fetched only to build the talents packet sent further down.
        TalentConfig talentConfig = MMONCompat.getTalentConfig();
        if (config.getJob(jobId) == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Unknown job: " + jobId));
            return 0;
        }

        JobProgressState state = JobProgressState.get(ctx.getSource().method_9211());
        JobProgress progress = state.getProgress(target);
        JobProgress.JobData data = progress.getOrCreate(jobId);
        // `getOrCreate` means resetting a job the player never had just creates an empty entry and
        // still succeeds.
        data.talentRanks.clear();
        state.method_80();

        // Effects are removed before being reapplied, so what remains comes from the talent ranks
        // left after the clear.
        TalentEffects.removeAll(target);
        TalentEffects.applyAll(target);

        // Only the talents-progress payload is sent, because level, XP and slots are unchanged by
        // a reset.
        class_2540 talentsBuf = PacketByteBufs.create();
        JobsNetworking.writeTalentsProgress(talentsBuf, progress, config, talentConfig);
        ServerPlayNetworking.send(target, new MmonPayloads.SyncTalentsProgress(MmonPayloads.toBytes(talentsBuf)));

        ctx.getSource().method_9226(() -> class_2561.method_30163(
                "[Jobs] Reset all talents for " + playerName + " in " + jobId), true);
        return 1;
    }

    /**
     * Read-only report sent back with flag `false`. The job id is not checked against the config
     * here, so the values come straight from whatever `JobProgress` returns for that string.
     */
    private static int info(CommandContext<class_2168> ctx) {
        String playerName = StringArgumentType.getString(ctx, "player");
        String jobId = StringArgumentType.getString(ctx, "job");

        class_3222 target = ctx.getSource().method_9211().method_3760().method_14566(playerName);
        if (target == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Player not found: " + playerName));
            return 0;
        }

        JobConfig config = MMONCompat.getJobConfig();
        TalentConfig talentConfig = MMONCompat.getTalentConfig();
        JobProgressState state = JobProgressState.get(ctx.getSource().method_9211());
        JobProgress progress = state.getProgress(target);

        int level = progress.getLevel(jobId);
        int xp = progress.getXp(jobId);
        // The requirement shown is for reaching the next level. At level 7 with 120 XP the reply
        // reads "Lv.7 (120/N XP)", where N = `getXpForLevel(8)`. `writeProgress` uses the same
        // level + 1 rule.
        int xpReq = config.getXpForLevel(level + 1);
        // Total points come from the job level through `TalentConfig`, while spent points come
        // from the stored ranks, giving "spent/total".
        int totalPts = talentConfig.getPointsForLevel(level);
        int spentPts = progress.getSpentPoints(jobId);

        ctx.getSource().method_9226(() -> class_2561.method_30163(
                "[Jobs] " + playerName + " \u2014 " + jobId + ": Lv." + level +
                        " (" + xp + "/" + xpReq + " XP) | Talents: " + spentPts + "/" + totalPts + " pts spent"), false);
        return 1;
    }

    /**
     * Puts a job into an active slot. The 0–3 range is only the argument bound; whether the slot
     * actually exists is decided by `setActiveJob` from the player level.
     */
    private static int setActive(CommandContext<class_2168> ctx) {
        String playerName = StringArgumentType.getString(ctx, "player");
        int slot = IntegerArgumentType.getInteger(ctx, "slot");
        String jobId = StringArgumentType.getString(ctx, "job");

        class_3222 target = ctx.getSource().method_9211().method_3760().method_14566(playerName);
        if (target == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Player not found: " + playerName));
            return 0;
        }

        JobConfig config = MMONCompat.getJobConfig();
        if (config.getJob(jobId) == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Unknown job: " + jobId));
            return 0;
        }

        JobProgressState state = JobProgressState.get(ctx.getSource().method_9211());
        JobProgress progress = state.getProgress(target);
        // Player level comes from the state as a whole, separate from the per-job levels, and sets
        // how many slots the player has.
        int playerLevel = state.getPlayerLevel(target);

        // On rejection, the reply reports the slot count for this player level so the admin can
        // pick a valid slot; nothing is saved or sent.
        if (!progress.setActiveJob(slot, jobId, playerLevel)) {
            int maxSlots = progress.getJobSlotCount(playerLevel);
            ctx.getSource().method_9213(class_2561.method_30163(
                    "Invalid slot " + slot + ". Player has " + maxSlots + " slots (Player Level: " + playerLevel + ")"));
            return 0;
        }

        // Order matters: the state is marked first, then `RewardClaimHandler.autoClaimAll` runs,
        // then `syncPlayer` sends the client the data as it stands after the claim.
        state.method_80();
        RewardClaimHandler.autoClaimAll(target);
        syncPlayer(target, progress, config);

        ctx.getSource().method_9226(() -> class_2561.method_30163(
                "[Jobs] Set " + playerName + "'s slot " + slot + " to " + jobId), true);
        return 1;
    }

    /**
     * Read-only summary built in one `StringBuilder`. For example, active jobs ["mining",
     * "farming"] produce "[0] mining, [1] farming", and an empty list prints "(none set)".
     */
    private static int showSlots(CommandContext<class_2168> ctx) {
        String playerName = StringArgumentType.getString(ctx, "player");

        class_3222 target = ctx.getSource().method_9211().method_3760().method_14566(playerName);
        if (target == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Player not found: " + playerName));
            return 0;
        }

        JobProgressState state = JobProgressState.get(ctx.getSource().method_9211());
        JobProgress progress = state.getProgress(target);
        int playerLevel = state.getPlayerLevel(target);
        int maxSlots = progress.getJobSlotCount(playerLevel);
        // Printed as returned by `getActiveJobs`, so indices in the reply match list positions and
        // can differ from the slot count shown above.
        List<String> active = progress.getActiveJobs();

        StringBuilder sb = new StringBuilder();
        sb.append("[Jobs] ").append(playerName).append(" \u2014 Player Level: ").append(playerLevel);
        sb.append(" | Slots: ").append(maxSlots);
        sb.append("\n  Active: ");
        if (active.isEmpty()) {
            sb.append("(none set)");
        } else {
            for (int i = 0; i < active.size(); i++) {
                if (i > 0) sb.append(", ");
                sb.append("[").append(i).append("] ").append(active.get(i));
            }
        }

        ctx.getSource().method_9226(() -> class_2561.method_30163(sb.toString()), false);
        return 1;
    }

    /**
     * Sends three payloads in a fixed order: job progress, active jobs, then talents progress.
     * Each is written into its own new buffer and converted with `MmonPayloads.toBytes`. The
     * player level for the active-jobs payload is read again from the state of the player's own
     * server.
     */
    private static void syncPlayer(class_3222 player, JobProgress progress, JobConfig config) {
        TalentConfig talentConfig = MMONCompat.getTalentConfig();
        class_2540 progressBuf = PacketByteBufs.create();
        JobsNetworking.writeProgress(progressBuf, progress, config);
        ServerPlayNetworking.send(player, new MmonPayloads.SyncJobsProgress(MmonPayloads.toBytes(progressBuf)));

        class_2540 ajBuf = PacketByteBufs.create();
        JobsNetworking.writeActiveJobs(ajBuf, progress, JobProgressState.get(player.method_5682()).getPlayerLevel(player));
        ServerPlayNetworking.send(player, new MmonPayloads.SyncActiveJobs(MmonPayloads.toBytes(ajBuf)));

        class_2540 talentsBuf = PacketByteBufs.create();
        JobsNetworking.writeTalentsProgress(talentsBuf, progress, config, talentConfig);
        ServerPlayNetworking.send(player, new MmonPayloads.SyncTalentsProgress(MmonPayloads.toBytes(talentsBuf)));
    }
}
