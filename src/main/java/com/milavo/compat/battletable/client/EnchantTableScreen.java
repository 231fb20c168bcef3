/*
 * Client screen for a tiered enchanting bench: the left column lists the enchants unlocked up to
 * this bench's tier, grouped into collapsible categories, and the right column shows the chosen
 * inventory item, the selected enchant, the material cost and success chance, plus one action
 * button. Drawing and click handling compute the same geometry independently from the window size,
 * so any layout change must be made in both. Selection state lives in plain fields that clicks set
 * and each frame reads. Material counts sum the player inventory and an external item snapshot
 * that the tick handler re-requests every 20 ticks. Actions only send request packets carrying the
 * bench position and do not change local state; showResult flashes an outcome message with a
 * sound.
 */
package com.milavo.compat.battletable.client;

import com.milavo.compat.battletable.EnchantMaterials;
import com.milavo.compat.battletable.Enchants;
import com.milavo.compat.battletable.ForgeCatalog;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.weapons.EnchantHelper;
import com.milavo.compat.weapons.MaterialTier;

import java.util.ArrayList;
import java.util.List;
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
import net.minecraft.class_7923;

/**
 * Mesa de Encantamento MMON. Coluna ESQUERDA: botão de upar a mesa + lista de
 * encantos desbloqueados por categoria. Coluna DIREITA: equip escolhido, encanto
 * selecionado, custo em materiais do tier do equip e botão de encantar/upar.
 * Referências opcionais (encantos por tier, materiais por tier) pelos ícones ✦/⛃.
 */
public class EnchantTableScreen extends class_437 implements BenchSnapshotRefreshable {
    /**
     * Panel size and left-column width; the click handler and the drawing code both derive every
     * box from these, so they must stay in step.
     */
    private static final int W = 360; private static final int H = 240; private static final int LEFT_W = 126; // largura da coluna esquerda
    /**
     * Grid pitch for item icons; picker cells use the full 18 and icon strips step by CELL-1, i.e.
     * 17 px.
     */
    private static final int CELL = 18;                       // slot 16px + 2px vidro
    private static final int BG = 0xDD1A1A2E;
    private static final int PANEL = 0xBB2A2A3E;
    private static final int HIGHLIGHT = 0xFF8844FF;
    private static final int SLOT = 0xFF15151F;               // vidro do slot

    /**
     * The tier gates which enchants are unlocked, feeds successPct, and caps upgrades at 10; pos
     * goes into every outgoing packet.
     */
    private final int tier; private final class_2338 pos;
    // snapshot de itens de fora do inventário, somado na contagem de materiais
    private final List<class_1799> external;

    /**
     * The selected enchant is kept by id and resolved through Enchants.byId on each use; null
     * means none is chosen.
     */
    private String selEnchant = null;
    /**
     * An inventory index, not a stack: selItem reads whatever currently sits in that slot, and -1
     * means nothing is chosen.
     */
    private int selItemSlot = -1;       // slot escolhido no inventário
    /**
     * When true, the right column and the action button switch from enchanting to bench upgrading;
     * picking a list enchant resets it.
     */
    private boolean upgrading = false;
    /**
     * A non-null value replaces the right column with a reference list; clicking the same icon
     * again sets it back to null.
     */
    private String viewExtra = null;    // "enchants" | "materials" (referência à direita)
    /**
     * Only one category is expanded at a time; null collapses all of them.
     */
    private String expandedCat = "armas"; // categoria expandida na lista de encantos
    /**
     * The wheel can push this past the end; render clamps it each frame before use.
     */
    private int listScroll = 0;         // rolagem da lista de encantos (mouse wheel)
    private boolean picking = false;    // sobreposição de escolha de equip
    /**
     * flashTicks counts down in the tick handler, and the message is drawn only while it is above
     * zero.
     */
    private int flashTicks = 0; private String flashMsg = null;
    /**
     * The three hover fields are cleared at the start of every frame, filled during drawing, and
     * consumed once by drawHoverTip.
     */
    private class_1799 hoverTip = class_1799.field_8037;
    private String hoverLabel = null;   // legenda de hover dos botões
    private List<class_2561> hoverLines = null; // tooltip em várias linhas

    /**
     * With no external items, material counts come from the inventory alone.
     */
    public EnchantTableScreen(int tier, class_2338 pos) { this(tier, pos, List.of()); }
    public EnchantTableScreen(int tier, class_2338 pos, List<class_1799> external) {
        super(class_2561.method_43470("Mesa de Encantamento — Tier " + tier));
        // The list is copied into a mutable ArrayList because refreshExternal clears and refills
        // it in place, which an immutable List.of argument would not allow.
        this.tier = tier; this.pos = pos; this.external = new ArrayList<>(external);
    }
    /**
     * Exposes the bench position and accepts snapshot refreshes through BenchSnapshotRefreshable.
     */
    @Override public class_2338 benchPos() { return pos; }
    /**
     * Replaces the snapshot contents wholesale, so items that left the bench stop counting at
     * once.
     */
    @Override public void refreshExternal(List<class_1799> items) { external.clear(); external.addAll(items); }

