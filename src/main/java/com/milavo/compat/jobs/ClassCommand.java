/*
 * Implements the /class command tree. Players use it to pick a first class, swap it for gems while
 * keeping the level, pick a second class and view class info. Sources that pass the level-2
 * permission check can also set levels, add XP, reset talents, and force or clear either class.
 * Each handler resolves the target player, checks the class id against the shared ClassConfig,
 * changes the ClassProgress held in JobProgressState, and marks that state changed. It then calls
 * syncClassToClient, which pushes trinkets, mechanics, loadout, class and talent data and stats to
 * that one player. Paid swaps use a two-step confirmation kept in a static map keyed by player
 * UUID, and giveClassStarterItems is public so the swap path can hand out a fresh kit.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.MmonAdvancements;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.rewards.ClassRescroll;
import com.milavo.compat.rewards.RewardClaimHandler;
import com.milavo.compat.stats.StatsNetworking;
import com.milavo.compat.trinkets.TrinketService;
import com.milavo.compat.wallet.EconomyTelemetry;
import com.milavo.compat.wallet.WalletData;
import com.milavo.compat.wallet.WalletNetworking;
import com.milavo.compat.wallet.WalletState;
import com.milavo.compat.weapons.ModComponents;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Holds only static members. TROCA_PENDENTE is the only mutable state shared between calls, and
 * handlers return 1 on success and 0 after sending an error.
 */
public class ClassCommand {

    // suggestions dinâmicas da ClassConfig — aceita classes custom, não hardcoded
    private static final SuggestionProvider<class_2168> CLASS_SUGGESTIONS = (ctx, builder) -> {
        // The class list is read from the current config on every suggestion request, so ids added
        // to ClassConfig appear without re-registering. A null config yields an empty suggestion
        // list instead of failing.
        ClassConfig cc = MMONCompat.getClassConfig();
        if (cc != null) return class_2172.method_9265(cc.getClassIds(), builder);
        return builder.buildFuture();
    };

