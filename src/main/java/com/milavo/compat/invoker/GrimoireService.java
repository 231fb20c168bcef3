/*
 * Builds the Invoker's soul grimoire as a one-row chest menu and handles clicks on it. open reads
 * the player's Grimoire from InvokerSouls and fills a fresh 9-slot inventory: one icon per soul
 * for up to six souls, a recall button in slot 7 and a points summary in slot 8. Menu intercepts
 * clicks on that row. Slot 7 recalls all summons, a left click goes through invoke, a right click
 * selects, and a shift-click needs two presses to release. The inventory is a snapshot, so each
 * action that changes state closes the screen and calls open again.
 */
package com.milavo.compat.invoker;

import com.milavo.compat.foods.MobScalingConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1826;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/** Grimório de almas do Invoker:
 *   - slots 0-5: almas (nome, tier, estado, custo)
 *   - slot 7: "Recolher todos"
 *   - slot 8: informações (pontos, almas) */
public final class GrimoireService {
    private GrimoireService() {}

    public static void open(class_3222 sp) {
        // A negative level is how the caller is rejected as not being an Invoker; no menu is
        // opened.
        if (InvokerSummons.invokerLevel(sp) < 0) {
            sp.method_7353(class_2561.method_43470("§cSó a classe Invoker tem grimório."), false);
            return;
        }
        InvokerSouls.Grimoire g = InvokerSouls.get(sp.field_13995).of(sp.method_5667());
        class_1277 inv = new class_1277(9);
        MobScalingConfig cfg = MobScalingConfig.get();
        int pontos = InvokerSummons.budget(sp);
        int usados = InvokerSummons.usedPoints(sp);
        // Only the first six souls get icons, so slot 6 stays empty even with more souls.
        for (int i = 0; i < g.souls.size() && i < 6; i++) {
            InvokerSouls.Soul s = g.souls.get(i);
            MobScalingConfig.Variant v = cfg != null ? cfg.variant(s.variantId) : null;
            String nome = v != null ? v.name() : s.variantId;
            class_1799 icone = eggFor(cfg != null ? cfg.baseOf(s.variantId) : null);
            boolean sel = i == g.selected;
            icone.method_57379(class_9334.field_49631, class_2561.method_43470(
                (sel ? "§d★ " : "§5☽ ") + nome + " §7[T" + s.tier + "]"));
            List<class_2561> lore = new ArrayList<>();
            lore.add(class_2561.method_43470(s.resting()
                ? "§cDescansando: " + ((s.restUntil - System.currentTimeMillis()) / 1000L) + "s"
                : "§aPronta §7· custo " + InvokerSummons.costOf(s.tier) + " pt"));
            if (sel) lore.add(class_2561.method_43470("§dSelecionada (Sneak+Capturar libera)"));
            lore.add(class_2561.method_43470("§6Esq: invocar §7· §eDir: selecionar §7· §cShift: liberar"));
            icone.method_57379(class_9334.field_49632, new class_9290(lore));
            inv.method_5447(i, icone);
        }
        class_1799 recolher = new class_1799(class_1802.field_8719);
        recolher.method_57379(class_9334.field_49631, class_2561.method_43470(
            "§e⤺ Recolher todos §7(" + InvokerSummons.of(sp.method_5667()).size() + " em campo)"));
        inv.method_5447(7, recolher);
        class_1799 info = new class_1799(class_1802.field_8407);
        info.method_57379(class_9334.field_49631, class_2561.method_43470(
            "§7Pontos: §f" + usados + "/" + pontos + " §7· Almas: §f" + g.souls.size() + "/6"));
        info.method_57379(class_9334.field_49632, new class_9290(List.of(
            class_2561.method_43470("§7Pontos = nível/10 (+pack_tactics)"),
            class_2561.method_43470("§7Custo do invocado = tier dele"))));
        inv.method_5447(8, info);
        sp.method_17355(new class_747(
            (syncId, pInv, p) -> new Menu(syncId, pInv, inv),
            class_2561.method_43470("☽ Grimório de Almas")));
    }

    /** Ícone de spawn egg ligado ao mob BASE da variante (com ovo padrão de fallback). */
    public static String iconIdFor(String baseId) {
        // Returns the registry id of whichever item eggFor picks, so an unknown or null base
        // yields the fallback egg's id.
        return class_7923.field_41178
            .method_10221(eggFor(baseId).method_7909()).toString();
    }

