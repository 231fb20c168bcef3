package com.milavo.compat.battletable;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.MmonAdvancements;
import com.milavo.compat.foods.FoodBuffManager;
import com.milavo.compat.jobs.JobConfig;
import com.milavo.compat.jobs.JobDefinition;
import com.milavo.compat.jobs.JobXpHandler;
import com.milavo.compat.jobs.QuestTracker;
import com.milavo.compat.jobs.TalentEffectsHelper;
import com.milavo.compat.leaderboard.LeaderboardState;
import com.milavo.compat.leaderboard.LifetimeStats;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.tutorial.TutorialGraph;
import com.milavo.compat.weapons.MaterialAptitude;
import com.milavo.compat.weapons.MaterialTier;
import com.milavo.compat.weapons.ModComponents;
import com.milavo.compat.weapons.WeaponStatsMigration;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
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
import net.minecraft.class_3489;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

/**
 * Lógica de forja servidor-autoritativa. O cliente só envia
 * (tipo, material, reagente, aptitudes, madeira); output/custo/aptitudes/qualidade
 * são calculados AQUI.
 *
 *   Custo: ForgeCatalog.cost(tier do material) de metal e de madeira; reagente = metade.
 *   Aptitudes: letras A..D, limitadas por MaterialAptitude.selectableSlots(tier).
 */
public final class ForgeHandler {
    private ForgeHandler() {}

    public static void tryForge(class_3222 player, String type, String material, String reagent, String aptitudes, String wood, class_2338 pos) {
        class_3218 world = player.method_51469();
        class_2680 st = world.method_8320(pos);
        if (!(st.method_26204() instanceof BattleTableBlock)) { msg(player, "§cMesa inválida."); return; }
        // Distance is measured to the block's center (+0.5 on each axis), and anything over 64 is
        // refused before the tier or inputs are looked at.
        if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64) { msg(player, "§cLonge demais da mesa."); return; }
        int mesaTier = st.method_11654(BattleTableBlock.TIER);

        // tier gating: material acima do tier da mesa = recusado (servidor checa)
        int matTier = MaterialTier.tierForKey(material);
        // A negative tier means the key is unknown, and it gets the same refusal as an over-tier
        // material.
        if (matTier < 0 || matTier > mesaTier) {
            msg(player, "§cMaterial acima do tier da mesa."); return;
        }
        // madeira acima do tier da mesa = recusado
        Woods.Wood w = Woods.byKey(wood);
        if (w == null || w.tier() > mesaTier) {
            msg(player, "§cMadeira acima do tier da mesa."); return;
        }
        // reagente: tem que estar liberado no maior tier entre material e madeira
        Reagents.Reagent r = Reagents.byKey(reagent);
        // The reagent may reach the higher of the two tiers. A T2 metal with T4 wood lets a T4
        // reagent through.
        if (r == null || r.tier() > Math.max(matTier, w.tier())) {
            msg(player, "§cReagente não liberado pra esse metal/madeira."); return;
        }
        // reagente sem efeito de combate não serve pra forja
        if (!Reagents.hasCombatEffect(reagent)) {
            msg(player, "§cEsse reagente não tem efeito de forja — use na Mesa de Afixos."); return;
        }
        // o OUTPUT é resolvido aqui; o cliente NUNCA o manda.
        class_1792 forjado = ForgeCatalog.resolveItem(material, type);
        if (forjado == null) { msg(player, "§cEquip inexistente: " + material + "_" + type); return; }

        // custo escala com o tier do material
        int cost = ForgeCatalog.cost(matTier);
        class_1661 inv = player.method_31548();
        Predicate<class_1799> metal = s -> isMetal(s, material);
        class_1792 reagItem = class_7923.field_41178.method_10223(Reagents.itemId(reagent));
        final boolean reagReal = reagItem != class_1802.field_8162; // sem item registrado: reagente não é cobrado
        Predicate<class_1799> reagP = s -> reagReal && s.method_31574(reagItem);
        class_1792 woodItem = class_7923.field_41178.method_10223(Woods.itemId(wood));
        // If the wood id has no registered item, this matches nothing, so the wood check below
        // refuses every non-creative forge.
        Predicate<class_1799> woodP = s -> woodItem != class_1802.field_8162 && s.method_31574(woodItem);
        // For example, cost 5 gives 2 reagents, and cost 1 still gives 1.
        int reagCost = Math.max(1, cost / 2); // reagente: metade do metal

