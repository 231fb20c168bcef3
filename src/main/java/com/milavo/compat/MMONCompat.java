/*
 * Bootstraps the mod. onInitialize first registers content, world hooks and payload types on every
 * side. Only when Fabric reports a dedicated server does it go further: it loads the job, class,
 * tree, quest and other configs into static fields and wires commands, tick and connection events,
 * plus one client-to-server receiver per payload type. Each receiver reads its fields from the
 * payload buffer and defers the work through the server's execute, where it loads
 * JobProgressState, changes progress, calls method_80 on the state after a change and replies with
 * snapshot packets. JOIN pushes every config and progress snapshot and reapplies talent, stats,
 * boss-essence and food effects. AFTER_RESPAWN reapplies the same effects to the new player
 * object. Quest accept, abandon and complete are handled here, and syncActiveQuest and
 * sendQuestResult build their two reply packets.
 */
package com.milavo.compat;

import com.milavo.compat.battletable.BattleTableStorage;
import com.milavo.compat.battletable.EnchantHandler;
import com.milavo.compat.battletable.ForgeHandler;
import com.milavo.compat.battletable.ModBlockEntities;
import com.milavo.compat.battletable.ModBlocks;
import com.milavo.compat.boss.BossEssence;
import com.milavo.compat.boss.BossSpawner;
import com.milavo.compat.boss.ModBoss;
import com.milavo.compat.claims.ClaimService;
import com.milavo.compat.claims.ModClaims;
import com.milavo.compat.commands.BuilderCommand;
import com.milavo.compat.commands.ClaimCommand;
import com.milavo.compat.commands.HomeStoneBlock;
import com.milavo.compat.commands.LeaderboardCommand;
import com.milavo.compat.commands.PartyCommand;
import com.milavo.compat.commands.TeleportCommands;
import com.milavo.compat.cosmetics.ModCosmetics;
import com.milavo.compat.decor.McwWoods;
import com.milavo.compat.dimension.ModDimensionCores;
import com.milavo.compat.foods.BestiaryDump;
import com.milavo.compat.foods.BiomeAnnouncer;
import com.milavo.compat.foods.BiomeDesign;
import com.milavo.compat.foods.BiomeTestGrid;
import com.milavo.compat.foods.BiomeTiers;
import com.milavo.compat.foods.ComposterAdubo;
import com.milavo.compat.foods.DamageNumbers;
import com.milavo.compat.foods.EndSurfaceRules;
import com.milavo.compat.foods.FarmerFertilizer;
import com.milavo.compat.foods.FoodBuffManager;
import com.milavo.compat.foods.KitchenHandler;
import com.milavo.compat.foods.MobBiomeSpawns;
import com.milavo.compat.foods.MobScalingConfig;
import com.milavo.compat.foods.MobScalingHandler;
import com.milavo.compat.foods.MobSpawnTuning;
import com.milavo.compat.foods.ModBiomeBlocks;
import com.milavo.compat.foods.ModButcherDrops;
import com.milavo.compat.foods.ModCropPlants;
import com.milavo.compat.foods.ModCrops;
import com.milavo.compat.foods.ModDishes;
import com.milavo.compat.foods.ModFish;
import com.milavo.compat.foods.ModHuntDrops;
import com.milavo.compat.foods.ModMobReagents;
import com.milavo.compat.foods.ModOrchard;
import com.milavo.compat.foods.ModSpeciesDrops;
import com.milavo.compat.foods.ModWoolBlocks;
import com.milavo.compat.foods.NetherSurfaceRules;
import com.milavo.compat.foods.OrchardConfig;
import com.milavo.compat.foods.OverworldSurfaceRules;
import com.milavo.compat.foods.RadialBiomes;
import com.milavo.compat.foods.SnowMelt;
import com.milavo.compat.foods.TpBiomaCommand;
import com.milavo.compat.foods.WorldEdgeWarning;
import com.milavo.compat.guilds.DiplomacyService;
import com.milavo.compat.guilds.GuildBuffs;
import com.milavo.compat.guilds.GuildItems;
import com.milavo.compat.guilds.GuildMissionsService;
import com.milavo.compat.guilds.SocialInfoService;
import com.milavo.compat.invoker.InvokerSquad;
import com.milavo.compat.invoker.ModInvoker;
import com.milavo.compat.jobs.ActiveAbilityHandler;
import com.milavo.compat.jobs.ArcherQuiver;
import com.milavo.compat.jobs.ArtificerModules;
import com.milavo.compat.jobs.ChunkProgressionHelper;
import com.milavo.compat.jobs.ClassCommand;
import com.milavo.compat.jobs.ClassConfig;
import com.milavo.compat.jobs.ClassLoadout;
import com.milavo.compat.jobs.ClassMechanics;
import com.milavo.compat.jobs.ClassNetworking;
import com.milavo.compat.jobs.ClassProgress;
import com.milavo.compat.jobs.ClassResourceKeepalive;
import com.milavo.compat.jobs.ClassStatsConfig;
import com.milavo.compat.jobs.ClassTalentConfig;
import com.milavo.compat.jobs.ClassTreeConfig;
import com.milavo.compat.jobs.ClassUnlocksConfig;
import com.milavo.compat.jobs.ExplorerLoot;
import com.milavo.compat.jobs.FishingMinigame;
import com.milavo.compat.jobs.FoodTierConfig;
import com.milavo.compat.jobs.GatherMinigame;
import com.milavo.compat.jobs.GoetyHooks;
import com.milavo.compat.jobs.HarvestUseHandler;
import com.milavo.compat.jobs.JobConfig;
import com.milavo.compat.jobs.JobDefinition;
import com.milavo.compat.jobs.JobProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.JobXpHandler;
import com.milavo.compat.jobs.JobsCommand;
import com.milavo.compat.jobs.JobsNetworking;
import com.milavo.compat.jobs.MageGrimoires;
import com.milavo.compat.jobs.ManaManager;
import com.milavo.compat.jobs.MmonTestCommand;
import com.milavo.compat.jobs.ModIscas;
import com.milavo.compat.jobs.MonkChakras;
import com.milavo.compat.jobs.NewcomerTip;
import com.milavo.compat.jobs.NinjaSeals;
import com.milavo.compat.jobs.PartyPing;
import com.milavo.compat.jobs.PassiveEffectsTicker;
import com.milavo.compat.jobs.ProfileService;
import com.milavo.compat.jobs.QuestConfig;
import com.milavo.compat.jobs.QuestData;
import com.milavo.compat.jobs.QuestNetworking;
import com.milavo.compat.jobs.RecipeCraftService;
import com.milavo.compat.jobs.RecipesBlock;
import com.milavo.compat.jobs.RhythmMinigame;
import com.milavo.compat.jobs.SessionParty;
import com.milavo.compat.jobs.StructureProtect;
import com.milavo.compat.jobs.TalentConfig;
import com.milavo.compat.jobs.TalentEffects;
import com.milavo.compat.jobs.TimberMinigame;
import com.milavo.compat.jobs.TimberTrigger;
import com.milavo.compat.jobs.TreasureCapsules;
import com.milavo.compat.jobs.TreeChopCompat;
import com.milavo.compat.jobs.TreeRespecService;
import com.milavo.compat.jobs.VillageChestGuard;
import com.milavo.compat.jobs.VillageProtection;
import com.milavo.compat.jobs.XpTuneCommand;
import com.milavo.compat.leaderboard.LeaderboardNetworking;
import com.milavo.compat.market.ModMarket;
import com.milavo.compat.market.VillageTrades;
import com.milavo.compat.mining.MinerMinigame;
import com.milavo.compat.mining.ModOres;
import com.milavo.compat.mining.OreGen;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.networking.VersionCheck;
import com.milavo.compat.qol.InvQolHandler;
import com.milavo.compat.rewards.ClaimedRewardsState;
import com.milavo.compat.rewards.ClassRescroll;
import com.milavo.compat.rewards.HomeLimits;
import com.milavo.compat.rewards.JobResetScroll;
import com.milavo.compat.rewards.PlayerFlagsState;
import com.milavo.compat.rewards.RewardAbilities;
import com.milavo.compat.rewards.RewardClaimHandler;
import com.milavo.compat.rewards.RewardConfig;
import com.milavo.compat.rewards.XpScroll;
import com.milavo.compat.rewards.network.RewardsNetworking;
import com.milavo.compat.shop.ShopConfig;
import com.milavo.compat.shop.ShopNetworking;
import com.milavo.compat.stats.StatsNetworking;
import com.milavo.compat.storage.ModStorage;
import com.milavo.compat.tamer.ModTamer;
import com.milavo.compat.tamer.PetSlotService;
import com.milavo.compat.titles.TitleService;
import com.milavo.compat.trade.TradeCommand;
import com.milavo.compat.trade.TradeSession;
import com.milavo.compat.travel.ChunkPreload;
import com.milavo.compat.travel.TpBiomasBlock;
import com.milavo.compat.travel.TpGuildaBlock;
import com.milavo.compat.travel.TravessiaItems;
import com.milavo.compat.trinkets.ModTrinkets;
import com.milavo.compat.trinkets.TrinketService;
import com.milavo.compat.tutorial.TutorialGraph;
import com.milavo.compat.tutorial.TutorialTracker;
import com.milavo.compat.wallet.EconomyTelemetry;
import com.milavo.compat.wallet.FeedbackService;
import com.milavo.compat.wallet.PlaytimeGemas;
import com.milavo.compat.wallet.TierBiomas;
import com.milavo.compat.wallet.WalletCommand;
import com.milavo.compat.wallet.WalletData;
import com.milavo.compat.wallet.WalletNetworking;
import com.milavo.compat.wallet.WalletState;
import com.milavo.compat.weapons.EnchantEffects;
import com.milavo.compat.weapons.FireGriefGuard;
import com.milavo.compat.weapons.GrappleHandler;
import com.milavo.compat.weapons.MmonPoison;
import com.milavo.compat.weapons.ModArmor;
import com.milavo.compat.weapons.ModArrows;
import com.milavo.compat.weapons.ModComponents;
import com.milavo.compat.weapons.ModEntities;
import com.milavo.compat.weapons.ModItems;
import com.milavo.compat.weapons.ModTools;
import com.milavo.compat.weapons.ModTorches;
import com.milavo.compat.weapons.ToolAptitude;
import com.milavo.compat.weapons.ToolTierGate;
import com.milavo.compat.weapons.UnstableItems;
import com.milavo.compat.weapons.WoodRituals;
import com.milavo.compat.woods.ChippedWoods;
import com.milavo.compat.woods.ModWoodSet;
import com.milavo.compat.woods.ModWoods;
import com.milavo.compat.woods.WoodGen;