    /**
     * Resolves baseId to an entity type and asks for its spawn egg. A null id, or a type without
     * an egg, falls back to a fixed egg item.
     */
    private static class_1799 eggFor(String baseId) {
        if (baseId != null) {
            var type = class_7923.field_41177.method_10223(
                class_2960.method_60654(baseId));
            class_1826 egg =
                class_1826.method_8019(type);
            if (egg != null) return new class_1799(egg);
        }
        return new class_1799(class_1802.field_22016);
    }

    public static void invoke(class_3222 sp, int idx) {
        InvokerSouls.Grimoire g = InvokerSouls.get(sp.field_13995).of(sp.method_5667());
        // An index past the list is ignored without a message, because the menu can be clicked on
        // empty slots.
        if (idx >= g.souls.size()) return;
        InvokerSouls.Soul s = g.souls.get(idx);
        if (s.resting()) { sp.method_7353(class_2561.method_43470(
            "§cAlma descansando: " + ((s.restUntil - System.currentTimeMillis()) / 1000L) + "s"), true); return; }
        int pontos = InvokerSummons.budget(sp);
        int usados = InvokerSummons.usedPoints(sp);
        int custo = InvokerSummons.costOf(s.tier);
        // The cost is checked against the points already in use. For example, with 3 used, a
        // budget of 5 and a cost of 3, the total is 6, which is over 5, so nothing is summoned.
        if (usados + custo > pontos) {
            sp.method_7353(class_2561.method_43470(
                "§eSem pontos: §f" + usados + "/" + pontos + " §e(custo " + custo + ")"), true);
            return;
        }
        // summon returns null on success and an error text otherwise. The success message repeats
        // the used-plus-cost total computed before the call.
        String err = InvokerSummons.summon(sp, s);
        sp.method_7353(class_2561.method_43470(err != null
            ? "§c" + err : "§5✦ Invocado §7— pontos " + (usados + custo) + "/" + pontos), true);
    }

    private static class Menu extends class_1707 {
        // 1º shift-clique = "pendurar" o slot; 2º shift-clique no MESMO slot confirma a liberação.
        private int pendingRelease = -1;
        Menu(int syncId, class_1661 pInv, class_1277 inv) {
            // One row of nine matches the 9-slot inventory built in open.
            super(class_3917.field_18664, syncId, pInv, inv, 1);
        }
        @Override
        public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
            // Indices outside the grimoire row belong to the player's own inventory and keep the
            // default behaviour.
            if (slotIndex < 0 || slotIndex >= 9) { super.method_7593(slotIndex, button, actionType, player); return; }
            if (!(player instanceof class_3222 sp)) return;
            InvokerSouls souls = InvokerSouls.get(sp.field_13995);
            InvokerSouls.Grimoire g = souls.of(sp.method_5667());
            if (slotIndex == 7) {
                sp.method_7346();
                InvokerSummons.recallAll(sp.field_13995, sp.method_5667());
                sp.method_7353(class_2561.method_43470("§e⤺ Invocados recolhidos."), true);
                open(sp); return;
            }
            // Empty soul slots and slots 6 and 8 do nothing.
            if (slotIndex >= g.souls.size() || slotIndex >= 6) return;
            if (actionType == class_1713.field_7794) {
                // A second shift-click counts only on the same slot. A shift-click on another slot
                // re-arms that slot instead.
                if (pendingRelease == slotIndex) {
                    // releaseSelected removes the selected soul, so selection must point at this
                    // slot first.
                    g.selected = slotIndex;
                    InvokerSouls.Soul rel = souls.releaseSelected(sp.method_5667());
                    sp.method_7353(class_2561.method_43470(
                        rel == null ? "§7Nada pra liberar." : "§5☽ Alma liberada."), true);
                    sp.method_7346(); open(sp); return;
                }
                // The first shift-click only arms the slot and sends a warning; the screen stays
                // open so the second click lands in this same Menu.
                pendingRelease = slotIndex;
                sp.method_7353(class_2561.method_43470(
                    "§c⚠ Shift-clique DE NOVO pra liberar essa alma (permanente)."), true);
                return;
            }
            // Any non-shift click disarms a pending release.
            pendingRelease = -1;
            if (button == 1) { // Dir = selecionar
                g.selected = slotIndex;
                // Marks the saved data dirty so the new selection is persisted.
                souls.method_80();
                sp.method_7346(); open(sp); return;
            }
            invoke(sp, slotIndex); // Esq: invoca a alma
            sp.method_7346(); open(sp); // reabre atualizado
        }
        /**
         * Always returns the empty stack, so quick-moving never pulls an icon out of the menu.
         */
        @Override public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
    }
}
