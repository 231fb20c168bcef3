/*
 * Shows a scrollable, category-filtered list of shops and lets the player pay to teleport to one
 * by clicking its TP button. The shop records and the fixed cost come from the constructor. filtro
 * and scroll are the only view state, shared by rendering, clicks and the wheel. Rendering and
 * click handling each recompute chip positions with chips() and row positions from listY() minus
 * scroll over visiveis(), so both agree on where things are. A chip click sets the filter and
 * resets scroll; a TP button click sends the shop's idx in a ShopTp payload and closes the screen.
 */
package com.milavo.compat.market.client;

import com.milavo.compat.market.ShopsState;
import com.milavo.compat.networking.MmonPayloads;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5348;
import net.minecraft.class_7923;

/**
 * Lista de lojas com filtro por categoria e TP pago ("TP por N cash") até o letreiro.
 */
public class ShopsListScreen extends class_437 {

    /**
     * idx is the only field sent back to the server; tags is comma-separated; a negative dist
     * makes the row show dim instead of a block distance.
     */
    public record Loja(int idx, String nome, String desc, String dono, String icone,
                       String tags, String dim, int dist) {}

    /**
     * Panel is 340x230 with 34-pixel rows; the list area is 230-64-16 = 150 pixels tall, so about
     * four and a half rows show at once.
     */
    private static final int W = 340, H = 230, ROW = 34;
    private static final int HEAD = 64, FOOT = 16;
    private static final int BG = 0xEE1A1A2E, BORDER = 0xFF3A3A5C, ROW_BG = 0xBB2A2A3E,
            ROW_HOVER = 0xCC34344E, ACCENT = 0xFFE8A44A;

    private final int custo;
    private final List<Loja> lojas;
    private String filtro = ""; // tag; "" = todas
    private int scroll = 0;
    /**
     * When not null, flash replaces the footer hint while the current time in milliseconds is
     * before flashAte.
     */
    private String flash = null;
    private long flashAte = 0;