    /**
     * Call once with the server dispatcher. The choose, trocar, info and choose2 branches have no
     * permission requirement, while every other branch and the player argument of info require
     * level 2. Argument parsing already enforces level 0–200 and amount ≥ 1, so setLevel,
     * setSecondLevel, addXp and addSecondXp never see values outside those ranges. Player-name
     * suggestions are only hints, because each handler looks the name up again and fails when that
     * player is not online.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The clear branch passes the literal "none" into setClassTo. setClassTo also accepts
        // "reset" or "none" as a classId, so /class setclass <player> none clears the class as
        // well, even though those words are not in the suggestions.
        dispatcher.register(class_2170.method_9247("class")
                // Player commands
                .then(class_2170.method_9247("choose")
                        .then(class_2170.method_9244("classId", StringArgumentType.word())
                                .suggests(CLASS_SUGGESTIONS)
                                .executes(ClassCommand::chooseClass)))
                .then(class_2170.method_9247("trocar")
                        .then(class_2170.method_9244("classId", StringArgumentType.word())
                                .suggests(CLASS_SUGGESTIONS)
                                .executes(ClassCommand::trocarClasse)))
                .then(class_2170.method_9247("info")
                        .executes(ClassCommand::infoSelf)
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .requires(src -> src.method_9259(2))
                                .suggests((ctx, builder) -> class_2172.method_9253(
                                        ctx.getSource().method_9211().method_3858(), builder))
                                .executes(ClassCommand::infoOther)))
                // Admin commands
                .then(class_2170.method_9247("setlevel")
                        .requires(src -> src.method_9259(2))
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests((ctx, builder) -> class_2172.method_9253(
                                        ctx.getSource().method_9211().method_3858(), builder))
                                .then(class_2170.method_9244("level", IntegerArgumentType.integer(0, 200))
                                        .executes(ClassCommand::setLevel))))
                .then(class_2170.method_9247("addxp")
                        .requires(src -> src.method_9259(2))
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests((ctx, builder) -> class_2172.method_9253(
                                        ctx.getSource().method_9211().method_3858(), builder))
                                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                        .executes(ClassCommand::addXp))))
                .then(class_2170.method_9247("resettalents")
                        .requires(src -> src.method_9259(2))
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests((ctx, builder) -> class_2172.method_9253(
                                        ctx.getSource().method_9211().method_3858(), builder))
                                .executes(ClassCommand::resetTalents)))
                .then(class_2170.method_9247("choose2")
                        .then(class_2170.method_9244("classId", StringArgumentType.word())
                                .suggests(CLASS_SUGGESTIONS)
                                .executes(ClassCommand::chooseSecondClass)))
                // Admin: forçar 2a classe
                .then(class_2170.method_9247("setclass2")
                        .requires(src -> src.method_9259(2))
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests((ctx, builder) -> class_2172.method_9253(
                                        ctx.getSource().method_9211().method_3858(), builder))
                                .then(class_2170.method_9244("classId", StringArgumentType.word())
                                        .suggests(CLASS_SUGGESTIONS)
                                        .executes(ClassCommand::setSecondClass))))
                .then(class_2170.method_9247("setlevel2")
                        .requires(src -> src.method_9259(2))
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests((ctx, builder) -> class_2172.method_9253(
                                        ctx.getSource().method_9211().method_3858(), builder))
                                .then(class_2170.method_9244("level", IntegerArgumentType.integer(0, 200))
                                        .executes(ClassCommand::setSecondLevel))))
                .then(class_2170.method_9247("addxp2")
                        .requires(src -> src.method_9259(2))
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests((ctx, builder) -> class_2172.method_9253(
                                        ctx.getSource().method_9211().method_3858(), builder))
                                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                        .executes(ClassCommand::addSecondXp))))
                // Admin: resetar classe do player (vira sem-classe)
                .then(class_2170.method_9247("clear")
                        .requires(src -> src.method_9259(2))
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests((ctx, builder) -> class_2172.method_9253(
                                        ctx.getSource().method_9211().method_3858(), builder))
                                .executes(ctx -> setClassTo(ctx, "none"))))
                // Admin: forçar classe específica (qualquer uma da ClassConfig)
                .then(class_2170.method_9247("setclass")
                        .requires(src -> src.method_9259(2))
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests((ctx, builder) -> class_2172.method_9253(
                                        ctx.getSource().method_9211().method_3858(), builder))
                                .then(class_2170.method_9244("classId", StringArgumentType.word())
                                        .suggests(CLASS_SUGGESTIONS)
                                        .executes(ClassCommand::setClass)))));
    }

    // ========== TROCA DE CLASSE (100 gemas, mantém NÍVEL) ==========
    public static final int TROCA_GEMAS = 100;
    // confirmação de 2 passos: [0] destino, [1] expiry ms epoch
    private static final Map<UUID, Object[]> TROCA_PENDENTE = new HashMap<>();

    /**
     * Runs a paid swap as two calls. The first call, a call naming a different class, or a call
     * after the window expires only records {target, now + 30000 ms} and returns 1 without
     * charging. A repeat naming the same class within the window charges the gems and swaps the
     * class. Example: a call at t=1000 ms for warrior stores expiry 31000; a repeat at t=20000
     * confirms; a repeat at t=40000 instead stores a new expiry of 70000.
     */
    private static int trocarClasse(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();
        class_3222 player = source.method_44023();
        // A source that is not a player yields null here, so console and command blocks stop with
        // an error.
        if (player == null) { source.method_9213(class_2561.method_30163("Só player.")); return 0; }
        String newClass = StringArgumentType.getString(ctx, "classId");
        ClassConfig cc = MMONCompat.getClassConfig();
        // The new id must exist in the loaded config, and while no config is loaded every swap is
        // refused.
        if (cc == null || cc.getClassDef(newClass) == null) {
            source.method_9213(class_2561.method_30163("Classe desconhecida: " + newClass)); return 0;
        }
        JobProgressState state = JobProgressState.get(player.method_5682());
        ClassProgress cp = state.getClassProgress(player);
        // Only an existing class can be swapped, so a first pick must go through chooseClass,
        // which is free.
        if (!cp.hasClass()) {
            source.method_9213(class_2561.method_30163("Você ainda não tem classe — use /class choose."));
            return 0;
        }
        // Choosing the current class is rejected before the gem check, so it never arms a
        // confirmation or charges.
        if (newClass.equals(cp.getClassId())) {
            source.method_9213(class_2561.method_30163("Você já é " + cc.getClassDef(newClass).getDisplayName() + "."));
            return 0;
        }
        WalletData wallet = WalletState.get(player.method_5682()).getWallet(player);
        // The balance is checked on both calls, so a short player is told the price without a
        // confirmation being armed.
        if (wallet.gemas < TROCA_GEMAS) {
            source.method_9213(class_2561.method_30163("Trocar de classe custa " + TROCA_GEMAS + " Gemas (você tem " + wallet.gemas + ")."));
            return 0;
        }
        // 1ª chamada: avisa o custo + NÍVEL que vai ser mantido, e marca pendente 30s
        long agora = System.currentTimeMillis();
        // The expiry is stored boxed in an Object[] and unboxed by the cast. An entry is removed
        // only on confirmation, and otherwise it sits in the map until the same player calls again
        // and overwrites it.
        Object[] pend = TROCA_PENDENTE.get(player.method_5667());
        if (pend == null || !newClass.equals(pend[0]) || agora > (long) pend[1]) {
            TROCA_PENDENTE.put(player.method_5667(), new Object[]{newClass, agora + 30_000L});
            player.method_7353(class_2561.method_43470(
                "§6💎 Trocar pra §f" + cc.getClassDef(newClass).getDisplayName()
                + "§6 custa §d" + TROCA_GEMAS + " Gemas§6. Mantém o NÍVEL " + cp.getLevel()
                + "; reseta árvore, loadout e mecânica. §7Repita o comando em 30s pra confirmar."), false);
            return 1;
        }
        // 2ª chamada (confirmada): debita, preserva nível, reseta o resto, re-sincroniza
        TROCA_PENDENTE.remove(player.method_5667());
        // The debit is checked again because the balance can change during the 30 s window after
        // the first check.
        if (!wallet.removeGemas(TROCA_GEMAS)) {
            source.method_9213(class_2561.method_30163("Gemas insuficientes."));
            return 0;
        }
        // The level is read before forceSetClass, which per its comment zeroes the class progress.
        // Reading it afterwards would restore the reset value instead of the old one.
        int nivel = cp.getLevel();
        // Effects are removed while the old class is still set, and applyAll runs only after the
        // new class and the saved level are in place.
        TalentEffects.removeAll(player);          // limpa efeitos dos talentos atuais
        cp.forceSetClass(newClass);               // troca a classe, zerando o progresso dela
        cp.setLevel(nivel);                       // ← o NÍVEL sobrevive
        // Both the class progress and the wallet changed, so both states are marked, and the
        // wallet sync updates the client balance.
        state.method_80(); WalletState.get(player.method_5682()).method_80();
        WalletNetworking.sendSync(player);
        TalentEffects.applyAll(player);
        // The player keeps the old kit, and the new kit is added on top.
        giveClassStarterItems(player, newClass);  // re-entrega o KIT INICIAL da classe nova
        syncClassToClient(player, cp, cc);
        // The gem change is logged as a negative amount tagged with the new class id.
        EconomyTelemetry.log(player, "troca_classe:" + newClass, -TROCA_GEMAS);
        player.method_7353(class_2561.method_43470(
            "§a✔ Agora você é §f" + cc.getClassDef(newClass).getDisplayName() + "§a (nível " + nivel
            + " preservado). §7−" + TROCA_GEMAS + " Gemas."), false);
        return 1;
    }