import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1928;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ponto de entrada do mmon-compat.
 *
 * - Registra blocos, itens, eventos e receptores de pacotes.
 * - No servidor, carrega as configs de jobs/classes/quests e sincroniza tudo no JOIN.
 * - AFTER_RESPAWN reaplica os efeitos de talentos, comida, stats e essência de boss.
 */
public class MMONCompat implements ModInitializer {
    /**
     * Also names the SLF4J logger on the next line, so every message from this class is tagged
     * with the mod id.
     */
    public static final String MOD_ID = "mmon-compat";
    /**
     * Shared by every handler in this class; the bracketed prefixes in the messages ([MMON Jobs],
     * [MMON Class], [MMON Quest], [MMON Claims]) tell the subsystems apart inside one logger.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // Sistema de Jobs - configs carregadas no startup
    private static JobConfig jobConfig;
    /**
     * Job talent definitions. They are passed to JobProgress.allocateTalent to validate an
     * allocation and to JobsNetworking when writing talent snapshots. Like every config field
     * here, it is assigned only inside the dedicated-server branch of onInitialize, so it stays
     * null in a client environment.
     */
    private static TalentConfig talentConfig;

    // Sistema de Classes - configs carregadas no startup
    private static ClassConfig classConfig;
    /**
     * Used for primary and second-class talent allocation (allocateTalent and
     * allocateSecondTalent) and for every class talent snapshot written by ClassNetworking, both
     * in the receivers and on JOIN.
     */
    private static ClassTalentConfig classTalentConfig;

    // Árvore de talentos de classe
    private static ClassTreeConfig classTreeConfig;

    // Sistema de Quests por Job
    private static QuestConfig questConfig;

    /**
     * Each getter returns null until the server branch of onInitialize has run, and stays null
     * outside a dedicated server. That is why the SetActiveJob handler null-checks getJobConfig()
     * before calling isDisabled.
     */
    public static JobConfig getJobConfig() { return jobConfig; }
    public static TalentConfig getTalentConfig() { return talentConfig; }
    public static ClassConfig getClassConfig() { return classConfig; }
    public static ClassTalentConfig getClassTalentConfig() { return classTalentConfig; }
    public static ClassTreeConfig getClassTreeConfig() { return classTreeConfig; }
    public static QuestConfig getQuestConfig() { return questConfig; }