    public ShopsListScreen(int custo, List<Loja> lojas) {
        super(class_2561.method_43470("Lojas"));
        this.custo = custo;
        this.lojas = lojas;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Centres the panel horizontally; in a window narrower than W this goes negative.
     */
    private int left() {
        return (this.field_22789 - W) / 2;
    }

    private int top() {
        return (this.field_22790 - H) / 2;
    }

    private int listY() {
        return top() + HEAD;
    }

    private int listH() {
        return H - HEAD - FOOT;
    }

    /**
     * Wraps both the tag list and the filter in commas so only whole tags match: tags
     * "comida,pesca" become ",comida,pesca,", which contains ",pesca," but not ",pes,". An empty
     * filter keeps every shop, in the original order.
     */
    private List<Loja> visiveis() {
        List<Loja> out = new ArrayList<>();
        for (Loja l : lojas) {
            if (filtro.isEmpty() || ("," + l.tags() + ",").contains("," + filtro + ",")) out.add(l);
        }
        return out;
    }

    /**
     * Falls back to a class_1802.field_8407 stack when the icon string is empty, method_12829
     * yields null, or the class_7923.field_41178 lookup finds nothing.
     */
    private class_1799 icone(Loja l) {
        if (!l.icone().isEmpty()) {
            class_2960 id = class_2960.method_12829(l.icone());
            if (id != null) {
                Optional<class_1792> it = class_7923.field_41178.method_17966(id);
                if (it.isPresent()) return new class_1799(it.get());
            }
        }
        return new class_1799(class_1802.field_8407);
    }

    /**
     * Lays chips left to right from 8 pixels inside the panel, each as wide as its text plus 8,
     * with 3-pixel gaps, wrapping 14 pixels lower when the next chip would pass the right margin.
     * Entry i matches TAGS entry i, and the empty tag is measured as "Todas".
     */
    private int[][] chips() {
        int n = ShopsState.TAGS.size();
        int[][] out = new int[n][3]; // x, y, w
        int x = left() + 8, y = top() + 18;
        for (int i = 0; i < n; i++) {
            String t = ShopsState.TAGS.get(i);
            int w = this.field_22793.method_1727(t.isEmpty() ? "Todas" : ShopsState.tagLabel(t)) + 8;
            if (x + w > left() + W - 8) {
                x = left() + 8;
                y += 14;
            }
            out[i][0] = x;
            out[i][1] = y;
            out[i][2] = w;
            x += w + 3;
        }
        return out;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        // Dims the whole window before drawing the panel on top.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);
        int l = left(), t = top();
        ctx.method_25294(l, t, l + W, t + H, BG);
        ctx.method_49601(l, t, W, H, BORDER);
        ctx.method_25303(this.field_22793,
                "§6⚑ Lojas §7— TP por §6" + custo + " cash", l + 8, t + 6, -1);
        ctx.method_25303(this.field_22793, "§8" + lojas.size() + " lojas",
                l + W - 8 - this.field_22793.method_1727(lojas.size() + " lojas"), t + 6, 0xFF888888);

        // categorias (chips)
        int[][] cs = chips();
        for (int i = 0; i < ShopsState.TAGS.size(); i++) {
            String tag = ShopsState.TAGS.get(i);
            String label = tag.isEmpty() ? "Todas" : ShopsState.tagLabel(tag);
            int cx = cs[i][0], cy = cs[i][1], cw = cs[i][2];
            // A chip is lit when it equals filtro, so "Todas" (the empty tag) is lit while no
            // filter is active.
            boolean on = filtro.equals(tag);
            boolean hover = mouseX >= cx && mouseX < cx + cw && mouseY >= cy && mouseY < cy + 12;
            ctx.method_25294(cx, cy, cx + cw, cy + 12, on ? 0xFF4A3A20 : hover ? 0xFF33334E : 0xFF24243A);
            ctx.method_25303(this.field_22793, (on ? "§e" : "§7") + label, cx + 4, cy + 2, -1);
        }
        ctx.method_25294(l + 8, t + HEAD - 4, l + W - 8, t + HEAD - 3, 0xFF4A4A6E);

        // linhas (scissor)
        List<Loja> vis = visiveis();
        int ly = listY(), lh = listH();
        // Clips rows to the list area. The matching disable call must close it before the footer and tooltips are
        // drawn.
        ctx.method_44379(l, ly, l + W, ly + lh);
        // Rows start at the list top shifted up by scroll. Rows fully outside the list are skipped
        // but still advance y, so later rows keep their positions.
        int y = ly - scroll;
        Loja hoverTp = null;
        List<class_2561> tip = null;
        for (Loja loja : vis) {
            if (y + ROW < ly || y > ly + lh) {
                y += ROW;
                continue;
            }
            // The hover test also requires the pointer inside the list area, so a row partly
            // scrolled past the clip does not react over its hidden part.
            boolean hoverRow = mouseX >= l + 8 && mouseX < l + W - 8 && mouseY >= y && mouseY < y + ROW - 2
                    && mouseY >= ly && mouseY < ly + lh;
            ctx.method_25294(l + 8, y, l + W - 8, y + ROW - 2, hoverRow ? ROW_HOVER : ROW_BG);
            ctx.method_25294(l + 10, y + 2, l + 30, y + 22, 0xFF15151F);
            ctx.method_51427(icone(loja), l + 12, y + 4);
            ctx.method_25303(this.field_22793, "§6" + this.field_22793.method_27523(loja.nome(), 170),
                    l + 36, y + 3, -1);
            String tags = loja.tags().isEmpty() ? "§8sem categoria" : "§b" + ShopsState.catsLabel(loja.tags());
            ctx.method_25303(this.field_22793, this.field_22793.method_27523(tags, 200),
                    l + 36, y + 13, -1);
            String info = "§7" + loja.dono() + " §8· " + (loja.dist() >= 0 ? loja.dist() + " blocos" : loja.dim());
            ctx.method_25303(this.field_22793, this.field_22793.method_27523(info, 200),
                    l + 36, y + 23, -1);

            // botão TP
            int bx = l + W - 8 - 62, by = y + 8, bw = 56, bh = 16;
            boolean hb = mouseX >= bx && mouseX < bx + bw && mouseY >= by && mouseY < by + bh
                    && mouseY >= ly && mouseY < ly + lh;
            ctx.method_25294(bx, by, bx + bw, by + bh, hb ? 0xFF6A4A20 : 0xFF4A3A20);
            ctx.method_49601(bx, by, bw, bh, ACCENT);
            ctx.method_25300(this.field_22793, "§e⇥ TP §6" + custo, bx + bw / 2, by + 4, -1);
            // Hovering the TP button wins over the row's description tooltip; descriptions are
            // wrapped at 200 pixels into separate lines.
            if (hb) hoverTp = loja;
            else if (hoverRow && !loja.desc().isEmpty()) {
                tip = new ArrayList<>();
                for (class_5348 lin : this.field_22793.method_27527().method_27498(
                        loja.desc(), 200, class_2583.field_24360))
                    tip.add(class_2561.method_43470("§f" + lin.getString()));
            }
            y += ROW;
        }
        if (vis.isEmpty()) {
            ctx.method_25300(this.field_22793, "§8nenhuma loja nessa categoria",
                    l + W / 2, ly + lh / 2 - 4, 0xFF888888);
        }
        ctx.method_44380();

        // scrollbar
        int contentH = vis.size() * ROW;
        // Thumb size is proportional to the visible share: with 10 shops, contentH is 340 and lh
        // is 150, so barH = max(10, 22500/340) = 66; at scroll 95 of a 190 maximum, barY = ly +
        // 84*95/190 = ly + 42.
        if (contentH > lh) {
            int barH = Math.max(10, lh * lh / contentH);
            int barY = ly + (lh - barH) * scroll / Math.max(1, contentH - lh);
            ctx.method_25294(l + W - 6, ly, l + W - 3, ly + lh, 0xFF24243A);
            ctx.method_25294(l + W - 6, barY, l + W - 3, barY + barH, 0xFF6A6A8E);
        }

        // Shows the flash message until flashAte passes, otherwise the usage hint.
        String rodape = (flash != null && System.currentTimeMillis() < flashAte) ? flash
                : "§8clique no ⇥ TP pra viajar até o letreiro · categorias em cima filtram";
        ctx.method_25303(this.field_22793, rodape, l + 8, t + H - 12, 0xFF9A9AA6);

        // Tooltips come last so they sit above the footer and the clipped rows.
        if (hoverTp != null)
            ctx.method_51434(this.field_22793, List.of(
                    class_2561.method_43470("§6TP pra " + hoverTp.nome()),
                    class_2561.method_43470("§7custa " + custo + " cash · sem cooldown")), mouseX, mouseY);
        else if (tip != null) ctx.method_51434(this.field_22793, tip, mouseX, mouseY);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; other buttons go straight to the superclass.
        if (button != 0) return super.method_25402(mouseX, mouseY, button);
        int l = left(), t = top();
        int[][] cs = chips();
        for (int i = 0; i < ShopsState.TAGS.size(); i++) {
            if (mouseX >= cs[i][0] && mouseX < cs[i][0] + cs[i][2]
                    && mouseY >= cs[i][1] && mouseY < cs[i][1] + 12) {
                // Scroll resets because the newly filtered list may be shorter than the current
                // offset.
                this.filtro = ShopsState.TAGS.get(i);
                this.scroll = 0;
                return true;
            }
        }
        int ly = listY(), lh = listH();
        // TP buttons react only to clicks inside the list area, matching the clip used when
        // drawing, so a button scrolled partly out of view cannot be clicked through the header or
        // footer.
        if (mouseY >= ly && mouseY < ly + lh) {
            int y = ly - scroll;
            for (Loja loja : visiveis()) {
                int bx = l + W - 8 - 62, by = y + 8;
                if (mouseX >= bx && mouseX < bx + 56 && mouseY >= by && mouseY < by + 16) {
                    class_2540 buf = PacketByteBufs.create();
                    // Only the shop's idx goes into the buffer; the server side works out the
                    // destination and the charge from it.
                    buf.method_10804(loja.idx());
                    ClientPlayNetworking.send(
                            new MmonPayloads.ShopTp(MmonPayloads.toBytes(buf)));
                    this.method_25419();
                    return true;
                }
                y += ROW;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double h, double v) {
        // Maximum scroll is content height minus visible height, floored at 0. Each wheel step of
        // v = 1 moves 17 pixels, and a positive v scrolls up; with 10 shops the range is 0 to 190.
        int max = Math.max(0, visiveis().size() * ROW - listH());
        this.scroll = Math.max(0, Math.min(max, this.scroll - (int) (v * 17)));
        return true;
    }
}
