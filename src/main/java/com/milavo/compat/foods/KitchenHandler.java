/*
 * Runs the server side of the kitchen benches: crafting stamped dishes or drinks, and raising a
 * bench's tier. tryCraft checks the bench block, distance, effect, reagent and seasoning once,
 * then calls craftOne for each dish until the count is reached or an attempt returns an error
 * string. craftOne and tryUpgrade share findBase, totalCount and consume, which look in the
 * player's inventory first and then in the BattleTableStorage slots around the bench position.
 * After an upgrade, open re-sends the bench screen payload with the new tier.
 */
package com.milavo.compat.foods;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.MmonAdvancements;
import com.milavo.compat.battletable.BattleTableStorage;
import com.milavo.compat.battletable.Reagents;
import com.milavo.compat.jobs.JobConfig;
import com.milavo.compat.jobs.JobDefinition;
import com.milavo.compat.jobs.JobProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.JobXpHandler;
import com.milavo.compat.jobs.QuestTracker;
import com.milavo.compat.jobs.TalentEffectsHelper;
import com.milavo.compat.jobs.client.UiBannerOverlay;
import com.milavo.compat.leaderboard.LeaderboardState;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.tutorial.TutorialGraph;
import com.milavo.compat.weapons.ModComponents;

import java.util.function.Predicate;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

/**
 * Server-side craft and upgrade of the kitchen benches. A successful craft
 * stamps a {@link FoodBuff} on the result, applied when it is eaten or drunk.
 */
public final class KitchenHandler {

    private KitchenHandler() {}

    /** Single craft. */
    public static void tryCraft(class_3222 player, String kind, String effectId,
                                String baseItemId, String reagentKey, String temperoId, class_2338 pos) {
        // Delegates with a count of 1, so a single craft goes through the same loop and summary
        // message as a batch.
        tryCraft(player, kind, effectId, baseItemId, reagentKey, temperoId, pos, 1);
    }