    /**
     * Registration runs in a fixed sequence. Attributes and components come first, then blocks and
     * block entities, the feature modules, items, world-gen rules, entities and finally the
     * payload types. Only after that, and only on a dedicated server, are configs loaded and
     * receivers, commands and events wired. The lambdas registered here read the static config
     * fields when they run, not when they are registered, so they see the values assigned further
     * down this method.
     */
    @Override
    public void onInitialize() {
        // Logged before any registration call, so the line appears even if a later register throws
        // during startup.
        LOGGER.info("[MMON Compat] Loaded — JLF death fix active");

        MmonAttributes.init();

        ModComponents.register();

        // Blocos/BlockEntities da Forja/Mesa
        ModBlocks.register();
        ModBlockEntities.register();

        ModTamer.register();
        ModStorage.register();

        ModDimensionCores.register();

        ModBoss.register();
        BossEssence.register();

        // Claims
        ModClaims.register();
        // ClaimService needs FTB Teams and FTB Chunks. Catching Throwable rather than Exception
        // also traps linkage errors such as NoClassDefFoundError, which appear when those mods are
        // absent, so startup continues with claims switched off instead of failing.
        try {
            ClaimService.register(); // precisa de FTB Teams + Chunks
        } catch (Throwable t) {
            LOGGER.warn("[MMON Claims] FTB Teams/Chunks ausente — claims pessoais×guilda desligados");
        }

        // Itens de guilda
        GuildItems.register();

        McwWoods.register();
        VillageChestGuard.register();
        VillageProtection.register();
        ChunkPreload.register();
        ClassResourceKeepalive.register();
        HomeLimits.register();
        FarmerFertilizer.register();
        TpBiomasBlock.register();
        TpGuildaBlock.register();
        ModIscas.register();
        TravessiaItems.register();
        ModTrinkets.register();
        UnstableItems.register();
        BossSpawner.register();
        MonkChakras.register();
        NinjaSeals.register();
        ArtificerModules.register();
        ClassLoadout.registerAll();
        ArcherQuiver.register();
        MageGrimoires.register();
        // TutorialTracker is initialised here on every side. Its per-player calls
        // (markLoadoutOpened, check) are made only from the server-branch receivers and the JOIN
        // handler below.
        TutorialTracker.init();

        // Itens core MMON
        ModItems.register();
        ModArmor.register();
        ModTools.register();
        ModTorches.register();
        ModArrows.register();
        HomeStoneBlock.register();
        RecipesBlock.register();
        TreasureCapsules.register();
        ModCropPlants.register();
        ManaManager.register();
        PlaytimeGemas.register();
        MobSpawnTuning.register();

        // Biomas radiais a partir do registro de biomas do servidor
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            // Done at SERVER_STARTING rather than in onInitialize because it needs the server
            // instance the event hands over; the biome registry is read from that server each time
            // it starts.
            RadialBiomes.initFromRegistry(server.method_30611().method_30530(class_7924.field_41236));
            // loga o layout da grade de tiers no boot
            if (BiomeTiers.gradeEnabled())
                BiomeTestGrid.logLayout();
        });

        // Primeiro boot do mundo (tick <= 200): keepInventory=true, mobGriefing=false e borda radial
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // The check runs on every start. A world stopped and restarted before its counter
            // passes 200 gets the same rules and border applied again. After that point the method
            // returns at once, so later manual changes to these rules or the border are left
            // alone.
            class_3218 ow = server.method_30002();
            if (ow.method_8510() > 200) return; // mundo carregado: nao e o primeiro boot
            ow.method_8450().method_20746(class_1928.field_19389).method_20758(true, server);
            ow.method_8450().method_20746(class_1928.field_19388).method_20758(false, server);
            // The border size is whatever BiomeTiers.radialBorder() returns at start; it goes to
            // the overworld's border call and into the log line below, so the logged number
            // matches what was set.
            int size = BiomeTiers.radialBorder();
            ow.method_8621().method_11969(size);
            LOGGER.info("[MMON] Mundo novo detectado: keepInventory=true, mobGriefing=false, border {}", size);
        });

        ToolTierGate.register();

        FireGriefGuard.register();

        StructureProtect.register();

        ModWoolBlocks.register();
        ModBiomeBlocks.register();
        MinerMinigame.register();
        ModMobReagents.register();
        ModHuntDrops.register();
        ModSpeciesDrops.register();
        ModButcherDrops.register();
        ModFish.register();
        ModOres.register();
        ModCrops.register();
        ModOrchard.register();
        ModWoods.register();
        ChippedWoods.register();
        ModItemGroups.register();
        ModWoodSet.register();
        ModDishes.register();

        ToolAptitude.register();
        GrappleHandler.register();
        WoodRituals.register();

        // Abate feito por jogador dispara os efeitos de encantamento
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Only when the value from method_5529 is a class_3222 is EnchantEffects.onKill
            // called. Any other source, including null, fails the instanceof test and skips it.
            class_1297 atk = source.method_5529();
            if (atk instanceof class_3222 sp) {
                EnchantEffects.onKill(sp);
            }
        });

        ModEntities.register();

        MmonPoison.register();

        RewardAbilities.register();
        // Both MmonPayloads registrations come before BossSpawner, the receiver registrations and
        // the server branch. Every registerGlobalReceiver call below uses these MmonPayloads
        // types.
        MmonPayloads.registerS2C();

        MmonPayloads.registerC2S();
        VersionCheck.registerServer();
        ProfileService.register();
        ModCosmetics.register();
        ModMarket.register();
        ModTamer.registerReceivers();
        UnstableItems.registerReceivers();
        JobResetScroll.registerReceivers();
        XpScroll.registerReceivers();
        FeedbackService.register();
        RecipeCraftService.register();
        TitleService.register();
        GuildMissionsService.register();
        GuildBuffs.register();
        DiplomacyService.register();
        NetherSurfaceRules.register();
        EndSurfaceRules.register();
        OverworldSurfaceRules.register();

        ModInvoker.register();

        // EnvType.SERVER means a dedicated server. In a client environment, including
        // single-player, this whole block is skipped: the config fields stay null and none of
        // these receivers, commands, tick or connection events exist.
        if (FabricLoader.getInstance().getEnvironmentType() == EnvType.SERVER) {
            // Load reward unlock config
            RewardConfig.load(FabricLoader.getInstance().getConfigDir());

            // Load job system configs
            jobConfig = JobConfig.load();
            talentConfig = TalentConfig.load();

            // Load class system configs
            classConfig = ClassConfig.load();
            classTalentConfig = ClassTalentConfig.load();

            // Árvore de talentos de classe
            classTreeConfig = ClassTreeConfig.load();
            // ClassStatsConfig, ClassUnlocksConfig and ShopConfig keep their loaded data in their
            // own classes. Only the configs assigned to fields in this class are reachable through
            // the getters above.
            ClassStatsConfig.load();
            ClassUnlocksConfig.load();
            ShopConfig.load();
            // Load quest system config
            questConfig = QuestConfig.load();

            // Each config load precedes the handler that follows it in this block, e.g.
            // MobScalingConfig.load runs before MobScalingHandler.register, so handlers registered
            // here find their config already loaded.
            FoodTierConfig.load();
            BiomeTiers.load();
            BiomeDesign.load();
            OrchardConfig.load();
            MobScalingConfig.load();
            MobScalingHandler.register();
            MobBiomeSpawns.register();
            OreGen.register();
            WoodGen.register();
            BestiaryDump.register();
            BiomeAnnouncer.register();
            WorldEdgeWarning.register();
            ExplorerLoot.register();
            SnowMelt.register();
            ComposterAdubo.register();
            DamageNumbers.register();
            JobXpHandler.register();
            HarvestUseHandler.register();
            PassiveEffectsTicker.register();
            GoetyHooks.register();
            TimberTrigger.register();
            // TreeChopCompat.init is called only when Fabric reports the treechop mod as loaded,
            // so that code path is never entered without it.
            if (FabricLoader.getInstance().isModLoaded("treechop"))
                TreeChopCompat.init();

            // Register commands
            CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
                // All commands are added to the dispatcher the callback supplies. MmonTestCommand
                // is the only one that also receives registryAccess.
                JobsCommand.register(dispatcher);
                ClassCommand.register(dispatcher);
                MmonTestCommand.register(dispatcher, registryAccess);
                TpBiomaCommand.register(dispatcher);
                WalletCommand.register(dispatcher);
                PartyCommand.register(dispatcher);
                // SessionParty.load() sits inside the command callback, right before its commands
                // are registered. Its data is therefore loaded each time this callback fires, not
                // once in onInitialize.
                SessionParty.load();
                SessionParty.register(dispatcher);
                ClaimCommand.register(dispatcher);
                BuilderCommand.register(dispatcher);
                VillageTrades.register(dispatcher);
                TeleportCommands.register(dispatcher);
                LeaderboardCommand.register(dispatcher);
                ChunkProgressionHelper.register(dispatcher);
                XpTuneCommand.register(dispatcher);
                TradeCommand.register(dispatcher);
            });

            // Register packet handlers
            
            // 1) AllocateTalent
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.AllocateTalent.ID, (payload, context) -> {
                // The two strings must be read in the order the client wrote them: job id, then
                // talent id. Reading happens before the handoff to execute, so the lambda captures
                // plain strings, not the buffer.
                class_2540 buf = payload.toBuf();
                String jobId = buf.method_19772();
                String talentId = buf.method_19772();
                
                class_3222 player = context.player();
                MinecraftServer server = context.server();
                
                server.execute(() -> {
                    JobProgressState state = JobProgressState.get(server);
                    JobProgress progress = state.getProgress(player);
                    
                    // allocateTalent returns false when it refuses the allocation. In that case
                    // nothing is saved, granted, applied or sent, so the client gets no reply at
                    // all.
                    boolean success = progress.allocateTalent(jobId, talentId, talentConfig);
                    
                    if (success) {
                        // method_80 is called only after a real change, ahead of the advancement,
                        // the tutorial step and the effect reapplication.
                        state.method_80();
                        MmonAdvancements.grant(player, "talento");
                        TutorialGraph.passo(player, "j2_ponto");
                        
                        // Reaplica efeitos desse talento
                        int newRank = progress.getTalentRank(jobId, talentId);
                        // The rank is read back after allocation, so the effect is applied at the
                        // new rank (going from rank 2 to 3 applies rank 3) without touching any
                        // other talent.
                        TalentEffects.applySingle(player, jobId, talentId, newRank);
                        
                        // Sync para o cliente via snapshot completo
                        class_2540 syncBuf = PacketByteBufs.create();
                        // The client gets the whole talents progress written by
                        // writeTalentsProgress, built from both jobConfig and talentConfig, not
                        // only the talent that just changed.
                        JobsNetworking.writeTalentsProgress(syncBuf, progress, jobConfig, talentConfig);
                        ServerPlayNetworking.send(player, new MmonPayloads.SyncTalentsProgress(MmonPayloads.toBytes(syncBuf)));
                    }
                });
            });
            
            // 2) SetActiveJob
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.SetActiveJob.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                String jobId = buf.method_19772();
                // The action string is decoded for any value, but only the literal "activate" can
                // succeed. "deactivate" or anything else falls into the else branch below.
                String action = buf.method_19772(); // "activate" or "deactivate"
                
                class_3222 player = context.player();
                MinecraftServer server = context.server();
                
                server.execute(() -> {
                    JobProgressState state = JobProgressState.get(server);
                    JobProgress progress = state.getProgress(player);
                    int playerLevel = state.getPlayerLevel(player);
                    
                    boolean success;
                    if ("activate".equals(action)) {
                        // Job desabilitado na config não pode ser ativado
                        JobConfig jc = getJobConfig();
                        // The disabled check runs only when a config exists; with a null config
                        // the job id goes straight to activateJob. Rejecting here returns before
                        // the sync at the end, so no SyncActiveJobs packet is sent for a disabled
                        // job.
                        if (jc != null && jc.isDisabled(jobId)) {
                            player.method_7353(
                                    class_2561.method_43470("§cEsse job está desabilitado por enquanto."),
                                    true);
                            return;
                        }
                        // activateJob receives the level taken from the state a few lines up, the
                        // same value later passed to writeActiveJobs, so both see one consistent
                        // level.
                        success = progress.activateJob(jobId, playerLevel);
                    } else {
                        // Jobs são PERMANENTES: não existe deactivate
                        success = false;
                        player.method_7353(class_2561.method_43470(
                                "§c✦ Jobs sao permanentes! Nao e possivel desativar."), true);
                    }
                    
                    if (success) {
                        state.method_80();
                        // action + "d" turns "activate" into "activated" in the log. Only the
                        // activate path can set success to true, so this is the only form ever
                        // logged.
                        LOGGER.info("[MMON Jobs] {} {} job: {}", player.method_5477().getString(), action + "d", jobId);
                        // Auto-claim de recompensas liberadas pela ativação do job
                        RewardClaimHandler.autoClaimAll(player);
                    }
                    
                    // Sync active jobs
                    class_2540 syncBuf = PacketByteBufs.create();
                    // This runs on every path that reaches the end of the lambda, success or not.
                    // A refused activation, or any non-activate action, still refreshes the
                    // client's active job list.
                    JobsNetworking.writeActiveJobs(syncBuf, progress, playerLevel);
                    ServerPlayNetworking.send(player, new MmonPayloads.SyncActiveJobs(MmonPayloads.toBytes(syncBuf)));
                });
            });
            
            // 3) ChooseClass
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.ChooseClass.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                String chosenClassId = buf.method_19772();
                
                class_3222 player = context.player();
                MinecraftServer server = context.server();
                
                server.execute(() -> {
                    // Both checks run before any state is read. A null classConfig or an unknown
                    // class id is only logged, and the request is dropped with no packet back to
                    // the client.
                    if (classConfig == null || classConfig.getClassDef(chosenClassId) == null) {
                        LOGGER.warn("[MMON Class] {} tried to choose unknown class: {}", player.method_5477().getString(), chosenClassId);
                        return;
                    }
                    
                    JobProgressState state = JobProgressState.get(server);
                    ClassProgress classProgress = state.getClassProgress(player);
                    
                    // chooseClass returns false when a class is already set. The progress is then
                    // left untouched and nothing is saved, given or synced.
                    boolean success = classProgress.chooseClass(chosenClassId);
                    if (!success) {
                        LOGGER.warn("[MMON Class] {} already has a class, cannot choose again", player.method_5477().getString());
                        return;
                    }
                    
                    // After saving, the steps run in a fixed order: ClassRescroll.aposEscolha1
                    // with the updated progress, starter items, reward auto-claim, and finally the
                    // full class sync. The sync comes last, so the client sees anything the
                    // earlier steps changed.
                    state.method_80();
                    ClassRescroll.aposEscolha1(player, classProgress);

                    JobDefinition classDef = classConfig.getClassDef(chosenClassId);
                    LOGGER.info("[MMON Class] {} chose class: {}", player.method_5477().getString(), classDef != null ? classDef.getDisplayName() : chosenClassId);
                    
                    // Itens iniciais da classe
                    ClassCommand.giveClassStarterItems(player, chosenClassId);
                    
                    // Auto-claim das recompensas de nível que cumpriram requisito
                    // mas ainda não foram reivindicadas.
                    RewardClaimHandler.autoClaimAll(player);
                    
                    // Sync completo para o cliente
                    ClassCommand.syncClassToClient(player, classProgress, classConfig);
                });
            });
            
            // 4) AllocateClassTalent
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.AllocateClassTalent.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                String talentId = buf.method_19772();
                
                class_3222 player = context.player();
                MinecraftServer server = context.server();
                
                server.execute(() -> {
                    JobProgressState state = JobProgressState.get(server);
                    ClassProgress classProgress = state.getClassProgress(player);
                    
                    // Uses classTalentConfig, the same config used for second-class talents, and
                    // returns false without side effects when the allocation is refused.
                    boolean success = classProgress.allocateTalent(talentId, classTalentConfig);
                    
                    if (success) {
                        state.method_80();
                        MmonAdvancements.grant(player, "talento");
                        TutorialGraph.passo(player, "c2_ponto");
                        
                        // Reaplica efeitos da classe desse talento
                        int newRank = classProgress.getTalentRank(talentId);
                        // Only this one talent is reapplied, at the rank read back from
                        // classProgress. The tree-node path below reapplies everything instead.
                        TalentEffects.applyClassSingle(player, classProgress.getClassId(), talentId, newRank);
                        
                        // Sync para o cliente via snapshot completo
                        class_2540 syncBuf = PacketByteBufs.create();
                        ClassNetworking.writeTalentsProgress(syncBuf, classProgress, classTalentConfig);
                        ServerPlayNetworking.send(player, new MmonPayloads.SyncClassTalentsProgress(MmonPayloads.toBytes(syncBuf)));
                    }
                });
            });
            
            // 5) AllocateTreeNode (árvore de talentos)
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.AllocateTreeNode.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                String nodeId = buf.method_19772();
                // The secondary flag must still be read even though it goes unused: it sits before
                // useFloating in the buffer, and skipping it would make useFloating read the wrong
                // byte.
                boolean secondary = buf.readableBytes() > 0 && buf.readBoolean(); // lido e não usado
                // Both flags are optional. A payload that ends after the node id yields false for
                // both, because && stops before readBoolean when no bytes remain. If exactly one
                // byte follows, it is consumed as secondary and useFloating stays false.
                boolean useFloating = buf.readableBytes() > 0 && buf.readBoolean();
                
                class_3222 player = context.player();
                MinecraftServer server = context.server();
                
                server.execute(() -> {
                    JobProgressState state = JobProgressState.get(server);
                    ClassProgress cp = state.getClassProgress(player);
                    boolean success = cp.allocateTreeNode(nodeId, classTreeConfig, useFloating);
                    // consumeFloatingNotice is reached only when success is true, because &&
                    // short-circuits. The message reads floatingAvailable() after allocation, so
                    // it shows how many floating points remain once this one is spent.
                    if (success && cp.consumeFloatingNotice())
                        player.method_7353(class_2561.method_43470("§d✦ Ponto flutuante usado (restam "
                                + cp.floatingAvailable() + ")."), false);
                    
                    if (success) {
                        state.method_80();
                        MmonAdvancements.grant(player, "talento");
                        TutorialGraph.passo(player, "c2_ponto");
                        // reaplica TODOS os efeitos (nó pode mexer em atributos/passivos)
                        TalentEffects.applyAll(player);
                        // sync via snapshot completo
                        class_2540 out = PacketByteBufs.create();
                        ClassNetworking.writeTalentsProgress(out, cp, classTalentConfig);
                        ServerPlayNetworking.send(player, new MmonPayloads.SyncClassTalentsProgress(MmonPayloads.toBytes(out)));
                    }
                });
            });

            // 6) ChooseSecondClass
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.ChooseSecondClass.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                String classId = buf.method_19772();
                class_3222 player = context.player();
                MinecraftServer server = context.server();

                server.execute(() -> {
                    JobProgressState state = JobProgressState.get(server);
                    ClassProgress cp = state.getClassProgress(player);
                    // chooseSecondClass receives the player's level from the state. On failure the
                    // only effect is the red message; nothing is saved, reapplied or synced.
                    boolean success = cp.chooseSecondClass(classId, state.getPlayerLevel(player));

                    if (success) {
                        state.method_80();
                        // A successful second choice runs ClassRescroll.aposEscolha2, reapplies
                        // every effect, and uses ClassNetworking.syncAll with both class configs
                        // instead of a single snapshot packet.
                        ClassRescroll.aposEscolha2(player, cp);
                        TalentEffects.applyAll(player);
                        ClassNetworking.syncAll(player, classConfig, classTalentConfig);
                        player.method_7353(class_2561.method_43470("§a✦ Segunda classe escolhida: " + classId + "!"), false);
                    } else {
                        player.method_7353(class_2561.method_43470("§cNao foi possivel escolher segunda classe!"), true);
                    }
                });
            });

            // 7) AllocateSecondClassTalent
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.AllocateSecondClassTalent.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                String talentId = buf.method_19772();
                class_3222 player = context.player();
                MinecraftServer server = context.server();

                server.execute(() -> {
                    JobProgressState state = JobProgressState.get(server);
                    ClassProgress cp = state.getClassProgress(player);
                    // On success every effect is reapplied, not only this talent. The reply reuses
                    // the SyncClassTalentsProgress packet of the primary class, written from the
                    // same ClassProgress.
                    boolean success = cp.allocateSecondTalent(talentId, classTalentConfig);

                    if (success) {
                        state.method_80();
                        TalentEffects.applyAll(player);
                        class_2540 out = PacketByteBufs.create();
                        ClassNetworking.writeTalentsProgress(out, cp, classTalentConfig);
                        ServerPlayNetworking.send(player, new MmonPayloads.SyncClassTalentsProgress(MmonPayloads.toBytes(out)));
                    }
                });
            });

            // 8) ActivateAbility: ativa uma habilidade ativa no servidor
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.ActivateAbility.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                String talentId = buf.method_19772();
                class_3222 player = context.player();
                MinecraftServer server = context.server();
                server.execute(() -> {
                    // The result of tryActivate is not checked, so the tutorial step fires for
                    // every request with a matching id, whether or not the ability activated. An
                    // id starting with "weapon_active" advances i3_arma, "ciclar_mecanica"
                    // advances nothing, and any other id advances c4_ativa.
                    ActiveAbilityHandler.tryActivate(player, talentId);
                    // passo do tutorial: ativa de arma ou de classe (ciclar mecânica não conta)
                    if (talentId.startsWith("weapon_active")) {
                        TutorialGraph.passo(player, "i3_arma");
                    } else if (!"ciclar_mecanica".equals(talentId)) {
                        TutorialGraph.passo(player, "c4_ativa");
                    }
                });
            });

            // App: pedido de sincronização das almas capturadas
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.RequestInvokerSouls.ID, (payload, context) -> {
                class_3222 player = context.player();
                // The request carries no fields; the reply is whatever InvokerSquad.syncSouls
                // sends for this player.
                context.server().execute(() -> InvokerSquad.syncSouls(player));
            });
            // Pedido do loadout de classe
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.RequestClassLoadout.ID, (payload, context) -> {
                class_3222 player = context.player();
                context.server().execute(() -> {
                    // Opening the loadout resyncs both the loadout and the class mechanics, then
                    // records the event twice: through TutorialTracker.markLoadoutOpened and as
                    // the c3_loadout step of TutorialGraph.
                    ClassLoadout.sync(player);
                    ClassMechanics.syncAll(player);
                    TutorialTracker.markLoadoutOpened(player);
                    TutorialGraph.passo(player, "c3_loadout");
                });
            });
            // BossSpawner wires its own receivers here, inside the server branch, next to the
            // loadout receivers.
            BossSpawner.registerNetworking();
            // Definir o loadout de classe
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.SetClassLoadout.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                class_3222 player = context.player();
                // Unlike the other receivers, this one reads no fields itself. The buffer is
                // handed whole to ClassLoadout.handleSet inside execute, so all decoding happens
                // there.
                context.server().execute(() -> ClassLoadout.handleSet(player, buf));
            });

            // 9) Claim de recompensa
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.ClaimReward.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                String rewardId = buf.method_19772();
                class_3222 player = context.player();
                context.server().execute(() -> {
                    // The i5_premios step is recorded after handleClaim for any reward id,
                    // whatever the claim did.
                    RewardClaimHandler.handleClaim(player, rewardId);
                    TutorialGraph.passo(player, "i5_premios");
                });
            });

            // Ping de tutorial vindo do celular (phone/social/binds3)
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.TutorialPing.ID, (payload, context) -> {
                // The key is read with method_10800 and the 64 argument, while most other string
                // fields here use method_19772; the client must write it the same way for the read
                // to line up.
                String chave = payload.toBuf().method_10800(64);
                class_3222 player = context.player();
                context.server().execute(() -> {
                    // Only the three known keys map to tutorial steps; an unknown key is ignored
                    // with no reply.
                    switch (chave) {
                        case "phone" -> TutorialGraph.passo(player, "i1_celular");
                        case "social" -> TutorialGraph.passo(player, "s1_perfil");
                        case "binds3" -> TutorialGraph.passo(player, "c6_barra3");
                        default -> {}
                    }
                });
            });

            // Player Stats — compra de stat (payload carrega o id)
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.PurchaseStat.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                String statId = buf.method_19772();
                class_3222 player = context.player();
                // Purchase rules and the reply are left to StatsNetworking.handlePurchase; this
                // receiver only decodes the stat id.
                context.server().execute(() -> StatsNetworking.handlePurchase(player, statId));
            });

            // Acessórios: equipar / desequipar
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.TrinketEquip.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                // Read with method_10816 in this order: inventory slot, then trinket slot. The
                // unequip payload below carries only the trinket slot.
                int invSlot = buf.method_10816();
                int trinketSlot = buf.method_10816();
                class_3222 player = context.player();
                context.server().execute(() -> {
                    TrinketService.equip(player, invSlot, trinketSlot);
                    // The b2_acessorio step follows every equip request, whatever
                    // TrinketService.equip did. Unequipping records no step.
                    TutorialGraph.passo(player, "b2_acessorio");
                });
            });
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.TrinketUnequip.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                int trinketSlot = buf.method_10816();
                class_3222 player = context.player();
                context.server().execute(() -> TrinketService.unequip(player, trinketSlot));
            });

            // Reset de árvores
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.RequestRespec.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                // The optional string is read only to consume it when present. respec is called
                // with true either way.
                if (buf.isReadable()) buf.method_19772(); // campo opcional, ignorado
                class_3222 player = context.player();
                context.server().execute(() -> TreeRespecService.respec(player, true));
            });

            // Minijogo de ritmo: pede início → cliente joga → manda o placar.
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.RequestRhythmGame.ID, (payload, context) -> {
                class_3222 player = context.player();
                context.server().execute(() -> RhythmMinigame.start(player));
            });
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.RhythmScore.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                // The score is read in a fixed order: a long seed, then perfect, good, miss and
                // maxCombo. The seed is passed to submit unchanged along with the counts.
                long seed = buf.readLong();
                int perfect = buf.method_10816(), good = buf.method_10816(),
                    miss = buf.method_10816(), maxCombo = buf.method_10816();
                class_3222 player = context.player();
                context.server().execute(() ->
                    RhythmMinigame.submit(player, seed, perfect, good, miss, maxCombo));
            });

            // Minijogo de coleta.
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.RequestGatherGame.ID, (payload, context) -> {
                class_3222 player = context.player();
                context.server().execute(() -> GatherMinigame.start(player));
            });
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.GatherScore.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                long seed = buf.readLong();
                int perfect = buf.method_10816(), good = buf.method_10816(),
                    miss = buf.method_10816(), maxCombo = buf.method_10816();
                // completed: minijogo terminou; payload sem o campo conta como concluído
                boolean completed = !buf.isReadable() || buf.readBoolean();
                class_3222 player = context.player();
                context.server().execute(() ->
                    GatherMinigame.submit(player, seed, perfect, good, miss, maxCombo, completed));
            });
            // Resultado do minijogo de pesca
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.FishingResult.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                // Fishing sends a seed, a success flag and a quality value, and has no per-hit
                // counts, unlike the rhythm and gather scores.
                long seed = buf.readLong();
                boolean success = buf.readBoolean();
                int quality = buf.method_10816();
                class_3222 player = context.player();
                context.server().execute(() ->
                    FishingMinigame.finish(player, seed, success, quality));
            });
            // Resultado do minijogo de corte
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.TimberResult.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                long seed = buf.readLong();
                // Timber reports three counts without maxCombo, read after the seed in the order
                // perfect, good, miss.
                int perfect = buf.method_10816(), good = buf.method_10816(), miss = buf.method_10816();
                class_3222 player = context.player();
                context.server().execute(() ->
                    TimberMinigame.finish(player, seed, perfect, good, miss));
            });
            // Resultado do minijogo de mineração
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.MinerResult.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                long seed = buf.readLong();
                // Mining reports a single hit count after the seed; MinerMinigame.finish gets
                // both.
                int hits = buf.method_10816();
                class_3222 player = context.player();
                context.server().execute(() ->
                    MinerMinigame.finish(player, seed, hits));
            });

            // Ação de casa (nome + marcar)
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.HomeAction.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                String nome = buf.method_19772();
                // The name is read before the flag; HomeStoneBlock.handleAction receives both and
                // decides what to do with them.
                boolean marcar = buf.readBoolean();
                class_3222 player = context.player();
                context.server().execute(() ->
                    HomeStoneBlock.handleAction(player, nome, marcar));
            });

            // QoL de inventário
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.InvQol.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                // A single byte selects the inventory action; its meaning is up to
                // InvQolHandler.handle.
                byte acao = buf.readByte();
                class_3222 player = context.player();
                context.server().execute(() ->
                    InvQolHandler.handle(player, acao));
            });

            // Tick das trocas (a cada 20 ticks) e varreduras dos minijogos/baús (a cada 100 ticks)
            ServerTickEvents.END_SERVER_TICK.register(server -> {
                // Both checks use the same method_3780 counter, so on multiples of 100 (which are
                // also multiples of 20) trade ticking and the sweeps run in the same tick.
                // MinerMinigame.sweep takes no server argument, unlike the other three sweeps.
                if (server.method_3780() % 20 == 0) TradeSession.tick(server);
                if (server.method_3780() % 100 == 0) {
                    FishingMinigame.sweep(server);
                    TimberMinigame.sweep(server);
                    MinerMinigame.sweep();
                    ExplorerLoot.sweepLids(server);
                }
            });
            // Troca: 0=ofertar, 1=retirar, 2=cash, 3=confirmar, 4=cancelar
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.TradeAction.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                byte acao = buf.readByte();
                // a1 and a2 default to 0 when the payload ends early, so confirm and cancel (3 and
                // 4) can arrive as a single byte. Action 0 passes both values to ofertar, 1 and 2
                // use only a1, and 3 and 4 use neither.
                int a1 = buf.isReadable() ? buf.method_10816() : 0;
                int a2 = buf.isReadable() ? buf.method_10816() : 0;
                class_3222 player = context.player();
                context.server().execute(() -> {
                    TradeSession s = TradeSession.de(player);
                    // A player without an open trade session gets no response, and an unknown
                    // action byte matches the empty default branch.
                    if (s == null) return;
                    switch (acao) {
                        case 0 -> s.ofertar(player, a1, a2);
                        case 1 -> s.retirar(player, a1);
                        case 2 -> s.setCash(player, a1);
                        case 3 -> s.confirmar(player);
                        // cancelar receives the server from method_5682 and a reason naming the
                        // player who cancelled, which the session can show to both sides.
                        case 4 -> s.cancelar(
                                player.method_5682(), "cancelada por " + player.method_5477().getString());
                        default -> { }
                    }
                });
            });

            // Loja MMON — compra de item
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.PurchaseItem.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                String itemId = buf.method_19772();
                // Quantity is read with readInt, not method_10816 as in other handlers, so the
                // client must write it that way. When absent, it defaults to 1.
                int quantity = buf.isReadable() ? buf.readInt() : 1;
                class_3222 player = context.player();
                context.server().execute(() -> ShopNetworking.handlePurchase(player, itemId, quantity));
            });

            // Leaderboard — app pede um grupo de ranking (padrão "challenges")
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.RequestLeaderboard.ID, (payload, context) -> {
                class_3222 player = context.player();
                class_2540 rb = payload.toBuf();
                // The group string is optional; an empty payload requests the default group.
                String group = rb.readableBytes() > 0 ? rb.method_19772() : "challenges";
                context.server().execute(() -> LeaderboardNetworking.handleRequest(player, group));
            });

            // Escolha de armas cruzadas
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.ChooseWeaponCross.ID, (payload, context) -> {
                // The cross choice is read with method_10800(64) while the mastery category below
                // uses method_19772; each must match how the client writes it.
                String v = payload.toBuf().method_10800(64);
                class_3222 player = context.player();
                context.server().execute(() -> RewardAbilities.chooseWeaponCross(player, v));
            });
            // Escolha de maestria de arma
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.ChooseWeaponMastery.ID, (payload, context) -> {
                String cat = payload.toBuf().method_19772();
                class_3222 player = context.player();
                context.server().execute(() -> RewardAbilities.chooseWeaponMastery(player, cat));
            });

            // Player Stats — escolha de maestria de stat
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.ChooseStatMastery.ID, (payload, context) -> {
                String statId = payload.toBuf().method_19772();
                class_3222 player = context.player();
                context.server().execute(() -> StatsNetworking.handleChooseMastery(player, statId));
            });

            // Perfil — informações sociais sob demanda
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.RequestSocialInfo.ID, (payload, context) -> {
                class_3222 player = context.player();
                context.server().execute(() -> {
                    class_2540 out = PacketByteBufs.create();
                    // The social snapshot is a single string written with a 65535 argument; the
                    // client reads it back from the SyncSocialInfo payload.
                    out.method_10788(SocialInfoService.snapshot(player), 65535);
                    ServerPlayNetworking.send(player, new MmonPayloads.SyncSocialInfo(MmonPayloads.toBytes(out)));
                });
            });

            // Claims — snapshot das configurações
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.RequestClaimSettings.ID, (payload, context) -> {
                class_3222 player = context.player();
                context.server().execute(() -> {
                    class_2540 out = PacketByteBufs.create();
                    // Answers with the current claim settings only; nothing is changed by this
                    // request.
                    out.method_10788(ClaimService.snapshot(player), 65535);
                    ServerPlayNetworking.send(player, new MmonPayloads.SyncClaimSettings(MmonPayloads.toBytes(out)));
                });
            });
            // Claims — altera uma configuração e devolve o snapshot fresco
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.SetClaimSetting.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                String scope = buf.method_19772();
                String key = buf.method_19772();
                String value = buf.method_19772();
                class_3222 player = context.player();
                context.server().execute(() -> {
                    // The snapshot is taken after set returns, so the reply shows the settings as
                    // they stand after the attempt, whatever set did with the value.
                    ClaimService.set(player, scope, key, value);
                    class_2540 out = PacketByteBufs.create();
                    out.method_10788(ClaimService.snapshot(player), 65535);
                    ServerPlayNetworking.send(player, new MmonPayloads.SyncClaimSettings(MmonPayloads.toBytes(out)));
                });
            });
            // Claims — transferir entre PESSOAL <-> GUILDA
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.ClaimTransfer.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                boolean paraGuilda = buf.readBoolean();
                // When a position is sent, exactly two ints (4 bytes each) follow, hence the
                // 8-byte test. With fewer bytes both coordinates stay 0 and the overload without a
                // chunk is used.
                boolean temPos = buf.readableBytes() >= 8;
                int cx = temPos ? buf.readInt() : 0, cz = temPos ? buf.readInt() : 0;
                class_3222 player = context.player();
                context.server().execute(() -> {
                    // Com posição: transfere o chunk indicado; sem posição: variante sem chunk.
                    if (temPos) ClaimService.transferir(player, paraGuilda,
                            new ChunkDimPos(
                                    player.method_51469().method_27983(), cx, cz));
                    else ClaimService.transferir(player, paraGuilda);
                    // The grid is resent after either kind of transfer, so the client redraws from
                    // the server's state.
                    ClaimService.enviarGrade(player); // atualiza a grade
                });
            });
            // Claims — ação na grade: 0=pessoal, 1=guilda, 2=remove conforme o dono do chunk.
            // Reenvia a grade ao final.
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.ClaimGridAction.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                byte acao = buf.readByte();
                // Unlike ClaimTransfer, the coordinates here are required and read unconditionally
                // after the action byte.
                int cx = buf.readInt(), cz = buf.readInt();
                class_3222 player = context.player();
                context.server().execute(() -> {
                    // The dimension comes from the player, so the client sends only chunk x and z
                    // and cannot name a different dimension.
                    ChunkDimPos pos = new ChunkDimPos(
                            player.method_51469().method_27983(), cx, cz);
                    try {
                        switch (acao) {
                            case 0 -> ClaimService.pessoal(player, false, pos);
                            case 1 -> ClaimService.guilda(player, false, pos);
                            case 2 -> {
                                // Removal dispatches on the owner of the chunk. A chunk whose team
                                // is a party team is removed as a guild claim, any other team as a
                                // personal claim, and an unclaimed chunk only gets a grey message.
                                ClaimedChunk c = FTBChunksAPI.api()
                                        .getManager().getChunk(pos);
                                if (c == null) player.method_7353(
                                        class_2561.method_43470("§7Chunk não está clamado"), true);
                                else if (c.getTeamData().getTeam().isPartyTeam())
                                    ClaimService.guilda(player, true, pos);
                                else ClaimService.pessoal(player, true, pos);
                            }
                            default -> { }
                        }
                    } catch (NoClassDefFoundError | Exception e) {
                        // FTB ausente ou falha: loga e avisa o jogador sem derrubar o servidor
                        LOGGER.warn("[MMON Claims] ação da grade falhou pra {}", player.method_7334().getName(), e);
                        player.method_7353(class_2561.method_43470("§cClaim falhou: " + e.getClass().getSimpleName()), true);
                    }
                    // This sits outside the try, so the grid is resent even when the action threw,
                    // letting the client redraw from what the server actually holds.
                    ClaimService.enviarGrade(player);
                });
            });
            // Claims — pedido explícito da grade
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.RequestClaimGrid.ID, (payload, context) -> {
                class_3222 player = context.player();
                context.server().execute(() -> ClaimService.enviarGrade(player));
            });

            // Party Ping
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.PartyPingRequest.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                // Only a block position is read; PartyPing.handle gets it together with the
                // sending player.
                class_2338 pos = buf.method_10811();
                class_3222 player = context.player();
                context.server().execute(() -> PartyPing.handle(player, pos));
            });

            // Forja — pedido de forja na mesa
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.ForgeRequest.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                // The five strings must be read in this order (type, material, reagent, aptitudes,
                // wood), with the table position after them. The upgrade payload below puts the
                // position first, so the two layouts differ.
                String type = buf.method_19772(), material = buf.method_19772(),
                       reagent = buf.method_19772(), aptitudes = buf.method_19772(),
                       wood = buf.method_19772();
                class_2338 tablePos = buf.method_10811(); // mesa de origem
                class_3222 player = context.player();
                context.server().execute(() ->
                    ForgeHandler.tryForge(player, type, material, reagent, aptitudes, wood, tablePos));
            });
            // Forja — melhoria da mesa
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.UpgradeTable.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                // Position first, then material, reagent and wood: the reverse of the forge
                // request, where the position comes last.
                class_2338 tablePos = buf.method_10811();
                String upMat = buf.method_19772(), upReag = buf.method_19772(),
                       upWood = buf.method_19772();
                class_3222 player = context.player();
                context.server().execute(() ->
                    ForgeHandler.tryUpgrade(player, tablePos, upMat, upReag, upWood));
            });

            // Encantamento — encantar o item do slot indicado
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.EnchantRequest.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                // Slot, enchant id, then table position, read in that order;
                // EnchantHandler.tryEnchant receives all three.
                int invSlot = buf.method_10816();
                String enchantId = buf.method_19772();
                class_2338 tablePos = buf.method_10811(); // mesa de origem
                class_3222 player = context.player();
                context.server().execute(() ->
                    EnchantHandler.tryEnchant(player, invSlot, enchantId, tablePos));
            });
            // Encantamento — melhoria da mesa de encantamento
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.UpgradeEnchantTable.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                class_2338 tablePos = buf.method_10811();
                // The enchant table upgrade carries one material string after the position, fewer
                // fields than the forge table upgrade.
                String upMat = buf.method_19772();
                class_3222 player = context.player();
                context.server().execute(() ->
                    EnchantHandler.tryUpgrade(player, tablePos, upMat));
            });

            // Cozinha — pedido de preparo na bancada
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.KitchenCraftRequest.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                String kind = buf.method_19772(), effect = buf.method_19772(),
                       baseItemId = buf.method_19772(), reagentKey = buf.method_19772(), temperoId = buf.method_19772();
                class_2338 benchPos = buf.method_10811();
                // The batch count is optional; older or shorter payloads default to a single
                // craft.
                int craftCount = buf.isReadable() ? buf.method_10816() : 1; // preparo em lote
                class_3222 player = context.player();
                context.server().execute(() ->
                    KitchenHandler.tryCraft(player, kind, effect, baseItemId, reagentKey, temperoId, benchPos, craftCount));
            });
            // Cozinha — melhoria da bancada
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.UpgradeKitchenBench.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                class_2338 benchPos = buf.method_10811();
                class_3222 player = context.player();
                // Only the bench position is sent; KitchenHandler.tryUpgrade decides what the
                // upgrade costs and does.
                context.server().execute(() -> KitchenHandler.tryUpgrade(player, benchPos));
            });

            // Snapshot da bancada; só responde com o jogador a até 8 blocos dela.
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.RequestBenchSnapshot.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                class_2338 benchPos = buf.method_10811();
                class_3222 player = context.player();
                context.server().execute(() -> {
                    // The distance is measured to the block centre (+0.5 on each axis) and
                    // compared with 64.0, the square of the 8 blocks named above. A farther
                    // request is dropped with no reply.
                    if (player.method_5649(benchPos.method_10263() + 0.5,
                            benchPos.method_10264() + 0.5, benchPos.method_10260() + 0.5) > 64.0) return;
                    class_2540 out = PacketByteBufs.create();
                    // The bench position is written ahead of the snapshot, so the reply says which
                    // bench it describes.
                    out.method_10807(benchPos);
                    BattleTableStorage.writeSnapshot(out, player.method_51469(), benchPos);
                    ServerPlayNetworking.send(player, new MmonPayloads.SyncBenchSnapshot(MmonPayloads.toBytes(out)));
                });
            });

            // Quests: aceitar quest para um job
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.AcceptQuest.ID, (payload, context) -> {
                class_2540 buf = payload.toBuf();
                String questJobId = buf.method_19772();
                String questTierId = buf.method_19772();
                
                class_3222 player = context.player();
                MinecraftServer server = context.server();
                
                server.execute(() -> {
                    JobProgressState state = JobProgressState.get(server);
                    JobProgress progress = state.getProgress(player);
                    
                    // Check if player already has active quest
                    if (progress.hasActiveQuest()) {
                        sendQuestResult(player, false, "You already have an active quest!");
                        return;
                    }
                    
                    // Validate job is active
                    if (!progress.isJobActive(questJobId)) {
                        sendQuestResult(player, false, "This job is not active!");
                        return;
                    }
                    
                    // Validate tier
                    QuestData.QuestTier tier = QuestData.QuestTier.fromId(questTierId);
                    if (tier == null) {
                        sendQuestResult(player, false, "Invalid quest tier!");
                        return;
                    }
                    
                    // Check player job level meets requirement
                    int jobLevel = progress.getLevel(questJobId);
                    // For example, a tier requiring level 20 refuses a job at level 19 with "Need
                    // level 20.".
                    if (jobLevel < tier.requiredJobLevel) {
                        sendQuestResult(player, false, "Job level too low! Need level " + tier.requiredJobLevel + ".");
                        return;
                    }
                    
                    // Alvo da quest calculado a partir do jogador e do nível do job
                    int alvo = QuestConfig.tierAlvo(player, jobLevel);
                    // A new Random per request lets two accepts of the same tier produce different
                    // quests. The target size comes from QuestConfig.tierAlvo using the player and
                    // job level, and a null result means the job had nothing to offer.
                    QuestData quest = questConfig.generateQuest(questJobId, questTierId, alvo, new Random());
                    
                    if (quest == null) {
                        sendQuestResult(player, false, "No quests available for this job!");
                        return;
                    }
                    
                    // Assign quest
                    progress.acceptQuest(quest);
                    state.method_80();
                    
                    // Sync to client
                    syncActiveQuest(player, quest);
                    sendQuestResult(player, true, "Quest accepted!");
                    
                    LOGGER.info("[MMON Quest] {} accepted {} {} quest: {}x {}", 
                        player.method_5477().getString(), questTierId, questJobId, 
                        quest.requiredAmount, quest.target);
                });
            });
            
            // Quests: abandonar quest ativa
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.AbandonQuest.ID, (payload, context) -> {
                class_3222 player = context.player();
                MinecraftServer server = context.server();
                
                server.execute(() -> {
                    JobProgressState state = JobProgressState.get(server);
                    JobProgress progress = state.getProgress(player);
                    
                    // Abandoning with no active quest is a silent no-op: no save and no reply.
                    if (!progress.hasActiveQuest()) {
                        return;
                    }
                    
                    progress.abandonQuest();
                    state.method_80();
                    
                    // Sync to client (null quest)
                    syncActiveQuest(player, null);
                    sendQuestResult(player, true, "Quest abandoned.");
                    
                    LOGGER.info("[MMON Quest] {} abandoned quest", player.method_5477().getString());
                });
            });
            
            // Quests: completar quest ativa
            ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.CompleteQuest.ID, (payload, context) -> {
                class_3222 player = context.player();
                MinecraftServer server = context.server();
                
                server.execute(() -> {
                    JobProgressState state = JobProgressState.get(server);
                    JobProgress progress = state.getProgress(player);
                    
                    QuestData quest = progress.getActiveQuest();
                    if (quest == null) {
                        sendQuestResult(player, false, "No active quest!");
                        return;
                    }
                    
                    // An expired quest is dropped and the client is told to clear it, with no
                    // reward, even if the required items are in the inventory.
                    if (quest.isExpired()) {
                        progress.abandonQuest();
                        state.method_80();
                        syncActiveQuest(player, null);
                        sendQuestResult(player, false, "Quest expired!");
                        return;
                    }
                    
                    // Verify completion
                    if ("COLLECT".equals(quest.objectiveType) || "GATHER".equals(quest.objectiveType)) {
                        // Count items in inventory
                        class_1792 targetItem = class_7923.field_41178.method_10223(class_2960.method_60654(quest.target));
                        int count = 0;
                        // Walks every slot from 0 to method_5439() and compares items by identity
                        // with targetItem, summing stack counts. For example, stacks of 40 and 30
                        // give a count of 70 against a requiredAmount of 64.
                        for (int i = 0; i < player.method_31548().method_5439(); i++) {
                            class_1799 stack = player.method_31548().method_5438(i);
                            if (stack.method_7909() == targetItem) {
                                count += stack.method_7947();
                            }
                        }
                        
                        if (count < quest.requiredAmount) {
                            sendQuestResult(player, false, "Not enough items! " + count + "/" + quest.requiredAmount);
                            return;
                        }
                        
                        // Consome os itens se a quest pedir
                        if (quest.consumesItems()) {
                            // Takes from slots in order until remaining reaches 0. With
                            // requiredAmount 64 and stacks of 40 then 30, the first loses all 40
                            // and the second loses 24, leaving 6. Quests whose consumesItems() is
                            // false only need the items to be present.
                            int remaining = quest.requiredAmount;
                            for (int i = 0; i < player.method_31548().method_5439() && remaining > 0; i++) {
                                class_1799 stack = player.method_31548().method_5438(i);
                                if (stack.method_7909() == targetItem) {
                                    int take = Math.min(remaining, stack.method_7947());
                                    stack.method_7934(take);
                                    remaining -= take;
                                }
                            }
                        }
                    } else {
                        // For KILL/OTHER, assume progress tracked elsewhere
                        if (quest.currentProgress < quest.requiredAmount) {
                            sendQuestResult(player, false, "Not complete yet! " + quest.currentProgress + "/" + quest.requiredAmount);
                            return;
                        }
                    }
                    
                    // Reward player
                    QuestData.QuestTier tier = QuestData.QuestTier.fromId(quest.tier);
                    // The job id is the fallback name when jobConfig has no definition for it;
                    // otherwise the display name is used in the broadcast.
                    String jobName = quest.jobId;
                    JobDefinition jobDef = jobConfig.getJob(quest.jobId);
                    if (jobDef != null) jobName = jobDef.getDisplayName();

                    // completeQuest runs before the multiplier is computed, and the job level is
                    // read after it. XP is granted after that, so a level-up from this quest's own
                    // XP does not raise this quest's multiplier.
                    progress.completeQuest();  // clears active quest
                    state.method_80();
                    MmonAdvancements.grant(player, "quest");
                    TutorialGraph.passo(player, "i8_missao");

                    // Tier da missão = nível do job / 10 (0..10); cada tier soma +30% à recompensa
                    int missionTier = Math.min(10, Math.max(0, progress.getLevel(quest.jobId) / 10));
                    double tierMulti = 1.0 + 0.3 * missionTier;
                    // Rounded after scaling: rewardCash 125 at tier 1 gives 125 × 1.3 = 162.5,
                    // rounded to 163. If the tier id no longer resolves, tier is null and cash is
                    // 0, but the quest is still completed and announced.
                    int cashFinal = tier != null ? (int) Math.round(tier.rewardCash * tierMulti) : 0;

                    if (tier != null && tier.rewardJobXp > 0) {
                        // Job XP uses the same multiplier as cash and is granted through
                        // JobXpHandler with jobConfig.
                        JobXpHandler.grantXp(player, quest.jobId, (int) Math.round(tier.rewardJobXp * tierMulti), jobConfig);
                    }

                    // Gems are added at their base value, without the multiplier. The wallet is
                    // saved and synced only when the tier pays cash or gems, and telemetry records
                    // the scaled cash, not the base.
                    if (tier != null && (tier.rewardCash > 0 || tier.rewardGems > 0)) {
                        WalletState walletState = WalletState.get(server);
                        WalletData wallet = walletState.getWallet(player);
                        if (tier.rewardCash > 0) wallet.addCash(cashFinal);
                        if (tier.rewardGems > 0) wallet.addGemas(tier.rewardGems);
                        walletState.method_80();

                        if (cashFinal > 0) EconomyTelemetry.log(player, "quest", cashFinal);
                        WalletNetworking.sendSync(player);
                    }

                    // Limpa a quest ativa no cliente
                    syncActiveQuest(player, null);
                    // The tier suffix appears only above tier 0; for example, level 57 with
                    // rewardCash 100 prints "+250 Cash (T5 ×2.5)".
                    sendQuestResult(player, true, "Quest complete! +" + cashFinal + " Cash"
                            + (missionTier > 0 ? " (T" + missionTier + " ×" + String.format("%.1f", tierMulti) + ")" : ""));

                    // Broadcast to server
                    String tierLabel = quest.tier.substring(0, 1).toUpperCase() + quest.tier.substring(1);
                    // Sent through the server's player list to everyone online, not only the
                    // player who completed the quest.
                    server.method_3760().method_43514(
                        class_2561.method_43470("§a[Quest] §f" + player.method_5477().getString() + " §7completed a §e" + tierLabel + " " + jobName + " §7quest!"),
                        false
                    );

                    // The log records the base tier.rewardCash, not the scaled cashFinal sent to
                    // the player.
                    LOGGER.info("[MMON Quest] {} completed {} {} quest, rewarded {} cash",
                        player.method_5477().getString(), quest.tier, quest.jobId,
                        tier != null ? tier.rewardCash : 0);
                });
            });

            // Party: avisa a sessão quando o jogador desconecta
            ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                SessionParty.onDisconnect(handler.method_32311().method_5667()));
            // Trocas: desconectou => encerra a sessão de troca
            ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                TradeSession.encerraDe(handler.method_32311(), "alguém saiu"));
            // Trocas: morte encerra a sessão de troca
            ServerLivingEntityEvents.ALLOW_DEATH
                .register((entity, source, amount) -> {
                // ALLOW_DEATH listeners can veto a death by returning false. Always returning true
                // leaves that decision to other listeners while still ending the trade before the
                // death goes through.
                if (entity instanceof class_3222 sp)
                    TradeSession.encerraDe(sp, "alguém morreu");
                return true; // a morte nunca é cancelada aqui
            });

            // Sync iniciais quando player conecta
            ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
                // The work is deferred through execute, so the whole join sequence runs as one
                // task in the order written: pending trade items, flags, migration, wallet and
                // class syncs, rewards, tutorial, then the config and progress packets, and
                // effects last.
                server.execute(() -> {
                    class_3222 player = handler.method_32311();

                    // Entrega itens pendentes de trocas
                    TradeSession.entregaPendentes(player);
                    PlayerFlagsState.sync(player);
                    TierBiomas.sync(player);
                    // Migração única: quem já resgatou os prêmios de nível 30/85
                    // ganha o slot de job bônus correspondente.
                    PlayerFlagsState flags = PlayerFlagsState.get(server);
                    ClaimedRewardsState claimed = ClaimedRewardsState.get(server);
                    JobProgress jp = JobProgressState.get(server).getProgress(player);
                    // Each level is checked once per player. For example, a player who claimed
                    // player_level_30 but has no slot_migr_30 flag gets one bonus job slot and the
                    // flag. Later joins see the flag and skip, and a player who claimed both
                    // levels gets two slots on the first join.
                    for (String lv : new String[]{"30", "85"}) {
                        String f = "slot_migr_" + lv;
                        if (!flags.has(player.method_5667(), f)
                                && claimed.hasClaimed(player.method_5667(), "player_level_" + lv)) {
                            jp.addBonusJobSlot(1);
                            flags.add(player.method_5667(), f);
                            // Saved right after each grant, so one migrated level is persisted
                            // even if the other is not.
                            JobProgressState.get(server).method_80();
                        }
                    }

                    // Wallet sync
                    WalletNetworking.sendSync(player);
                    ClassMechanics.syncAll(player);
                    ClassLoadout.sync(player);
                    // Broadcast to the whole server, not only the joining player, so everyone
                    // online gets nameplates that include the new arrival.
                    TitleService.broadcastNameplates(server);

                    ClassRescroll.onJoin(player);
                    ShopNetworking.sendSyncConfig(player);
                    StatsNetworking.sendSync(player);
                    // Reaplica atributos dos stats comprados
                    JobProgressState.get(server).getStatsProgress(player).applyAttributes(player);
                    
                    // Auto-claim das recompensas já cumpridas
                    RewardClaimHandler.autoClaimAll(player);
                    RewardsNetworking.sendSync(player);

                    TutorialTracker.check(player, true);
                    NewcomerTip.enviar(player);

                    ChunkProgressionHelper.syncChunkLimit(player);

                    FoodBuffManager.syncOnJoin(player);

                    TrinketService.sync(player);
                    PetSlotService.sync(player);

                    // Sync jobs config
                    class_2540 configBuf = PacketByteBufs.create();
                    JobsNetworking.writeConfig(configBuf, jobConfig);
                    ServerPlayNetworking.send(player, new MmonPayloads.SyncJobsConfig(MmonPayloads.toBytes(configBuf)));
                    
                    // Sync XP sources
                    class_2540 xpSourcesBuf = PacketByteBufs.create();
                    JobsNetworking.writeXpSources(xpSourcesBuf, jobConfig);
                    ServerPlayNetworking.send(player, new MmonPayloads.SyncJobsXpSources(MmonPayloads.toBytes(xpSourcesBuf)));
                    
                    // Sync talents config
                    class_2540 talentsCfgBuf = PacketByteBufs.create();
                    JobsNetworking.writeTalentsConfig(talentsCfgBuf, talentConfig);
                    ServerPlayNetworking.send(player, new MmonPayloads.SyncTalentsConfig(MmonPayloads.toBytes(talentsCfgBuf)));
                    
                    // Sync player progress
                    JobProgressState state = JobProgressState.get(server);
                    JobProgress progress = state.getProgress(player);
                    
                    class_2540 progressBuf = PacketByteBufs.create();
                    JobsNetworking.writeProgress(progressBuf, progress, jobConfig);
                    ServerPlayNetworking.send(player, new MmonPayloads.SyncJobsProgress(MmonPayloads.toBytes(progressBuf)));
                    
                    // Sync active jobs
                    int playerLevel = state.getPlayerLevel(player);
                    class_2540 activeJobsBuf = PacketByteBufs.create();
                    JobsNetworking.writeActiveJobs(activeJobsBuf, progress, playerLevel);
                    ServerPlayNetworking.send(player, new MmonPayloads.SyncActiveJobs(MmonPayloads.toBytes(activeJobsBuf)));
                    
                    // Sync talents progress
                    class_2540 talentsProgBuf = PacketByteBufs.create();
                    JobsNetworking.writeTalentsProgress(talentsProgBuf, progress, jobConfig, talentConfig);
                    ServerPlayNetworking.send(player, new MmonPayloads.SyncTalentsProgress(MmonPayloads.toBytes(talentsProgBuf)));
                    
                    // Sync class config
                    class_2540 classCfgBuf = PacketByteBufs.create();
                    ClassNetworking.writeConfig(classCfgBuf, classConfig);
                    ServerPlayNetworking.send(player, new MmonPayloads.SyncClassConfig(MmonPayloads.toBytes(classCfgBuf)));
                    
                    // Sync class talents config
                    class_2540 classTalentsCfgBuf = PacketByteBufs.create();
                    ClassNetworking.writeTalentsConfig(classTalentsCfgBuf, classTalentConfig);
                    ServerPlayNetworking.send(player, new MmonPayloads.SyncClassTalentsConfig(MmonPayloads.toBytes(classTalentsCfgBuf)));

                    // Sync class TREE config; pula se a árvore não foi carregada
                    if (classTreeConfig != null && classTreeConfig.isLoaded()) {
                        class_2540 classTreeBuf = PacketByteBufs.create();
                        ClassNetworking.writeTreeConfig(classTreeBuf, classTreeConfig);
                        ServerPlayNetworking.send(player, new MmonPayloads.SyncClassTreeConfig(MmonPayloads.toBytes(classTreeBuf)));
                    }
                    
                    // Sync class progress
                    ClassProgress classProgress = state.getClassProgress(player);
                    class_2540 classProgBuf = PacketByteBufs.create();
                    ClassNetworking.writeProgress(classProgBuf, classProgress, classConfig);
                    ServerPlayNetworking.send(player, new MmonPayloads.SyncClassProgress(MmonPayloads.toBytes(classProgBuf)));
                    
                    // Sync class talents progress
                    class_2540 classTalentsProgBuf = PacketByteBufs.create();
                    ClassNetworking.writeTalentsProgress(classTalentsProgBuf, classProgress, classTalentConfig);
                    ServerPlayNetworking.send(player, new MmonPayloads.SyncClassTalentsProgress(MmonPayloads.toBytes(classTalentsProgBuf)));

                    // Sync active quest
                    QuestData activeQuest = progress.getActiveQuest();
                    // An expired quest is abandoned and saved here, so the client is sent null
                    // instead of a quest it could no longer complete.
                    if (activeQuest != null && activeQuest.isExpired()) {
                        progress.abandonQuest();
                        state.method_80();
                        activeQuest = null;
                    }
                    syncActiveQuest(player, activeQuest);
                    
                    // Aplica todos os efeitos de talentos desbloqueados
                    TalentEffects.applyAll(player);
                    BossEssence.applyAttributes(player);

                    FoodBuffManager.reapply(player);
                });
            });
            
            // Reaplica efeitos de talentos após RESPAWN
            ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
                // AFTER_RESPAWN supplies a new player object. Talent, food, stats and boss essence
                // effects are applied to newPlayer in one deferred task; oldPlayer and the alive
                // flag are not used.
                newPlayer.method_5682().execute(() -> {
                    TalentEffects.applyAll(newPlayer);
                    FoodBuffManager.reapply(newPlayer);
                    JobProgressState.get(newPlayer.method_5682()).getStatsProgress(newPlayer).applyAttributes(newPlayer);
                    BossEssence.applyAttributes(newPlayer);
                });
            });

            // Reports the loaded job and class counts once the whole server branch has run.
            LOGGER.info("[MMON Compat] Loaded {} jobs, {} classes, quests initialized (server)",
                jobConfig.getJobs().size(),
                classConfig.getClasses().size()
            );
        }
    }
    
    // Helper methods for quest syncing
    private static void syncActiveQuest(class_3222 player, QuestData quest) {
        // Sending a null quest is how the client is told to clear its active quest: abandon,
        // completion, expiry and join all use this.
        class_2540 buf = PacketByteBufs.create();
        QuestNetworking.writeSyncActiveQuest(buf, quest);
        ServerPlayNetworking.send(player, new MmonPayloads.SyncActiveQuest(MmonPayloads.toBytes(buf)));
    }
    
    private static void sendQuestResult(class_3222 player, boolean success, String message) {
        // Every quest outcome, accepted, refused, abandoned or completed, goes through this one
        // packet with a success flag and a message.
        class_2540 buf = PacketByteBufs.create();
        QuestNetworking.writeQuestResult(buf, success, message);
        ServerPlayNetworking.send(player, new MmonPayloads.QuestResult(MmonPayloads.toBytes(buf)));
    }
}
