/*
 * Turns gameplay events into job XP, class XP, quest events and leaderboard events for a player.
 * The events covered are block breaks and placements, kills and kill assists, crafting, smelting,
 * fishing, breeding, trading, enchanting, chest looting, brewing, catches and battles. Each
 * handler reads the current JobConfig and looks up per-job XP by event type and target id.
 * Positive amounts go through grantXp, which stacks a global multiplier and a chain of bonuses
 * before storing progress and sending sync packets. Class XP goes through grantClassXp or, for
 * kills, grantClassKillXp, which use a thread-local fraction to split a grant among nearby party
 * members. Two global multipliers, read from and written to a JSON file in the config directory,
 * scale job and class XP.
 */
package com.milavo.compat.jobs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.milavo.compat.MmonAdvancements;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.rewards.RewardClaimHandler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1324;
import net.minecraft.class_1429;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2282;
import net.minecraft.class_2302;
import net.minecraft.class_2421;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * Handles XP grants for all job event types.
 */
public class JobXpHandler {

    /**
     * Subscribes one listener that runs after each block break. It pays job and class XP, then may
     * roll an extra drop, so the drop roll never changes the XP outcome.
     */
    public static void register() {
        // ─── Block break ─────────────────────────────────────────────────
        net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            // Returns early when world.method_8608() is true or the player is not a class_3222.
            // The pattern variable sp is the typed player used by everything below.
            if (world.method_8608() || !(player instanceof class_3222 sp)) return;
            // Bloco colocado por jogador não dá XP ao ser quebrado.
            if (PlacedBlockTracker.wasPlaced(world, pos,
                    class_7923.field_41175.method_10206(state.method_26204()))) return;
            // The block's registry id as a string is the key used by every job, class, quest and
            // leaderboard lookup downstream.
            String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();
            handleBlockBreak(sp, blockId, state);
            // Flag drop_extra: chance de dropar os itens do bloco de novo.
            // Só blocos de job (blocoDeJob) — decoração fica de fora.
            if (world instanceof class_3218 sl
                    && dropExtra(sp) && blocoDeJob(blockId)) {
                // Runs only when all three checks pass: the world is a class_3218, the drop_extra
                // flag and its 3% roll succeed, and some job pays more than 3 XP for the block.
                // Because && short-circuits, the random roll in dropExtra is drawn before
                // blocoDeJob and is consumed even for decoration blocks. The block's drops are
                // produced again using the stack from sp.method_6047().
                class_2248.method_9511(state, sl, pos,
                        blockEntity, sp, sp.method_6047());
                sp.method_7353(class_2561.method_43470("§a🎁 Mão Cheia: drop extra!"), true);
            }
        });
    }

    /** Hook público: chamado ao colocar bloco. */
    public static void handleBlockPlace(class_3222 player, String blockId) {
        // A null config means no jobs are loaded. The method then exits before class XP,
        // leaderboard and lifetime stats as well, not just before job XP.
        com.milavo.compat.jobs.JobConfig config = com.milavo.compat.MMONCompat.getJobConfig();
        if (config == null) return;
        // builder só ganha XP dentro de claim próprio ou contratado.
        boolean emClaim = com.milavo.compat.claims.ClaimService.emClaimProprio(player)
                || com.milavo.compat.claims.ClaimService.emClaimContratado(player);
        // Debug output of the claim check, sent to the placing player.
        MmonDebug.msg(player, "builder emClaim=" + emClaim);
        for (var e : config.getJobs().entrySet()) {
            com.milavo.compat.jobs.JobDefinition job = e.getValue();
            // A block-specific PLACE_BLOCK value wins over the default. Only an exact 0 falls back
            // to the job's "_default" entry, so a negative specific value stays and grants
            // nothing.
            int xp = job.getXpFor("PLACE_BLOCK", blockId);
            if (xp == 0) xp = job.getXpFor("PLACE_BLOCK", "_default");
            // The claim rule is checked per job by id, so only the job whose id is "builder" is
            // skipped outside claims; other jobs still pay.
            if ("builder".equals(job.getId()) && !emClaim) continue;
            if (xp > 0) grantXp(player, job.getId(), xp, config);
        }
        // Class XP and the leaderboard event are counted whether or not the player is in a claim.
        grantClassXp(player, "PLACE_BLOCK", blockId);
        com.milavo.compat.leaderboard.LeaderboardState.get(player.method_5682())
                .onEvent(player.method_5667(), "PLACE_BLOCK", blockId);
        // Construir em claim de membro conta no stat builder.claim.
        if (FtbClaims.isMemberClaim(player,
                player.method_51469(), player.method_24515())) {
            // Adds one to the lifetime counter builder.claim when FtbClaims reports the player's
            // current position as a member claim.
            com.milavo.compat.leaderboard.LifetimeStats.get(player.method_5682())
                    .add(player.method_5667(), "builder.claim", 1L);
        }
    }

    /** Flag drop_extra: chance de 3% de repetir o drop. */
    private static boolean dropExtra(class_3222 player) {
        // The flag lookup runs first, so the random float is drawn only for players holding
        // drop_extra. The roll passes when it is below 0.03.
        return com.milavo.compat.rewards.PlayerFlagsState.get(player.method_5682()).has(player.method_5667(), "drop_extra")
                && player.method_59922().method_43057() < 0.03f;
    }

    /** true se algum job paga mais que 3 de XP ao quebrar esse bloco. */
    private static boolean blocoDeJob(String blockId) {
        // Without a loaded config no block counts as a job block, so no extra drop is possible.
        com.milavo.compat.jobs.JobConfig config = com.milavo.compat.MMONCompat.getJobConfig();
        if (config == null) return false;
        for (com.milavo.compat.jobs.JobDefinition job : config.getJobs().values()) {
            // The threshold is strictly greater than 3. A block that some job pays 4 for
            // qualifies, but one paid exactly 3 by every job does not.
            if (job.getXpFor("BLOCK_BREAK", blockId) > 3) return true;
        }
        return false;
    }

    /**
     * For each job with a BLOCK_BREAK table it may grant XP, subject to an anti-farm roll. It then
     * classifies the break as a harvest, grants class XP, and fires the MINE quest event and the
     * BLOCK_BREAK leaderboard event.
     */
    private static void handleBlockBreak(class_3222 player, String blockId, class_2680 state) {
        JobConfig config = com.milavo.compat.MMONCompat.getJobConfig();
        if (config == null) return;
        for (var e : config.getJobs().entrySet()) {
            JobDefinition job = e.getValue();
            // Jobs with no BLOCK_BREAK table at all are skipped before the id lookup.
            Map<String, Integer> blockBreakSources = job.getXpSources().get("BLOCK_BREAK");
            if (blockBreakSources == null) continue;
            int xp = job.getXpFor("BLOCK_BREAK", blockId);
            if (xp > 0) {
                // Anti-farm: blocos de XP baixo (≤3) ou quase sem dureza só
                // pagam com chance proporcional à dureza.
                if (xp <= 3 || state.method_26204().method_36555() <= 0.2f) {
                    // chance = dureza/1.5 (máx. 1.0); dureza zero = 10%.
                    float dureza = state.method_26204().method_36555();
                    // Worked values: hardness 0.6 gives chance 0.4, hardness 3.0 gives min(1.0,
                    // 2.0) = 1.0, and hardness 0 or any negative hardness gives 0.1. A block worth
                    // 10 XP with hardness 0.15 still enters this branch and pays with chance 0.1.
                    double chance = dureza <= 0 ? 0.1 : Math.min(1.0, dureza / 1.5);
                    // A failed roll skips only this job. Every other job that pays for the block
                    // rolls on its own.
                    if (player.method_59922().method_43058() >= chance) continue;
                }
                // Reached when the roll succeeds or when the block is worth more than 3 XP and
                // harder than 0.2. In the second case the grant is unconditional.
                grantXp(player, job.getId(), xp, config);
            }
        }
        // Harvest classification runs for every break, independent of BLOCK_BREAK pay. A mature
        // crop can therefore earn both BLOCK_BREAK XP and HARVEST XP.
        String harvestJob = classifyHarvest(state, blockId);
        if (harvestJob != null) payHarvest(player, harvestJob, blockId, config);
        grantClassXp(player, "BLOCK_BREAK", blockId);
        // The quest event type is "MINE" even though the job and leaderboard events use
        // "BLOCK_BREAK".
        QuestTracker.onEvent(player, "MINE", blockId);
        com.milavo.compat.leaderboard.LeaderboardState.get(player.method_5682())
                .onEvent(player.method_5667(), "BLOCK_BREAK", blockId);
    }

    /** Quebra classificada como colheita madura: retorna o job que
     *  paga ("farmer"/"gatherer") ou null se não é colheita. Blocos vanilla
     *  pela idade do blockstate; o resto pelos matchers do FoodTierConfig. */
    private static String classifyHarvest(class_2680 state, String blockId) {
        class_2248 block = state.method_26204();
        // The block's runtime class name is matched by suffix, not by type.
        String cls = block.getClass().getName();
        // This check must come before the class_2302 branch. A LeafCropBlock that is also a
        // class_2302 would otherwise be classed as "farmer".
        if (cls.endsWith(".LeafCropBlock")) {
            // A LeafCropBlock that is not a class_2302 never counts as a harvest.
            return (block instanceof class_2302 cb
                    && cb.method_9825(state)) ? "gatherer" : null;
        }
        if (block instanceof class_2282) {
            // The class_2282 case pays "gatherer" only when property field_10779 is at least 2.
            return state.method_11654(class_2282.field_10779) >= 2
                    ? "gatherer" : null;
        }
        if (block instanceof class_2302 cb) {
            // Any other class_2302 pays "farmer" only when method_9825 passes for this state.
            return cb.method_9825(state) ? "farmer" : null;
        }
        if (block instanceof class_2421) {
            // The class_2421 case pays "farmer" only when property field_11306 is at least 3.
            return state.method_11654(class_2421.field_11306) >= 3
                    ? "farmer" : null;
        }
        // Falls back to FoodTierConfig id matchers for non-vanilla blocks. Farmer is tested first,
        // so an id matching both lists goes to "farmer".
        FoodTierConfig tiers = FoodTierConfig.get();
        if (tiers != null) {
            if (tiers.isFarmerBreak(blockId)) return "farmer";
            if (tiers.isGathererBreak(blockId)) return "gatherer";
        }
        return null;
    }

    /** Paga uma colheita: XP HARVEST do job ou, sem ele, o do FoodTierConfig;
     *  registra quest e leaderboard. */
    static void payHarvest(class_3222 player, String jobId, String blockId, JobConfig config) {
        com.milavo.compat.jobs.JobDefinition job = config.getJob(jobId);
        // A missing job, or one without a positive HARVEST value, falls back to the FoodTierConfig
        // harvest XP for the block id.
        int xp = job != null ? job.getXpFor("HARVEST", blockId) : 0;
        if (xp <= 0) {
            FoodTierConfig tiers = FoodTierConfig.get();
            xp = tiers != null ? tiers.harvestXp(blockId) : 0;
        }
        // grantXp still drops the amount if the player does not have this job active.
        if (xp > 0) grantXp(player, jobId, xp, config);
        // Quest and leaderboard HARVEST events fire even when no XP was paid.
        QuestTracker.onEvent(player, "HARVEST", blockId);
        com.milavo.compat.leaderboard.LeaderboardState.get(player.method_5682())
                .onEvent(player.method_5667(), "HARVEST", blockId);
    }

    public static void handleEntityKill(class_3222 player, class_1309 killed,
                                         class_1282 source) {
        // Multiplier 1.0 means the job XP of a normal kill is not scaled beyond the mob tier
        // factor.
        handleEntityKill(player, killed, source, 1.0);
    }

    /**
     * Multiplicador de XP pelo tier do mob (do MobAbilityManager ou,
     * sem ele, das tags do mob).
     */
    private static double mobTierMultiplier(class_1309 killed) {
        // Tier comes first from MobAbilityManager keyed by killed.method_5667(). When that gives 0
        // or less, the tier is read from the mob's tags. Tier 0 is still passed on, and
        // MobScalingConfig decides its multiplier.
        int tier = com.milavo.compat.foods.MobAbilityManager.tierOf(killed.method_5667());
        if (tier <= 0) tier = com.milavo.compat.foods.MobScalingHandler.tierFromTags(killed);
        return com.milavo.compat.foods.MobScalingConfig.xpMultiplierForTier(tier);
    }

    /**
     * Handles all ENTITY_KILL variants (melee/ranged/critical/magic) based on DamageSource.
     * <p>
     * xpMultiplier escala o XP de job do kill. 1.0 = no change.
     */
    public static void handleEntityKill(class_3222 player, class_1309 killed,
                                         class_1282 source,
                                         double xpMultiplier) {
        // Flag drop_extra: chance de repetir o drop do mob morto.
        if (dropExtra(player)) {
            // Unlike block breaks there is no job-block filter here. The extra drop also happens
            // before the config check, so it works even with no job config.
            com.milavo.compat.weapons.WoodEffects.dropLootAgain(player, killed);
            player.method_7353(class_2561.method_43470("§a🎁 Mão Cheia: drop extra!"), true);
        }
        JobConfig config = com.milavo.compat.MMONCompat.getJobConfig();
        if (config == null) return;

        // Entity type id used as the target key for every ENTITY_KILL* lookup.
        String entityId = class_7923.field_41177.method_10221(killed.method_5864()).toString();
        String damageType = classifyDamageType(source, killed);
        // The caller's multiplier compounds with the tier factor, e.g. 1.5 caller × 2.0 tier =
        // 3.0.
        xpMultiplier *= mobTierMultiplier(killed); // × multiplicador do tier do mob

        // One job can match several event types for a single kill, and each match is a separate
        // grantXp call. Example: ENTITY_KILL 10 and ENTITY_KILL_MELEE 5 for a melee kill with
        // multiplier 1.5 give grants of round(15.0) = 15 and round(7.5) = 8.
        for (var e : config.getJobs().entrySet()) {
            JobDefinition job = e.getValue();
            // Apply if any of: ENTITY_KILL (generic), or the specific typed event fitting this kill
            for (String eventType : job.getXpSources().keySet()) {
                // The prefix filter admits any ENTITY_KILL* key, but keys other than the five
                // listed fall to default and never match.
                if (!eventType.startsWith("ENTITY_KILL")) continue;
                boolean matches = switch (eventType) {
                    case "ENTITY_KILL" -> true;
                    case "ENTITY_KILL_MELEE" -> "melee".equals(damageType);
                    case "ENTITY_KILL_RANGED" -> "ranged".equals(damageType);
                    // A critical kill matches only ENTITY_KILL_CRITICAL and never
                    // ENTITY_KILL_MELEE. Only the class-style check treats critical as melee.
                    case "ENTITY_KILL_CRITICAL" -> "critical".equals(damageType);
                    case "ENTITY_KILL_MAGIC" -> "magic".equals(damageType);
                    default -> false;
                };
                if (!matches) continue;
                int xp = job.getXpFor(eventType, entityId);
                if (xp > 0) {
                    // Scaling happens before grantXp, so the global multiplier and all bonuses
                    // apply on top of this rounded value.
                    grantXp(player, job.getId(), (int)Math.round(xp * xpMultiplier), config);
                }
            }
        }
        // Class XP for kills uses its own formula and is not scaled by xpMultiplier.
        grantKillClassXp(player, killed, entityId, damageType);
        // Quests: kill por tipo de mob. Mobs com tier contam também como
        // HUNT_TIER (animal agressivo) ou KILL_TIER.
        String questEntityId = class_7923.field_41177
                .method_10221(killed.method_5864()).toString();
        QuestTracker.onEvent(player, "KILL", questEntityId);
        // The quest tier here is read from tags only, not from MobAbilityManager as
        // mobTierMultiplier does.
        int mobTier = com.milavo.compat.foods.MobScalingHandler.tierFromTags(killed);
        if (mobTier >= 1) {
            boolean animalBravo = com.milavo.compat.foods.MobScalingHandler.isAggressiveAnimal(killed);
            String tierEvent = animalBravo ? "HUNT_TIER" : "KILL_TIER";
            // eventos/leaderboard cobrem só _t1.._t10
            String tierTarget = "_t" + Math.min(10, mobTier);
            QuestTracker.onEvent(player, tierEvent, tierTarget);
            com.milavo.compat.leaderboard.LeaderboardState.get(player.method_5682())
                    .onEvent(player.method_5667(), tierEvent, tierTarget);
            // Any tiered kill grants mob_t1, and tier 5 or higher also grants mob_t5.
            MmonAdvancements.grant(player, "mob_t1");
            if (mobTier >= 5) MmonAdvancements.grant(player, "mob_t5");
        }
        // Boss handling keys off the literal tag "mmon_boss" in killed.method_5752().
        if (killed.method_5752().contains("mmon_boss")) {
            MmonAdvancements.grant(player, "boss");
            com.milavo.compat.tutorial.TutorialGraph.passo(player, "b1_boss");
            // Aliados (party da sessão + guilda) na mesma dimensão e a até 80 blocos
            // avançam o passo s5_boss_party, e o player junto.
            java.util.List<class_3222> aliados = new java.util.ArrayList<>(SessionParty.membersOf(player));
            com.milavo.compat.guilds.GuildManager.guildaDe(player).ifPresent(guilda ->
                    guilda.getMembers().forEach(uuid -> {
                        // Guild members are resolved by uuid. Null lookups, the killer and anyone
                        // already listed are skipped, so no ally is counted twice.
                        class_3222 sp = player.method_5682().method_3760().method_14602(uuid);
                        if (sp != null && sp != player && !aliados.contains(sp)) aliados.add(sp);
                    }));
            boolean emParty = false;
            for (class_3222 p : aliados) {
                // Allies must share the killer's world object and have method_5858 at most 6400,
                // which is 80 squared.
                if (p.method_37908() == player.method_37908() && p.method_5858(player) <= 80.0 * 80.0) {
                    emParty = true;
                    com.milavo.compat.tutorial.TutorialGraph.passo(p, "s5_boss_party");
                }
            }
            // The killer gets s5_boss_party only if at least one ally qualified. A solo boss kill
            // advances b1_boss but not this step.
            if (emParty) com.milavo.compat.tutorial.TutorialGraph.passo(player, "s5_boss_party");
        }
        // Sent last, after quests and advancements, with the entity id as target.
        com.milavo.compat.leaderboard.LeaderboardState.get(player.method_5682())
                .onEvent(player.method_5667(), "ENTITY_KILL", entityId);
    }

    /**
     * Co-kill assist: credita o XP de job de ENTITY_KILL e dos typed-damage sources
     * (ENTITY_KILL_MELEE/RANGED/CRITICAL/MAGIC) escalado por xpMultiplier.
     * Não toca em quests/leaderboard (esses rodam no kill real via handleEntityKill).
     */
    public static void handleEntityKillAssist(class_3222 player, class_1309 killed,
                                              class_1282 source, double xpMultiplier) {
        // Shares the ENTITY_KILL* matching of handleEntityKill. It has no extra drop, quest, tier,
        // boss or leaderboard handling, so the killer's handleEntityKill call counts those only
        // once.
        JobConfig config = com.milavo.compat.MMONCompat.getJobConfig();
        if (config == null) return;
        String entityId = class_7923.field_41177.method_10221(killed.method_5864()).toString();
        String damageType = classifyDamageType(source, killed);
        // The assist multiplier compounds with the same mob tier factor used for the killer.
        xpMultiplier *= mobTierMultiplier(killed); // × multiplicador do tier do mob
        for (var e : config.getJobs().entrySet()) {
            JobDefinition job = e.getValue();
            for (String eventType : job.getXpSources().keySet()) {
                if (!eventType.startsWith("ENTITY_KILL")) continue;
                boolean matches = switch (eventType) {
                    case "ENTITY_KILL" -> true;
                    case "ENTITY_KILL_MELEE" -> "melee".equals(damageType);
                    case "ENTITY_KILL_RANGED" -> "ranged".equals(damageType);
                    case "ENTITY_KILL_CRITICAL" -> "critical".equals(damageType);
                    case "ENTITY_KILL_MAGIC" -> "magic".equals(damageType);
                    default -> false;
                };
                if (!matches) continue;
                int xp = job.getXpFor(eventType, entityId);
                if (xp > 0) grantXp(player, job.getId(), (int)Math.round(xp * xpMultiplier), config);
            }
        }
        // Classes: não escalam com o multiplier.
        grantKillClassXp(player, killed, entityId, damageType);
    }

    public static void handleCraft(class_3222 player, class_1799 result) {
        JobConfig config = com.milavo.compat.MMONCompat.getJobConfig();
        if (config == null) return;
        // Item registry id of the crafted result is the key for job, class and quest lookups. No
        // leaderboard event is sent for crafting.
        String itemId = class_7923.field_41178.method_10221(result.method_7909()).toString();
        for (var e : config.getJobs().entrySet()) {
            JobDefinition job = e.getValue();
            int xp = job.getXpFor("CRAFT", itemId);
            if (xp > 0) grantXp(player, job.getId(), xp, config);
        }
        grantClassXp(player, "CRAFT", itemId);
        String questItemId = class_7923.field_41178.method_10221(result.method_7909()).toString();
        QuestTracker.onEvent(player, "CRAFT", questItemId);
    }

    public static void handleSmelt(class_3222 player, class_1799 result) {
        JobConfig config = com.milavo.compat.MMONCompat.getJobConfig();
        if (config == null) return;
        // Same flow as handleCraft, plus a SMELT leaderboard event.
        String itemId = class_7923.field_41178.method_10221(result.method_7909()).toString();
        for (var e : config.getJobs().entrySet()) {
            JobDefinition job = e.getValue();
            int xp = job.getXpFor("SMELT", itemId);
            if (xp > 0) grantXp(player, job.getId(), xp, config);
        }
        grantClassXp(player, "SMELT", itemId);
        String questItemId = class_7923.field_41178.method_10221(result.method_7909()).toString();
        QuestTracker.onEvent(player, "SMELT", questItemId);
        com.milavo.compat.leaderboard.LeaderboardState.get(player.method_5682())
                .onEvent(player.method_5667(), "SMELT", itemId);
    }

    public static void handleFishCatch(class_3222 player, class_1799 caught, boolean isTreasure) {
        JobConfig config = com.milavo.compat.MMONCompat.getJobConfig();
        if (config == null) return;
        String itemId = class_7923.field_41178.method_10221(caught.method_7909()).toString();
        for (var e : config.getJobs().entrySet()) {
            JobDefinition job = e.getValue();
            // Jobs without a FISH_CATCH table are skipped before any fallback is tried.
            Map<String, Integer> fishSources = job.getXpSources().get("FISH_CATCH");
            if (fishSources == null) continue;
            int xp = job.getXpFor("FISH_CATCH", itemId);
            // Fallback chain: exact item value, then "_treasure" for treasure catches, then
            // "_junk". A treasure catch with no "_treasure" key falls through to "_junk", and so
            // does any unlisted non-treasure item.
            if (xp == 0 && isTreasure) {
                xp = fishSources.getOrDefault("_treasure", 0);
            }
            if (xp == 0) {
                xp = fishSources.getOrDefault("_junk", 0);
            }
            // Fishing grants job XP only; no class XP call follows.
            if (xp > 0) grantXp(player, job.getId(), xp, config);
        }
        String questItemId = class_7923.field_41178.method_10221(caught.method_7909()).toString();
        QuestTracker.onEvent(player, "FISH", questItemId);
        com.milavo.compat.leaderboard.LeaderboardState.get(player.method_5682())
                .onEvent(player.method_5667(), "FISH_CATCH", itemId);
    }

    public static void handlePokemonBreed(class_3222 player, boolean shiny) {
        JobConfig config = com.milavo.compat.MMONCompat.getJobConfig();
        if (config == null) return;
        // Only the "breeder" job is paid here. If it is missing, the method returns before the
        // quest event, so no BREED quest fires either.
        JobDefinition job = config.getJob("breeder");
        if (job == null) return;
        // Shiny breeds use "_shiny" and fall back to "_default" when that value is 0 or less.
        // Non-shiny breeds always use "_default".
        int xp = shiny ? job.getXpFor("POKEMON_BREED", "_shiny") : 0;
        if (xp <= 0) xp = job.getXpFor("POKEMON_BREED", "_default");
        if (xp > 0) grantXp(player, "breeder", xp, config);
        QuestTracker.onEvent(player, "BREED", "_pokemon");
    }

    public static void handleBreed(class_3222 player, class_1429 animal) {
        JobConfig config = com.milavo.compat.MMONCompat.getJobConfig();
        if (config == null) return;
        String entityId = class_7923.field_41177
                .method_10221(animal.method_5864()).toString();
        for (var e : config.getJobs().entrySet()) {
            JobDefinition job = e.getValue();
            int xp = job.getXpFor("BREED", entityId);
            if (xp > 0) grantXp(player, job.getId(), xp, config);
        }
        grantClassXp(player, "BREED", entityId);
        // Breed vanilla conta no stat tamer.total.
        com.milavo.compat.leaderboard.LifetimeStats.get(player.method_5682())
                .add(player.method_5667(), "tamer.total", 1L);
        // Quest target is the bred animal's entity type id, distinct from the "_pokemon" target
        // used by handlePokemonBreed.
        String questEntityId = class_7923.field_41177
                .method_10221(animal.method_5864()).toString();
        QuestTracker.onEvent(player, "BREED", questEntityId);
    }

    public static void handleVillagerTrade(class_3222 player, int merchantLevel) {
        JobConfig config = com.milavo.compat.MMONCompat.getJobConfig();
        if (config == null) return;
        // Levels outside 1 to 5, including 0 and negatives, are treated as "_novice". No class XP
        // or leaderboard event follows.
        String tier = switch (merchantLevel) {
            case 1 -> "_novice";
            case 2 -> "_apprentice";
            case 3 -> "_journeyman";
            case 4 -> "_expert";
            case 5 -> "_master";
            default -> "_novice";
        };
        for (var e : config.getJobs().entrySet()) {
            JobDefinition job = e.getValue();
            int xp = job.getXpFor("VILLAGER_TRADE", tier);
            if (xp > 0) grantXp(player, job.getId(), xp, config);
        }
        QuestTracker.onEvent(player, "TRADE", tier);
    }

    public static void handleEnchant(class_3222 player, int enchantLevel) {
        JobConfig config = com.milavo.compat.MMONCompat.getJobConfig();
        if (config == null) return;
        // Only levels 1 to 3 have their own key, and any other level pays as "_level_1".
        String tier = switch (enchantLevel) {
            case 1 -> "_level_1";
            case 2 -> "_level_2";
            case 3 -> "_level_3";
            default -> "_level_1";
        };
        for (var e : config.getJobs().entrySet()) {
            JobDefinition job = e.getValue();
            int xp = job.getXpFor("ENCHANT", tier);
            if (xp > 0) grantXp(player, job.getId(), xp, config);
        }
        // The quest target uses the raw level, so an enchant at level 4 pays "_level_1" XP but
        // fires quest target "_level_4".
        QuestTracker.onEvent(player, "ENCHANT", "_level_" + enchantLevel);
    }

    public static void handleLootChest(class_3222 player) {
        JobConfig config = com.milavo.compat.MMONCompat.getJobConfig();
        if (config == null) return;
        for (var e : config.getJobs().entrySet()) {
            JobDefinition job = e.getValue();
            // Every job reads its "_default" LOOT_CHEST value, and chests are not told apart.
            int xp = job.getXpFor("LOOT_CHEST", "_default");
            if (xp > 0) grantXp(player, job.getId(), xp, config);
        }
        QuestTracker.onEvent(player, "LOOT", "_default");
    }

    public static void handleBrew(class_3222 player, class_1799 ingredient) {
        JobConfig config = com.milavo.compat.MMONCompat.getJobConfig();
        if (config == null) return;
        String itemId = class_7923.field_41178.method_10221(ingredient.method_7909()).toString();
        for (var e : config.getJobs().entrySet()) {
            JobDefinition job = e.getValue();
            int xp = job.getXpFor("BREW", itemId);
            // An ingredient with an exact 0 value falls back to the job's "minecraft:potion"
            // entry.
            if (xp == 0) xp = job.getXpFor("BREW", "minecraft:potion");
            if (xp > 0) grantXp(player, job.getId(), xp, config);
        }
        QuestTracker.onEvent(player, "BREW", class_7923.field_41178.method_10221(ingredient.method_7909()).toString());
        com.milavo.compat.leaderboard.LeaderboardState.get(player.method_5682())
                .onEvent(player.method_5667(), "BREW", itemId);
    }

    public static void handlePokemonCatch(class_3222 player, boolean isNewDexEntry) {
        // Callers without a level are treated as level 20, giving a multiplier of 1.0.
        handlePokemonCatch(player, isNewDexEntry, 20);
    }

    public static void handlePokemonCatch(class_3222 player, boolean isNewDexEntry, int pokemonLevel) {
        JobConfig config = com.milavo.compat.MMONCompat.getJobConfig();
        if (config == null) return;
        // Level multiplier: level 20 = 1.0x, level 100 = 5.0x
        double levelMultiplier = Math.max(0.5, pokemonLevel / 20.0);
        for (var e : config.getJobs().entrySet()) {
            JobDefinition job = e.getValue();
            Map<String, Integer> catchSources = job.getXpSources().get("POKEMON_CATCH");
            if (catchSources == null) continue;
            // Unlike other handlers, any job with a POKEMON_CATCH table pays even when its keys
            // are absent, using 15 for "_common" and 50 for "_new_dex_entry". Example: level 40,
            // new entry, default keys gives (15 + 50) × 2.0 = 130.
            int xp = catchSources.getOrDefault("_common", 15);
            if (isNewDexEntry) {
                xp += catchSources.getOrDefault("_new_dex_entry", 50);
            }
            // The cast truncates, so 15 × 0.5 at level 7 gives 7.
            xp = (int) (xp * levelMultiplier);
            grantXp(player, job.getId(), xp, config);
        }
        com.milavo.compat.leaderboard.LeaderboardState.get(player.method_5682())
                .onEvent(player.method_5667(), "POKEMON_CATCH", "_any");
    }

    public static void handlePokemonBattle(class_3222 player, boolean isTrainer) {
        handlePokemonBattle(player, isTrainer, 20);
    }

    public static void handlePokemonBattle(class_3222 player, boolean isTrainer, int pokemonLevel) {
        JobConfig config = com.milavo.compat.MMONCompat.getJobConfig();
        if (config == null) return;
        // The target key is "_trainer" or "_wild", shared by job XP and class XP.
        String tier = isTrainer ? "_trainer" : "_wild";
        // Level multiplier: level 20 = 1.0x, level 100 = 5.0x
        double levelMultiplier = Math.max(0.5, pokemonLevel / 20.0);
        for (var e : config.getJobs().entrySet()) {
            JobDefinition job = e.getValue();
            int xp = job.getXpFor("POKEMON_BATTLE_VICTORY", tier);
            if (xp > 0) {
                // Only positive values are scaled, e.g. 12 × 1.75 at level 35 = 21 after
                // truncation.
                xp = (int) (xp * levelMultiplier);
                grantXp(player, job.getId(), xp, config);
            }
        }
        // Class XP receives the unscaled config value for the tier, not the level-scaled amount.
        grantClassXp(player, "POKEMON_BATTLE_VICTORY", tier);
        com.milavo.compat.leaderboard.LeaderboardState.get(player.method_5682())
                .onEvent(player.method_5667(), "POKEMON_BATTLE", "_any");
    }

    private static final ThreadLocal<Boolean> isPartyShare = ThreadLocal.withInitial(() -> false);

    /** Fração de class XP aplicada enquanto o grant é repassado à party
     *  (1.0 = grant normal, sem repasse em andamento). */
    private static final ThreadLocal<Double> classShareFrac = ThreadLocal.withInitial(() -> 1.0);

    /** Repassa o grant aos membros de party próximos com fração 1/(N+1)
        e restaura a fração (1.0) no fim. */
    private static void shareClassXp(class_3222 earner, java.util.function.Consumer<class_3222> grant) {
        // A nested call sees a fraction below 1.0 and returns. Sharing therefore goes one level
        // deep, and members do not pass XP on to their own party.
        if (classShareFrac.get() < 1.0) return; // só o 1º nível repassa
        java.util.List<class_3222> members = com.milavo.compat.jobs.PartyXpHelper.getNearbyPartyMembers(earner);
        // Solo earners leave the fraction at 1.0, so nothing needs restoring.
        if (members.isEmpty()) return; // solo: thread-local intocado
        // With 2 nearby members the fraction is 1/3. Each member's re-entrant grant reads it
        // through applyShareFrac.
        classShareFrac.set(1.0 / (members.size() + 1));
        try {
            // The consumer re-enters a grant method for each member with that member as the
            // player.
            for (class_3222 m : members) grant.accept(m);
        } finally {
            // The finally block resets the fraction even if a member's grant throws, so later
            // grants on this thread are not left scaled.
            classShareFrac.set(1.0); // restaura
        }
    }

    /** Flag party_xp: +5% de XP por membro de party próximo. */
    private static int partyXpBonus(class_3222 player, int xp) {
        // Non-positive amounts and players whose method_5682() is null pass through unchanged.
        if (xp <= 0 || player.method_5682() == null) return xp;
        if (!com.milavo.compat.rewards.PlayerFlagsState.get(player.method_5682()).has(player.method_5667(), "party_xp")) return xp;
        int c = com.milavo.compat.jobs.PartyXpHelper.getNearbyPartyMembers(player).size();
        // Example: 3 nearby members and xp 40 give round(40 × 1.15) = 46.
        return c <= 0 ? xp : (int) Math.round(xp * (1.0 + 0.05 * c));
    }

    /** Aplica a fração de repasse da party (solo = 1.0). */
    private static int applyShareFrac(int xp) {
        double f = classShareFrac.get();
        // Example: fraction 1/3 and xp 10 give round(3.33) = 3. xp 1 gives max(1, 0) = 1, so each
        // sharing member gets at least 1 XP.
        return (f >= 1.0 || xp <= 0) ? xp : Math.max(1, (int) Math.round(xp * f));
    }

    // ─── Balance knobs (multiplicadores globais de XP de job e de classe) ───
    // Persiste em config/mmon-compat/xp_multiplier.json.

    private static double jobXpMultiplier = loadXpMultiplier("job");
    /**
     * Both fields are filled by separate reads of the same file when the class initialises.
     */
    private static double classXpMultiplier = loadXpMultiplier("class");

    /**
     * Plain getters for the current global multipliers.
     */
    public static double jobXpMultiplier() { return jobXpMultiplier; }
    public static double classXpMultiplier() { return classXpMultiplier; }

    /**
     * Clamps to [0, 100] and saves, writing both multipliers so the file always holds both keys.
     */
    public static void setJobXpMultiplier(double mult) {
        jobXpMultiplier = clampMultiplier(mult);
        saveXpMultipliers();
    }

    public static void setClassXpMultiplier(double mult) {
        classXpMultiplier = clampMultiplier(mult);
        saveXpMultipliers();
    }

    /**
     * Example: -2 becomes 0.0, 250 becomes 100.0, and 1.5 is unchanged.
     */
    private static double clampMultiplier(double mult) {
        return Math.max(0.0, Math.min(100.0, mult));
    }

    private static void saveXpMultipliers() {
        try {
            Path configPath = FabricLoader.getInstance().getConfigDir()
                    .resolve("mmon-compat/xp_multiplier.json");
            Files.createDirectories(configPath.getParent());
            // The JSON is built by string concatenation of the doubles, e.g. { "job": 1.5,
            // "class": 1.0 }.
            Files.writeString(configPath,
                    "{ \"job\": " + jobXpMultiplier + ", \"class\": " + classXpMultiplier + " }");
        } catch (Exception e) {
            // On failure only a warning is logged, and the in-memory value stays changed for this
            // run.
            com.milavo.compat.MMONCompat.LOGGER.warn("[MMON Jobs] Falha salvando xp_multiplier.json", e);
        }
    }

    private static double loadXpMultiplier(String key) {
        try {
            Path configPath = FabricLoader.getInstance().getConfigDir()
                    .resolve("mmon-compat/xp_multiplier.json");
            // A missing file means the default multiplier 1.0.
            if (!Files.exists(configPath)) return 1.0;
            JsonObject root = new Gson().fromJson(Files.readString(configPath), JsonObject.class);
            // Gson gives null for empty content, which is also treated as 1.0.
            if (root == null) return 1.0;
            // Backward compat: chave legada "global" como fallback
            if (root.has(key)) return clampMultiplier(root.get(key).getAsDouble());
            // Each key is looked up on its own, so a file holding only "global" sets both
            // multipliers to that value.
            if (root.has("global")) return clampMultiplier(root.get("global").getAsDouble());
            return 1.0;
        } catch (Exception e) {
            com.milavo.compat.MMONCompat.LOGGER.warn("[MMON Jobs] Falha lendo xp_multiplier.json", e);
            // Any read or parse error falls back to 1.0 rather than failing class initialisation.
            return 1.0;
        }
    }

    /**
     * Scales the amount, stacks bonuses in a fixed order, stores it in the job's progress, and
     * notifies the client. A level-up also resyncs progress, active jobs and talents, then
     * auto-claims rewards.
     */
    public static void grantXp(class_3222 player, String jobId, int amount, JobConfig config) {
        JobProgressState state = JobProgressState.get(player.method_5682());
        JobProgress progress = state.getProgress(player);
        // An inactive job drops the grant before any multiplier or bonus is computed.
        if (!progress.isJobActive(jobId)) return; // job inativo

        // Global XP multiplier
        if (jobXpMultiplier != 1.0) {
            // The global multiplier is applied first, and every later bonus compounds on its
            // result. A multiplier of 0.0 grants nothing; any other multiplier keeps a grant at
            // least 1.
            if (jobXpMultiplier == 0.0) return;
            // Example: amount 3 with multiplier 0.1 gives round(0.3) = 0, raised to 1.
            amount = Math.max(1, (int)Math.round(amount * jobXpMultiplier));
        }

        // Bônus de party, antes do bônus da guilda.
        amount = partyXpBonus(player, amount);

        // Apply guild XP bonus
        amount = com.milavo.compat.guilds.GuildBuffs.xpBonus(player, amount);

        // Apply talent-based XP bonus
        double xpBonus = getXpBonusTalent(player, jobId);
        if (xpBonus > 0) {
            // The talent rank is scaled by 0.1, so rank 2 turns 50 into 50 + (int)(50 × 0.2) = 60.
            // Each bonus here works on the already-bonused amount and truncates.
            amount += (int)(amount * xpBonus * 0.1); // +10% por rank
        }

        // Apply enchant XP multiplier
        double sabedoria = com.milavo.compat.weapons.EnchantEffects.jobXpMultiplier(player);
        // Enchant, food and musician bonuses are fractions added on top, e.g. 0.25 turns 60 into
        // 75.
        if (sabedoria > 0) amount += (int)(amount * sabedoria);

        // Apply food buff: c4_sabedoria
        double mesaXp = com.milavo.compat.foods.FoodBuffManager.value(player, "c4_sabedoria");
        if (mesaXp > 0) amount += (int)(amount * mesaXp);

        // Bônus de inspiração do músico
        double musicianInspirationBonus = MusicianHelper.getMusicianMultiplier(player, "inspiration");
        if (musicianInspirationBonus > 0)
            amount += (int)(amount * musicianInspirationBonus);

        // Reagente lapis_lazuli no item da mão: +10% + tier×2% de XP
        class_1799 held = player.method_6047();
        if ("lapis_lazuli".equals(
                held.method_57824(com.milavo.compat.weapons.ModComponents.REAGENT))) {
            // A negative tier is clamped to 0. With tier 3 the bonus is 0.16, turning 100 into
            // 116.
            int tier = Math.max(0, com.milavo.compat.weapons.MaterialTier.tierOf(held));
            amount += (int)(amount * (0.10 + tier * 0.02));
        }

        // The final bonused amount is what gets stored, and the same value is reported to the
        // client.
        int levelsGained = progress.addXp(jobId, amount, config);
        // Called after progress changes and before any packet is sent.
        state.method_80();

        // Notifica o cliente do ganho de XP
        int newLevel = progress.getLevel(jobId);
        int newXp = progress.getXp(jobId);
        // Reports the XP needed for the next level alongside the new level and current XP.
        int xpRequired = config.getXpForLevel(newLevel + 1);
        class_2540 xpGainBuf = PacketByteBufs.create();
        JobsNetworking.writeXpGain(xpGainBuf, jobId, amount, newXp, newLevel, xpRequired);
        ServerPlayNetworking.send(player, new MmonPayloads.XpGainNotify(MmonPayloads.toBytes(xpGainBuf)));

        // The three sync packets and the reward auto-claim run only when at least one level was
        // gained.
        if (levelsGained > 0) {
            class_2540 syncBuf = PacketByteBufs.create();
            JobsNetworking.writeProgress(syncBuf, progress, config);
            ServerPlayNetworking.send(player, new MmonPayloads.SyncJobsProgress(MmonPayloads.toBytes(syncBuf)));

            class_2540 ajBuf = PacketByteBufs.create();
            JobsNetworking.writeActiveJobs(ajBuf, progress, state.getPlayerLevel(player));
            ServerPlayNetworking.send(player, new MmonPayloads.SyncActiveJobs(MmonPayloads.toBytes(ajBuf)));

            class_2540 talentsBuf = PacketByteBufs.create();
            JobsNetworking.writeTalentsProgress(talentsBuf, progress, config, com.milavo.compat.MMONCompat.getTalentConfig());
            ServerPlayNetworking.send(player, new MmonPayloads.SyncTalentsProgress(MmonPayloads.toBytes(talentsBuf)));

            com.milavo.compat.MMONCompat.LOGGER.info("[MMON Jobs] {} leveled up {} to {}",
                    player.method_5477().getString(), jobId, newLevel);

            // Auto-claim rewards
            RewardClaimHandler.autoClaimAll(player);
        }
    }

    /**
     * Applies per-event class XP to the primary and, if present, the second class. It sends one
     * progress sync, resyncs talents on any level-up, then shares the grant with nearby party
     * members.
     */
    public static void grantClassXp(class_3222 player, String eventType, String target) {
        ClassConfig classConfig = com.milavo.compat.MMONCompat.getClassConfig();
        // Returns before sharing, so a classless earner or a missing class config passes nothing
        // to the party.
        if (classConfig == null) return;
        JobProgressState state = JobProgressState.get(player.method_5682());
        ClassProgress classProgress = state.getClassProgress(player);
        if (!classProgress.hasClass()) return;
        boolean needsSync = false;
        // Level-up de qualquer classe reenvia os class talents no fim.
        boolean leveledUp = false;
        // Mestria: multiplicador de class XP dos encantamentos
        double mestria = com.milavo.compat.weapons.EnchantEffects.classXpMultiplier(player);

        // Primary class
        String classId = classProgress.getClassId();
        JobDefinition classDef = classConfig.getClassDef(classId);
        if (classDef != null) {
            int xp = classDef.getXpFor(eventType, target);
            if (xp > 0 && classXpMultiplier != 1.0) {
                // A class multiplier of 0 zeroes the grant. Any other value keeps at least 1, e.g.
                // 2 × 0.2 = 0.4 becomes 1.
                xp = classXpMultiplier == 0.0 ? 0 : Math.max(1, (int)Math.round(xp * classXpMultiplier));
            }
            // Mestria compounds on the scaled value: 10 with mestria 0.5 becomes 15.
            if (xp > 0 && mestria > 0) xp += (int) Math.round(xp * mestria);
            // Only the primary class gets the party_xp bonus. The second class below skips it.
            xp = partyXpBonus(player, xp);
            // During a party share this scales the grant by 1/(N+1). Outside a share it leaves the
            // value unchanged.
            xp = applyShareFrac(xp); // fração de repasse da party
            if (xp > 0) {
                int levelsGained = classProgress.addXp(xp, classConfig);
                needsSync = true;
                int newLevel = classProgress.getLevel();
                int newXp = classProgress.getXp();
                int xpRequired = classConfig.getXpForLevel(newLevel + 1);
                class_2540 xpBuf = PacketByteBufs.create();
                ClassNetworking.writeXpGain(xpBuf, xp, newXp, newLevel, xpRequired);
                // Only the primary class sends an XP-gain notification. The second class is
                // reported through the progress sync alone.
                ServerPlayNetworking.send(player, new MmonPayloads.ClassXpGainNotify(MmonPayloads.toBytes(xpBuf)));
                if (levelsGained > 0) {
                    leveledUp = true;
                    com.milavo.compat.MMONCompat.LOGGER.info("[MMON Class] {} leveled up class {} to {}",
                            player.method_5477().getString(), classId, newLevel);
                    // Auto-claim rewards: classe primária subiu.
                    RewardClaimHandler.autoClaimAll(player);
                }
            }
        }

        // Second class
        if (classProgress.hasSecondClass()) {
            String secondId = classProgress.getSecondClassId();
            JobDefinition secondDef = classConfig.getClassDef(secondId);
            if (secondDef != null) {
                int xp = secondDef.getXpFor(eventType, target);
                if (xp > 0 && classXpMultiplier != 1.0) {
                    xp = classXpMultiplier == 0.0 ? 0 : Math.max(1, (int)Math.round(xp * classXpMultiplier));
                }
                if (xp > 0 && mestria > 0) xp += (int) Math.round(xp * mestria);
                xp = applyShareFrac(xp); // fração de repasse da party
                if (xp > 0) {
                    int levelsGained2 = classProgress.addSecondXp(xp, classConfig);
                    needsSync = true;
                    if (levelsGained2 > 0) {
                        leveledUp = true;
                        com.milavo.compat.MMONCompat.LOGGER.info("[MMON Class] {} leveled up 2nd class {} to {}",
                                player.method_5477().getString(), secondId, classProgress.getSecondLevel());
                        RewardClaimHandler.autoClaimAll(player);
                    }
                }
            }
        }

        // One save call and one sync cover both classes.
        if (needsSync) {
            state.method_80();
            class_2540 syncBuf = PacketByteBufs.create();
            ClassNetworking.writeProgress(syncBuf, classProgress, classConfig);
            ServerPlayNetworking.send(player, new MmonPayloads.SyncClassProgress(MmonPayloads.toBytes(syncBuf)));
        }
        if (leveledUp) {
            sendClassTalentsSync(player, classProgress);
        }
        // Repassa aos membros de party próximos (cada um entra de novo
        // por este método, com a fração no thread-local).
        shareClassXp(player, m -> grantClassXp(m, eventType, target));
    }

    /** Reenvia o sync completo de class talents após level-up de classe. */
    private static void sendClassTalentsSync(class_3222 player, ClassProgress classProgress) {
        // Without a class talent config no talent sync is sent, but the level-up itself is already
        // stored.
        com.milavo.compat.jobs.ClassTalentConfig ctConfig = com.milavo.compat.MMONCompat.getClassTalentConfig();
        if (ctConfig == null) return;
        class_2540 tpBuf = PacketByteBufs.create();
        ClassNetworking.writeTalentsProgress(tpBuf, classProgress, ctConfig);
        ServerPlayNetworking.send(player, new MmonPayloads.SyncClassTalentsProgress(MmonPayloads.toBytes(tpBuf)));
    }

    /** Class XP pra kill (mobs hostis, animais agressivos e Pokémon). O estilo
     *  da classe decide quanto XP vem do tipo de dano do kill. */
    private static void grantKillClassXp(class_3222 player, class_1309 killed,
                                          String entityId, String damageType) {
        // Só combate conta: Pokémon, mobs hostis e animais agressivos.
        boolean isPokemon = killed.getClass().getName().contains("PokemonEntity");
        // The kill counts as a class_1569 kill when it matches that type. Combined with the name
        // and aggressive-animal checks, any other kill is ignored here.
        boolean hostil = killed instanceof class_1569;
        boolean animalBravo = com.milavo.compat.foods.MobScalingHandler.isAggressiveAnimal(killed);
        if (!isPokemon && !hostil && !animalBravo) return;

        // Base do kill: KILL_XP_OVERRIDE ou fórmula, escalada pelo tier do mob.
        int base = mobKillBaseXp(killed, isPokemon ? "_pokemon_wild" : entityId);
        int tier = com.milavo.compat.foods.MobScalingHandler.tierFromTags(killed);
        // The tier factor comes from tags and the result is floored at 1, e.g. base 31 × 1.5 =
        // 46.5, rounded to 47.
        base = (int) Math.max(1, Math.round(
                base * com.milavo.compat.foods.MobScalingConfig.classXpMultiplierForTier(tier)));

        grantClassKillXp(player, base, damageType);
    }

    // XP base fixo de bosses.
    private static final java.util.Map<String, Integer> KILL_XP_OVERRIDE = java.util.Map.of(
            "minecraft:ender_dragon", 1000,
            "minecraft:wither", 600,
            "minecraft:warden", 260
    );

    // Multiplicador da fórmula de XP de kill de classe.
    private static final double CLASS_KILL_XP_MULT = 2.0;

    /** Base do kill por fórmula de combate: HP máximo, ataque e velocidade
     *  do mob, × CLASS_KILL_XP_MULT (mínimo 1). */
    private static int mobKillBaseXp(class_1309 killed, String key) {
        // The three override ids skip the formula entirely, and no tier scaling is applied before
        // the tier step in grantKillClassXp.
        Integer override = KILL_XP_OVERRIDE.get(key);
        if (override != null) return override;
        double hp    = killed.method_6063();
        double atk   = attrOr(killed, class_5134.field_23721, 0.0);
        double speed = attrOr(killed, class_5134.field_23719, 0.0);
        // Example: hp 20, attack 3, speed 0.23 give (8 + 4.5 + 1.84 + 1) × 2.0 = 30.68, which
        // rounds to 31.
        int xp = (int) Math.round((hp * 0.4 + atk * 1.5 + speed * 8.0 + 1.0)
                * CLASS_KILL_XP_MULT);
        return Math.max(1, xp);
    }

    private static double attrOr(class_1309 e,
                                  class_6880<class_1320> attr,
                                  double def) {
        // A mob lacking the attribute contributes the default, so that term adds 0 to the formula.
        class_1324 a = e.method_5996(attr);
        return a != null ? a.method_6194() : def;
    }

    /** Estilo de XP de kill por classe: o tipo de dano que PAGA a classe.
     *  "any" = paga por qualquer kill. */
    private static String classKillStyle(String classId) {
        // Any id not listed, including unknown ones, pays for every kill at full value.
        return switch (classId) {
            case "warrior", "berserker", "tank", "assassin", "monk",
                 "giant", "butcher", "reaper", "keeper", "ninja" -> "melee";
            case "archer" -> "ranged";
            case "mage", "healer", "warlock", "druida" -> "magic";
            default -> "any"; // bardo, fairy, marcher, pacifier, artificer, commander
        };
    }

    /** Kill-XP ponderado pelo estilo da classe vs o tipo de dano do kill.
     *  Casa com o mesmo tipo ou crítico em classe melee; fora disso = 40%
     *  (mínimo 1). */
    private static int styledKillXp(int base, String style, String damageType) {
        // Classes with style "any" ignore the damage type.
        if ("any".equals(style)) return base;
        boolean match = style.equals(damageType)
                || ("melee".equals(style) && "critical".equals(damageType));
        // Example: a "magic" class killing in melee with base 31 gets round(12.4) = 12. Base 1
        // gives max(1, 0) = 1. Ranged and magic classes get no credit for critical kills.
        return match ? base : Math.max(1, Math.round(base * 0.4f));
    }

    /** Caminho único pra dar class XP de kill; repassa à party próxima. */
    public static void grantClassKillXp(class_3222 player, int base, String damageType) {
        // A null config or a non-positive base stops the grant before any sharing.
        ClassConfig classConfig = com.milavo.compat.MMONCompat.getClassConfig();
        if (classConfig == null || base <= 0) return;
        int shareBase = base;
        // Sharing runs before this earner's own grant and before the class check. A classless
        // killer still shares, and the finally reset leaves the killer's own fraction at 1.0.
        shareClassXp(player, m -> grantClassKillXp(m, shareBase, damageType));
        // Outside a share this is a no-op. Inside a member's nested call it applies the 1/(N+1)
        // fraction.
        base = applyShareFrac(base); // fração de repasse da party
        JobProgressState state = JobProgressState.get(player.method_5682());
        ClassProgress classProgress = state.getClassProgress(player);
        if (!classProgress.hasClass()) return;
        boolean needsSync = false;
        // Níveis ganhos no mesmo kill somam num único auto-claim.
        int xp = styledKillXp(base, classKillStyle(classProgress.getClassId()), damageType);
        int levelsUp = 0;
        if (xp > 0) {
            levelsUp += classProgress.addXp(xp, classConfig);
            needsSync = true;
            int newLevel = classProgress.getLevel();
            int newXp = classProgress.getXp();
            int xpRequired = classConfig.getXpForLevel(newLevel + 1);
            class_2540 xpBuf = PacketByteBufs.create();
            ClassNetworking.writeXpGain(xpBuf, xp, newXp, newLevel, xpRequired);
            ServerPlayNetworking.send(player, new MmonPayloads.ClassXpGainNotify(MmonPayloads.toBytes(xpBuf)));
        }
        if (classProgress.hasSecondClass()) {
            String secondId = classProgress.getSecondClassId();
            // The second class gets no XP-gain notification, only the combined progress sync.
            int xp2 = styledKillXp(base, classKillStyle(secondId), damageType);
            if (xp2 > 0) {
                levelsUp += classProgress.addSecondXp(xp2, classConfig);
                needsSync = true;
            }
        }
        // Levels from both classes add up, so one kill triggers at most one auto-claim.
        if (levelsUp > 0) {
            RewardClaimHandler.autoClaimAll(player);
        }
        if (needsSync) {
            state.method_80();
            class_2540 syncBuf = PacketByteBufs.create();
            ClassNetworking.writeProgress(syncBuf, classProgress, classConfig);
            ServerPlayNetworking.send(player, new MmonPayloads.SyncClassProgress(MmonPayloads.toBytes(syncBuf)));
        }
        // Talents are resynced after the progress sync, and only when some level was gained.
        if (levelsUp > 0) sendClassTalentsSync(player, classProgress);
    }

    /**
     * Priority order: projectile source, then magic by message id, then a spell-like direct
     * entity, then a player attacker as critical or melee, else "other". The result drives both
     * ENTITY_KILL* matching and class kill style.
     */
    private static String classifyDamageType(class_1282 source, class_1309 killed) {
        // 1. Source entity IS a projectile -> bow/crossbow/trident
        if (source.method_5526() instanceof class_1676) {
            return "ranged";
        }

        // Message id of the damage type, checked before any attacker test so magic wins over
        // melee.
        String msgId = source.method_48792().comp_1242();

        // 2. Magic damage by msgId, checked BEFORE melee. "thorns" also counts as magic.
        if (msgId.equals("magic") || msgId.equals("indirectMagic") || msgId.equals("thorns")
                || msgId.contains("spell") || msgId.contains("magic") || msgId.contains("arcane")
                || msgId.contains("fire_magic") || msgId.contains("frost") || msgId.contains("wizards")) {
            return "magic";
        }

        source.method_48792().comp_1242();

        // 3. Direct (non-projectile) entity whose type looks like a spell -> magic
        if (source.method_5526() != null && !(source.method_5526() instanceof class_1676)) {
            // Only non-projectile direct sources reach this point, and their type string is
            // scanned for "spell" or "magic".
            String sourceType = source.method_5526().method_5864().toString();
            if (sourceType.contains("spell") || sourceType.contains("magic")) return "magic";
        }

        // 4. Player attacker: critical if airborne (fall hit), otherwise melee
        if (source.method_5529() instanceof class_1657 p) {
            // Critical requires field_6017 above 0 and both method_24828 and method_5799 false on
            // the attacker.
            if (p.field_6017 > 0 && !p.method_24828() && !p.method_5799()) {
                return "critical";
            }
            return "melee";
        }

        // Any other attacker, or none, gives "other", which only the generic ENTITY_KILL key and
        // "any"-style classes pay in full.
        return "other";
    }

    private static double getXpBonusTalent(class_3222 player, String jobId) {
        // Only these five job ids have an XP talent. Every other job gets 0 and no talent bonus in
        // grantXp.
        return switch (jobId) {
            case "hunter" -> com.milavo.compat.jobs.TalentEffectsHelper.getRank(player, "hunter", "hunt_xp");
            case "trainer" -> com.milavo.compat.jobs.TalentEffectsHelper.getRank(player, "trainer", "trainer_xp");
            case "scientist" -> com.milavo.compat.jobs.TalentEffectsHelper.getRank(player, "scientist", "pokedex_bonus");
            case "slayer" -> com.milavo.compat.jobs.TalentEffectsHelper.getRank(player, "slayer", "bounty_hunter");
            case "merchant" -> com.milavo.compat.jobs.TalentEffectsHelper.getRank(player, "merchant", "trade_network");
            default -> 0;
        };
    }
}