    /**
     * Picks the first class for free. ClassProgress.chooseClass refuses when a class is already
     * set, and the message then points to an admin, because changing a class needs /class trocar
     * or admin commands. After success the order is: mark the state, adjust the talent trees,
     * confirm, give the kit, auto-claim rewards, and sync last so the client gets the final state.
     */
    private static int chooseClass(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();

        // A null player fails the instanceof test just like a non-player object, so both cases
        // share this error.
        if (!((Object) source.method_44023() instanceof class_3222 player)) {
            source.method_9213(class_2561.method_30163("This command can only be used by players."));
            return 0;
        }

        String classId = StringArgumentType.getString(ctx, "classId");
        ClassConfig config = MMONCompat.getClassConfig();

        if (config == null || config.getClassDef(classId) == null) {
            source.method_9213(class_2561.method_30163("Unknown class: " + classId));
            return 0;
        }

        JobProgressState state = JobProgressState.get(player.method_5682());
        ClassProgress classProgress = state.getClassProgress(player);

        // When this returns false nothing has been written, so the method returns 0 without
        // marking the state.
        if (!classProgress.chooseClass(classId)) {
            source.method_9213(class_2561.method_30163("You already have a class! Ask an admin to change it."));
            return 0;
        }

        state.method_80();

        // ajusta as árvores após a escolha da 1ª classe
        ClassRescroll.aposEscolha1(player, classProgress);

        JobDefinition classDef = config.getClassDef(classId);
        // Player-facing confirmations pass false as the second argument, while the admin handlers
        // below pass true.
        source.method_9226(() -> class_2561.method_30163("[Class] You have chosen " + classDef.getDisplayName() + "!"), false);

        // give class starter items (T0 weapon + armor with the class wood type)
        giveClassStarterItems(player, classId);

        // auto-claim available rewards
        RewardClaimHandler.autoClaimAll(player);

        syncClassToClient(player, classProgress, config);

        return 1;
    }

    /**
     * Pairs the weapon item ids, all in the mmon-compat namespace, with the wood value stamped on
     * every item of the kit.
     */
    private record StarterKit(String[] weapons, String wood) {}