    /**
     * Both helpers read the current client player on every call, so they reflect inventory and
     * game-mode changes immediately.
     */
    private class_1661 inv() { return class_310.method_1551().field_1724.method_31548(); }
    private boolean creative() { return class_310.method_1551().field_1724.method_7337(); }

    /** Encantos desbloqueados até o tier desta mesa. */
    private List<Enchants.Enchant> unlocked() { return Enchants.upToUnlock(tier); }

    /**
     * The bounds check turns -1 or a stale index into the empty stack, which every caller treats
     * as no item chosen.
     */
    private class_1799 selItem() { return selItemSlot >= 0 && selItemSlot < inv().method_5439() ? inv().method_5438(selItemSlot) : class_1799.field_8037; }
    /**
     * Empty stack gives -1, meaning no cost is shown; a negative tierOf result is floored to 0, so
     * any real item costs at least the tier-0 materials.
     */
    private int itemTier() { class_1799 s = selItem(); return s.method_7960() ? -1 : Math.max(0, MaterialTier.tierOf(s)); }
    /**
     * A negative tier yields the placeholder item that registry lookups are compared against
     * elsewhere.
     */
    private class_1792 matItem(int t) { return t < 0 ? class_1802.field_8162 : class_7923.field_41178.method_10223(EnchantMaterials.itemId(t)); }
    /** Todo material ACEITO no encanto para o tier. */
    private List<class_1792> materiaisAceitos(int t) {
        // Resolves each material id of the tier and drops failed lookups and duplicates, so the
        // cycling cost icon shows only real, distinct items.
        List<class_1792> out = new ArrayList<>();
        if (t < 0) return out;
        for (class_2960 id : EnchantMaterials.itemsOf(t)) {
            class_1792 it = class_7923.field_41178.method_10223(id);
            if (it != class_1802.field_8162 && !out.contains(it)) out.add(it); }
        return out;
    }
    /**
     * Matches by registry id against the tier's accepted list, so any accepted material counts
     * toward the cost, not just one specific item.
     */
    private boolean isMaterial(class_1799 s, int t) { return s != null && !s.method_7960() && t >= 0 && EnchantMaterials.itemsOf(t).contains(class_7923.field_41178.method_10221(s.method_7909())); }
    /**
     * Sums stack counts over every inventory slot and then over the external snapshot with the
     * same predicate; for example, 5 matching items in the inventory plus 3 in the snapshot give
     * 8.
     */
    private int invCount(Predicate<class_1799> p) { int n = 0; for (int i = 0; i < inv().method_5439(); i++) { class_1799 s = inv().method_5438(i); if (p.test(s)) n += s.method_7947(); } for (class_1799 s : external) if (p.test(s)) n += s.method_7947(); return n; }

