/*
 * Builds a client screen that collects the recipes from the client world's recipe listing whose id
 * namespace is "mmon-compat", sorts them into tabs by the registry path of their result item, and
 * draws them as a scrollable icon grid with a detail panel for one selected entry. method_25426
 * fills porTab once, and method_25394 and method_25402 both rebuild the same layout from left(),
 * top() and the size constants, so click zones line up with what is drawn. The render and click
 * methods share the tabAtual, scroll and sel state. The Craftar button sends the selected entry's
 * id to the server as a MmonPayloads.CraftRecipe payload.
 */
package com.milavo.compat.jobs.client;

import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.trinkets.ModTrinkets;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_1860;
import net.minecraft.class_1869;
import net.minecraft.class_1874;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import net.minecraft.class_8786;

/**
 * Livro de receitas: lista TODAS as receitas do namespace mmon-compat (do RecipeManager do cliente)
 * em abas por categoria, mostrando cada uma com os ingredientes e o resultado.
 */
public class RecipesScreen extends class_437 {

    /**
     * Holds the key used in porTab, the text drawn on the tab button, and a predicate tested
     * against the result item's registry path.
     */
    private record Tab(String id, String label, Predicate<String> match) {}

    /** Categorias agrupadas pelo nome do output; "outros" pega o resto. */
    private static final List<Tab> TABS = List.of(
        new Tab("cozinha", "🍲 Cozinha", p -> p.startsWith("base_")),
        new Tab("fundicao", "⛏️ Fundição", p -> p.endsWith("_ingot")),
        new Tab("pesca", "🎣 Pesca & Fazenda", p -> p.startsWith("isca_") || p.startsWith("adubo_")
            || p.equals("vidro_igneo") || p.startsWith("muda_") || p.startsWith("wool_")),
        new Tab("bancadas", "🛠 Bancadas", p -> p.endsWith("_table") || p.equals("incubadeira")
            || p.equals("mesa_criaturas") || p.contains("bancada") || p.contains("estacao")
            || p.contains("caldeirao") || p.contains("forja")),
        new Tab("equip", "🎒 Equipamentos", p -> p.startsWith("tocha_") || p.startsWith("crate_")),
        new Tab("madeiras", "🌳 Madeiras", p -> p.contains("_planks") || p.endsWith("_stairs")
            || p.endsWith("_slab") || p.endsWith("_door") || p.endsWith("_trapdoor")
            || p.endsWith("_button") || p.endsWith("_sign") || p.contains("_fence")
            || p.endsWith("_pressure_plate") || p.endsWith("_boat") || p.endsWith("_gate")),
        new Tab("viagem", "🧭 Viagem", p -> p.startsWith("pedra_") || p.equals("home_stone")
            || p.startsWith("bastao_") || p.startsWith("talisma_") || p.endsWith("_core")),
        new Tab("guilda", "🏰 Guilda & Claim", p -> p.contains("guilda")),
        new Tab("comercio", "🛒 Comércio", p -> p.equals("bloco_venda") || p.equals("letreiro_loja")
            || p.equals("pedestal_armadura")),
        new Tab("classe", "🧙 Classe", p -> p.startsWith("chakra_") || p.startsWith("flecha_")
            || p.startsWith("grimorio_") || p.startsWith("selo_") || p.startsWith("modulo_")
            || p.equals("catalisador_instavel")),
        new Tab("trinkets", "✦ Trinkets", p -> ModTrinkets.byId(p) != null),
        new Tab("outros", "❓ Outros", p -> true)
    );

    private static final int W = 340, H = 226;
    private static final int ROW_H = 22;
    /**
     * With W = 340, the grid width lw is 340 - 108 - 16 = 216 pixels, so the grid has 216 / 20 =
     * 10 columns of CELL pixels each.
     */
    private static final int TAB_W = 108, CELL = 20, PANEL_H = 96;

    /**
     * Keyed by tab id in TABS order; an empty map means the recipes have not been loaded yet.
     */
    private final Map<String, List<class_8786<?>>> porTab = new LinkedHashMap<>();
    private String tabAtual = "cozinha";
    /**
     * Index of the first visible grid row, not pixels; render clamps it to the valid range.
     */
    private int scroll = 0;
    /**
     * Compared by identity with list entries; null hides the panel and gives the grid the full
     * height.
     */
    private class_8786<?> sel = null;

