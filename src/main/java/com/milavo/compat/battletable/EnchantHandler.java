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
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.tutorial.TutorialGraph;
import com.milavo.compat.weapons.EnchantHelper;
import com.milavo.compat.weapons.MaterialTier;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** Resolve o encantamento no servidor (anti-cheat) — avalia o SLOT no servidor e remove do inventário.
 *  Sistema de SLOTS: chance base por slot + 2% por tier da mesa, cap 98%. Na falha, o material é consumido. */
public final class EnchantHandler {
    private EnchantHandler() {}

    // Chance BASE por slot. O bônus de tier da mesa ADICIONA por cima desta base (vê abaixo) e o cap global
    // MAX_CHANCE trava em até 98%.
    private static final double[] SLOT_BASE = {
            0.90, // 1º encante
            0.60, // 2º encante
            0.35  // 3º encante
    };
    /**
     * This is added per table tier on every slot. A T5 table gives +0.10, so the 2nd enchant
     * starts at 0.60 + 0.10 = 0.70 before buffs and talents.
     */
    private static final double TIER_BONUS = 0.02; // +2% por tier, independente do nº do encante
    /**
     * This caps the summed chance for non-creative players. A T10 table on a 1st enchant gives
     * 0.90 + 0.20 = 1.10, which is clamped to 0.98.
     */
    private static final double MAX_CHANCE = 0.98;

    /** @param invSlot índice no inventário do jogador onde está o item; pos = mesa usada. */
    public static void tryEnchant(class_3222 player, int invSlot, String enchantId, class_2338 pos) {
        class_3218 world = player.method_51469();
        class_2680 st = world.method_8320(pos);
        if (!(st.method_26204() instanceof EnchantTableBlock)) { result(player, false, "§cMesa inválida."); return; }
        // This is the squared distance to the block center, so 64 means a reach of 8 blocks.
        if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64) {
            result(player, false, "§cLonge demais da mesa."); return;
        }
        int tableTier = st.method_11654(EnchantTableBlock.TIER);
        Enchants.Enchant e = Enchants.byId(enchantId);
        if (e == null) { result(player, false, "§cEncanto inexistente."); return; }
        if (e.unlockTier() > tableTier) {
            result(player, false, "§cEncanto não destravado nessa mesa (precisa T" + e.unlockTier() + ")."); return;
        }
        class_1661 inv = player.method_31548();
        if (invSlot < 0 || invSlot >= inv.method_5439()) { result(player, false, "§cItem inválido."); return; }
        class_1799 target = inv.method_5438(invSlot);
        if (target.method_7960()) { result(player, false, "§cNenhum item no slot."); return; }
        if (!Enchants.matches(e, target)) { result(player, false, "§cEncanto não combina com esse item."); return; }
        List<String> cur = EnchantHelper.list(target);
        if (cur.contains(enchantId)) { result(player, false, "§eO item já tem " + e.display() + "."); return; }
        // This keeps slotIndex below at 0..2, inside SLOT_BASE.
        if (cur.size() >= 3) { result(player, false, "§cSem slots livres (3/3)."); return; }