    /** entrega o kit inicial da classe (armas + armadura de madeira com buff). Público pra troca re-usar. */
    public static void giveClassStarterItems(class_3222 player, String classId) {
        // Only the ids listed here have a kit. Any other id, including custom classes added to
        // ClassConfig, hits default and returns before the message and the advancement grant, so
        // those players get neither.
        StarterKit kit = switch (classId) {
            case "warrior"    -> new StarterKit(new String[]{"wooden_sword"},                "oak");
            case "berserker"  -> new StarterKit(new String[]{"wooden_axe"},                  "oak");
            case "tank"       -> new StarterKit(new String[]{"wooden_mace", "wooden_shield"},"oak");
            case "assassin"   -> new StarterKit(new String[]{"wooden_dagger"},               "birch");
            case "monk"       -> new StarterKit(new String[]{"wooden_gloves"},               "birch");
            case "archer"     -> new StarterKit(new String[]{"wooden_bow"},                  "birch");
            case "mage"       -> new StarterKit(new String[]{"wooden_staff"},                "oak");
            case "healer"     -> new StarterKit(new String[]{"wooden_medalion"},             "oak");
            case "warlock"    -> new StarterKit(new String[]{"wooden_book"},                 "oak");
            case "joker"      -> new StarterKit(new String[]{"wooden_creeper_spawner", "wooden_tnt_planter"}, "birch");
            case "bardo"      -> new StarterKit(new String[]{"wooden_drum"},                 "birch");
            case "invoker"    -> new StarterKit(new String[]{"wooden_rock_thrower","wooden_type_aura"}, "oak");
            case "giant"      -> new StarterKit(new String[]{"wooden_hammer"},               "oak");
            case "butcher"    -> new StarterKit(new String[]{"wooden_cleaver"},              "birch");
            case "reaper"     -> new StarterKit(new String[]{"wooden_scythe"},               "oak");
            case "keeper"     -> new StarterKit(new String[]{"wooden_shield", "wooden_mace"},"oak");
            case "marcher"    -> new StarterKit(new String[]{"wooden_drum", "wooden_mace"},  "birch");
            case "ninja"      -> new StarterKit(new String[]{"wooden_katana", "selo_fumaca"},"birch");
            case "pacifier"   -> new StarterKit(new String[]{"wooden_quarterstaff", "wooden_medalion"}, "oak");
            case "druida"     -> new StarterKit(new String[]{"wooden_symbol", "wooden_wand"},"oak");
            case "fairy"      -> new StarterKit(new String[]{"wooden_lyre", "wooden_hammer"},"birch");
            case "artificer"  -> new StarterKit(new String[]{"wooden_crossbow", "wooden_gloves", "modulo_torreta"}, "oak");
            case "commander"  -> new StarterKit(new String[]{"wooden_horn", "wooden_shield"}, "oak");
            default           -> null;
        };
        if (kit == null) return;

        // armas do kit + armadura de madeira completa
        List<String> itens = new ArrayList<>(List.of(kit.weapons()));
        // Every kit gets the same four armor pieces. For example, tank gives mace, shield, helmet,
        // chestplate, leggings and boots, six stacks that all carry wood oak.
        itens.addAll(List.of("wooden_helmet", "wooden_chestplate", "wooden_leggings", "wooden_boots"));
        for (String id : itens) {
            // Each id is resolved in the item registry, and an id that is not registered is
            // skipped silently, so a kit naming a missing item just hands out fewer pieces.
            var opt = class_7923.field_41178.method_17966(class_2960.method_60655("mmon-compat", id));
            if (opt.isEmpty()) continue;
            class_1799 st = new class_1799(opt.get());
            // The wood value goes onto the stack as a component, the same for weapons and armor.
            st.method_57379(ModComponents.WOOD, kit.wood());
            player.method_31548().method_7398(st);
        }
        // Archer gets one extra vanilla stack of count 1 on top of the kit, and no other class
        // does.
        if ("archer".equals(classId)) {
            player.method_31548().method_7398(new class_1799(class_1802.field_8107, 1));
        }

        // Any wood other than birch is described as Carvalho, so this text assumes every kit uses
        // only oak or birch.
        player.method_7353(class_2561.method_43470(
            "§a✦ Kit inicial da classe: arma + armadura T0 com buff de " + ("birch".equals(kit.wood()) ? "Bétula (+vel. de ataque)" : "Carvalho (+dano)")
        ), false);
        // concede o advancement raiz "classe"
        MmonAdvancements.grant(player, "classe");
    }

    /**
     * Reports on the caller itself, so only a player source can use it.
     */
    private static int infoSelf(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();

        if (!((Object) source.method_44023() instanceof class_3222 player)) {
            source.method_9213(class_2561.method_30163("This command can only be used by players."));
            return 0;
        }

        return showInfo(ctx, player);
    }

    /**
     * Resolves the name among online players only, so an offline player is reported as not found
     * even if saved progress exists.
     */
    private static int infoOther(CommandContext<class_2168> ctx) {
        String playerName = StringArgumentType.getString(ctx, "player");
        class_3222 player = ctx.getSource().method_9211().method_3760().method_14566(playerName);

        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Player not found: " + playerName));
            return 0;
        }

