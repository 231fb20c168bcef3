/*
 * Client-side screen for a cooking or alchemy bench, with a grid of effects on the left and a
 * right panel that shows slot selection, upgrade cost, a picker popup or a per-tier reference
 * list. The render method and the click handler each work out the same layout coordinates from the
 * screen size, so any position changed in one must be changed in the other. The chosen base item
 * id, reagent key and seasoning id are kept as strings and resolved again every frame. The slot
 * candidates and the upgrade counts read the player inventory together with the external list,
 * which refreshExternal replaces with each snapshot that the tick method asks for every 20 ticks.
 * The craft and upgrade buttons only play a sound, set a flash message and send a packet.
 */
package com.milavo.compat.foods.client;

import com.milavo.compat.battletable.Reagents;
import com.milavo.compat.battletable.client.BenchSnapshotRefreshable;
import com.milavo.compat.foods.DishTiers;
import com.milavo.compat.foods.FoodBuff;
import com.milavo.compat.foods.FoodBuffs;
import com.milavo.compat.foods.KitchenCatalog;
import com.milavo.compat.foods.ReagentFoodEffects;
import com.milavo.compat.foods.SeasoningEffects;
import com.milavo.compat.foods.Seasonings;
import com.milavo.compat.networking.MmonPayloads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1109;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import net.minecraft.class_7923;

/** Bancada de Cozinha / Alquimia clicável in-game.
 *  Esquerda: catálogo de efeitos (+ slot de upgrade). Direita: 3 slots (prato-base / reagente / tempero),
 *  exemplos aceitos e o botão de craft com quantidade. */
public class KitchenBenchScreen extends class_437 implements BenchSnapshotRefreshable {
    /**
     * W and H size the centered panel, LEFT_W is the width of the effect column and CELL is the
     * 18-pixel pitch of every slot, grid icon and hit box. Render and click both read these
     * constants, so the drawing and the hit areas move together.
     */
    private static final int W = 360, H = 240, LEFT_W = 126, CELL = 18;
    /**
     * ARGB colors, where the high byte is alpha, so BG (0xDD) and PANEL (0xBB) are partly
     * transparent.
     */
    private static final int BG = 0xDD1A1A2E, PANEL = 0xBB2A2A3E, HIGHLIGHT = 0xFFB8862B, SLOT = 0xFF15151F;

    /**
     * Only the exact string "cooking" selects the cooking title, header, sound and button text,
     * and every other value is drawn as alchemy. The value is also passed to KitchenCatalog and
     * Seasonings to pick the seasoning family.
     */
    private final String kind; // "cooking" | alquimia
    /**
     * The upgrade cell exists only while this is below 10. It caps which reagents and seasonings
     * are offered and is compared with the gate tier to enable crafting.
     */
    private final int tier;
    /**
     * Both the snapshot request and the craft and upgrade packets carry this position.
     */
    private final class_2338 pos;
    /**
     * Held as a private copy made in the constructor, so refreshExternal can clear and refill it
     * in place without touching the caller's list.
     */
    private final List<class_1799> external;
    /**
     * Fetched once for the bench kind, and its order defines the left grid cells. effect() indexes
     * it, so the code assumes it is non-empty.
     */
    private final List<KitchenCatalog.Effect> effects;

    /**
     * Set only by a click on a grid cell whose index is below effects.size().
     */
    private int selectedEffect = 0;
    /**
     * True after the upgrade cell is clicked. The right panel then draws renderUpgrade, and the
     * only click it handles there is the upgrade button.
     */
    private boolean upgrading = false;
    /**
     * A null value means an empty slot. Picking another effect clears only the base, so the
     * reagent and seasoning survive the switch.
     */
    private String selBaseItemId = null, selReagentKey = null, selTemperoId = null;
    /**
     * While this is set, render draws only the popup and any left click either picks a cell or
     * closes it.
     */
    private String picker = null; // null | "base" | "reagent" | "tempero"
    /** Quantidade de craft por clique (1–99). */
    private int craftCount = 1;
    /** Campo de quantidade digitável (só dígitos). */
    private String qtyText = "1";
    /**
     * While true, digits and backspace edit qtyText, and Enter, keypad Enter or Esc end the edit.
     */
    private boolean qtyFocus = false;
    /**
     * The craft button width is rw minus QTY_W minus a 4-pixel gap, and both render and click use
     * that same formula.
     */
    private static final int QTY_W = 34;
    /**
     * Parses qtyText and clamps the result to 1–99. Empty or non-numeric text gives 1 and "0"
     * gives 1, while "75" gives 75. Because input stops at two digits, 99 is also the largest
     * number that can be typed.
     */
    private void syncQty() {
        int v = 1;
        try { v = Integer.parseInt(qtyText.trim()); } catch (NumberFormatException ignored) {}
        craftCount = Math.max(1, Math.min(99, v));
    }
    /** Vista de referência: null | "reag" (reagentes por tier) | "temp" (temperos). */
    private String viewRef = null;

    // custom hover tooltips (drawn on top)
    private class_1799 hoverTip = class_1799.field_8037;
    /**
     * The three hover fields are cleared at the start of each render and assigned during it. When
     * several regions match, the last assignment in drawing order wins, and drawHoverTip picks one
     * kind to show.
     */
    private String hoverLabel = null;
    // rich multi-line hover (lore/desc)
    private List<class_2561> hoverLines = null;
    // feedback flash drawn above the button
    private int flashTicks = 0;
    /**
     * The message shows above the button while flashTicks is positive. The tick method lowers it
     * by one, and clicks set it to 30 (craft) or 50 (upgrade or insufficient resources).
     */
    private String flashMsg = null;

    /**
     * The title string is chosen from kind the same way cooking() decides.
     */
    public KitchenBenchScreen(String kind, int tier, class_2338 pos, List<class_1799> external) {
        super(class_2561.method_43470(("cooking".equals(kind) ? "Caldeirão do Cozinheiro" : "Estação de Alquimia")
                + " — Tier " + tier));
        this.kind = kind; this.tier = tier; this.pos = pos;
        // Copied so that later refreshes own their list.
        this.external = new ArrayList<>(external);
        this.effects = KitchenCatalog.effectsFor(kind);
    }

    /** Snapshot ao vivo: expõe o BlockPos da bancada aberta. */
    @Override
    public class_2338 benchPos() { return pos; }
    /** Snapshot ao vivo: substitui os itens do inventário EXTERNO sem fechar a tela. */
    @Override
    public void refreshExternal(List<class_1799> items) {
        // Clears and refills the same list object, so the next frame's candidate lists and cost
        // counts see the new items without rebuilding the screen.
        external.clear();
        external.addAll(items);
    }