        int slotIndex = cur.size(); // 0, 1 ou 2 → qual chance usa
        // MATERIAL = IMPLÍCITO pelo TIER DO ITEM (sem seleção): custo via ForgeCatalog, item pelo EnchantMaterials.
        int itemTier = Math.max(0, MaterialTier.tierOf(target));
        // ITEM REAL determinístico pelo tier (EnchantMaterials).
        class_1792 matItem = class_7923.field_41178.method_10223(EnchantMaterials.itemId(itemTier));
        // Custo = ForgeCatalog.cost(tier do item), independente de quantos slots o item já tem.
        // CHANCE fixa por SLOT + 2% por TIER da mesa + buffs/talentos (MAX 98%).
        int cost = ForgeCatalog.cost(itemTier);
        // Conjunto aceito vem do EnchantMaterials: o item real do tier + drops NOSSOS desse tier (Slayer/Hunter).
        Set<class_1792> validos = new HashSet<>();
        for (class_2960 id : EnchantMaterials.itemsOf(itemTier)) {
            class_1792 it = class_7923.field_41178.method_10223(id);
            // Unknown ids resolve to air and are skipped, so air never counts as material. If the
            // set ends up empty, the enchant is refused below.
            if (it != class_1802.field_8162) validos.add(it);
        }
        Predicate<class_1799> matP = s -> validos.contains(s.method_7909());
        boolean creative = player.method_7337();
        if (!creative) {
            // Counting before consuming keeps consume from running short and charging only part of
            // the cost.
            if (validos.isEmpty() || totalCount(inv, world, pos, matP) < cost) {
                result(player, false, "§cFalta material: " + cost + "× " + EnchantMaterials.displayOf(itemTier) + " §7(ou outro material do tier — aba 🧂)");
                return;
            }
            consume(inv, world, pos, matP, cost); // do inventário, depois do armazém — todo o tier conta
        }
        // buff Toque Firme (soma direto na chance); MAX_CHANCE global
        double toqueFirme = FoodBuffManager.value(player, "c8_toque_firme");
        // Árvore de Talentos do Encantador (soma em pontos % na chance de sucesso; slot_harmony só 2º/3º encante)
        double focus = TalentEffectsHelper.getValue(player, "enchanter", "success_focus") * 0.01;
        double harmony = slotIndex > 0 ? TalentEffectsHelper.getValue(player, "enchanter", "slot_harmony") * 0.01 : 0.0;
        // Buffs and talents are added as fractions, so success_focus 5 adds 0.05. Creative players
        // always succeed and skip the cap.
        double chance = creative ? 1.0 : Math.min(MAX_CHANCE, SLOT_BASE[slotIndex] + tableTier * TIER_BONUS + toqueFirme + focus + harmony);
        boolean ok = creative || player.method_59922().method_43058() < chance;
        if (ok) {
            EnchantHelper.addEnchant(target, enchantId);
            result(player, true, "§a✦ Encantado: §f" + e.display() + " §7(" + (slotIndex + 1) + "/3)");
        } else {
            // TALENTO 'material_refund' (Encantador): chance de devolver o material mesmo em FALHA.
            double refund = TalentEffectsHelper.getValue(player, "enchanter", "material_refund");
            // The refund value is a percent, so 25 gives a 0.25 roll. The stack handed back is
            // always the tier's real item times cost, whatever mix of valid materials was
            // consumed. It is dropped at the player when the inventory has no room.
            if (!creative && refund > 0 && matItem != class_1802.field_8162
                    && player.method_59922().method_43058() < refund * 0.01) {
                class_1799 devolvido = new class_1799(matItem, cost);
                if (!player.method_31548().method_7394(devolvido)) player.method_7328(devolvido, false);
                result(player, false, "§c✗ Falhou! §7(" + Math.round(chance * 100) + "% chance) — §amas o material voltou.");
            } else {
                result(player, false, "§c✗ Falhou! §7(" + Math.round(chance * 100) + "% chance) — material consumido");
            }
        }
        // XP de Encantador: CUSTOM_ENCHANT_t{tier do item}. Acerto integral, falha 1/3 (mínimo 1).
        JobConfig jobCfg = MMONCompat.getJobConfig();
        JobDefinition jdef = jobCfg != null ? jobCfg.getJob("enchanter") : null;
        if (jdef != null) {
            // The tier suffix is clamped to 0..10. A failure grants a third of the XP, at least 1:
            // 10 XP gives 3 and 2 XP gives 1. Creative players earn XP too.
            int xp = jdef.getXpFor("CUSTOM_ENCHANT", "_t" + Math.max(0, Math.min(10, itemTier)));
            if (xp > 0) JobXpHandler.grantXp(player, "enchanter", ok ? xp : Math.max(1, xp / 3), jobCfg);
        }
        if (ok) { // encantar é crafting → conta também pros escalares de AFFIX/CRAFT
            QuestTracker.onEvent(player, "AFFIX", "_t" + Math.max(0, Math.min(10, itemTier)));
            LeaderboardState.get(player.method_5682()).onEvent(player.method_5667(), "AFFIX", "_t" + Math.max(0, Math.min(10, itemTier)));
            LeaderboardState.get(player.method_5682()).onEvent(player.method_5667(), "CRAFT", "_bancada");
            MmonAdvancements.grant(player, "encanto");
            TutorialGraph.passo(player, "p7_afixo"); // passo do tutorial do Encantador: 1º afixo
        }
    }

    /** Upgrade da MESA: tier+1. Custo total = 6 × ForgeCatalog.cost(próximo tier), em material do próximo tier. */
    public static void tryUpgrade(class_3222 player, class_2338 pos, String ignored) {
        class_3218 world = player.method_51469();
        class_2680 st = world.method_8320(pos);
        if (!(st.method_26204() instanceof EnchantTableBlock)) { result(player, false, "§cMesa inválida."); return; }
        if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64) {
            result(player, false, "§cLonge demais da mesa."); return;
        }
        int tier = st.method_11654(EnchantTableBlock.TIER);
        if (tier >= 10) { result(player, false, "§eMesa já está no tier máximo (T10)."); return; }
        int novo = tier + 1;
        // Custo do UPGRADE: 6 × ForgeCatalog.cost(próximo tier) = MESMO material do encante daquele tier.
        int total = 6 * ForgeCatalog.cost(novo);
        // Material do upgrade = o MESMO registro do encante daquele tier (EnchantMaterials): item real do tier
        // + drops NOSSOS (Slayer/Hunter).
        Set<class_1792> validos = new HashSet<>();
        for (class_2960 id : EnchantMaterials.itemsOf(novo)) {
            class_1792 it = class_7923.field_41178.method_10223(id);
            if (it != class_1802.field_8162) validos.add(it);
        }
        Predicate<class_1799> matP = s -> validos.contains(s.method_7909());
        // o custo sai do inventário e do armazém da mesa
        if (!player.method_7337()) {
            class_1661 inv = player.method_31548();
            if (validos.isEmpty() || totalCount(inv, world, pos, matP) < total) { result(player, false, "§cUpgrade T" + novo + ": falta " + total + "× material T" + novo + " §7— serve QUALQUER drop de Slayer/Hunter do tier (ex.: " + EnchantMaterials.displayOf(novo) + ")"); return; }
            consume(inv, world, pos, matP, total); // do inventário, depois do armazém — todo o tier conta
        }
        // The new tier is written before the screen is resent, so the packet carries it.
        world.method_8501(pos, st.method_11657(EnchantTableBlock.TIER, novo));
        class_2540 buf = PacketByteBufs.create();
        // The field order is tier, pos, then storage snapshot, the same as when the table is
        // opened. The client reads them in this order.
        buf.method_10804(novo); buf.method_10807(pos);
        BattleTableStorage.writeSnapshot(buf, world, pos);
        ServerPlayNetworking.send(player, new MmonPayloads.OpenEnchantTable(MmonPayloads.toBytes(buf)));
        result(player, true, "§a⬆ Mesa de Encantamento agora é T" + novo);
        MmonAdvancements.grant(player, "mesa_up");
    }

    // contagem/consumo por predicate (acumula entre stacks) — todo o inventário

    private static int count(class_1661 inv, Predicate<class_1799> p) {
        int n = 0; for (int i = 0; i < inv.method_5439(); i++) { class_1799 s = inv.method_5438(i); if (p.test(s)) n += s.method_7947(); } return n;
    }

    /**
     * Shrinks matching stacks in place from the first slot on until n is met. It returns the
     * amount taken, which is below n when the inventory runs out.
     */
    private static int remove(class_1661 inv, Predicate<class_1799> p, int n) {
        int removed = 0;
        for (int i = 0; i < inv.method_5439() && n > 0; i++) {
            class_1799 s = inv.method_5438(i);
            if (p.test(s)) { int take = Math.min(n, s.method_7947()); s.method_7934(take); n -= take; removed += take; }
        }
        return removed;
    }

    // MATERIAL: conta/consome do INVENTÁRIO e depois do ARMAZÉM da mesa.

    private static int totalCount(class_1661 inv, class_1937 world, class_2338 pos, Predicate<class_1799> p) {
        return count(inv, p) + BattleTableStorage.count(world, pos, p);
    }

    /**
     * Takes from the inventory first and from table storage only for the remainder. Callers check
     * totalCount beforehand.
     */
    private static void consume(class_1661 inv, class_1937 world, class_2338 pos, Predicate<class_1799> p, int n) {
        int r = remove(inv, p, n);
        if (r < n) BattleTableStorage.remove(world, pos, p, n - r);
    }

    /**
     * Sends the outcome to the client screen and also shows the text above the hotbar.
     */
    private static void result(class_3222 player, boolean ok, String msg) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_52964(ok);
        buf.method_10814(msg);
        ServerPlayNetworking.send(player, new MmonPayloads.EnchantResult(MmonPayloads.toBytes(buf)));
        player.method_7353(class_2561.method_43470(msg), true);
    }
}