    public RecipesScreen() {
        super(class_2561.method_43470("Receitas"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // A repeated call returns here without rebuilding, so the existing lists stay, along with
        // the entry held in sel.
        if (!porTab.isEmpty()) return; // já carregado
        // Every tab gets a list before any filtering, so porTab.get(t.id()) below and in render
        // never returns null.
        for (Tab t : TABS) porTab.put(t.id(), new ArrayList<>());

        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return;
        for (class_8786<?> entry : mc.field_1687.method_8433().method_8126()) {
            // Keeps only entries whose comp_1932 namespace equals "mmon-compat".
            if (!"mmon-compat".equals(entry.comp_1932().method_12836())) continue;
            class_1799 out = resultado(entry);
            // An empty result also covers the case where resultado caught an exception, so those
            // entries are dropped.
            if (out.method_7960()) continue;
            // The path is the registry id of the result item without its namespace; all Tab
            // predicates test this string.
            String path = class_7923.field_41178.method_10221(out.method_7909()).method_12832();
            // TABS order is the priority order, and "outros" matches anything, so each kept entry
            // lands in exactly one tab; for example "guilda_table" ends in "_table" and goes to
            // bancadas, never to guilda.
            for (Tab t : TABS) {
                if (t.match().test(path)) {
                    // Não listar o mesmo item do resultado mais de uma vez.
                    boolean ja = porTab.get(t.id()).stream().anyMatch(e -> resultado(e).method_7909() == out.method_7909());
                    if (!ja) porTab.get(t.id()).add(entry);
                    break; // só cai na primeira aba que casa
                }
            }
        }
        // ordena cada aba em ordem natural (#2 antes de #10) pelo nome do item
        for (List<class_8786<?>> lista : porTab.values()) {
            // Sorts by the natural key of the result's display name, so a name ending in 2 sorts
            // before the same name ending in 10.
            lista.sort(Comparator.comparing(
                (class_8786<?> e) -> naturalKey(resultado(e).method_7964().getString())));
        }
        // abre na primeira aba que tiver receitas
        for (Tab t : TABS) if (!porTab.get(t.id()).isEmpty()) { tabAtual = t.id(); break; }
    }

    /** chave de ordenação "natural": números preenchidos com zeros à esquerda comparam como número. */
    private static String naturalKey(String s) {
        // Each run of digits is zero-padded to 10 digits, so "Tier 2" becomes "tier 0000000002"
        // and "Tier 10" becomes "tier 0000000010", and plain string order then follows numeric
        // order; a run longer than 19 digits makes Long.parseLong throw.
        StringBuilder out = new StringBuilder();
        Matcher m = Pattern.compile("\\d+").matcher(s);
        int last = 0;
        while (m.find()) {
            out.append(s, last, m.start());
            out.append(String.format("%010d", Long.parseLong(m.group())));
            last = m.end();
        }
        // Appends the text after the last digit run, or the whole string when it has no digits.
        out.append(s.substring(last));
        // Lowercasing after padding makes the order ignore letter case.
        return out.toString().toLowerCase();
    }

    /**
     * Asks the entry's comp_1933 recipe for its result through method_8110 with the world's
     * method_30349. Any exception, including a null world, yields the empty stack field_8037,
     * which the callers treat as no result. It is called for each grid cell on every frame and
     * inside the sort comparator.
     */
    private class_1799 resultado(class_8786<?> entry) {
        class_310 mc = class_310.method_1551();
        class_1860<?> r = entry.comp_1933();
        try {
            return r.method_8110(mc.field_1687.method_30349());
        } catch (Exception e) {
            return class_1799.field_8037;
        }
    }

    /**
     * Centers the W by H panel in the screen size; render and click both use these values so their
     * coordinates agree.
     */
    private int left() { return (this.field_22789 - W) / 2; }
    private int top() { return (this.field_22790 - H) / 2; }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        this.method_25420(ctx, mouseX, mouseY, delta);
        int x = left(), y = top();
        ctx.method_25294(x, y, x + W, y + H, 0xF0141420);
        ctx.method_49601(x, y, W, H, 0xFF3A3A5C);
        ctx.method_51433(this.field_22793, "§6§l📜 Receitas", x + 8, y + 7, 0xFFFFD700, true);
        String hint = "forja/encantos/pratos: nas bancadas";
        // Right-aligns the hint by subtracting its measured text width from the right edge.
        ctx.method_51433(this.field_22793, "§8" + hint, x + W - 8 - this.field_22793.method_1727(hint), y + 8, 0xFF666666, false);
        ctx.method_25294(x + 4, y + 19, x + W - 4, y + 20, 0xFF3A3A5C);

        // abas à esquerda
        int ty = y + 24;
        // Tab buttons are 16 pixels tall and stacked 18 pixels apart from y + 24. Empty tabs are
        // skipped without leaving a gap, and method_25402 must skip them the same way.
        for (Tab t : TABS) {
            int n = porTab.getOrDefault(t.id(), List.of()).size();
            if (n == 0) continue; // esconde abas vazias
            boolean on = t.id().equals(tabAtual);
            boolean hover = mouseX >= x + 4 && mouseX < x + 4 + TAB_W && mouseY >= ty && mouseY < ty + 16;
            ctx.method_25294(x + 4, ty, x + 4 + TAB_W, ty + 16, on ? 0xFF2A2A50 : hover ? 0xFF222240 : 0xFF1A1A30);
            ctx.method_51433(this.field_22793, t.label() + " §8(" + n + ")", x + 8, ty + 4,
                on ? 0xFFFFD700 : 0xFFCCCCCC, false);
            ty += 18;
        }

        // grade de resultados por aba (passa o mouse num item pra ver o nome)
        List<class_8786<?>> lista = porTab.getOrDefault(tabAtual, List.of());
        int lx = x + TAB_W + 10;
        int lw = W - TAB_W - 16;
        int listTop = y + 24;
        int listBottom = y + H - 6;
        // A selection shrinks the grid by PANEL_H + 4. With H = 226 the grid is 196 pixels tall,
        // giving 9 rows, or 96 pixels tall with the panel open, giving 4 rows.
        int gridBottom = sel != null ? (listBottom - PANEL_H - 4) : listBottom;
        int cols = Math.max(1, lw / CELL);
        int rows = Math.max(1, (gridBottom - listTop) / CELL);
        // Ceiling division: 23 entries in 10 columns need 3 rows.
        int totalRows = (lista.size() + cols - 1) / cols;
        // Clamps scroll to the range 0 to totalRows - rows. For example, 55 entries make 6 rows,
        // and with 4 visible rows the largest scroll is 2; this also corrects any overshoot from
        // the mouse wheel.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, totalRows - rows)));
        class_1799 hovered = class_1799.field_8037;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int idx = (scroll + r) * cols + c;
                // The break only ends the column loop, but every later row breaks at its first
                // cell, so nothing is drawn past the list.
                if (idx >= lista.size()) break;
                class_8786<?> e = lista.get(idx);
                int cx = lx + c * CELL, cy = listTop + r * CELL;
                boolean isSel = sel == e;
                boolean hov = dentro(mouseX, mouseY, cx, cy, CELL, CELL);
                // The fill stops 1 pixel short of the cell size, leaving a 1-pixel gap between
                // cells.
                ctx.method_25294(cx, cy, cx + CELL - 1, cy + CELL - 1, isSel ? 0xFF3A3A22 : hov ? 0xFF262648 : 0xFF1A1A30);
                if (isSel) ctx.method_49601(cx, cy, CELL - 1, CELL - 1, 0xFFFFCC44);
                class_1799 out = resultado(e);
                ctx.method_51427(out, cx + 1, cy + 1);
                ctx.method_51431(this.field_22793, out, cx + 1, cy + 1);
                if (hov) hovered = out;
            }
        }
        if (totalRows > rows) {
            // Shows the visible row range, counting from 1; with scroll 2, rows 4 and totalRows 6
            // it reads "3-6/6 linhas".
            String sc = (scroll + 1) + "-" + Math.min(scroll + rows, totalRows) + "/" + totalRows + " linhas";
            ctx.method_51433(this.field_22793, sc, x + W - 8 - this.field_22793.method_1727(sc), y + H - 14, 0xFF888888, false);
        }