        // [1] VALIDA TUDO ANTES de consumir (sem efeito parcial)
        if (!player.method_7337()) {
            // Backpack and table pool are counted together with the same predicates that consume
            // uses. The first shortfall returns with nothing taken.
            if (totalCount(inv, world, pos, metal) < cost) {
                msg(player, "§cFalta metal: " + cost + "× " + material); return;
            }
            if (reagReal && totalCount(inv, world, pos, reagP) < reagCost) {
                msg(player, "§cFalta reagente: " + reagCost + "× " + r.display()); return;
            }
            if (totalCount(inv, world, pos, woodP) < cost) {
                msg(player, "§cFalta madeira: " + cost + "× " + w.display() + " (log)"); return;
            }
            // Material Saver: chance de gastar METADE dos insumos. O check
            // de custo já passou acima (o consume é o que TIRA).
            int cCost = cost, cReag = reagCost;
            // The talent value is a percentage. A value of 30 gives a 0.30 chance per forge.
            double saver = TalentEffectsHelper.getValue(player, "smither", "material_saver");
            if (saver > 0 && player.method_59922().method_43058() < saver * 0.01) {
                // Metal and wood share the halved cost, and both halves never drop below 1. For
                // example, cost 3 gives 1, and a reagent cost of 1 stays 1.
                cCost = Math.max(1, cost / 2);
                cReag = Math.max(1, reagCost / 2);
                msg(player, "§7✦ Mão econômica: metade do material gasto.");
            }
            // [2] CONSOME metal + reagente (se houver item) + madeira por forja.
            consume(inv, world, pos, metal, cCost);
            if (reagReal) consume(inv, world, pos, reagP, cReag);
            consume(inv, world, pos, woodP, cCost);
            // Convergence: chance de DEVOLVER 1× reagente ou madeira (sorteio;
            // metal nunca), direto no inventário.
            if (TalentEffectsHelper.rollChance(player, "smither", "convergence")) {
                // A coin flip picks the reagent only when it has an item. Otherwise wood is always
                // returned. If the wood item is the empty fallback, the stack is empty and nothing
                // is given.
                class_1799 devolvido = reagReal && player.method_59922().method_43056()
                        ? new class_1799(reagItem) : new class_1799(woodItem);
                if (!devolvido.method_7960()) {
                    player.method_31548().method_7398(devolvido.method_7972());
                    msg(player, "§a✦ Convergência! Material poupado: " + devolvido.method_7964().getString());
                }
            }
        }