    /** Slots do inventário (QUALQUER slot) com equip que tem categoria de encanto (Enchants.categoryOf). */
    private List<Integer> pickableSlots() {
        // Scans every inventory slot, including armor and offhand, and keeps those whose stack
        // Enchants.categoryOf maps to a category; renderPicker and the click handler both rebuild
        // this list, so their grid indices line up.
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < inv().method_5439(); i++) {
            if (Enchants.categoryOf(inv().method_5438(i)) != null) out.add(i); }
        return out; }
    /** Chance de sucesso do próximo encanto no equip. */
    private int successPct() { class_1799 s = selItem(); if (s.method_7960()) return 0; int slot = EnchantHelper.list(s).size(); if (slot >= 3) return 0; double[] base = {0.90, 0.60, 0.35}; return (int) Math.round(Math.min(0.98, base[slot] + tier * 0.02) * 100); }

    /**
     * Resolving on demand means an id that byId no longer knows simply behaves as no selection.
     */
    private Enchants.Enchant selEnchantObj() { return selEnchant == null ? null : Enchants.byId(selEnchant); }
    /**
     * Checks run from cheapest to costliest: item and enchant present, unlock tier within the
     * bench, category match, no duplicate and fewer than three enchants, then materials, where
     * creative mode skips the count.
     */
    private boolean canApply() {
        class_1799 item = selItem(); Enchants.Enchant e = selEnchantObj();
        if (item.method_7960() || e == null) return false;
        if (e.unlockTier() > tier) return false;          // encanto acima do desbloqueio da mesa
        if (!Enchants.matches(e, item)) return false;     // categoria incompatível com o item
        var cur = EnchantHelper.list(item);
        if (cur.contains(e.id()) || cur.size() >= 3) return false;   // sem repetir e no máximo 3 encantos
        if (creative()) return true; int t = itemTier(); // materiais do tier do equip
        // Cost is measured in materials of the item's tier, not the bench's tier, counted across
        // the inventory and the snapshot.
        return invCount(s -> isMaterial(s, t)) >= ForgeCatalog.cost(t);
    }

    /**
     * Per-frame draw: left column first, then an early exit into the picker or a reference view,
     * otherwise the enchant panel, the upgrade cost, the button and finally the tooltip.
     */
    @Override public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        // Centers the 360×240 panel; every coordinate below is relative to left and top.
        int left = (this.field_22789 - W) / 2; int top = (this.field_22790 - H) / 2;
        int contentTop = top + 20; int bottom = top + H;

        ctx.method_25294(left, top, left + W, bottom, BG);
        ctx.method_25303(this.field_22793, "§5§l✦ Mesa de Encantamento §7— Tier " + tier, left + 6, top + 6, 0xFFFFFF);
        // Hover state is rebuilt from scratch each frame so a stale tooltip never survives once
        // the mouse moves off.
        hoverTip = class_1799.field_8037; hoverLabel = null; hoverLines = null;

        // ── Coluna esquerda: botão de upar a mesa (topo) + ícones de referência ✦/⛃ ──
        ctx.method_25294(left, contentTop, left + LEFT_W, bottom, PANEL);
        // The upgrade button's space is reserved even at tier 10, because listTop below is
        // computed from gy0 either way.
        int gx0 = left + 4, gy0 = contentTop + 4; int uc = 0;
        boolean canUpgrade = tier < 10;
        if (canUpgrade) {
            boolean hover = inBox(mouseX, mouseY, gx0, gy0, LEFT_W - 8, 18);
            ctx.method_25294(gx0, gy0, gx0 + LEFT_W - 8, gy0 + 18, upgrading ? HIGHLIGHT : (hover ? 0xFF6644AA : 0xFF44337A));
            ctx.method_27534(this.field_22793, class_2561.method_43470("§e⬆ Upar mesa → T" + (tier + 1)), gx0 + (LEFT_W - 8) / 2, gy0 + 5, 0xFFFF55);
            if (hover) hoverLabel = "Upar mesa → Tier " + (tier + 1);
            uc++;
        }
        // Two 20×14 icon boxes at the right end of the title bar, at left+314 and left+338, ending
        // at left+358.
        int refX = left + W - 46;
        ctx.method_25294(refX, top + 3, refX + 20, top + 17, "enchants".equals(viewExtra) ? HIGHLIGHT : 0xFF2F1A3A);
        ctx.method_25303(this.field_22793, "✦", refX + 6, top + 6, 0xFFFFFF);
        ctx.method_25294(refX + 24, top + 3, refX + 44, top + 17, "materials".equals(viewExtra) ? HIGHLIGHT : 0xFF1A3A3A);
        ctx.method_25303(this.field_22793, "⛃", refX + 28, top + 6, 0xFFFFFF);
        // Only one icon box can be under the mouse, so an else-if is enough.
        if (inBox(mouseX, mouseY, refX, top + 3, 20, 14)) hoverLabel = "Encantos por tier";
        else if (inBox(mouseX, mouseY, refX + 24, top + 3, 20, 14)) hoverLabel = "Materiais por tier";

        // ── Lista de encantos agrupada por categoria (header colapsável + cards) ──
        int listTop = gy0 + 18 + 4;
        int rowH = 11;
        List<Object[]> rows = buildRows();
        // With the fixed height this works out to (236-46)/11 = 17 visible rows.
        int visible = Math.max(1, ((bottom - 4) - listTop) / rowH);
        // Clamps into 0..rows.size()-visible; for example, 25 rows allow offsets 0 to 8, and
        // collapsing a category shrinks the range at once.
        listScroll = Math.max(0, Math.min(listScroll, Math.max(0, rows.size() - visible)));
        // Rows are drawn from the scroll offset; each row is either a header {"header", key,
        // label} or a card {"ench", Enchant}.
        for (int vi = 0; vi < visible && listScroll + vi < rows.size(); vi++) { Object[] row = rows.get(listScroll + vi);
            int ry = listTop + vi * rowH; boolean hover = inBox(mouseX, mouseY, left + 2, ry, LEFT_W - 4, rowH);
            if ("header".equals(row[0])) {
                boolean open = row[1].equals(expandedCat);
                ctx.method_25294(left + 2, ry, left + LEFT_W - 2, ry + rowH - 1, hover ? 0xFF3A3A55 : 0xFF262640);
                ctx.method_25303(this.field_22793, (open ? "§f▼ §l" : "§7▶ §l") + row[2], left + 5, ry + 1, 0xFFFFFF);
            } else { Enchants.Enchant e = (Enchants.Enchant) row[1];
                // The selection highlight is hidden while upgrading or viewing a reference, even
                // though selEnchant is kept.
                boolean sel = !upgrading && viewExtra == null && e.id().equals(selEnchant);
                // With no item chosen every card is white; otherwise enchants that do not fit the
                // item turn red.
                boolean match = selItem().method_7960() || Enchants.matches(e, selItem());
                if (sel) ctx.method_25294(left + 2, ry, left + LEFT_W - 2, ry + rowH - 1, HIGHLIGHT);
                else if (hover) ctx.method_25294(left + 2, ry, left + LEFT_W - 2, ry + rowH - 1, 0x44FFFFFF);
                String line = "§8T" + e.unlockTier() + " " + (match ? "§f" : "§c") + e.display();
                // Trims the text to the column width minus margin so long names do not spill into
                // the right column.
                ctx.method_25303(this.field_22793, this.field_22793.method_27523(line, LEFT_W - 12), left + 6, ry + 1, 0xFFFFFF);
                if (hover) hoverLines = enchTooltip(e); } }
        if (rows.size() > visible) { int trackTop = listTop, trackH = visible * rowH;
            // The thumb is proportional to visible/total, with at least 8 px; for example, 25 rows
            // with 17 visible give trackH 187, barH 187*17/25 = 127, and at offset 8 barY =
            // trackTop + 60, flush with the bottom.
            int barH = Math.max(8, trackH * visible / rows.size()); int barY = trackTop + (trackH - barH) * listScroll / Math.max(1, rows.size() - visible);
            ctx.method_25294(left + LEFT_W - 3, trackTop, left + LEFT_W - 1, trackTop + trackH, 0xFF262640);
            ctx.method_25294(left + LEFT_W - 3, barY, left + LEFT_W - 1, barY + barH, 0xFF8888AA); }

        // ── Coluna direita: picker de equip, referência ou painel de encantar ──
        int rx = left + LEFT_W + 6; int rw = W - LEFT_W - 12;
        // The overlays return early but still draw the tooltip, since hover targets were set
        // inside them.
        if (picking) { renderPicker(ctx, rx - 2, contentTop, left + W - 2, bottom - 2, mouseX, mouseY); drawHoverTip(ctx, mouseX, mouseY); return; }
        if ("enchants".equals(viewExtra) || "materials".equals(viewExtra)) { renderReference(ctx, rx, contentTop, rw, bottom, mouseX, mouseY); drawHoverTip(ctx, mouseX, mouseY); return; }
        // The item box sits 14 px below the content top; the click handler tests the same
        // rectangle to open the picker.
        int sy = contentTop + 14; class_1799 item = selItem();
        drawSlot(ctx, rx, sy, item, mouseX, mouseY);                       // caixa do item
        ctx.method_25303(this.field_22793, item.method_7960() ? "§fItem §8(clique)" : "§f" + item.method_7964().getString(), rx + CELL + 4, sy + 5, 0xFFFFFF);
        // marcadores dos 3 slots de encanto do item + nomes dos encantos atuais
        if (!item.method_7960()) { var cur = EnchantHelper.list(item);
            // Three 7 px markers spaced 9 px apart, filled for as many enchants as the item
            // already has.
            for (int s = 0; s < 3; s++) { int dx = rx + CELL + 4 + s * 9, dy = sy + CELL - 3;
                boolean filled = s < cur.size(); ctx.method_25294(dx, dy, dx + 7, dy + 7, filled ? 0xFFAA66FF : 0xFF333344); }
            int ey = sy + CELL + 8;
            for (String id : cur) { Enchants.Enchant ce = Enchants.byId(id); if (ce != null) { ctx.method_25303(this.field_22793, "§d• " + ce.display(), rx, ey, 0xFFAAFF); ey += 10; } } }
        // detalhe do encanto selecionado (info ou instrucao conforme estado)
        Enchants.Enchant e = selEnchantObj();
        // The button row sits 26 px above the bottom, and the upgrade cost text is placed relative
        // to it.
        int by = bottom - 26; // linha do botão
        int infoY = sy + CELL + 44;
        if (e != null) {
            ctx.method_25303(this.field_22793, "§5§l" + e.display() + " §7(T" + e.unlockTier() + ")", rx, infoY, 0xFFFFFF);
            ctx.method_25303(this.field_22793, "§7" + e.effect(), rx, infoY + 10, 0xCCCCCC);
            if (!item.method_7960() && !Enchants.matches(e, item))
                ctx.method_25303(this.field_22793, "§cNão combina com esse item", rx, infoY + 20, 0xFF5555);
        } else {
            ctx.method_25303(this.field_22793, "§7Escolha um encanto à esquerda", rx, infoY, 0xBBBBBB);
        }
        // Cost and chance are shown whenever an item is chosen, even without a selected enchant.
        int t = itemTier();
        // custo em materiais do tier do item + chance de sucesso
        if (!item.method_7960() && t >= 0) {
            int need = ForgeCatalog.cost(t); int have = invCount(s -> isMaterial(s, t));
            String col = (creative() || have >= need) ? "§a" : "§c";
            ctx.method_25303(this.field_22793, "§7Custo: " + col + have + "/" + need + " §7de qualquer um:", rx, infoY + 32, 0xDDDDDD);
            List<class_1792> aceitos = materiaisAceitos(t);
            // Shows one accepted material at a time, advancing every 1200 ms; with three materials
            // the icon loops every 3.6 s.
            if (!aceitos.isEmpty()) { int ciclo = (int) ((System.currentTimeMillis() / 1200) % aceitos.size());
                // The width is measured on the text without colour codes, so the icon lands just
                // past the visible label.
                int ix = rx + this.field_22793.method_1727("Custo: " + have + "/" + need + " de qualquer um:") + 4;
                ctx.method_51427(new class_1799(aceitos.get(ciclo)), ix, infoY + 28);
                if (inBox(mouseX, mouseY, ix, infoY + 28, 16, 16)) { List<class_2561> l = new ArrayList<>(); l.add(class_2561.method_43470("§7Aceita qualquer um (§f" + need + "§7):")); for (class_1792 it : aceitos) l.add(class_2561.method_43470("§f• " + new class_1799(it).method_7964().getString())); hoverLines = l; } }
            // Green from 80 percent, yellow from 50 percent, red below.
            int pct = successPct(); String pc = pct >= 80 ? "§a" : (pct >= 50 ? "§e" : "§c");
            ctx.method_25303(this.field_22793, "§7Sucesso: " + pc + pct + "%", rx, infoY + 42, 0xDDDDDD); }
        // upar mesa: custo 6× em materiais do tier novo (qualquer um)
        if (upgrading && tier < 10) {
            int novo = tier + 1;
            // Upgrading costs six times the per-enchant cost of the next tier's materials; if
            // cost(novo) were 4, 24 would be needed, in any mix of accepted items.
            int upTotal = 6 * ForgeCatalog.cost(novo);
            int upHave = invCount(s -> isMaterial(s, novo));
            String upCol = (creative() || upHave >= upTotal) ? "§a" : "§c";
            ctx.method_25303(this.field_22793, "§7Custo: " + upCol + upHave + "/" + upTotal + " §7de §fQUALQUER §7material T" + novo + ":", rx, by - 46, 0xDDDDDD);
            int ix = rx, iy = by - 36;
            for (class_2960 mid : EnchantMaterials.itemsOf(novo)) { class_1792 mit = class_7923.field_41178.method_10223(mid);
                if (mit == class_1802.field_8162) continue;
                // Stops before an icon would pass the right edge of the column instead of wrapping
                // to a new row.
                if (ix + CELL - 1 > rx + rw) break;
                class_1799 mst = new class_1799(mit);
                ctx.method_51427(mst, ix, iy); if (inBox(mouseX, mouseY, ix, iy, 16, 16)) hoverTip = mst;
                ix += CELL - 1; }
        }
        // botão único: encantar ou upar a mesa, conforme estado
        boolean ready = canApply(); boolean upReady = upgrading && tier < 10;
        boolean bHover = inBox(mouseX, mouseY, rx, by, rw, 18);
        // The label follows a fixed priority: upgrade mode, then missing item, missing enchant,
        // category mismatch, and finally ready or missing materials.
        String btn = upgrading ? "§l⬆ Upar mesa" : (selItem().method_7960() ? "§7escolha um item" : (e == null ? "§7escolha um encanto" : (!Enchants.matches(e, selItem()) ? "§eencanto incompatível" : (ready ? "§l✦ Encantar" : "§eFalta material"))));
        // The button looks active only when an enchant can be applied or an upgrade is possible;
        // clicks still reach the handler either way.
        ctx.method_25294(rx, by, rx + rw, by + 18, (ready || upReady) ? (bHover ? 0xFF7744AA : 0xFF553388) : 0xFF444444);
        ctx.method_27534(this.field_22793, class_2561.method_43470(btn), rx + rw / 2, by + 5, 0xFFFFFF);
        if (flashTicks > 0 && flashMsg != null) ctx.method_27534(this.field_22793, class_2561.method_43470(flashMsg), rx + rw / 2, by - 11, 0xFFFFFF);
        drawHoverTip(ctx, mouseX, mouseY);
    }

    /** Categorias da lista de encantos: {chave, rótulo}. */
    private static final String[][] BUCKETS = {{"armas","Armas"},{"armaduras","Armaduras"},{"ferramentas","Ferramentas"}};
    /**
     * "qualquer" enchants match every bucket, so they appear under all three headers; an
     * unrecognised appliesTo value matches none and is never listed.
     */
    private static boolean inBucket(String bucket, String appliesTo) {
        if ("qualquer".equals(appliesTo)) return true;
        return switch (bucket) { case "armas" -> appliesTo.equals("arma") || appliesTo.equals("ranged")
            || appliesTo.equals("caster") || appliesTo.equals("instrumento"); case "armaduras" -> appliesTo.equals("armadura"); case "ferramentas" -> appliesTo.equals("ferramenta"); default -> false; }; }
    /** Achata em linhas header/ench (so expandida). Cada row[0]="header"|"ench". */
    private List<Object[]> buildRows() { List<Object[]> rows = new ArrayList<>(); List<Enchants.Enchant> un = unlocked();
        for (String[] b : BUCKETS) { List<Object[]> ench = new ArrayList<>();
            for (Enchants.Enchant e : un) if (inBucket(b[0], e.appliesTo())) ench.add(new Object[]{"ench", e});
            rows.add(new Object[]{"header", b[0], b[1] + " (" + ench.size() + ")"});
            if (b[0].equals(expandedCat)) rows.addAll(ench); } return rows; }

    /**
     * Wheel over the left column scrolls the list one row per notch in the sign direction, with
     * the upper clamp left to render.
     */
    @Override public boolean method_25401(double mouseX, double mouseY, double hAmount, double vAmount) {
        int left = (this.field_22789 - W) / 2; int top = (this.field_22790 - H) / 2; int contentTop = top + 20; int bottom = top + H;
        if (mouseX >= left && mouseX < left + LEFT_W && mouseY >= contentTop && mouseY < bottom) { listScroll = Math.max(0, listScroll - (int) Math.signum(vAmount)); return true; }
        return super.method_25401(mouseX, mouseY, hAmount, vAmount); }

    /**
     * The tooltip lines are name with unlock tier, effect, and target category.
     */
    private List<class_2561> enchTooltip(Enchants.Enchant e) {
        List<class_2561> l = new ArrayList<>();
        l.add(class_2561.method_43470("§5§l" + e.display() + " §r§7(T" + e.unlockTier() + ")"));
        l.add(class_2561.method_43470("§f" + e.effect()));
        l.add(class_2561.method_43470("§8aplica em: " + e.appliesTo() + " · magnitude escala pelo tier do item"));
        return l; }

    /** Lista completa (referência opcional): Encantos por tier ou Materiais por tier. */
    private void renderReference(class_332 ctx, int rx, int contentTop, int rw, int bottom, int mouseX, int mouseY) {
        // Anything other than "enchants" draws the materials view, though only the two known
        // values lead here.
        boolean ench = "enchants".equals(viewExtra);
        ctx.method_25303(this.field_22793, ench ? "§5✦ Encantos por tier" : "§3⛃ Materiais por tier", rx, contentTop + 2, 0xFFFFFF);
        int y = contentTop + 14;
        if (!ench) {
            final int LBL = 22; // largura da label do tier; depois vem uma faixa de ícones
            // One row per EnchMat, 18 px apart; rows that would reach past bottom-9 are dropped.
            for (EnchantMaterials.EnchMat m : EnchantMaterials.all()) { if (y >= bottom - 9) break;
                ctx.method_25303(this.field_22793, "§7T" + m.tier(), rx, y, 0xCCCCCC);
                // ícones dos materiais do tier na mesma linha
                int col = 0; for (class_2960 id : EnchantMaterials.itemsOf(m.tier())) {
                    class_1792 it = class_7923.field_41178.method_10223(id); if (it == class_1802.field_8162) continue;
                    // Icons start after the tier label and step 17 px; the row is cut off at the
                    // column edge.
                    int ix = rx + LBL + col * (CELL - 1); if (ix + CELL > rx + rw - 2) break;
                    class_1799 ic = new class_1799(it); ctx.method_51427(ic, ix, y - 4);
                    if (inBox(mouseX, mouseY, ix, y - 4, CELL, CELL)) hoverTip = ic;
                    col++; }
                y += CELL; }
            return; }
        // Encantos agrupados por tier, só nomes, sem hover.
        for (int t = 1; t <= 10; t++) { if (y >= bottom - 9) break;
            StringBuilder names = new StringBuilder();
            for (Enchants.Enchant e : Enchants.all()) if (e.unlockTier() == t) { if (names.length() > 0) names.append(", "); names.append(e.display()); }
            if (names.length() == 0) continue;
            String line = "§7T" + t + " §f" + names;
            ctx.method_25303(this.field_22793, this.field_22793.method_27523(line, rw), rx, y, 0xCCCCCC); y += 11; }
    }

    /** Sobreposicao de escolha do item: grid dos equips mmon no inventario (clique = select). */
    private void renderPicker(class_332 ctx, int x0, int y0, int x1, int y1, int mouseX, int mouseY) {
        // Covers the right column so its normal content is hidden while the picker is open.
        ctx.method_25294(x0, y0, x1, y1, 0xF00D0D18);                          // painel cobrindo a coluna direita
        ctx.method_25303(this.field_22793, "§eEquip do inventário §8[esc/clique fora]", x0 + 4, y0 + 4, 0xFFFFFF);
        List<Integer> slots = pickableSlots();
        // With nothing pickable only the message is drawn; any click then closes the picker.
        if (slots.isEmpty()) { ctx.method_25303(this.field_22793, "§cNenhum equip mmon no inventário.", x0 + 4, y0 + 20, 0xFF5555); return; }
        // Columns fit the panel width: (228-8)/18 gives 12 per row, so picker entry 13 lands in
        // column 1 of the second row.
        int cols = Math.max(1, (x1 - x0 - 8) / CELL); int gx = x0 + 4, gy = y0 + 18;
        for (int i = 0; i < slots.size(); i++) { int cx = gx + (i % cols) * CELL, cy = gy + (i / cols) * CELL; boolean hover = inBox(mouseX, mouseY, cx, cy, CELL, CELL);
            ctx.method_25294(cx, cy, cx + CELL, cy + CELL, hover ? 0x66FFFFFF : SLOT);
            ctx.method_51427(inv().method_5438(slots.get(i)), cx + 1, cy + 1); if (hover) hoverTip = inv().method_5438(slots.get(i)); }
    }

    /**
     * Draws an 18 px cell with a light top edge and the icon inset by 1 px, or a "?" when the
     * stack is empty.
     */
    private void drawSlot(class_332 ctx, int x, int y, class_1799 icon, int mouseX, int mouseY) {
        boolean hover = inBox(mouseX, mouseY, x, y, CELL, CELL);
        ctx.method_25294(x, y, x + CELL, y + CELL, hover ? 0x66FFFFFF : SLOT);
        ctx.method_25294(x, y, x + CELL, y + 1, 0xFF555566);
        if (!icon.method_7960()) ctx.method_51427(icon, x + 1, y + 1);
        else ctx.method_27534(this.field_22793, class_2561.method_43470("?"), x + CELL / 2, y + 5, 0x888888);
    }

    /**
     * Only one tooltip is drawn per frame, chosen in order: multi-line text, then the item
     * tooltip, then the plain label.
     */
    private void drawHoverTip(class_332 ctx, int mouseX, int mouseY) {
        if (hoverLines != null && !hoverLines.isEmpty()) ctx.method_51434(this.field_22793, hoverLines, mouseX, mouseY);
        else if (!hoverTip.method_7960()) ctx.method_51446(this.field_22793, hoverTip, mouseX, mouseY);
        else if (hoverLabel != null) ctx.method_51438(this.field_22793, class_2561.method_43470(hoverLabel), mouseX, mouseY);
    }

    /**
     * Click routing mirrors the drawing order: picker overlay, upgrade button, reference icons,
     * list rows, the reference guard, then the item box and the action button.
     */
    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; others go to the default handling.
        if (button != 0) return super.method_25402(mouseX, mouseY, button);
        int left = (this.field_22789 - W) / 2; int top = (this.field_22790 - H) / 2; int contentTop = top + 20; int bottom = top + H;
        int rx = left + LEFT_W + 6; int rw = W - LEFT_W - 12;
        if (picking) {          // picker aberto: clique num equip seleciona
            // Rebuilds the same grid as renderPicker so a clicked cell maps to the same inventory
            // index; the bottom edge is not needed for hit tests.
            int x0 = rx - 2, y0 = contentTop, x1 = left + W - 2;
            List<Integer> slots = pickableSlots();
            int cols = Math.max(1, (x1 - x0 - 8) / CELL); int gx = x0 + 4, gy = y0 + 18;
            for (int i = 0; i < slots.size(); i++) { int cx = gx + (i % cols) * CELL, cy = gy + (i / cols) * CELL;
                if (inBox(mouseX, mouseY, cx, cy, CELL, CELL)) { selItemSlot = slots.get(i); picking = false; return true; } }
            // Any click that misses a cell closes the picker and is consumed, so it cannot also
            // press something underneath.
            picking = false; return true;          // clicou fora: fecha
        }
        int gx0 = left + 4, gy0 = contentTop + 4; int uc = 0;
        boolean canUpgrade = tier < 10;
        // Entering upgrade mode also closes any reference view so the upgrade panel becomes
        // visible.
        if (canUpgrade) { if (inBox(mouseX, mouseY, gx0, gy0, LEFT_W - 8, 18)) { upgrading = true; viewExtra = null; return true; } uc++; }   // botão de upar mesa
        int refX = left + W - 46;
        if (inBox(mouseX, mouseY, refX, top + 3, 20, 14)) { viewExtra = "enchants".equals(viewExtra) ? null : "enchants"; return true; }        // referência ✦
        if (inBox(mouseX, mouseY, refX + 24, top + 3, 20, 14)) { viewExtra = "materials".equals(viewExtra) ? null : "materials"; return true; } // referência ⛃
        // Lista de encantos agrupada: header colapsável (expande), card (encanto) seleciona.
        int listTop = gy0 + 18 + 4; int rowH = 11;
        // Row hit-testing uses the clamped listScroll left by the last frame, so it matches what
        // is on screen.
        List<Object[]> rows = buildRows(); int visible = Math.max(1, ((bottom - 4) - listTop) / rowH);
        for (int vi = 0; vi < visible && listScroll + vi < rows.size(); vi++) { int ry = listTop + vi * rowH;
            if (!inBox(mouseX, mouseY, left + 2, ry, LEFT_W - 4, rowH)) continue;
            Object[] row = rows.get(listScroll + vi);
            // Clicking the open header collapses everything; scrolling resets to the top because
            // the row count changes.
            if ("header".equals(row[0])) { expandedCat = row[1].equals(expandedCat) ? null : (String) row[1]; listScroll = 0; }
            else { upgrading = false; viewExtra = null; selEnchant = ((Enchants.Enchant) row[1]).id(); } return true; }
        // While a reference view is open, remaining clicks are swallowed so the hidden item box
        // and button cannot be triggered.
        if (viewExtra != null) return true;               // referência aberta domina a coluna direita
        // painel direito: caixa do item (abre picker) + botão aplicar
        int sy = contentTop + 14;
        if (inBox(mouseX, mouseY, rx, sy, CELL, CELL)) { picking = true; return true; }        // caixa do item
        int by = bottom - 26;
        if (inBox(mouseX, mouseY, rx, by, rw, 18)) {
            if (upgrading) {
                // At tier 10 the button does nothing; below that, a click plays a sound and sends
                // an upgrade request with the bench position, with no local material check.
                if (tier < 10) {   // som local + pedido de upgrade ao servidor
                    class_310.method_1551().method_1483().method_4873(class_1109.method_4758(class_3417.field_15119, 1f));
                    class_2540 ub = PacketByteBufs.create(); ub.method_10807(pos); ub.method_10814("");
                    ClientPlayNetworking.send(new MmonPayloads.UpgradeEnchantTable(MmonPayloads.toBytes(ub)));
                } // else tier maximo: no-op
            } else {
                if (canApply()) {
                    // The packet holds the inventory slot index, the enchant id and the bench
                    // position, in that order; local state is not changed here.
                    class_2540 buf = PacketByteBufs.create(); buf.method_10804(selItemSlot); buf.method_10814(selEnchant); buf.method_10807(pos);
                    ClientPlayNetworking.send(new MmonPayloads.EnchantRequest(MmonPayloads.toBytes(buf)));
                } else {
                    // A failed local check only plays a sound; nothing is sent.
                    class_310.method_1551().method_1483().method_4873(class_1109.method_4758(class_3417.field_15008, 1f));
                }
            }
            return true; }
        return super.method_25402(mouseX, mouseY, button);
    }

    /** Resultado do encantar/upar vindo do servidor: som + mensagem temporária. */
    public void showResult(boolean ok, String msg) {
        // Plays the success or failure sound and shows msg above the button for 60 ticks.
        class_310.method_1551().method_1483().method_4873(class_1109.method_4758(ok ? class_3417.field_15119 : class_3417.field_15008, 1f));
        flashTicks = 60; flashMsg = msg; }

    /**
     * Counts the flash down and every 20th tick asks for a fresh external snapshot for this bench.
     */
    @Override public void method_25393() { if (flashTicks > 0) flashTicks--;
        // pede um novo snapshot dos itens externos a cada 20 ticks
        if (++snapshotTick % 20 == 0) { class_2540 p = PacketByteBufs.create(); p.method_10807(pos); ClientPlayNetworking.send(new MmonPayloads.RequestBenchSnapshot(MmonPayloads.toBytes(p))); } }
    /**
     * Grows without reset; only its remainder modulo 20 matters.
     */
    private int snapshotTick = 0;

    /** ESC fecha o picker em vez de fechar a tela. */
    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // ESC closes only the picker when it is open; otherwise the key is handled by the default
        // screen behaviour.
        if (keyCode == 256 /* ESC */ && picking) { picking = false; return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Half-open test: x up to x+w-1 is inside, so a cell at x=100 with width 18 covers 100 through
     * 117.
     */
    private static boolean inBox(double mx, double my, int x, int y, int w, int h) { return mx >= x && mx < x + w && my >= y && my < y + h; }
    @Override public boolean method_25421() { return false; }
}