        // painel inferior com a receita completa do item selecionado (ingredientes + resultado)
        if (sel != null) {
            class_1799 out = resultado(sel);
            class_1860<?> r = sel.comp_1933();
            int pw = lw, ph = PANEL_H, px = lx, py = listBottom - ph;
            ctx.method_25294(px - 2, py - 2, px + pw + 2, py + ph + 2, 0xFF3A3A5C);
            ctx.method_25294(px, py, px + pw, py + ph, 0xF81A1A2E);
            // Only class_1874 recipes get the furnace label; every other type is labelled as a
            // crafting table.
            String onde = r instanceof class_1874 ? "🔥 Fornalha" : "🛠 Mesa de Craft";
            // The name is trimmed with method_27523 to the panel width minus 12 pixels.
            ctx.method_51433(this.field_22793, this.field_22793.method_27523(out.method_7964().getString(), pw - 12),
                px + 6, py + 5, 0xFFFFD700, false);
            ctx.method_51433(this.field_22793, "§7" + onde + " §8(clique no ícone de novo fecha)", px + 6, py + 16, 0xFF999999, false);
            // The click handler tests this ✕ with a 14 by 12 box starting at px + lw - 14.
            ctx.method_51433(this.field_22793, "✕", px + pw - 12, py + 5, 0xFFAA6666, false);
            // botão Craftar: pede ao servidor via payload
            int bx = px + pw - 78, by = py + ph - 16;
            // The same 72 by 12 rectangle is hit-tested in method_25402.
            boolean hb = dentro(mouseX, mouseY, bx, by, 72, 12);
            ctx.method_25294(bx, by, bx + 72, by + 12, hb ? 0xFF2F6F3F : 0xFF244A2E);
            ctx.method_25300(this.field_22793, "⚒ Craftar", bx + 36, by + 2, 0xFFE0FFE0);
            // Clears any grid item picked earlier, so no item tooltip covers the button.
            if (hb) hovered = class_1799.field_8037;

            int cy0 = py + 30;
            // The value changes every 800 ms, and taking it modulo ops.length rotates through an
            // ingredient's alternative stacks; with 3 options, each is shown for 800 ms in turn.
            // The modulo 1_000_000 keeps the int cast small and non-negative.
            int cycle = (int) ((System.currentTimeMillis() / 800) % 1_000_000); // cicla variantes de tag
            List<class_1856> ings = r.method_8117();
            // Ingredients of a class_1869 recipe are read in row-major order, idx = row * gw +
            // col, using width method_8150 and height method_8158.
            if (r instanceof class_1869 sr) {
                // grade real NxM do pattern
                int gw = sr.method_8150(), gh = sr.method_8158();
                // Centers the grid vertically in a 3-slot (54-pixel) area; a height of 2 gives a
                // (54 - 36) / 2 = 9 pixel offset.
                int gx0 = px + 10, gy0 = cy0 + Math.max(0, (3 * 18 - gh * 18) / 2);
                for (int row = 0; row < gh; row++) {
                    for (int col = 0; col < gw; col++) {
                        int cxp = gx0 + col * 18, cyp = gy0 + row * 18;
                        ctx.method_25294(cxp, cyp, cxp + 18, cyp + 18, 0xFF26264A);
                        ctx.method_49601(cxp, cyp, 18, 18, 0xFF3A3A5C);
                        int idx = row * gw + col;
                        if (idx < ings.size()) {
                            class_1799[] ops = ings.get(idx).method_8105();
                            // An ingredient with no options keeps its slot background but draws no
                            // item.
                            if (ops.length == 0) continue;
                            class_1799 st = ops[cycle % ops.length];
                            ctx.method_51427(st, cxp + 1, cyp + 1);
                            if (dentro(mouseX, mouseY, cxp + 1, cyp + 1, 16, 16)) hovered = st;
                        }
                    }
                }
                int ax = gx0 + gw * 18 + 10;
                ctx.method_51433(this.field_22793, "→", ax, cy0 + 22, 0xFFAAAAAA, false);
                ctx.method_51427(out, ax + 16, cy0 + 18);
                ctx.method_51431(this.field_22793, out, ax + 16, cy0 + 18);
                if (dentro(mouseX, mouseY, ax + 16, cy0 + 18, 16, 16)) hovered = out;
            } else if (r instanceof class_1874) {
                // Only the first ingredient is shown; an empty ingredient list leaves just the
                // arrow and the output.
                class_1799[] ops = ings.isEmpty() ? new class_1799[0] : ings.get(0).method_8105();
                int gx0 = px + 14;
                if (ops.length > 0) {
                    class_1799 st = ops[cycle % ops.length];
                    ctx.method_51427(st, gx0, cy0 + 18);
                    if (dentro(mouseX, mouseY, gx0, cy0 + 18, 16, 16)) hovered = st;
                }
                ctx.method_51433(this.field_22793, "→ 🔥 →", gx0 + 24, cy0 + 22, 0xFFFF8844, false);
                ctx.method_51427(out, gx0 + 66, cy0 + 18);
                ctx.method_51431(this.field_22793, out, gx0 + 66, cy0 + 18);
                if (dentro(mouseX, mouseY, gx0 + 66, cy0 + 18, 16, 16)) hovered = out;
            } else {
                // Any other recipe type lists its ingredients in order. They wrap to a new line
                // when the next 18-pixel slot would pass pw - 40, which keeps room for the arrow
                // and output on the right, and ingredients with no options take no space.
                ctx.method_51433(this.field_22793, "§8em qualquer ordem:", px + 10, cy0, 0xFF888888, false);
                int ix = px + 10, iy = cy0 + 12;
                for (class_1856 ing : ings) {
                    class_1799[] ops = ing.method_8105();
                    if (ops.length == 0) continue;
                    if (ix + 18 > px + pw - 40) { ix = px + 10; iy += 19; }
                    class_1799 st = ops[cycle % ops.length];
                    ctx.method_25294(ix, iy, ix + 18, iy + 18, 0xFF26264A);
                    ctx.method_51427(st, ix + 1, iy + 1);
                    if (dentro(mouseX, mouseY, ix + 1, iy + 1, 16, 16)) hovered = st;
                    ix += 19;
                }
                ctx.method_51433(this.field_22793, "→", px + pw - 42, cy0 + 16, 0xFFAAAAAA, false);
                ctx.method_51427(out, px + pw - 26, cy0 + 12);
                ctx.method_51431(this.field_22793, out, px + pw - 26, cy0 + 12);
                if (dentro(mouseX, mouseY, px + pw - 26, cy0 + 12, 16, 16)) hovered = out;
            }
        }
        // tooltip do item sob o mouse, desenhado por último por cima de tudo
        if (!hovered.method_7960()) ctx.method_51434(this.field_22793, class_437.method_25408(class_310.method_1551(), hovered), mouseX, mouseY);
    }

    /**
     * Half-open rectangle test: the right and bottom edges are excluded.
     */
    private static boolean dentro(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Checks the panel first, then the tabs, then the grid, and passes anything else to super.
        int x = left(), y = top();
        List<class_8786<?>> lista = porTab.getOrDefault(tabAtual, List.of());
        int lx = x + TAB_W + 10;
        int lw = W - TAB_W - 16;
        int listTop = y + 24;
        int listBottom = y + H - 6;
        // painel inferior: cliques em ✕ (fecha) e ⚒ Craftar
        if (sel != null) {
            int px = lx, py = listBottom - PANEL_H;
            // The ✕ hit box clears sel, which also gives the grid back its full height on the next
            // frame.
            if (dentro((int) mouseX, (int) mouseY, px + lw - 14, py + 2, 14, 12)) { sel = null; return true; }
            if (dentro((int) mouseX, (int) mouseY, px + lw - 78, py + PANEL_H - 16, 72, 12)) {
                class_2540 buf = PacketByteBufs.create();
                // Writes the selected entry's comp_1932 id as a string; the screen changes no
                // state after sending.
                buf.method_10814(sel.comp_1932().toString());
                ClientPlayNetworking.send(new MmonPayloads.CraftRecipe(MmonPayloads.toBytes(buf)));
                return true;
            }
            // Any other click inside the panel is consumed here.
            if (dentro((int) mouseX, (int) mouseY, px, py, lw, PANEL_H)) return true; // dentro do painel
        }
        // abas (mesma lógica de clique do render, com y contínuo)
        int ty = y + 24;
        for (Tab t : TABS) {
            if (porTab.getOrDefault(t.id(), List.of()).isEmpty()) continue;
            if (mouseX >= x + 4 && mouseX < x + 4 + TAB_W && mouseY >= ty && mouseY < ty + 16) {
                // Switching tabs resets scroll but keeps sel, even when the selected entry belongs
                // to another tab.
                tabAtual = t.id(); scroll = 0; return true;
            }
            ty += 18;
        }
        // grade: clique num item seleciona/solta a receita exibida embaixo
        int gridBottom = sel != null ? (listBottom - PANEL_H - 4) : listBottom;
        int cols = Math.max(1, lw / CELL);
        int rows = Math.max(1, (gridBottom - listTop) / CELL);
        // The hit area covers only whole cells, so the 16-pixel strip left over after 10 columns
        // of 20 pixels is ignored.
        if (mouseX >= lx && mouseX < lx + cols * CELL && mouseY >= listTop && mouseY < listTop + rows * CELL) {
            // For example, a click at lx + 45 falls in column 45 / 20 = 2.
            int c = (int) ((mouseX - lx) / CELL);
            int r = (int) ((mouseY - listTop) / CELL);
            int idx = (scroll + r) * cols + c;
            if (idx < lista.size()) {
                class_8786<?> e = lista.get(idx);
                // Clicking the already selected entry deselects it.
                sel = (sel == e) ? null : e;
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double hAmount, double vAmount) {
        // Only the sign of vAmount counts: wheel up moves one row up and wheel down moves one row
        // down, with no bounds check here; the event is always consumed.
        if (vAmount != 0) scroll += vAmount > 0 ? -1 : 1; // desce/sobe uma linha por scroll (o render limita o valor)
        return true;
    }

    @Override
    public boolean method_25421() { return false; }
}