    /** Craft up to {@code count} dishes in one shot (clamped to 1‒64). */
    public static void tryCraft(class_3222 player, String kind, String effectId,
                                String baseItemId, String reagentKey, String temperoId, class_2338 pos,
                                int count) {
        class_3218 sw = player.method_51469();
        class_2680 st = sw.method_8320(pos);
        // The block at pos must be a KitchenBenchBlock of the requested kind, so a cooking request
        // aimed at an alchemy bench fails here before anything else is read.
        if (!(st.method_26204() instanceof KitchenBenchBlock bench) || !bench.kind().equals(kind)) {
            fail(player, "§cBancada inválida.");
            return;
        }
        // Measures from the block's centre (each coordinate plus 0.5) and rejects any value above
        // 64.0; tryUpgrade repeats the same check.
        if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64.0) {
            fail(player, "§cLonge demais da bancada.");
            return;
        }
        // Read once and passed into every craftOne call, so every dish in a batch is gated against
        // the same bench tier.
        int benchTier = st.method_11654(KitchenBenchBlock.TIER);
        KitchenCatalog.Effect effect = KitchenCatalog.effectById(effectId);
        if (effect == null || !effect.kind().equals(kind)) {
            fail(player, "§cEfeito inválido.");
            return;
        }
        Reagents.Reagent reagent = Reagents.byKey(reagentKey);
        // All three must hold: the key exists in Reagents, has an entry in ReagentFoodEffects, and
        // is accepted by the kitchen.
        if (reagent == null || ReagentFoodEffects.get(reagentKey) == null
                || !KitchenCatalog.cozinhaAceita(reagentKey)) {
            fail(player, "§cReagente inválido — a cozinha usa Reagentes de Caça.");
            return;
        }
        Seasonings.Seasoning tempero = Seasonings.byId(kind, temperoId);
        if (tempero == null) {
            fail(player, "§cTempero inválido (use " + Seasonings.familyLabel(kind) + " nossa).");
            return;
        }
        // Clamps the batch size, so 0 or a negative count makes one dish and 100 makes 64.
        count = Math.max(1, Math.min(64, count));
        int made = 0;
        String erro = null;
        String nome = null;
        // Indexed by the quality craftOne returns (0, 1 or 2); slot 0 is tallied but left out of
        // the summary.
        int[] porQualidade = new int[3];
        for (int i = 0; i < count; i++) {
            Object res = craftOne(player, kind, effect, baseItemId, reagent, reagentKey,
                    tempero, temperoId, pos, benchTier);
            // The first error ends the batch, but dishes already made keep their consumed
            // materials. For example, with count 5 and the reagent running out on the third
            // attempt, made is 2 and the success line reads "×2" followed by the error with its §
            // colour codes stripped.
            if (res instanceof String err) { erro = err; break; }
            Object[] okRes = (Object[]) res;
            // Only the last dish's name survives, so a mixed batch is summarised under one name.
            nome = (String) okRes[0];
            porQualidade[(int) okRes[1]]++;
            made++;
        }
        // Only when the very first attempt fails does the error go out through fail instead of
        // being appended to a success line.
        if (made == 0) { fail(player, erro != null ? erro : "§cNão deu pra preparar."); return; }
        StringBuilder q = new StringBuilder();
        if (porQualidade[1] > 0) q.append(" §a").append(porQualidade[1]).append("× Boa");
        if (porQualidade[2] > 0) q.append(" §b").append(porQualidade[2]).append("× Excelente");
        ok(player, "§a✦ Preparado" + (made > 1 ? " ×" + made : "") + ": §f" + nome + q
                + (erro != null ? " §7— parou: " + erro.replaceAll("§.", "") : ""));
    }

    /** One craft attempt. Returns {@code String} on failure, {@code Object[]{dishName,quality}} on success. */
    private static Object craftOne(class_3222 player, String kind, KitchenCatalog.Effect effect,
                                   String baseItemId, Reagents.Reagent reagent, String reagentKey,
                                   Seasonings.Seasoning tempero, String temperoId, class_2338 pos,
                                   int benchTier) {
        class_3218 sw = player.method_51469();
        class_1661 inv = player.method_31548();
        // Without a base id, baseItem becomes field_8162 and baseP then accepts any stack the
        // effect accepts.
        class_1792 baseItem = baseItemId != null && !baseItemId.isEmpty()
                ? KitchenCatalog.resolve(baseItemId) : class_1802.field_8162;
        // Stacks that already carry FOOD_BUFF are rejected, so a buffed dish cannot be stamped a
        // second time.
        Predicate<class_1799> baseP = s -> !s.method_7960()
                && !s.method_57826(ModComponents.FOOD_BUFF) && effect.acceptsStack(s)
                && (baseItem == class_1802.field_8162 || s.method_31574(baseItem));
        // If the reagent's registry id resolves to nothing, reagItem is field_8162 and reagP never
        // matches, so a survival craft stops at the missing-reagent message.
        class_1792 reagItem = class_7923.field_41178.method_17966(Reagents.itemId(reagentKey))
                .orElse(class_1802.field_8162);
        class_1792 tempItem = tempero.item();
        Predicate<class_1799> reagP = s -> reagItem != class_1802.field_8162 && s.method_31574(reagItem);
        Predicate<class_1799> tempP = s -> tempItem != class_1802.field_8162 && s.method_31574(tempItem);

        // The base is searched before the tier gate because the dish tier comes from the item
        // actually found.
        BaseHit baseHit = findBase(inv, sw, pos, baseP);
        class_1799 baseSample = baseHit.stack();
        // The result item is chosen in this order: the found base stack's item, then the requested
        // base item, then the effect icon's item.
        class_1792 resultItem = !baseSample.method_7960() ? baseSample.method_7909()
                : baseItem != class_1802.field_8162 ? baseItem : effect.icon().method_7909();

        // Craft-time tier gate: dish/reagent/tempero tiers vs the bench's
        // tier. Rejected outright above it.
        int dishTier = DishTiers.tierOf(class_7923.field_41178.method_10221(resultItem).toString());
        // When gate exceeds benchTier, the message lists all three tiers so the player can see
        // which input is too high.
        int gate = KitchenCatalog.gateTier(dishTier, reagent.tier(), tempero.tier());
        if (gate > benchTier) {
            return "§cTier T" + gate + " acima da bancada (T" + benchTier + ") — prato T" + dishTier
                    + " · reagente T" + reagent.tier() + " · tempero T" + tempero.tier();
        }

        // The 3-slot model: left slot = any base dish, right = ONE reagent
        // with ONE tempero in inventory or nearby chest. Creative skips the
        // material check. The buffed result must have a free slot before
        // anything is consumed.
        if (!player.method_7337() && inv.method_7376() == -1) {
            return "§cInventário cheio — abra um espaço pro prato buffado.";
        }
        // All three materials are confirmed before any is taken, so a missing seasoning leaves the
        // base and reagent untouched.
        if (!player.method_7337()) {
            if (baseSample.method_7960()) {
                return "§cColoque o prato-base no inventário ou num baú perto: §f" + effect.slot1();
            }
            if (totalCount(inv, sw, pos, reagP) < 1) {
                return "§cFalta o reagente: §f" + reagent.display();
            }
            if (totalCount(inv, sw, pos, tempP) < 1) {
                return "§cFalta o tempero: §f" + tempItem.method_7848().getString();
            }
            // Takes one item from the found stack even when it holds more; one base is spent per
            // dish.
            baseSample.method_7934(1);
            if (baseHit.owner() != null) baseHit.owner().method_5431();
            // TALENTO alchemist station_efficiency (Alquimia): chance de
            // destilar SEM gastar o reagente.
            boolean pouparReagente = !"cooking".equals(kind) && player.method_59922().method_43058()
                    < TalentEffectsHelper
                    .getValue(player, "alchemist", "station_efficiency") * 0.01;
            // A station_efficiency value of 15 gives a threshold of 0.15, so a roll below 0.15
            // spares the reagent; cooking never gets this roll.
            if (pouparReagente) {
                msg(player, "§7✦ Eficiência: o reagente não foi consumido.");
            } else {
                consume(inv, sw, pos, reagP, 1);
            }
            // TALENTO alchemist ingredient_saver: tempero não consumido.
            boolean pouparTempero = !"cooking".equals(kind)
                    && TalentEffectsHelper
                    .rollChance(player, "alchemist", "ingredient_saver");
            if (pouparTempero) {
                msg(player, "§7✦ Ingrediente poupado: o tempero não foi consumido.");
            } else {
                consume(inv, sw, pos, tempP, 1);
            }
        }

        // The buff tier depends only on the reagent and seasoning tiers, while the gate and the
        // duration also use the dish tier.
        int tier = KitchenCatalog.buffTier(reagent.tier(), tempero.tier());
        // Alchemy stamps the dish as a tiered potion item (_t{tier});
        // cooking keeps its own dish item as the vessel.
        if (!"cooking".equals(kind)
                && !class_7923.field_41178.method_10221(resultItem).method_12832().startsWith(effect.id() + "_t")) {
            // The tier is clamped to 1..10, so tier 0 picks "_t1" and tier 12 picks "_t10"; if no
            // such item resolves, the current result item is kept.
            class_1792 drink = KitchenCatalog.resolve("mmon-compat:" + effect.id()
                    + "_t" + Math.max(1, Math.min(10, tier)));
            if (drink != class_1802.field_8162) resultItem = drink;
        }
        class_1799 result = new class_1799(resultItem);
        // Craft quality modulated by this station's job level (base:
        // normal 75% · boa 20% · excelente 5%, scaled by the job).
        int quality = rollQuality(player, kind, player.method_59922());
        // Duration is fixed at craft time from the dish/reagent/tempero tiers.
        int duration = KitchenCatalog.duration(effect, dishTier, reagent.tier(), tempero.tier());
        // A null temperoId is stored as an empty string, so FoodBuff never receives null there.
        result.method_57379(ModComponents.FOOD_BUFF,
                new FoodBuff(effect.id(), reagentKey, temperoId == null ? "" : temperoId, tier, quality, duration));
        // Quality 1 and 2 each get their own colour, and any other value, including 0, falls to
        // the default.
        class_124 qualityColor = switch (quality) {
            case 1 -> class_124.field_1060;
            case 2 -> class_124.field_1075;
            default -> class_124.field_1065;
        };
        // Quality is shown as the item's name color — no tooltip lore.
        result.method_57379(class_9334.field_49631,
                class_2561.method_43470(result.method_7909().method_7848().getString() + " ✦ " + effect.name() + " T" + tier)
                        .method_27694(s -> s.method_10977(qualityColor).method_10978(false)));

        // The buff is read at eat/drink time. If the item can't be consumed
        // (e.g. a melee weapon / non-food), the effect is lost — warn the player.
        if (!result.method_57826(class_9334.field_50075)) {
            msg(player, "§e⚠ " + result.method_7964().getString() + " não é comível — o buff só aplica ao comer/beber.");
        }
        player.method_31548().method_7398(result.method_7972());
        // Talent chance of a second copy: cooker double_cook (cooking) or
        // alchemist double_brew (alchemy).
        String dobro = "cooking".equals(kind) ? "double_cook" : "double_brew";
        String jobDobro = "cooking".equals(kind) ? "cooker" : "alchemist";
        // Unlike the reagent and seasoning savers, this extra-copy roll applies to both kinds,
        // using a different job and talent for each.
        if (TalentEffectsHelper.rollChance(player, jobDobro, dobro)) {
            player.method_31548().method_7398(result.method_7972());
            msg(player, "§a✦ " + ("cooking".equals(kind)
                    ? "Fornada dupla! +1 prato." : "Destilação dupla! +1 bebida."));
        }
        // Profession XP.
        grantBenchXp(player, kind, "_t" + Math.max(0, Math.min(10, gate)));
        // Quests/leaderboard + advancements (server-side tracker).
        String benchEvent = "cooking".equals(kind) ? "COOK" : "ALCHEMY";
        // Clamped to 0..10, so a gate of 3 gives "_t3"; the same string is used for XP, quests and
        // the leaderboard.
        String benchTarget = "_t" + Math.max(0, Math.min(10, gate));
        QuestTracker.onEvent(player, benchEvent, benchTarget);
        // Each dish sends two leaderboard events: the bench-specific one and a generic
        // CRAFT/_bancada event.
        LeaderboardState.get(player.method_5682())
                .onEvent(player.method_5667(), benchEvent, benchTarget);
        LeaderboardState.get(player.method_5682())
                .onEvent(player.method_5667(), "CRAFT", "_bancada");
        MmonAdvancements.grant(player, "cooking".equals(kind) ? "cozinha" : "alquimia");
        // Cooking advances its tutorial step from gate 1 upward, while alchemy needs gate 2.
        if ("cooking".equals(kind) && gate >= 1) {
            TutorialGraph.passo(player, "p3_comida");
        } else if (!"cooking".equals(kind) && gate >= 2) {
            TutorialGraph.passo(player, "p4_bebida");
        }
        // Element 0 is the summary name and element 1 is the quality, which tryCraft casts back to
        // int to index porQualidade.
        return new Object[]{result.method_7964().getString() + " §7— " + effect.name()
                + " T" + tier + " §8+ " + reagent.display(), quality};
    }

    /**
     * Same body as fail; the two names only mark success or failure at the call sites.
     */
    private static void ok(class_3222 p, String s) {
        UiBannerOverlay.send(p, s);
        msg(p, s);
    }

    private static void fail(class_3222 p, String s) {
        UiBannerOverlay.send(p, s);
        msg(p, s);
    }

    /** Bench kind → job id, then XP through {@link JobXpHandler}. */
    private static void grantBenchXp(class_3222 player, String kind, String target) {
        // With no job config, or no job definition for the id, no XP is granted and nothing is
        // reported.
        JobConfig jobCfg = MMONCompat.getJobConfig();
        if (jobCfg == null) {
            return;
        }
        String jobId = "cooking".equals(kind) ? "cooker" : "alchemist";
        JobDefinition jdef = jobCfg.getJob(jobId);
        if (jdef == null) {
            return;
        }
        // Both crafting and upgrading use the KITCHEN_CRAFT action; only the target differs ("_tN"
        // or "_upgrade"), and a result of 0 or less grants nothing.
        int xp = jdef.getXpFor("KITCHEN_CRAFT", target);
        if (xp > 0) {
            JobXpHandler.grantXp(player, jobId, xp, jobCfg);
        }
    }

    /** 0 normal · 1 boa · 2 excelente — each upper chance scales +0.1pp per
     *  job level, capped at +10pp. */
    private static int rollQuality(class_3222 player, String kind,
                                   class_5819 rng) {
        int lvl = jobLevel(player, "cooking".equals(kind) ? "cooker" : "alchemist");
        // Worked example: at level 50, bonus is 0.10, so excellent is 0.10 and good is 0.25. A
        // roll below 0.10 returns 2, below 0.35 returns 1, and anything else returns 0. From level
        // 100 the bonus stays at 0.20.
        double bonus = Math.min(0.20, lvl * 0.002);
        double excellent = 0.05 + bonus * 0.5;
        double good = 0.20 + bonus * 0.5;
        double r = rng.method_43058();
        if (r < excellent) return 2;
        if (r < excellent + good) return 1;
        return 0;
    }

    private static int jobLevel(class_3222 player, String jobId) {
        // Any exception while reading job progress yields level 0, so quality falls back to the
        // base odds instead of failing the craft.
        try {
            JobProgressState state =
                    JobProgressState.get(player.method_5682());
            JobProgress progress = state.getProgress(player);
            return progress == null ? 0 : progress.getLevel(jobId);
        } catch (Exception e) {
            return 0;
        }
    }

    public static void tryUpgrade(class_3222 player, class_2338 pos) {
        class_3218 sw = player.method_51469();
        class_2680 st = sw.method_8320(pos);
        // Unlike tryCraft, no kind is requested; the bench's own kind decides the seasoning family
        // and the XP job.
        if (!(st.method_26204() instanceof KitchenBenchBlock bench)) {
            msg(player, "§cBancada inválida.");
            return;
        }
        if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64.0) {
            msg(player, "§cLonge demais da bancada.");
            return;
        }
        int tier = st.method_11654(KitchenBenchBlock.TIER);
        // The tier comes from the block property, and T10 is the ceiling this method enforces.
        if (tier >= 10) {
            msg(player, "§eBancada já está no tier máximo (T10).");
            return;
        }
        // Costs are looked up for the tier being reached; a T3 bench asks KitchenCatalog for the
        // costs of T4.
        int novo = tier + 1;
        String tempLabel = Seasonings.familyLabel(bench.kind()) + " T" + novo;
        int tempCost = KitchenCatalog.upgradeTemperoCost(novo);
        int reagTier = KitchenCatalog.upgradeReagentTier(novo);
        int reagCost = KitchenCatalog.upgradeReagentCost(novo);
        // Any reagent of the required tier that the kitchen accepts.
        Predicate<class_1799> reagP = s -> {
            if (s.method_7960()) return false;
            class_2960 id = class_7923.field_41178.method_10221(s.method_7909());
            // Every call scans all reagents, and a stack matches if its registry id equals any
            // kitchen-accepted reagent of reagTier, so different reagents of that tier can be
            // mixed.
            for (Reagents.Reagent r : Reagents.all()) {
                if (r.tier() == reagTier && KitchenCatalog.cozinhaAceita(r.key())
                        && Reagents.itemId(r.key()).equals(id)) return true;
            }
            return false;
        };
        Predicate<class_1799> tempP =
                s -> Seasonings.matches(bench.kind(), s, novo);
        // Both totals are checked before either consume call, so a shortfall in reagents leaves
        // the seasonings in place.
        if (!player.method_7337()) {
            class_1661 inv = player.method_31548();
            if (totalCount(inv, sw, pos, tempP) < tempCost) {
                msg(player, "§cUpgrade T" + novo + ": falta " + tempCost + "× " + tempLabel + " (qualquer)");
                return;
            }
            if (totalCount(inv, sw, pos, reagP) < reagCost) {
                msg(player, "§cUpgrade T" + novo + ": falta " + reagCost + "× reagente T" + reagTier + " (qualquer)");
                return;
            }
            consume(inv, sw, pos, tempP, tempCost);
            consume(inv, sw, pos, reagP, reagCost);
        }
        // Writes the new TIER into the block state before the XP, the advancement and the screen
        // refresh, so open sends the raised tier.
        sw.method_8501(pos, st.method_11657(KitchenBenchBlock.TIER, novo));
        String benchName = "cooking".equals(bench.kind()) ? "Caldeirão do Cozinheiro" : "Estação de Alquimia";
        msg(player, "§a⬆ " + benchName + " agora é T" + novo);
        grantBenchXp(player, bench.kind(), "_upgrade");
        MmonAdvancements.grant(player, "mesa_up");
        open(player, sw, pos, bench.kind(), novo); // refresh the open screen
    }

    /** Opens (or refreshes) the bench screen for {@code player}. */
    public static void open(class_3222 player, class_1937 world,
                            class_2338 pos, String kind, int benchTier) {
        // The payload order is kind, tier, position, then the storage snapshot; whatever reads
        // OpenKitchenBench must read in that same order.
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(kind);
        buf.method_10804(benchTier);
        buf.method_10807(pos);
        BattleTableStorage.writeSnapshot(buf, world, pos);
        ServerPlayNetworking.send(player, new MmonPayloads.OpenKitchenBench(MmonPayloads.toBytes(buf)));
    }

    private static class_1799 findInInventory(class_1661 inv, Predicate<class_1799> p) {
        // Returns the first matching slot's stack in slot order, or field_8037 when no slot
        // matches.
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (p.test(s)) return s;
        }
        return class_1799.field_8037;
    }

    // First matching stack + its owning inventory (null = the player's own),
    // so consumption can mark the owning chest dirty.
    private record BaseHit(class_1799 stack, class_1263 owner) {}

    private static BaseHit findBase(class_1661 inv, class_1937 sw, class_2338 pos,
                                    Predicate<class_1799> p) {
        // The player's own inventory wins over nearby storage; owner stays null for it and is set
        // to the slot's container otherwise.
        class_1799 own = findInInventory(inv, p);
        if (!own.method_7960()) return new BaseHit(own, null);
        for (BattleTableStorage.Slot slot : BattleTableStorage.slots(sw, pos)) {
            if (p.test(slot.stack())) return new BaseHit(slot.stack(), slot.inv());
        }
        return new BaseHit(class_1799.field_8037, null);
    }

    /** Total count across the player's inventory. */
    private static int count(class_1661 inv, Predicate<class_1799> p) {
        // Sums method_7947 over every matching slot rather than counting slots, so one stack of 12
        // counts as 12.
        int n = 0;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (p.test(s)) n += s.method_7947();
        }
        return n;
    }

    /** Total across player inventory + the bench's nearby chests. */
    private static int totalCount(class_1661 inv, class_1937 sw, class_2338 pos,
                                  Predicate<class_1799> p) {
        // Callers compare this total against the cost before calling consume, which takes from the
        // same two sources.
        return count(inv, p) + BattleTableStorage.count(sw, pos, p);
    }

    /** Removes up to {@code n} matching items — player bag first, then the
     *  nearby chests. */
    private static void consume(class_1661 inv, class_1937 sw, class_2338 pos,
                                Predicate<class_1799> p, int n) {
        // Example: with n = 5 and matching stacks of 2 and 4 in the bag, 2 items come from the
        // first stack and 3 from the second. The loop stops once removed reaches n.
        int removed = 0;
        for (int i = 0; i < inv.method_5439() && removed < n; i++) {
            class_1799 s = inv.method_5438(i);
            if (p.test(s)) {
                int take = Math.min(n - removed, s.method_7947());
                s.method_7934(take);
                removed += take;
            }
        }
        // Only the shortfall left after the bag is requested from the storage around pos.
        if (removed < n) BattleTableStorage.remove(sw, pos, p, n - removed);
    }

    private static void msg(class_3222 p, String s) {
        // Sends the text to the player through method_7353 with the flag set to true; this is the
        // only output path for ok, fail and the talent notices.
        p.method_7353(class_2561.method_43470(s), true);
    }
}