        return showInfo(ctx, player);
    }

    /**
     * Builds one chat line that covers the first class, the second class when present, and the
     * player level. The primary part reads as "<name>: Lv.<level> (<xp>/<xp needed for level+1>
     * XP) | Talents: <spent>/<points for level> pts". For example, at level 5 with 40 XP, and if
     * getXpForLevel(6) returned 300, it shows "(40/300 XP)".
     */
    private static int showInfo(CommandContext<class_2168> ctx, class_3222 player) {
        ClassConfig config = MMONCompat.getClassConfig();
        ClassTalentConfig talentConfig = MMONCompat.getClassTalentConfig();

        JobProgressState progressState = JobProgressState.get(player.method_5682());
        ClassProgress classProgress = progressState.getClassProgress(player);

        // Having no class is still a successful query and returns 1, unlike the admin handlers,
        // which return 0 in that case.
        if (!classProgress.hasClass()) {
            ctx.getSource().method_9226(() ->
                class_2561.method_30163("[Class] " + player.method_5477().getString() + " has not chosen a class yet."), false);
            return 1;
        }

        String classId = classProgress.getClassId();
        JobDefinition classDef = config.getClassDef(classId);
        int level = classProgress.getLevel();
        int xp = classProgress.getXp();
        // The requirement shown is for the next level, which is why level + 1 is passed.
        int xpReq = config.getXpForLevel(level + 1);
        // Total talent points come from the current level, and spent points come from the player's
        // progress.
        int totalPts = talentConfig.getPointsForLevel(level);
        int spentPts = classProgress.getSpentPoints();
        int playerLevel = progressState.getPlayerLevel(player);

        // A class id with no definition in the config is shown raw instead of throwing.
        String primaryInfo = (classDef != null ? classDef.getDisplayName() : classId)
                + ": Lv." + level + " (" + xp + "/" + xpReq + " XP)"
                + " | Talents: " + spentPts + "/" + totalPts + " pts";

        // Stays empty when there is no second class, so the final line simply omits that part.
        String secondInfo = "";
        if (classProgress.hasSecondClass()) {
            String sid = classProgress.getSecondClassId();
            JobDefinition sDef = config.getClassDef(sid);
            int sLevel = classProgress.getSecondLevel();
            int sXp = classProgress.getSecondXp();
            // The second class uses the same XP and talent-point curves as the first, indexed by
            // its own level.
            int sXpReq = config.getXpForLevel(sLevel + 1);
            int sTotalPts = talentConfig.getPointsForLevel(sLevel);
            int sSpentPts = classProgress.getSecondSpentPoints();
            secondInfo = " | 2nd: " + (sDef != null ? sDef.getDisplayName() : sid)
                    + " Lv." + sLevel + " (" + sXp + "/" + sXpReq + " XP)"
                    + " Talents: " + sSpentPts + "/" + sTotalPts;
        }

        // secondInfo is reassigned above, so it cannot be captured by the lambda, and this copy is
        // effectively final.
        String finalSecondInfo = secondInfo;
        ctx.getSource().method_9226(() ->
            class_2561.method_30163("[Class] " + player.method_5477().getString()
                + " — " + primaryInfo + finalSecondInfo
                + " | Player Level: " + playerLevel), false);

        return 1;
    }

    /**
     * Sets the first class's level directly and resyncs. Unlike resetTalents and the class-setting
     * paths, it does not call TalentEffects.
     */
    private static int setLevel(CommandContext<class_2168> ctx) {
        String playerName = StringArgumentType.getString(ctx, "player");
        int level = IntegerArgumentType.getInteger(ctx, "level");
        class_3222 player = ctx.getSource().method_9211().method_3760().method_14566(playerName);

        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Player not found: " + playerName));
            return 0;
        }

        // The state is fetched from the command source's server rather than from the player, the
        // same as in every admin handler.
        JobProgressState progressState = JobProgressState.get(ctx.getSource().method_9211());
        ClassProgress classProgress = progressState.getClassProgress(player);

        if (!classProgress.hasClass()) {
            ctx.getSource().method_9213(class_2561.method_30163(playerName + " has not chosen a class yet."));
            return 0;
        }

        // A player without a class is rejected above, so a level is never stored for a player who
        // has no class.
        classProgress.setLevel(level);
        progressState.method_80();

        ClassConfig config = MMONCompat.getClassConfig();
        syncClassToClient(player, classProgress, config);

        ctx.getSource().method_9226(() ->
            class_2561.method_30163("[Class] Set " + playerName + "'s class level to " + level), true);

        return 1;
    }

    private static int addXp(CommandContext<class_2168> ctx) {
        String playerName = StringArgumentType.getString(ctx, "player");
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        class_3222 player = ctx.getSource().method_9211().method_3760().method_14566(playerName);

        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Player not found: " + playerName));
            return 0;
        }

        ClassConfig config = MMONCompat.getClassConfig();
        JobProgressState progressState = JobProgressState.get(ctx.getSource().method_9211());
        ClassProgress classProgress = progressState.getClassProgress(player);

        if (!classProgress.hasClass()) {
            ctx.getSource().method_9213(class_2561.method_30163(playerName + " has not chosen a class yet."));
            return 0;
        }

        // addXp returns how many levels the amount crossed, so one call can raise several levels.
        // The count is used only to decide whether to log.
        int levelsGained = classProgress.addXp(amount, config);
        progressState.method_80();

        syncClassToClient(player, classProgress, config);

        if (levelsGained > 0) {
            MMONCompat.LOGGER.info("[MMON Class] {} leveled up class to {}", playerName, classProgress.getLevel());
        }

        ctx.getSource().method_9226(() ->
            class_2561.method_30163("[Class] Gave " + amount + " XP to " + playerName), true);

        return 1;
    }

    /**
     * Clears talent choices by setting the same class again through forceSetClass, which resets
     * its progress, and then restores the saved level. Reading the class id and level first is
     * required, because both are lost once forceSetClass runs.
     */
    private static int resetTalents(CommandContext<class_2168> ctx) {
        String playerName = StringArgumentType.getString(ctx, "player");
        class_3222 player = ctx.getSource().method_9211().method_3760().method_14566(playerName);

        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Player not found: " + playerName));
            return 0;
        }

        JobProgressState progressState = JobProgressState.get(ctx.getSource().method_9211());
        ClassProgress classProgress = progressState.getClassProgress(player);

        if (!classProgress.hasClass()) {
            ctx.getSource().method_9213(class_2561.method_30163(playerName + " has not chosen a class yet."));
            return 0;
        }

        // reset talents but keep class and level
        String savedClassId = classProgress.getClassId();
        int savedLevel = classProgress.getLevel();
        classProgress.forceSetClass(savedClassId);
        classProgress.setLevel(savedLevel);
        // The state is marked right after the progress is rewritten, before effects are removed
        // and reapplied from the now-empty talent choices.
        progressState.method_80();

        // reapply effects
        TalentEffects.removeAll(player);
        TalentEffects.applyAll(player);

        ClassConfig config = MMONCompat.getClassConfig();
        syncClassToClient(player, classProgress, config);

        ctx.getSource().method_9226(() ->
            class_2561.method_30163("[Class] Reset all class talents for " + playerName), true);

        return 1;
    }

    // ---- setClass / clearClass / chooseSecondClass / setSecondClass ----

    private static int setClass(CommandContext<class_2168> ctx) {
        // Takes the classId argument as given, so "reset" or "none" clear the class here too.
        return setClassTo(ctx, StringArgumentType.getString(ctx, "classId"));
    }

    /**
     * Shared by setclass and clear. It handles the reset words before the config check, so
     * clearing works even without a loaded config. Any other id must exist in the config, and
     * forceSetClass then sets it without the has-class check that chooseClass applies. It hands
     * out no starter kit and skips the tree adjustment done on a normal first pick.
     */
    private static int setClassTo(CommandContext<class_2168> ctx, String classId) {
        String playerName = StringArgumentType.getString(ctx, "player");
        class_3222 player = ctx.getSource().method_9211().method_3760().method_14566(playerName);
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Player not found: " + playerName));
            return 0;
        }
        // reseta?
        ClassConfig config = MMONCompat.getClassConfig();
        // The match ignores case, so "NONE" or "Reset" also clear.
        if (classId.equalsIgnoreCase("reset") || classId.equalsIgnoreCase("none")) {
            JobProgressState progressState = JobProgressState.get(ctx.getSource().method_9211());
            ClassProgress classProgress = progressState.getClassProgress(player);
            // Passing null leaves the player without a class. Effects are only removed here and
            // not reapplied, since there is no class to apply.
            classProgress.forceSetClass(null);
            progressState.method_80();
            TalentEffects.removeAll(player);
            syncClassToClient(player, classProgress, config);
            ctx.getSource().method_9226(() ->
                class_2561.method_30163("[Class] Reset " + playerName + "'s class to none"), true);
            return 1;
        }
        if (config == null || config.getClassDef(classId) == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Unknown class: " + classId));
            return 0;
        }
        JobProgressState progressState = JobProgressState.get(ctx.getSource().method_9211());
        ClassProgress classProgress = progressState.getClassProgress(player);
        // Whatever class the player had is replaced, and per forceSetClass its progress starts
        // fresh.
        classProgress.forceSetClass(classId);
        progressState.method_80();

        // reset talents when class changes
        TalentEffects.removeAll(player);
        TalentEffects.applyAll(player);

        syncClassToClient(player, classProgress, config);
        JobDefinition classDef = config.getClassDef(classId);
        ctx.getSource().method_9226(() ->
            class_2561.method_30163("[Class] Set " + playerName + "'s class to " + (classDef != null ? classDef.getDisplayName() : classId)), true);
        return 1;
    }

    /**
     * Lets a player add a second class once canChooseSecondClass accepts the current player level.
     * When it refuses, the branches report the first matching reason: no first class, then player
     * level below SECOND_CLASS_PLAYER_LEVEL, otherwise a second class already exists.
     */
    private static int chooseSecondClass(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();
        class_3222 player = source.method_44023();
        if (player == null) { source.method_9213(class_2561.method_30163("Players only.")); return 0; }

        String classId = StringArgumentType.getString(ctx, "classId");
        ClassConfig config = MMONCompat.getClassConfig();
        if (config == null || config.getClassDef(classId) == null) {
            source.method_9213(class_2561.method_30163("Unknown class: " + classId));
            return 0;
        }

        JobProgressState progressState = JobProgressState.get(player.method_5682());
        ClassProgress cp = progressState.getClassProgress(player);
        // The player level is read once and passed to both the gate and the choice, so both use
        // the same value.
        int playerLevel = progressState.getPlayerLevel(player);

        if (!cp.canChooseSecondClass(playerLevel)) {
            if (!cp.hasClass()) {
                source.method_9213(class_2561.method_30163("Escolha sua classe primaria primeiro!"));
            } else if (playerLevel < ClassProgress.SECOND_CLASS_PLAYER_LEVEL) {
                source.method_9213(class_2561.method_30163("Precisa de Player Level 90! (atual: " + playerLevel + ")"));
            } else {
                source.method_9213(class_2561.method_30163("Voce ja tem uma segunda classe!"));
            }
            return 0;
        }

        // Per the message, a false result here means the id matches the first class, which the
        // earlier gate does not test.
        if (!cp.chooseSecondClass(classId, playerLevel)) {
            source.method_9213(class_2561.method_30163("Nao foi possivel escolher. A segunda classe nao pode ser igual a primeira."));
            return 0;
        }

        progressState.method_80();

        // ajusta as árvores após a escolha da 2ª classe
        ClassRescroll.aposEscolha2(player, cp);

        // reapply effects for new combined total
        TalentEffects.applyAll(player);

        JobDefinition classDef = config.getClassDef(classId);
        source.method_9226(() -> class_2561.method_30163("[Class] Segunda classe escolhida: " + (classDef != null ? classDef.getDisplayName() : classId) + "!"), false);
        syncClassToClient(player, cp, config);
        return 1;
    }

    /**
     * Admin override for the second class. The reset words clear it, and any other config id is
     * set through forceSetSecondClass without calling canChooseSecondClass or checking the player
     * level. Both paths remove and reapply effects so the combined totals match the new setup.
     */
    private static int setSecondClass(CommandContext<class_2168> ctx) {
        String playerName = StringArgumentType.getString(ctx, "player");
        String classId = StringArgumentType.getString(ctx, "classId");
        class_3222 player = ctx.getSource().method_9211().method_3760().method_14566(playerName);
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Player not found: " + playerName));
            return 0;
        }
        ClassConfig config = MMONCompat.getClassConfig();
        // As with setClassTo, the reset words are handled before the config check and match in any
        // case.
        if (classId.equalsIgnoreCase("reset") || classId.equalsIgnoreCase("none")) {
            JobProgressState progressState = JobProgressState.get(ctx.getSource().method_9211());
            ClassProgress cp = progressState.getClassProgress(player);
            cp.forceSetSecondClass(null);
            progressState.method_80();
            TalentEffects.removeAll(player); TalentEffects.applyAll(player);
            syncClassToClient(player, cp, config);
            ctx.getSource().method_9226(() -> class_2561.method_30163("[Class] Reset " + playerName + "'s second class"), true);
            return 1;
        }
        if (config == null || config.getClassDef(classId) == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Unknown class: " + classId));
            return 0;
        }
        JobProgressState progressState = JobProgressState.get(ctx.getSource().method_9211());
        ClassProgress cp = progressState.getClassProgress(player);
        cp.forceSetSecondClass(classId);
        progressState.method_80();

        TalentEffects.removeAll(player); TalentEffects.applyAll(player);
        syncClassToClient(player, cp, config);
        // The confirmation prints the raw id instead of the display name used elsewhere.
        ctx.getSource().method_9226(() -> class_2561.method_30163("[Class] Set " + playerName + "'s second class to " + classId), true);
        return 1;
    }

    /**
     * Sets the second class's level. A player without a second class is rejected, so this never
     * creates one.
     */
    private static int setSecondLevel(CommandContext<class_2168> ctx) {
        String playerName = StringArgumentType.getString(ctx, "player");
        int level = IntegerArgumentType.getInteger(ctx, "level");
        class_3222 player = ctx.getSource().method_9211().method_3760().method_14566(playerName);

        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Player not found: " + playerName));
            return 0;
        }

        JobProgressState progressState = JobProgressState.get(ctx.getSource().method_9211());
        ClassProgress cp = progressState.getClassProgress(player);

        if (!cp.hasSecondClass()) {
            ctx.getSource().method_9213(class_2561.method_30163(playerName + " has no second class."));
            return 0;
        }

        // The level range 0–200 comes from the argument type, and no talent effects are reapplied
        // here.
        cp.setSecondLevel(level);
        progressState.method_80();

        ClassConfig config = MMONCompat.getClassConfig();
        syncClassToClient(player, cp, config);

        ctx.getSource().method_9226(() ->
            class_2561.method_30163("[Class] Set " + playerName + "'s second class level to " + level), true);

        return 1;
    }

    /**
     * Adds XP to the second class only. Unlike addXp, the result of the call is ignored and
     * nothing is logged on a level-up.
     */
    private static int addSecondXp(CommandContext<class_2168> ctx) {
        String playerName = StringArgumentType.getString(ctx, "player");
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        class_3222 player = ctx.getSource().method_9211().method_3760().method_14566(playerName);

        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Player not found: " + playerName));
            return 0;
        }

        ClassConfig config = MMONCompat.getClassConfig();
        JobProgressState progressState = JobProgressState.get(ctx.getSource().method_9211());
        ClassProgress cp = progressState.getClassProgress(player);

        if (!cp.hasSecondClass()) {
            ctx.getSource().method_9213(class_2561.method_30163(playerName + " has no second class."));
            return 0;
        }

        cp.addSecondXp(amount, config);
        progressState.method_80();

        syncClassToClient(player, cp, config);

        ctx.getSource().method_9226(() ->
            class_2561.method_30163("[Class] Gave " + amount + " XP to " + playerName + "'s second class"), true);

        return 1;
    }

    /**
     * Pushes everything the client shows about classes to this one player and is public so other
     * paths can call it after changing ClassProgress. The trinket sync and the stats sync run
     * immediately, while mechanics and loadout are handed to the server executor. Four class
     * payloads are each written into a fresh buffer and sent as bytes, in this order: class
     * config, progress, talent config, talent progress.
     */
    public static void syncClassToClient(class_3222 player, ClassProgress classProgress, ClassConfig config) {
        // re-sync equipped trinkets
        TrinketService.sync(player);
        ClassTalentConfig ctConfig = MMONCompat.getClassTalentConfig();
        // mecanicas + loadout sincronizam na thread do servidor
        player.method_5682().execute(() -> {
            ClassMechanics.syncAll(player);
            ClassLoadout.sync(player);
        });
        // config sync
        class_2540 configBuf = PacketByteBufs.create();
        // The config is written here as well as passed to the progress and talent writers below,
        // so the same config object feeds all of them.
        ClassNetworking.writeConfig(configBuf, config);
        ServerPlayNetworking.send(player, new MmonPayloads.SyncClassConfig(MmonPayloads.toBytes(configBuf)));

        // progress sync
        class_2540 progressBuf = PacketByteBufs.create();
        // Progress encoding receives the config too, so progress is written against the same class
        // definitions that were just sent.
        ClassNetworking.writeProgress(progressBuf, classProgress, config);
        ServerPlayNetworking.send(player, new MmonPayloads.SyncClassProgress(MmonPayloads.toBytes(progressBuf)));

        // talents config sync
        class_2540 talentsCfgBuf = PacketByteBufs.create();
        // Talent config and talent progress are written from the talent config fetched once at the
        // top, so both packets use the same object.
        ClassNetworking.writeTalentsConfig(talentsCfgBuf, ctConfig);
        ServerPlayNetworking.send(player, new MmonPayloads.SyncClassTalentsConfig(MmonPayloads.toBytes(talentsCfgBuf)));

        // talents progress sync
        class_2540 talentsProgBuf = PacketByteBufs.create();
        ClassNetworking.writeTalentsProgress(talentsProgBuf, classProgress, ctConfig);
        ServerPlayNetworking.send(player, new MmonPayloads.SyncClassTalentsProgress(MmonPayloads.toBytes(talentsProgBuf)));

        // stats sync: the stat caps follow the class
        StatsNetworking.sendSync(player);
    }
}