    /**
     * Exact match on "cooking", and any other kind counts as alchemy.
     */
    private boolean cooking() { return "cooking".equals(kind); }
    /**
     * Goes through class_310.method_1551().field_1724 on every call with no null check, so it
     * relies on that reference being set while the screen is open.
     */
    private class_1661 inv() { return class_310.method_1551().field_1724.method_31548(); }
    /**
     * The answer here bypasses item ownership in three places: it offers every candidate up to the
     * bench tier, makes the upgrade always affordable and gives the base picker the effect icon as
     * a fallback.
     */
    private boolean creative() {
        return class_310.method_1551().field_1724.method_7337();
    }

    /**
     * Scans player slots from 0 to method_5439() - 1 and then the external list, returning on the
     * first match.
     */
    private boolean invHas(Predicate<class_1799> p) {
        for (int i = 0; i < inv().method_5439(); i++) if (p.test(inv().method_5438(i))) return true;
        for (class_1799 s : external) if (p.test(s)) return true;
        return false;
    }
    /** Ícone REAL do 1º item do inventário (comum+externo) que casa {@code p}. Vazio se ausente. */
    private class_1799 invIcon(Predicate<class_1799> p) {
        for (int i = 0; i < inv().method_5439(); i++) {
            class_1799 s = inv().method_5438(i);
            if (p.test(s)) return s;
        }
        for (class_1799 s : external) if (p.test(s)) return s;
        return class_1799.field_8037;
    }

    /** Quantidade TOTAL (soma de pilhas) no inventário+externo que casa {@code p} — p/ o custo
     *  do upgrade da bancada (tempero/reagente de tier exato). */
    private int countAll(Predicate<class_1799> p) {
        // Adds up stack counts from both sources. For example, player stacks of 8 and 8 plus an
        // external stack of 5 give 21.
        int n = 0;
        for (int i = 0; i < inv().method_5439(); i++) { class_1799 s = inv().method_5438(i); if (p.test(s)) n += s.method_7947(); }
        for (class_1799 s : external) if (p.test(s)) n += s.method_7947();
        return n;
    }
    /** Casa tempero da FAMÍLIA da bancada no tier EXATO {@code novo} (custo do upgrade). */
    private Predicate<class_1799> upgradeTemperoP(int novo) {
        // Matches a seasoning of this bench's family at exactly tier novo, not at "up to" that
        // tier.
        return s -> Seasonings.matches(kind, s, novo);
    }
    /** Casa reagente EXATO: um dos reagentes aceitos pela cozinha cujo {@code tier} é o do custo. */
    private Predicate<class_1799> upgradeReagentP(int reagTier) {
        // Empty stacks are rejected first. The stack's registry id is then compared against every
        // reagent of reagTier that the kitchen accepts, using a linear pass over Reagents.all()
        // for each stack tested.
        return s -> {
            if (s.method_7960()) return false;
            class_2960 id = class_7923.field_41178.method_10221(s.method_7909());
            for (Reagents.Reagent r : Reagents.all()) {
                if (r.tier() == reagTier && KitchenCatalog.cozinhaAceita(r.key())
                        && Reagents.itemId(r.key()).equals(id)) return true;
            }
            return false;
        };
    }
    /** O jogador tem o custo de UPAR (tempero + reagente EXATOS)? Criativo sempre pode. */
    private boolean canAffordUpgrade() {
        // Creative mode skips both counts.
        if (creative()) return true;
        // Costs are keyed by the target tier. For a tier 3 bench, novo is 4, so both costs and the
        // reagent tier come from KitchenCatalog for 4.
        int novo = tier + 1;
        int reagTier = KitchenCatalog.upgradeReagentTier(novo);
        // Both the seasoning count and the reagent count must reach their cost.
        return countAll(upgradeTemperoP(novo)) >= KitchenCatalog.upgradeTemperoCost(novo)
                && countAll(upgradeReagentP(reagTier)) >= KitchenCatalog.upgradeReagentCost(novo);
    }

    /**
     * Indexes with selectedEffect, which clicks keep inside the effects range.
     */
    private KitchenCatalog.Effect effect() { return effects.get(selectedEffect); }

    /** Exemplos REAIS do slot-1 de UM efeito (1 por família, até 16) — evita varrer toda a
     *  registry a cada renderização. Cache por efeito. */
    private static final Map<String, List<class_1799>> ACEITA_CACHE = new HashMap<>();

    /**
     * The cache is static and keyed by effect id, so it is shared by every screen and kind for the
     * rest of the process and is never cleared. The first time an effect is shown, the whole item
     * registry is walked.
     */
    private static List<class_1799> aceitaExemplos(KitchenCatalog.Effect e) {
        return ACEITA_CACHE.computeIfAbsent(e.id(), id -> {
            List<class_1799> out = new ArrayList<>();
            Set<String> familias = new HashSet<>();
            for (class_1792 it : class_7923.field_41178) {
                String path = class_7923.field_41178.method_10221(it).method_12832();
                if (!e.acceptsStack(new class_1799(it))) continue;
                // Strips a trailing "_t" plus digits from the registry path, so "soup_t1" and
                // "soup_t2" both become "soup" and only the first one kept represents the family.
                if (!familias.add(path.replaceAll("_t\\d+$", ""))) continue; // familia distinta
                out.add(new class_1799(it));
                // At most 16 examples are kept, and the panel later shows only as many as fit.
                if (out.size() >= 16) break;
            }
            return out;
        });
    }

    /**
     * A null id maps to class_1802.field_8162, the same fallback that reagentItem uses and that
     * the candidate filters treat as "no item".
     */
    private class_1792 item(String id) { return id == null ? class_1802.field_8162 : KitchenCatalog.resolve(id); }