        // [3] OUTPUT com stats/aptitudes/qualidade server-side (a Mesa é a
        //     autoridade — o cliente NUNCA manda esses valores)
        class_1799 result = new class_1799(forjado);
        // reagente e madeira vão carimbados no item
        result.method_57379(ModComponents.REAGENT, reagent);
        // Reagent and wood keys are stamped even when the reagent has no item and was not charged.
        result.method_57379(ModComponents.WOOD, wood);
        // tier do equip (sela/tocha)
        if ("saddle".equals(type) || "torch".equals(type))
            result.method_57379(ModComponents.GEAR_TIER, matTier);
        // montaria: nomeia "Sela de Montaria Tn"
        if ("saddle".equals(type))
            result.method_57379(class_9334.field_49631,
                    class_2561.method_43470("Sela de Montaria T" + matTier)
                            .method_27694(s -> s.method_10978(false).method_10977(class_124.field_1065)));
        // aptitudes: filtra a lista pelos slots selecionáveis do tier
        if (aptitudes != null && !aptitudes.isEmpty()) {
            // Letters are kept in order up to the slot limit, and characters outside A–D are
            // skipped without using a slot. Duplicates stay in. For example, "AXBCD" with 2 slots
            // gives [A, B]. If the limit is 0 or less, nothing is stamped.
            int maxSel = MaterialAptitude.selectableSlots(matTier);
            List<String> apts = new ArrayList<>();
            for (char c : aptitudes.toCharArray()) {
                if (apts.size() >= maxSel) break;
                if (c >= 'A' && c <= 'D') apts.add(String.valueOf(c));
            }
            if (!apts.isEmpty()) result.method_57379(ModComponents.APTITUDES, apts);
        }
        // bônus de qualidade: Olho do Artesão (comida) + talento quality_eye
        float qBonus = (float) (FoodBuffManager.value(player, "c7_olho_artesao") * 100.0);
        qBonus += (float) TalentEffectsHelper.getValue(player, "smither", "quality_eye");
        // QUALIDADE rolada no servidor; com modificadores de atributo, os afixos entram agora.
        // Affix Favor (talento): chance de re-rolar e ficar com a melhor qualidade.
        class_9285 base = result.method_57824(class_9334.field_49636);
        // Affixes are only rolled when the base item carries a non-empty modifier component. Other
        // items get a bare quality roll.
        if (base != null && !base.comp_2393().isEmpty()) {
            Affix.Result rolled = Affix.roll(base, matTier, player.method_59922());
            double favor = TalentEffectsHelper.getValue(player, "smither", "affix_favor");
            if (favor > 0 && player.method_59922().method_43058() < favor * 0.01) {
                Affix.Result segundo = Affix.roll(base, matTier, player.method_59922());
                // The second roll replaces the first only if it is strictly higher. Ties keep the
                // first.
                if (segundo.quality() > rolled.quality()) rolled = segundo;
            }
            result.method_57379(class_9334.field_49636, rolled.component().method_58423(false));
            // The bonus is capped at 100. For example, 95 + 8 gives 100.
            result.method_57379(ModComponents.QUALITY, Math.min(100f, rolled.quality() + qBonus)); // qualidade = total real
        } else {
            result.method_57379(ModComponents.QUALITY, Math.min(100f, Affix.rollQuality(matTier, player.method_59922()) + qBonus));
        }
        // talentos do Smither aplicados ao item forjado
        BenchTalents.smitherOnForge(player, result, forjado);
        // weapon migration: carimba o schema atual no item recém-forjado.
        WeaponStatsMigration.carimbar(result);
        // Read after the talent and schema steps, so the recorded maximum is the item's final
        // quality, rounded.
        if (result.method_57826(ModComponents.QUALITY)) // Conquistas
            LifetimeStats.get(player.method_5682()).max(player.method_5667(), "smither.max_quality",
                    Math.round(result.method_57824(ModComponents.QUALITY)));
        // The item is handed over only after every component has been set.
        player.method_31548().method_7398(result.method_7972());
        msg(player, "§a⚒ Forjado: §f" + result.method_7964().getString()
                + (result.method_57826(ModComponents.QUALITY)
                    ? " §7(Qualidade " + Math.round(result.method_57824(ModComponents.QUALITY)) + "%)" : ""));
        // Conquistas
        MmonAdvancements.grant(player, "forja");
        if (matTier >= 5) MmonAdvancements.grant(player, "forja_t5");
        // passos do tutorial: ferramenta / armadura / item T2+
        if (Set.of("pickaxe", "shovel", "hoe", "fishing_rod", "shears", "axe").contains(type))
            TutorialGraph.passo(player, "j5_ferramenta");
        if (matTier >= 1 && Set.of("helmet", "chestplate", "leggings", "boots").contains(type))
            TutorialGraph.passo(player, "p2_armadura");
        if (matTier >= 2)
            TutorialGraph.passo(player, "p6_item_t2");
        // XP do Smither (forjar) — o tier do MATERIAL da peça → JobXpHandler (config-driven)
        JobConfig jobCfg = MMONCompat.getJobConfig();
        // If the config or job is missing, only XP is skipped. Quest and leaderboard events still
        // fire.
        JobDefinition jdef = jobCfg != null ? jobCfg.getJob("smither") : null;
        if (jdef != null) {
            // matTier is already 0 or more from the gate above, so only the upper clamp can act.
            // The same "_tN" suffix feeds quests and the leaderboard.
            int xp = jdef.getXpFor("FORGE_CRAFT", "_t" + Math.max(0, Math.min(10, matTier)));
            if (xp > 0) JobXpHandler.grantXp(player, "smither", xp, jobCfg);
        }
        QuestTracker.onEvent(player, "FORGE",
            "_t" + Math.max(0, Math.min(10, matTier)));
        LeaderboardState.get(player.method_5682()).onEvent(
                player.method_5667(), "FORGE", "_t" + Math.max(0, Math.min(10, matTier)));
        LeaderboardState.get(player.method_5682()).onEvent(
                player.method_5667(), "CRAFT", "_bancada");
    }

    /**
     * Upgrade da Mesa (server-authoritative, atômico): gasta 6×ForgeCatalog.cost(alvo)
     * de metal, um quarto disso em reagentes e o mesmo total em madeira (log), e só
     * depois sobe o tier. Bloqueia no tier máximo (T10) — não gasta à toa.
     * Metal/reagente/madeira são opcionais: se informados, precisam ser do tier EXATO;
     * se não, a contagem aceita qualquer item da família.
     */
    public static void tryUpgrade(class_3222 player, class_2338 pos, String material, String reagent, String wood) {
        class_3218 world = player.method_51469();
        class_2680 st = world.method_8320(pos);
        if (!(st.method_26204() instanceof BattleTableBlock)) { msg(player, "§cMesa inválida."); return; }
        if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64) { msg(player, "§cLonge demais da mesa."); return; }
        int tier = st.method_11654(BattleTableBlock.TIER);
        // Checked first so that nothing is counted or spent at T10.
        if (tier >= 10) {
            msg(player, "§eMesa já está no tier máximo (T10).");
            return;
        }
        int novo = tier + 1;
        // metal/logs: cada um = 6×cost(novo); reagente = um quarto.
        // tier EXATO — o novo tier exige material do novo tier (não abaixo).
        int total = 6 * ForgeCatalog.cost(novo);
        // An unknown material key never equals novo, so it is refused. A null or empty key skips
        // this check, and any ingot is accepted.
        if (material != null && !material.isEmpty() && MaterialTier.tierForKey(material) != novo) {
            msg(player, "§cUpgrade T" + novo + " exige metal do tier T" + novo + " (exato), não abaixo."); return;
        }
        // The reagent tier is capped at 9, so the upgrade to T10 asks for a T9 reagent while metal
        // and wood must be T10.
        int reagExact = Math.min(novo, 9);
        if (reagent != null && !reagent.isEmpty()) { Reagents.Reagent rr = Reagents.byKey(reagent);
            if (rr == null || rr.tier() != reagExact) { msg(player, "§cUpgrade T" + novo + " exige reagente do tier T" + reagExact + " (exato)."); return; } }
        if (wood != null && !wood.isEmpty()) { Woods.Wood ww = Woods.byKey(wood);
            if (ww == null || ww.tier() != novo) { msg(player, "§cUpgrade T" + novo + " exige madeira do tier T" + novo + " (exato)."); return; } }
        if (!player.method_7337()) {
            class_1661 inv = player.method_31548();
            boolean hasMat = material != null && !material.isEmpty();
            Predicate<class_1799> metal = hasMat ? s -> isMetal(s, material) : ForgeHandler::isAnyIngot;
            class_1792 reagItem = reagent == null || reagent.isEmpty() ? null : class_7923.field_41178.method_10223(Reagents.itemId(reagent));
            // If a reagent is named but its id has no registered item, this falls back to any
            // reagent item instead of refusing. Wood below does the same with any log.
            Predicate<class_1799> reagP = reagItem != null && reagItem != class_1802.field_8162 ? s -> s.method_31574(reagItem) : ForgeHandler::isAnyReagent;
            class_1792 woodItem = wood == null || wood.isEmpty() ? null : class_7923.field_41178.method_10223(Woods.itemId(wood));
            Predicate<class_1799> woodP = woodItem != null && woodItem != class_1802.field_8162 ? s -> s.method_31574(woodItem) : ForgeHandler::isLog;
            String metalLabel = hasMat ? material : "metal (qualquer)";
            int reagTotal = Math.max(1, total / 4);
            // All three counts pass before any consume. Creative players skip both the counts and
            // the consumes but still get the upgrade.
            if (totalCount(inv, world, pos, metal) < total) { msg(player, "§cUpgrade T" + novo + ": falta " + total + "× " + metalLabel); return; }
            if (totalCount(inv, world, pos, reagP) < reagTotal) { msg(player, "§cUpgrade T" + novo + ": falta " + reagTotal + " reagentes"); return; }
            if (totalCount(inv, world, pos, woodP) < total) { msg(player, "§cUpgrade T" + novo + ": falta " + total + " logs"); return; }
            consume(inv, world, pos, metal, total);
            consume(inv, world, pos, reagP, reagTotal);
            consume(inv, world, pos, woodP, total);
        }
        // só depois de pagar, sobe o tier
        world.method_8501(pos, st.method_11657(BattleTableBlock.TIER, novo));
        msg(player, "§a⬆ Battle Table agora é T" + novo);
        MmonAdvancements.grant(player, "mesa_up"); // Conquistas
        if (novo >= 2) // passo do tutorial de forja
            TutorialGraph.passo(player, "p5_mesa_t2");
        // re-abre a UI imediatamente refletindo o novo tier
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(novo);
        buf.method_10807(pos);
        BattleTableStorage.writeSnapshot(buf, world, pos);
        ServerPlayNetworking.send(player, new MmonPayloads.OpenBattleTable(MmonPayloads.toBytes(buf)));
    }

    // ---- matchers polimórficos (qualquer item da família) ----
    private static boolean isAnyIngot(class_1799 s) {
        // Matches any tag in the "c" namespace whose path starts with "ingots/", so with no
        // material chosen any ingot counts toward the metal.
        return !s.method_7960() && s.method_40133().anyMatch(t -> "c".equals(t.comp_327().method_12836()) && t.comp_327().method_12832().startsWith("ingots/"));
    }
    private static boolean isAnyReagent(class_1799 s) {
        if (s.method_7960()) return false;
        return Reagents.isReagentItem(class_7923.field_41178.method_10221(s.method_7909()));
    }
    private static boolean isLog(class_1799 s) { return !s.method_7960() && s.method_31573(class_3489.field_15539); }

    // ---- materiais (isMetal aceita wooden/stone + tag c:ingots) ----
    public static boolean isMetal(class_1799 s, String material) {
        if (s.method_7960()) return false;
        // "wooden" accepts any log, and "stone" accepts two specific items. Every other key maps
        // to c:ingots/<material>, so a key with no such tag matches nothing.
        if (material.equals("wooden")) return s.method_31573(class_3489.field_15539);
        if (material.equals("stone"))  return s.method_31574(class_1802.field_20412) || s.method_31574(class_1802.field_20391);
        String m = material.equals("golden") ? "gold" : material;
        class_6862<class_1792> ingot = class_6862.method_40092(class_7924.field_41197,
                class_2960.method_60655("c", "ingots/" + m));
        return s.method_31573(ingot);
    }

    private static int count(class_1661 inv, Predicate<class_1799> p) {
        int n = 0;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (p.test(s)) n += s.method_7947();
        }
        return n;
    }

    /**
     * Shrinks matching stacks in place, walking slots in order until n reaches 0. It returns how
     * much was removed, which can be less than n.
     */
    private static int remove(class_1661 inv, Predicate<class_1799> p, int n) {
        int removed = 0;
        for (int i = 0; i < inv.method_5439() && n > 0; i++) {
            class_1799 s = inv.method_5438(i);
            if (p.test(s)) {
                int take = Math.min(n, s.method_7947());
                s.method_7934(take);
                n -= take;
                removed += take;
            }
        }
        return removed;
    }

    // ---- os MESMOS predicados (metal/reagente/madeira) contando mochila+pool ----
    // O check e o consume olham o inventário do jogador E o depósito da Mesa.
    // Ordem de consumo: mochila primeiro, pool depois.
    private static int totalCount(class_1661 inv, class_1937 world, class_2338 pos, Predicate<class_1799> p) {
        return count(inv, p) + BattleTableStorage.count(world, pos, p);
    }
    private static void consume(class_1661 inv, class_1937 world, class_2338 pos, Predicate<class_1799> p, int n) {
        int r = remove(inv, p, n);
        // Only the remainder the backpack could not cover is taken from the table pool.
        if (r < n) BattleTableStorage.remove(world, pos, p, n - r);
    }

    private static void msg(class_3222 p, String m) { p.method_7353(class_2561.method_43470(m), true); }
}