    /**
     * Candidates are de-duplicated by registry id, with player slots scanned before external
     * stacks. Each one is a fresh single-item stack of the item, which the base picker stores by
     * registry id.
     */
    private List<class_1799> baseCandidates() {
        List<class_1799> out = new ArrayList<>();
        KitchenCatalog.Effect e = effect();
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < inv().method_5439(); i++) {
            class_1799 s = inv().method_5438(i); if (s.method_7960()) continue;
            String id = class_7923.field_41178.method_10221(s.method_7909()).toString();
            if (e.acceptsStack(s) && seen.add(id)) out.add(new class_1799(s.method_7909()));
        }
        for (class_1799 s : external) {
            String id = class_7923.field_41178.method_10221(s.method_7909()).toString();
            if (e.acceptsStack(s) && seen.add(id)) out.add(new class_1799(s.method_7909()));
        }
        // Criativo sem nenhum candidato: oferece o ícone do próprio efeito.
        if (out.isEmpty() && creative()) out.add(e.icon());
        return out;
    }

    /**
     * Looks up the registry id from Reagents.itemId and falls back to class_1802.field_8162 when
     * it is absent. Callers test for that value to skip reagents with no item.
     */
    private static class_1792 reagentItem(String key) {
        return class_7923.field_41178.method_17966(Reagents.itemId(key)).orElse(class_1802.field_8162);
    }

    /**
     * Keeps the order of KitchenCatalog.reagentsUpTo(tier). The click handler indexes this list
     * with the grid position that pickerIcons produced, so both calls must return the same
     * sequence.
     */
    private List<Reagents.Reagent> reagentCandidates() {
        List<Reagents.Reagent> out = new ArrayList<>();
        // só reagentes ATÉ o tier da bancada.
        for (Reagents.Reagent r : KitchenCatalog.reagentsUpTo(tier)) {
            class_1792 it = reagentItem(r.key());
            // A reagent is listed when its item exists and the player is in creative mode or holds
            // at least one in either source.
            if (it != class_1802.field_8162 && (creative() || invHas(s -> s.method_31574(it)))) out.add(r);
        }
        return out;
    }

    /**
     * Same pattern as reagentCandidates, using this bench's seasoning family up to its tier. The
     * tempero picker's click indexes this list by position.
     */
    private List<Seasonings.Seasoning> temperoCandidates() {
        List<Seasonings.Seasoning> out = new ArrayList<>();
        // temperos da família da bancada até o tier dela.
        for (Seasonings.Seasoning t : KitchenCatalog.temperosUpTo(kind, tier)) {
            class_1792 it = t.item();
            if (it != class_1802.field_8162 && (creative() || invHas(s -> s.method_31574(it)))) out.add(t);
        }
        return out;
    }

    /**
     * Draws the frame background, the header toggles and the left grid, then one of four
     * right-panel modes. Each early return still calls drawHoverTip, so tooltips appear in every
     * mode.
     */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float pt) {
        super.method_25394(ctx, mouseX, mouseY, pt);
        // Centers the panel: with a 480-pixel wide screen, left is (480 - 360) / 2 = 60. Content
        // starts 20 pixels below the top, under the header.
        int left = (field_22789 - W) / 2, top = (field_22790 - H) / 2, contentTop = top + 20;
        ctx.method_25294(left, top, left + W, top + H, BG);
        String head = cooking() ? "§6§l🍲 Caldeirão do Cozinheiro" : "§5§l⚗ Estação de Alquimia";
        ctx.method_25303(field_22793, head + " §7— Tier " + tier, left + 6, top + 6, 0xFFFFFF);
        // Clears the hover state from the previous frame before any region can set it.
        hoverTip = class_1799.field_8037; hoverLabel = null; hoverLines = null;
        // Toggles “Ver reagentes” / “Ver temperos” no header.
        int refX = left + W - 48;
        ctx.method_25294(refX, top + 3, refX + 20, top + 17, "reag".equals(viewRef) ? HIGHLIGHT : 0xFF2F1A3A);
        ctx.method_25303(field_22793, "💎", refX + 4, top + 6, 0xFFFFFF);
        ctx.method_25294(refX + 24, top + 3, refX + 44, top + 17, "temp".equals(viewRef) ? HIGHLIGHT : 0xFF3A2F1A);
        ctx.method_25303(field_22793, "🧂", refX + 28, top + 6, 0xFFFFFF);
        if (inBox(mouseX, mouseY, refX, top + 3, 20, 14)) hoverLabel = "Reagentes por tier";
        if (inBox(mouseX, mouseY, refX + 24, top + 3, 20, 14)) hoverLabel = "Temperos por tier";

        // ── LEFT: efeitos clicáveis (+ slot de upgrade).
        ctx.method_25294(left, contentTop, left + LEFT_W, top + H, PANEL);
        int cols = 6, gx0 = left + 4, gy0 = contentTop + 4;
        // Tier 10 shows no upgrade cell, and the same test appears in the click handler.
        boolean canUpgrade = tier < 10; // T10 é o máximo — sem upgrade
        // The upgrade cell takes the index right after the last effect, and -1 never equals a loop
        // index.
        int upIdx = canUpgrade ? effects.size() : -1; // índice do slot de upgrade (se houver)
        int cells = effects.size() + (canUpgrade ? 1 : 0);
        for (int i = 0; i < cells; i++) {
            // Six columns per row: i = 7 lands in column 1, row 1, at gx0 + 18, gy0 + 18.
            int cx = gx0 + (i % cols) * CELL, cy = gy0 + (i / cols) * CELL;
            boolean hover = inBox(mouseX, mouseY, cx, cy, CELL, CELL);
            if (i == upIdx) { // slot de upgrade
                ctx.method_25294(cx, cy, cx + CELL, cy + CELL, upgrading ? HIGHLIGHT : (hover ? 0xFF4488FF : 0xFF335588));
                ctx.method_27534(field_22793, class_2561.method_43470("§e⬆"), cx + CELL / 2, cy + 5, 0xFFFF55);
                if (hover) hoverLabel = "Upar bancada → Tier " + (tier + 1);
            } else {
                // No effect is highlighted while the upgrade view is active.
                boolean sel = !upgrading && i == selectedEffect;
                ctx.method_25294(cx, cy, cx + CELL, cy + CELL, sel ? HIGHLIGHT : (hover ? 0x44FFFFFF : SLOT));
                ctx.method_51427(effects.get(i).icon(), cx + 1, cy + 1);
                if (hover) {
                    KitchenCatalog.Effect e = effects.get(i);
                    hoverLines = List.of(
                            class_2561.method_43470("§e" + e.name()),
                            class_2561.method_43470("§7" + e.slot1()));
                }
            }
        }

        // ── RIGHT: painel de acção (seleção) OU upgrade OU vista de referência (tiers).
        int rx = left + LEFT_W + 6, rw = W - LEFT_W - 12;
        // Priority is picker, then upgrade, then the reference view, and only when none is active
        // is the normal crafting panel drawn.
        if (picker != null) { renderPicker(ctx, rx - 2, contentTop, left + W - 2, top + H - 2, mouseX, mouseY); drawHoverTip(ctx, mouseX, mouseY); return; }
        if (upgrading) { renderUpgrade(ctx, rx, contentTop, rw, top + H, mouseX, mouseY); drawHoverTip(ctx, mouseX, mouseY); return; }
        if (viewRef != null && picker == null && !upgrading) { renderRef(ctx, rx, contentTop, rw, top + H, mouseX, mouseY); drawHoverTip(ctx, mouseX, mouseY); return; }

        KitchenCatalog.Effect e = effect();
        ctx.method_25303(field_22793, "§e" + e.name(), rx, contentTop + 2, 0xFFFFFF);

        int sy = contentTop + 14;
        // With no base chosen, the dish tier counts as 0 in the gate and duration calculations.
        int dishT = selBaseItemId != null ? DishTiers.tierOf(selBaseItemId) : 0;
        // Os 3 slots: prato-base, reagente (2º buff) e tempero (duração), cada um com seu tier.
        drawSlot(ctx, rx, sy, selBaseItemId != null ? new class_1799(item(selBaseItemId)) : class_1799.field_8037, mouseX, mouseY);
        slotLabel(ctx, rx + 22, sy + 5, selBaseItemId != null ? new class_1799(item(selBaseItemId)).method_7964().getString() + " §7(T" + dishT + ")" : "Alimento §8(clique)", selBaseItemId != null);
        Reagents.Reagent rg = selReagentKey != null ? Reagents.byKey(selReagentKey) : null;
        drawSlot(ctx, rx, sy + 22, rg != null ? new class_1799(reagentItem(rg.key())) : class_1799.field_8037, mouseX, mouseY);
        slotLabel(ctx, rx + 22, sy + 27, rg != null ? rg.display() + " §7(T" + rg.tier() + ")" : "Reagente §8(2º buff)", rg != null);
        Seasonings.Seasoning tp = selTemperoId != null ? Seasonings.byId(kind, selTemperoId) : null;
        drawSlot(ctx, rx, sy + 44, tp != null ? new class_1799(tp.item()) : class_1799.field_8037, mouseX, mouseY);
        slotLabel(ctx, rx + 22, sy + 49, tp != null ? new class_1799(tp.item()).method_7964().getString() + " §7(T" + tp.tier() + ")" : "Tempero: " + Seasonings.familyLabel(kind) + " §8(duração)", tp != null);

        // An empty reagent or seasoning slot contributes tier 0 to buffTier, gateTier and
        // duration.
        int rT = rg != null ? rg.tier() : 0, tT = tp != null ? tp.tier() : 0;
        // Buff forte do comedor = MÉDIA reagente+tempero.
        int buffT = KitchenCatalog.buffTier(rT, tT);
        // hover dos slots 2 e 3 — tier vigente e o 2º buff / eixo de duração.
        if (rg != null && inBox(mouseX, mouseY, rx, sy + 22, CELL, CELL)) {
            ReagentFoodEffects.Def rd = ReagentFoodEffects.get(rg.key());
            hoverLines = List.of(
                    class_2561.method_43470("§b" + rg.display() + " §7(T" + rg.tier() + ")"),
                    class_2561.method_43470("§d2º buff: §f" + ReagentFoodEffects.describe(rd, buffT, 0)));
        }
        // Hovering the seasoning slot shows its name and its tier as the duration axis.
        if (tp != null && inBox(mouseX, mouseY, rx, sy + 44, CELL, CELL)) {
            hoverLines = List.of(
                    class_2561.method_43470("§b" + new class_1799(tp.item()).method_7964().getString()),
                    class_2561.method_43470("§7Eixo de duração: §fT" + tp.tier()));
        }
        // The description block starts 82 pixels below the content top, under the three slots.
        int py = contentTop + 82;
        // When this exceeds the bench tier, a red warning is drawn and the craft button is
        // disabled.
        int gate = KitchenCatalog.gateTier(dishT, rT, tT);
        // Efeitos como NÚMERO + descrição: média reagente/tempero no buff, duração no tempo preparado.
        FoodBuffs.Def def = FoodBuffs.ALL.get(e.id());
        if (def != null) {
            // A preview buff built only to evaluate def.value: a missing reagent or seasoning
            // becomes an empty string and the last three fields are zero.
            FoodBuff sample = new FoodBuff(e.id(), rg != null ? rg.key() : "",
                    selTemperoId == null ? "" : selTemperoId, buffT, 0, 0);
            double v = def.value(sample);
            ctx.method_25303(field_22793, "§6Bem Alimentado §7T" + buffT + " §8(média reagente+tempero)", rx, py, 0xFFD700);
            // ly moves down 10 pixels per wrapped line, so each later block and the duration line
            // stack below whatever came before.
            int ly = py + 11;
            String desc = "§e" + def.name() + ": §f" + FoodBuffs.describe(e.id(), v);
            // Wraps the text to the panel width rw so long descriptions do not overflow.
            for (class_5481 line
                    : field_22793.method_1728(class_2561.method_43470(desc), rw)) {
                ctx.method_35720(field_22793, line, rx, ly, 0xDDDDDD);
                ly += 10;
            }
            if (rg != null) {
                ReagentFoodEffects.Def rd = ReagentFoodEffects.get(rg.key());
                String desc2 = "§d" + rg.display() + ": §f" + ReagentFoodEffects.describe(rd, buffT, 0);
                for (class_5481 line
                        : field_22793.method_1728(class_2561.method_43470(desc2), rw)) {
                    ctx.method_35720(field_22793, line, rx, ly, 0xDDDDDD);
                    ly += 10;
                }
            }
            // descrição do tempero selecionado.
            SeasoningEffects.Def sd = selTemperoId == null ? null : SeasoningEffects.get(selTemperoId);
            if (sd != null) {
                String desc3 = "§a" + sd.tema() + ": §f" + SeasoningEffects.describe(sd, buffT, 0);
                for (class_5481 line
                        : field_22793.method_1728(class_2561.method_43470(desc3), rw)) {
                    ctx.method_35720(field_22793, line, rx, ly, 0xDDDDDD);
                    ly += 10;
                }
            }
            // The result is in seconds and is split below into minutes and seconds, so 125 becomes
            // "2min05s".
            int dur = KitchenCatalog.duration(e, dishT, rT, tT);
            ctx.method_25303(field_22793, String.format("§7Duração: §f%dmin%02ds §8(média dos 3 tiers × %ds)",
                    dur / 60, dur % 60, e.duration()), rx, ly + 2, 0xCCCCCC);
            // The gate message is drawn in red, and otherwise a neutral note takes the same line.
            if (gate > tier) ctx.method_25303(field_22793, "§c✗ Requer bancada T" + gate + " (maior tier dos slots)", rx, ly + 13, 0xFF5555);
            else ctx.method_25303(field_22793, "§8Qualidade rola no craft (75/20/5)", rx, ly + 13, 0x999999);
        }

        // ── §aAceita: SLOT1 do efeito atual (leitura curta, sem despejar a familia no painel).
        int aceY = top + H - 48;
        ctx.method_25303(field_22793, "§7Aceita:", rx, aceY + 5, 0xAAAAAA);
        int ax = rx + 42;
        for (class_1799 ex : aceitaExemplos(e)) {
            // Stops drawing once the next icon would pass the right edge rx + rw, which hides any
            // further examples.
            if (ax + CELL > rx + rw) break; // fileirinha com overflow hidden
            ctx.method_51427(ex, ax, aceY);
            if (inBox(mouseX, mouseY, ax, aceY, CELL, CELL)) {
                // Hovering an example names the item and notes that any tier of its family is
                // accepted.
                hoverLines = List.of(class_2561.method_43470("§f").method_27661().method_10852(ex.method_7964()),
                        class_2561.method_43470("§8base aceita — qualquer tier da família"));
            }
            ax += 20;
        }

        // ── BUTTON (só habilitado com 3 slots preenchidos e qualificação ok)
        boolean haveSel = selBaseItemId != null && selReagentKey != null && selTemperoId != null && gate <= tier;
        // The text reports missing slots first, then a gate that is too high, and only then the
        // action with its "×n" count when above 1.
        String btnTxt = (selBaseItemId == null || selReagentKey == null || selTemperoId == null)
                ? "§7Preencha os slots"
                : (gate > tier ? "§ctier acima da bancada"
                : (cooking() ? "§l🍳 Cozinhar" : "§l⚗ Preparar") + (craftCount > 1 ? " ×" + craftCount : ""));
        // The button row is 26 pixels above the bottom. The craft button takes the width left
        // after the quantity box.
        int bh = 18, bx = rx, by = top + H - 26, bw = rw - QTY_W - 4;
        boolean bHover = inBox(mouseX, mouseY, bx, by, bw, bh);
        ctx.method_25294(bx, by, bx + bw, by + bh, haveSel ? (bHover ? 0xFF44AA44 : 0xFF336633) : 0xFF444444);
        ctx.method_27534(field_22793, class_2561.method_43470(btnTxt), bx + bw / 2, by + 5, 0xFFFFFF);
        // Campo de quantidade (digitável, 1–99). Clique foca; Enter/Esc/clique fora sincroniza.
        int qx = bx + bw + 4;
        boolean qHover = inBox(mouseX, mouseY, qx, by, QTY_W, bh);
        ctx.method_25294(qx, by, qx + QTY_W, by + bh, 0xFF1C1C2C);
        // The border color shows focus first and hover second.
        int qBorder = qtyFocus ? 0xFFFFCC44 : (qHover ? 0xFF6A6ADC : 0xFF50506E);
        ctx.method_49601(qx, by, QTY_W, bh, qBorder);
        // Empty unfocused text shows "×1", which is what syncQty gives it. When focused, an
        // underscore acts as a cursor.
        String qShow = "×" + (qtyText.isEmpty() ? (qtyFocus ? "_" : "1") : qtyText + (qtyFocus ? "_" : ""));
        ctx.method_27534(field_22793, class_2561.method_43470(qShow), qx + QTY_W / 2, by + 5, qtyFocus ? 0xFFFFFF : 0xFFAAAAAA);
        if (qHover) hoverLabel = "Quantidade (digite; para no 1º que faltar)";
        // The flash text is centered 11 pixels above the button.
        if (flashTicks > 0 && flashMsg != null)
            ctx.method_27534(field_22793, class_2561.method_43470(flashMsg), bx + bw / 2, by - 11, 0xFFFFFF);

        drawHoverTip(ctx, mouseX, mouseY); // tooltip custom por cima do resto
    }

    /** Painel direito da vista de UPGRADE: custo do pulo (tier exato, do inventário + baús no raio).
     *  Mostra a meta, o custo (tempero+reagente do tier EXATO), os reagentes daquele tier e o botão. */
    private void renderUpgrade(class_332 ctx, int rx, int contentTop, int rw, int bottom, int mouseX, int mouseY) {
        // Shows the cost of reaching novo. Only the first seasoning of that tier supplies the
        // icon, and when the family has none at that tier the seasoning cost line is not drawn,
        // though canAffordUpgrade still checks it.
        int novo = tier + 1;
        ctx.method_25303(field_22793, "§e⬆ Upar bancada → Tier " + novo, rx, contentTop + 2, 0xFFFFFF);
        int sy = contentTop + 18;
        List<Seasonings.Seasoning> tps = Seasonings.ofTier(kind, novo);
        int tempCost = KitchenCatalog.upgradeTemperoCost(novo);
        int reagTier = KitchenCatalog.upgradeReagentTier(novo);
        int reagCost = KitchenCatalog.upgradeReagentCost(novo);
        ctx.method_25303(field_22793, "§7Custo (tier exato, inventário + baús no raio):", rx, sy, 0xBBBBBB);
        // Both counts are recomputed every frame by scanning the player slots and the external
        // list.
        int tempHave = countAll(upgradeTemperoP(novo)); int reagHave = countAll(upgradeReagentP(reagTier));
        if (!tps.isEmpty()) {
            class_1799 ic = new class_1799(tps.get(0).item()); ctx.method_51427(ic, rx, sy + 12);
            String tempOk = tempHave >= tempCost ? "§a" : "§c";
            ctx.method_25303(field_22793, "§f" + tempCost + "× §a" + Seasonings.familyLabel(kind) + " T" + novo
                    + " §7(qualquer) " + tempOk + "[" + tempHave + "]", rx + 22, sy + 16, 0xFFFFFF);
        }
        // The held count turns green at or above the cost and red below it.
        String reagOk = reagHave >= reagCost ? "§a" : "§c";
        ctx.method_25303(field_22793, "§f" + reagCost + "× §breagente T" + reagTier + " §7(qualquer) " + reagOk + "[" + reagHave + "]",
                rx + 22, sy + 34, 0xFFFFFF);
        // ícones dos reagentes daquele tier exato (pra o jogador saber o que juntar).
        int mcols = Math.max(1, rw / CELL);
        int my = sy + 50;
        List<Reagents.Reagent> exact = new ArrayList<>();
        // Uses the same filter as upgradeReagentP, and also drops reagents whose item cannot be
        // found.
        for (Reagents.Reagent r : Reagents.all()) if (r.tier() == reagTier && KitchenCatalog.cozinhaAceita(r.key()) && reagentItem(r.key()) != class_1802.field_8162) exact.add(r);
        for (int i = 0; i < exact.size(); i++) {
            int cx = rx + (i % mcols) * CELL, cy = my + (i / mcols) * CELL;
            ctx.method_51427(new class_1799(reagentItem(exact.get(i).key())), cx, cy);
            if (inBox(mouseX, mouseY, cx, cy, CELL, CELL)) hoverLines = List.of(class_2561.method_43470("§b" + exact.get(i).display()));
        }
        // Creative mode always shows the button as enabled.
        boolean afford = canAffordUpgrade();
        String btnTxt = afford ? "§l⬆ Upar bancada" : "§7Recursos insuficientes";
        // The button spans the full right width here, which matches the upgrade hit box in the
        // click handler.
        int bw = rw, bh = 18, bx = rx, by = bottom - 26;
        boolean bHover = inBox(mouseX, mouseY, bx, by, bw, bh);
        int btnBg = afford ? (bHover ? 0xFF44AA44 : 0xFF336633) : 0xFF333340;
        ctx.method_25294(bx, by, bx + bw, by + bh, btnBg);
        ctx.method_27534(field_22793, class_2561.method_43470(btnTxt), bx + bw / 2, by + 5, 0xFFFFFF);
        // Shows the insufficient or upgraded message from the last click for as long as flashTicks
        // lasts.
        if (flashTicks > 0 && flashMsg != null) ctx.method_27534(field_22793, class_2561.method_43470(flashMsg), bx + bw / 2, by - 11, 0xFFFFFF);
    }

    /**
     * Lowers the flash timer by one, then pre-increments snapshotTick, so a request goes out on
     * ticks 20, 40 and so on, not at open. The payload carries only the bench position.
     */
    @Override
    public void method_25393() {
        if (flashTicks > 0) flashTicks--;
        // sincronia ao vivo: pede snapshot da bancada periodicamente (~1s).
        if (++snapshotTick % 20 == 0) {
            class_2540 buf = PacketByteBufs.create();
            buf.method_10807(pos);
            ClientPlayNetworking
                    .send(new MmonPayloads.RequestBenchSnapshot(
                            MmonPayloads.toBytes(buf)));
        }
    }
    /**
     * Counts ticks since this screen was created and drives the snapshot interval.
     */
    private int snapshotTick = 0;

    /**
     * Only one tooltip is drawn per frame: the multi-line text first, then an item stack, then a
     * plain label.
     */
    private void drawHoverTip(class_332 ctx, int mouseX, int mouseY) {
        if (hoverLines != null && !hoverLines.isEmpty()) ctx.method_51434(field_22793, hoverLines, mouseX, mouseY);
        else if (!hoverTip.method_7960()) ctx.method_51446(field_22793, hoverTip, mouseX, mouseY);
        else if (hoverLabel != null) ctx.method_51438(field_22793, class_2561.method_43470(hoverLabel), mouseX, mouseY);
    }
    /**
     * Selected names are drawn white and placeholders grey.
     */
    private void slotLabel(class_332 ctx, int x, int y, String name, boolean selected) {
        ctx.method_25303(field_22793, (selected ? "§f" : "§7") + name, x, y, 0xFFFFFF);
    }

    /**
     * The top edge gets a 1-pixel border. An empty stack shows a "?" so the slot stays clickable
     * and visible.
     */
    private void drawSlot(class_332 ctx, int x, int y, class_1799 icon, int mouseX, int mouseY) {
        boolean hover = inBox(mouseX, mouseY, x, y, CELL, CELL);
        ctx.method_25294(x, y, x + CELL, y + CELL, hover ? 0x66FFFFFF : SLOT);
        ctx.method_25294(x, y, x + CELL, y + 1, 0xFF555566); // top border
        if (!icon.method_7960()) ctx.method_51427(icon, x + 1, y + 1);
        else ctx.method_27534(field_22793, class_2561.method_43470("?"), x + CELL / 2, y + 5, 0x888888);
    }

    /**
     * Covers the whole right side. The column count comes from the popup width with the same
     * formula the click handler uses to map a click back to an index.
     */
    private void renderPicker(class_332 ctx, int x0, int y0, int x1, int y1, int mouseX, int mouseY) {
        ctx.method_25294(x0, y0, x1, y1, 0xF00D0D18);
        String label = "base".equals(picker) ? "Prato-base: " + effect().slot1()
                     : "reagent".equals(picker) ? "Reagente (2º buff)" : "Tempero: " + Seasonings.familyLabel(kind) + " (duração)";
        ctx.method_25303(field_22793, "§e" + label + " §8[esc/clique fora]", x0 + 4, y0 + 4, 0xFFFFFF);
        List<class_1799> icons = pickerIcons();
        List<String> labels = pickerLabels();
        // Nothing is drawn beyond the message when there are no candidates, and any click then
        // closes the picker.
        if (icons.isEmpty()) { ctx.method_25303(field_22793, "§cNada compatível no inventário.", x0 + 4, y0 + 20, 0xFF5555); return; }
        int cols = Math.max(1, (x1 - x0 - 8) / CELL), gx = x0 + 4, gy = y0 + 18;
        for (int i = 0; i < icons.size(); i++) {
            int cx = gx + (i % cols) * CELL, cy = gy + (i / cols) * CELL;
            boolean hover = inBox(mouseX, mouseY, cx, cy, CELL, CELL);
            ctx.method_25294(cx, cy, cx + CELL, cy + CELL, hover ? 0x66FFFFFF : SLOT);
            ctx.method_51427(icons.get(i), cx + 1, cy + 1);
            // The labels line up with the icons by index because both lists are built from the
            // same candidate methods in the same order.
            if (hover && i < labels.size()) hoverLines = List.of(class_2561.method_43470("§f" + labels.get(i)));
        }
    }

    /**
     * Builds single-item stacks in candidate order, and the click handler recomputes this list to
     * hit-test.
     */
    private List<class_1799> pickerIcons() {
        List<class_1799> out = new ArrayList<>();
        if ("base".equals(picker)) out.addAll(baseCandidates());
        else if ("reagent".equals(picker)) for (Reagents.Reagent r : reagentCandidates()) out.add(new class_1799(reagentItem(r.key())));
        else if ("tempero".equals(picker)) for (Seasonings.Seasoning t : temperoCandidates()) out.add(new class_1799(t.item()));
        return out;
    }
    /**
     * A base label shows the DishTiers tier of its registry id. A reagent label adds the
     * description when ReagentFoodEffects has an entry.
     */
    private List<String> pickerLabels() {
        List<String> out = new ArrayList<>();
        if ("base".equals(picker)) for (class_1799 s : baseCandidates())
            out.add(s.method_7964().getString() + " (T" + DishTiers.tierOf(
                    class_7923.field_41178.method_10221(s.method_7909()).toString()) + ")");
        else if ("reagent".equals(picker)) for (Reagents.Reagent r : reagentCandidates()) {
            ReagentFoodEffects.Def rd = ReagentFoodEffects.get(r.key());
            out.add(r.display() + " (T" + r.tier() + ") — " + (rd != null ? rd.desc() : ""));
        } else if ("tempero".equals(picker)) for (Seasonings.Seasoning t : temperoCandidates())
            out.add(new class_1799(t.item()).method_7964().getString() + " (T" + t.tier() + ")");
        return out;
    }

    /** Vista de referência in-game (indexada por TIER): reagentes por tier OU temperos por tier,
     *  com ícone + tooltip. */
    private void renderRef(class_332 ctx, int rx, int contentTop, int rw, int bottom, int mouseX, int mouseY) {
        // Walks tiers 0–10 as rows and stops early once y reaches 12 pixels above the bottom. Each
        // row wraps into cols columns after an 18-pixel space for the tier label.
        boolean reag = "reag".equals(viewRef);
        ctx.method_25303(field_22793, reag ? "§d💎 Reagentes por tier (2º buff)"
                : "§6🧂 Temperos (" + Seasonings.familyLabel(kind) + "s) por tier (duração)", rx, contentTop + 2, 0xFFFFFF);
        int cols = Math.max(1, (rw - 20) / CELL);
        int y = contentTop + 16;
        for (int t = 0; t <= 10 && y < bottom - 12; t++) {
            int col = 0;
            if (reag) {
                for (Reagents.Reagent r : Reagents.all()) {
                    // Lists only reagents of this tier that have a food-effect definition and that
                    // the kitchen accepts.
                    if (r.tier() != t || ReagentFoodEffects.get(r.key()) == null || !KitchenCatalog.cozinhaAceita(r.key())) continue;
                    class_1792 it = reagentItem(r.key());
                    if (it == class_1802.field_8162) continue;
                    int cx = rx + 18 + (col % cols) * CELL, cy = y + (col / cols) * CELL;
                    ctx.method_51427(new class_1799(it), cx, cy);
                    if (inBox(mouseX, mouseY, cx, cy, CELL, CELL)) {
                        ReagentFoodEffects.Def rd = ReagentFoodEffects.get(r.key());
                        hoverLines = List.of(class_2561.method_43470("§b" + r.display() + " §7(T" + r.tier() + ")"),
                                class_2561.method_43470("§d2º buff: §f" + ReagentFoodEffects.describe(rd, Math.max(1, t), 0)));
                    }
                    col++;
                }
            } else {
                // Fetches the whole family up to tier 10 for each row and keeps only entries of
                // tier t.
                for (Seasonings.Seasoning tp : KitchenCatalog.temperosUpTo(kind, 10)) {
                    if (tp.tier() != t) continue;
                    int cx = rx + 18 + (col % cols) * CELL, cy = y + (col / cols) * CELL;
                    ctx.method_51427(new class_1799(tp.item()), cx, cy);
                    if (inBox(mouseX, mouseY, cx, cy, CELL, CELL))
                        hoverLines = List.of(
                                class_2561.method_43470("§b").method_27661().method_10852(new class_1799(tp.item()).method_7964()),
                                class_2561.method_43470("§7Eixo de duração: §fT" + tp.tier()));
                    col++;
                }
            }
            // Tiers with no entries get no label and take no vertical space.
            if (col == 0) continue;
            ctx.method_25303(field_22793, "§7T" + t, rx, y + 5, 0xBBBBBB);
            // Moves down ceil(col / cols) rows plus 2 pixels: 5 entries with 6 columns take one
            // row, so 20 pixels.
            y += Math.max(1, (col + cols - 1) / cols) * CELL + 2;
        }
    }

    /**
     * Only left clicks are handled here. Order matters: the reference toggles come first, then
     * closing the reference view, the picker, the effect grid, the upgrade button, the slot
     * pickers, the quantity box and finally the craft button.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0) return super.method_25402(mouseX, mouseY, button);
        int left = (field_22789 - W) / 2, top = (field_22790 - H) / 2, contentTop = top + 20;
        int rx = left + LEFT_W + 6, rw = W - LEFT_W - 12;
        // Botões de referência (💎/🧂 no header) — toggle, funcionam com o painel aberto.
        int refX = left + W - 48;
        if (inBox(mouseX, mouseY, refX, top + 3, 20, 14)) { viewRef = "reag".equals(viewRef) ? null : "reag"; return true; }
        if (inBox(mouseX, mouseY, refX + 24, top + 3, 20, 14)) { viewRef = "temp".equals(viewRef) ? null : "temp"; return true; }
        // Any other click while the reference view is open only closes it and is consumed.
        if (viewRef != null) { viewRef = null; return true; } // qualquer clique no corpo fecha a referência
        if (picker != null) {
            // clique dentro do picker escolhe ou fecha (padrão fora-do-popup).
            int x0 = rx - 2, y0 = contentTop, x1 = left + W - 2;
            // Recomputed at click time, so the index maps into the candidate lists as they stand
            // now, which match the drawn grid unless the inventory changed in between.
            List<class_1799> icons = pickerIcons();
            int cols = Math.max(1, (x1 - x0 - 8) / CELL), gx = x0 + 4, gy = y0 + 18;
            for (int i = 0; i < icons.size(); i++) {
                int cx = gx + (i % cols) * CELL, cy = gy + (i / cols) * CELL;
                if (inBox(mouseX, mouseY, cx, cy, CELL, CELL)) {
                    // The base is stored as the registry id of the clicked candidate's item.
                    if ("base".equals(picker)) selBaseItemId = class_7923.field_41178.method_10221(icons.get(i).method_7909()).toString();
                    else if ("reagent".equals(picker)) selReagentKey = reagentCandidates().get(i).key();
                    else if ("tempero".equals(picker)) selTemperoId = temperoCandidates().get(i).id();
                    picker = null; return true;
                }
            }
            // A click outside every cell closes the popup without choosing.
            picker = null; return true; // fora do grid → fecha sem escolher
        }
        // LEFT grid
        int cols = 6, gx0 = left + 4, gy0 = contentTop + 4;
        boolean canUpgrade = tier < 10;
        int upIdx = canUpgrade ? effects.size() : -1;
        int cells = effects.size() + (canUpgrade ? 1 : 0);
        for (int i = 0; i < cells; i++) {
            int cx = gx0 + (i % cols) * CELL, cy = gy0 + (i / cols) * CELL;
            if (inBox(mouseX, mouseY, cx, cy, CELL, CELL)) {
                // Choosing an effect leaves upgrade mode and clears the base, because the new
                // effect may not accept it. The reagent and seasoning stay selected.
                if (i == upIdx) { upgrading = true; } else { upgrading = false; selectedEffect = i; selBaseItemId = null; }
                return true;
            }
        }
        // RIGHT side (modo upgrade tem painel próprio; aqui são os 3 pickers de seleção).
        int sy = contentTop + 14;
        if (upgrading) {
            int by = top + H - 26;
            // In upgrade mode only the full-width button at the bottom reacts.
            if (inBox(mouseX, mouseY, rx, by, rw, 18)) {
                // Without the resources it plays a sound at pitch 0.8 and flashes a red message
                // for 50 ticks, and no packet is sent.
                if (!canAffordUpgrade()) {
                    class_310.method_1551().method_1483().method_4873(
                            class_1109.method_4758(
                                    class_3417.field_14624.comp_349(), 0.8f));
                    flashTicks = 50; flashMsg = "§c✗ Recursos insuficientes!";
                    return true;
                }
                sendUpgrade();
                return true;
            }
            // Other clicks in upgrade mode go to the superclass, so the slot pickers and the craft
            // button cannot be reached there.
            return super.method_25402(mouseX, mouseY, button);
        }
        // The three slot boxes are 22 pixels apart and open the matching picker.
        if (inBox(mouseX, mouseY, rx, sy, CELL, CELL)) { picker = "base"; return true; }
        if (inBox(mouseX, mouseY, rx, sy + 22, CELL, CELL)) { picker = "reagent"; return true; }
        if (inBox(mouseX, mouseY, rx, sy + 44, CELL, CELL)) { picker = "tempero"; return true; }
        // Campo de quantidade: foca; clique fora dele trava o valor.
        int by = top + H - 26, bw = rw - QTY_W - 4;
        // Clicking the quantity box gives it focus.
        if (inBox(mouseX, mouseY, rx + bw + 4, by, QTY_W, 18)) { qtyFocus = true; return true; }
        // Runs before the craft check, so a click on the craft button while typing uses the
        // clamped count.
        if (qtyFocus) { qtyFocus = false; syncQty(); } // clique fora trava o valor
        // botão de craft: envia o pedido ao servidor.
        if (selBaseItemId != null && selReagentKey != null && selTemperoId != null && inBox(mouseX, mouseY, rx, by, bw, 18)) {
            Reagents.Reagent rg = Reagents.byKey(selReagentKey);
            Seasonings.Seasoning tp = Seasonings.byId(kind, selTemperoId);
            // The gate is recomputed from the current ids, and a missing reagent or seasoning
            // counts as tier 0.
            int gate = KitchenCatalog.gateTier(DishTiers.tierOf(selBaseItemId),
                    rg != null ? rg.tier() : 0, tp != null ? tp.tier() : 0);
            // A gate above the bench tier consumes the click without sound or packet.
            if (gate > tier) return true; // tier gate enforced here (sem packet, sem spam)
            // Craft é decidido no servidor: aqui só som + flash imediatos e o pacote.
            sendCraft();
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Plays the kind's sound and shows "preparing" for 30 ticks before any reply. The buffer holds
     * kind, effect id, base id, reagent key, seasoning id, position and count, in that order, so
     * the receiving side has to read them in the same sequence.
     */
    private void sendCraft() {
        class_310.method_1551().method_1483().method_4873(
                class_1109.method_4758(
                        cooking() ? class_3417.field_14978 : class_3417.field_20613, 1.0f));
        flashTicks = 30; flashMsg = "§7⏳ preparando…";
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(kind); buf.method_10814(effect().id());
        buf.method_10814(selBaseItemId); buf.method_10814(selReagentKey); buf.method_10814(selTemperoId);
        buf.method_10807(pos); buf.method_10804(craftCount);
        ClientPlayNetworking
                .send(new MmonPayloads.KitchenCraftRequest(
                        MmonPayloads.toBytes(buf)));
    }

    /**
     * Shows the success text for 50 ticks without waiting for a reply. Only the position is sent,
     * so the cost check on this side is just the client's canAffordUpgrade.
     */
    private void sendUpgrade() {
        class_310.method_1551().method_1483().method_4873(
                class_1109.method_4758(
                        class_3417.field_22463, 1.0f));
        flashTicks = 50; flashMsg = "§a⬆ Bancada upada!";
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        ClientPlayNetworking
                .send(new MmonPayloads.UpgradeKitchenBench(
                        MmonPayloads.toBytes(buf)));
    }

    /**
     * The box is half-open: an 18-pixel cell at x = 10 covers 10 up to but not including 28, so
     * neighbouring cells never both match.
     */
    private static boolean inBox(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * While the box is focused, backspace removes one character and re-clamps. Emptied text counts
     * as 1 but stays blank until Enter, keypad Enter or Esc restore "1". Esc while focused only
     * unfocuses and does not close the picker or the screen.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (qtyFocus) {
            if (keyCode == 259) { // BACKSPACE
                if (!qtyText.isEmpty()) qtyText = qtyText.substring(0, qtyText.length() - 1);
                syncQty(); return true;
            }
            if (keyCode == 257 || keyCode == 335 || keyCode == 256) { // ENTER/ESC trava
                qtyFocus = false; syncQty();
                if (qtyText.isEmpty()) qtyText = "1";
                return true;
            }
        }
        // Esc with an open picker closes only the picker, and otherwise it reaches the superclass.
        if (keyCode == 256 && picker != null) { picker = null; return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Accepts digits only while focused, up to two characters, so "7" then "5" makes "75". A
        // third digit is ignored but still consumed, and non-digits pass to the superclass.
        if (qtyFocus && chr >= '0' && chr <= '9') {
            if (qtyText.length() < 2) qtyText = qtyText + chr;
            syncQty(); return true;
        }
        return super.method_25400(chr, modifiers);
    }

    /** Não pausa o mundo. */
    @Override public boolean method_25421() { return false; }
}
