/*
 * Draws the squad panel from the static fields of InvokerSquadClientState on every frame and turns
 * clicks into numbered action payloads sent to the server. The screen itself keeps only layout,
 * scroll position and a pending release confirmation. Each render pass clears and rebuilds the
 * hits list of clickable rectangles and the tooltip, so the click handler only sees rectangles
 * from the last drawn frame. Card controls register with clip set, and the click handler rejects
 * them outside the scrolled list band, so cards hidden by scrolling cannot be pressed. Scrolling
 * is clamped against contentH, which render measures, so the scroll range follows list changes one
 * frame late.
 */
package com.milavo.compat.jobs.client;

import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.wallet.client.PhoneBackButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5348;
import net.minecraft.class_7923;

/**
 * O Esquadrão: lista de almas capturadas + orçamento de invocação.
 * As ações (invocar / selecionar / liberar / recolher) são payloads → servidor.
 */
public class InvokerSquadScreen extends class_437 {
    /**
     * Panel size in pixels; the list band below the header is PANEL_H - 42 = 188 pixels tall, a
     * value recomputed separately in render, click and scroll handling.
     */
    private static final int PANEL_W = 360;
    private static final int PANEL_H = 230;
    private static final int CARD_H = 50;
    private static final int CARD_GAP = 4;
    /**
     * Cards flow left to right in COLS columns; with a 360-pixel panel, 24 pixels of margins and
     * one 4-pixel gap, each card is (360 - 24 - 4) / 2 = 166 pixels wide.
     */
    private static final int COLS = 2;

    private int left, top;
    private int scroll = 0;             // rolagem vertical da área dos cards
    /**
     * Height of the whole card list as measured by the last render, used to clamp scroll and to
     * decide whether the scroll hint shows.
     */
    private int contentH = 0;
    private int pendingRelease = -1;    // 1º clique do liberar = pede confirmação
    /**
     * Wall-clock millisecond deadline after which render drops the armed release back to -1.
     */
    private long pendingUntil = 0;

    /**
     * Clickable rectangle with exclusive right and bottom edges; clip marks controls inside the
     * scrolled list that only count while the pointer is inside the list band.
     */
    private record Hit(int x1, int y1, int x2, int y2, boolean clip, Runnable action) {}
    private final List<Hit> hits = new ArrayList<>();
    private List<String> tooltip = null;

    public InvokerSquadScreen() {
        super(class_2561.method_43470("Esquadrão"));
    }

    @Override
    protected void method_25426() {
        // Centers the fixed-size panel and asks the server for fresh squad state each time the
        // screen is set up.
        left = (this.field_22789 - PANEL_W) / 2;
        top = (this.field_22790 - PANEL_H) / 2;
        request();
    }

    /** Sem efeito: a tela lê o estado a cada frame. */
    public void refresh() {}

    /**
     * Sends a squad request whose body is an empty buffer.
     */
    private static void request() {
        ClientPlayNetworking.send(new MmonPayloads.RequestInvokerSquad(
                MmonPayloads.toBytes(PacketByteBufs.create())));
    }

    private static void action(int op, int idx) {
        class_2540 b = PacketByteBufs.create();
        b.method_52997(op);
        b.method_10804(idx);
        ClientPlayNetworking.send(new MmonPayloads.InvokerSoulAction(MmonPayloads.toBytes(b)));
    }

    /**
     * Looks the id up in the item registry; a null or empty id, or one with no registered item,
     * yields the empty stack so the card draws no icon.
     */
    private static class_1799 stackOf(String id) {
        if (id == null || id.isEmpty()) return class_1799.field_8037;
        Optional<class_1792> it = class_7923.field_41178.method_17966(class_2960.method_60654(id));
        return it.map(class_1799::new).orElse(class_1799.field_8037);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Draws a one-line button sized to its label plus 8 pixels and returns that width so callers
     * can chain buttons in a row. Disabled buttons are drawn dimmed, ignore hover and register no
     * hit, so clicking them does nothing.
     */
    private int button(class_332 gfx, int x, int y, String label, int bg, boolean enabled,
                       boolean clip, int mx, int my, Runnable act) {
        int w = field_22793.method_1727(label) + 8;
        int h = 11;
        boolean hov = enabled && mx >= x && mx < x + w && my >= y && my < y + h;
        gfx.method_25294(x, y, x + w, y + h, !enabled ? 0xFF1E1E2C : hov ? 0xFF3A4A6C : bg);
        outline(gfx, x, y, x + w, y + h, !enabled ? 0xFF33334A : hov ? 0xFF8A8AE0 : 0xFF4A4A6C);
        gfx.method_51433(field_22793, label, x + 4, y + 2, enabled ? 0xFFE0E0F0 : 0xFF555568, false);
        if (enabled) hits.add(new Hit(x, y, x + w, y + h, clip, act));
        return w;
    }

    @Override
    public void method_25394(class_332 gfx, int mx, int my, float delta) {
        method_25420(gfx, mx, my, delta);
        // Hits and tooltip are rebuilt from scratch each frame; hits are appended in draw order
        // and the click handler runs the first match.
        hits.clear();
        tooltip = null;

        // An armed release expires after its deadline, so the button reverts from Confirmar? to
        // Liberar.
        if (pendingRelease >= 0 && System.currentTimeMillis() > pendingUntil) pendingRelease = -1;
        List<com.milavo.compat.jobs.client.InvokerSquadClientState.Soul> souls =
                com.milavo.compat.jobs.client.InvokerSquadClientState.SOULS;

        // painel
        gfx.method_25294(left, top, left + PANEL_W, top + PANEL_H, 0xEE1A1A2E);
        outline(gfx, left, top, left + PANEL_W, top + PANEL_H, 0xFF3A3A5C);

        gfx.method_27535(field_22793, class_2561.method_43470("§d☠ Esquadrão"), left + 12, top + 8, 0xFFFFFFFF);

        // orçamento de invocação — barra + pontos
        int budget = com.milavo.compat.jobs.client.InvokerSquadClientState.budget;
        int used = com.milavo.compat.jobs.client.InvokerSquadClientState.used;
        int bx = left + 90, by = top + 8, bw = 110, bh = 9;
        gfx.method_25294(bx, by, bx + bw, by + bh, 0xFF111120);
        // Fill is the used share of the budget, capped at full width; e.g. used 7 of budget 10 on
        // the 110-pixel bar fills 110 * 7 / 10 = 77 pixels. A zero or negative budget draws no
        // fill and avoids dividing by zero.
        int fill = budget <= 0 ? 0 : Math.min(bw, bw * Math.min(used, budget) / budget);
        // The bar turns red once the budget is fully spent or exceeded.
        gfx.method_25294(bx, by, bx + fill, by + bh, used >= budget ? 0xFFB04060 : 0xFF7A4FC8);
        outline(gfx, bx, by, bx + bw, by + bh, 0xFF4A4A6E);
        String pts = "Pontos " + used + "/" + budget;
        gfx.method_51433(field_22793, pts, bx + (bw - field_22793.method_1727(pts)) / 2, by + 1, 0xFFFFFFFF, false);
        if (mx >= bx && mx < bx + bw && my >= by && my < by + bh) {
            tooltip = List.of("§6Orçamento de invocação",
                    "§7Pontos = nível/5 (+pack_tactics, +formação)",
                    "§7Custo do invocado = tier dele");
        }

        String meta = "§7Em campo §f" + com.milavo.compat.jobs.client.InvokerSquadClientState.inField
                + " §7· Almas §f" + souls.size() + "/"
                + com.milavo.compat.jobs.client.InvokerSquadClientState.maxSouls;
        gfx.method_27535(field_22793, class_2561.method_43470(meta), left + 12, top + 19, 0xFFFFFFFF);

        // ---- botões direita: bind (volta pra tela de bind) ----
        int bbx = left + PANEL_W - 70, bby = top + 6;
        // Not clipped, so it responds anywhere on screen; it switches to AbilityBindScreen.
        button(gfx, bbx, bby, "⇦ Bind (H)", 0xFF24243A, true, false, mx, my,
                () -> field_22787.method_1507(new com.milavo.compat.jobs.client.AbilityBindScreen()));
        // The label width is measured first so the recall button ends at bbx + 62, right-aligned
        // under the bind button; it is enabled only while something is in the field.
        int rw = field_22793.method_1727("⤺ Recolher todos") + 8;
        button(gfx, bbx + 62 - rw, bby + 13, "⤺ Recolher todos", 0xFF24243A,
                com.milavo.compat.jobs.client.InvokerSquadClientState.inField > 0, false, mx, my,
                () -> action(4, 0));

        gfx.method_25294(left + 8, top + 30, left + PANEL_W - 8, top + 31, 0xFF4A4A6E);

        // ---- área rolável dos cards (clipada via scissor) ----
        int listTop = top + 34;
        int listH = PANEL_H - 42;
        // Starts a clip rectangle over the list band that stays in effect until method_44380 after
        // the cards, so cards scrolled outside the band are cut off.
        gfx.method_44379(left, listTop, left + PANEL_W, listTop + listH);
        // Content starts shifted up by the scroll offset; y then advances past the empty message
        // or the card rows so contentH can be measured.
        int y = listTop - scroll;
        int x = left + 12;

        if (souls.isEmpty()) {
            for (class_5348 line : field_22793.method_27527().method_27498(
                    "Grimório vazio — marque uma variante com Capturar Alma e mate-a com menos de 30% de vida. Cap: "
                            + com.milavo.compat.jobs.client.InvokerSquadClientState.maxSouls
                            + " almas (libere uma pra capturar outra).", 330, class_2583.field_24360)) {
                gfx.method_27535(field_22793, class_2561.method_43470("§8" + line.getString()), x, y, 0xFFFFFFFF);
                y += 9;
            }
        }

        int cardW = (PANEL_W - 24 - CARD_GAP * (COLS - 1)) / COLS;
        // --- cards ---
        for (int i = 0; i < souls.size(); i++) {
            com.milavo.compat.jobs.client.InvokerSquadClientState.Soul s = souls.get(i);
            // Index maps to the grid row by row; e.g. index 3 with two columns lands in column 1
            // of row 1.
            int cx = x + (i % COLS) * (cardW + CARD_GAP);
            int cy = y + (i / COLS) * (CARD_H + CARD_GAP);
            boolean sel = i == com.milavo.compat.jobs.client.InvokerSquadClientState.selected;
            long rest = com.milavo.compat.jobs.client.InvokerSquadClientState.restNow(s);
            boolean pronta = rest <= 0;
            // The soul fits when its cost plus points already used stays within the budget;
            // Invocar needs this and a finished rest.
            boolean cabe = used + s.custo() <= budget;

            // Hover also requires the pointer inside the list band, so cards scrolled under the
            // header or footer do not react.
            boolean hovCard = mx >= cx && mx < cx + cardW && my >= cy && my < cy + CARD_H
                    && my >= listTop && my < listTop + listH;
            gfx.method_25294(cx, cy, cx + cardW, cy + CARD_H, sel ? 0xFF2A2240 : 0xFF222236);
            outline(gfx, cx, cy, cx + cardW, cy + CARD_H,
                    sel ? 0xFFB070F0 : hovCard ? 0xFF6A6A9C : 0xFF3A3A5C);

            // ícone
            class_1799 icon = stackOf(s.iconId());
            gfx.method_25294(cx + 3, cy + 3, cx + 23, cy + 23, 0xFF1A1A2A);
            if (!icon.method_7960()) gfx.method_51427(icon, cx + 5, cy + 5);

            // nome + tier + estrela (alma "bindável" → vira habilidade, aparece na tela de bind)
            String nome = (sel ? "§d★ " : "§5☽ ") + "§f" + s.nome();
            int maxName = cardW - 44;
            String nameCut = nome;
            // Trims one character at a time until the name fits cardW - 44 pixels, but never below
            // six characters, which include the color-code prefix; the ellipsis is added only when
            // something was cut.
            while (field_22793.method_1727(nameCut) > maxName && nameCut.length() > 6)
                nameCut = nameCut.substring(0, nameCut.length() - 1);
            if (!nameCut.equals(nome)) nameCut += "…";
            gfx.method_27535(field_22793, class_2561.method_43470(nameCut), cx + 26, cy + 4, 0xFFFFFFFF);
            gfx.method_27535(field_22793, class_2561.method_43470("§7T" + s.tier()),
                    cx + cardW - 16, cy + 4, 0xFFFFFFFF);

            // estrela/marcador de bind — canto superior direito do card
            int sx = cx + cardW - 14, sy = cy + 14;
            gfx.method_27535(field_22793, class_2561.method_43470(s.starred() ? "§e★" : "§8☆"), sx, sy, 0xFFFFFFFF);
            // Captures the loop index in an effectively final local for the lambdas below.
            int fi = i;
            // The star hit is registered before the card buttons and sends op 3 to toggle whether
            // the soul appears on the bind screen.
            hits.add(new Hit(sx - 2, sy - 2, sx + 12, sy + 11, true,
                    () -> action(3, fi)));
            if (mx >= sx - 2 && mx < sx + 12 && my >= sy - 2 && my < sy + 11 && hovCard) {
                tooltip = List.of(s.starred() ? "§e★ Vira habilidade" : "§8☆ Não bindável",
                        "§7Clique: " + (s.starred() ? "tira" : "põe") + " essa alma na tela de bind (H)",
                        "§8(as ★ ficam na frente da lista — o bind acompanha)");
            }

            String estado = pronta
                    ? "§aPronta §7· custo §f" + s.custo() + " pt" + (cabe ? "" : " §c(sem pontos)")
                    : "§cDescansando " + rest + "s §7· custo " + s.custo();
            gfx.method_27535(field_22793, class_2561.method_43470(estado), cx + 26, cy + 15, 0xFFFFFFFF);

            // botões do card
            int bx2 = cx + 4, byc = cy + CARD_H - 15;
            bx2 += button(gfx, bx2, byc, "Invocar", 0xFF2A3A22,
                    pronta && cabe, true, mx, my, () -> action(0, fi)) + 3;
            bx2 += button(gfx, bx2, byc, sel ? "★ sel" : "Selecionar", 0xFF24243A,
                    !sel, true, mx, my, () -> action(1, fi)) + 3;
            // Release takes two clicks on the same card within four seconds: the first arms it and
            // sets the deadline, the second clears the arm and sends op 2. Clicking Liberar on a
            // different card moves the arm to that card instead.
            boolean arm = pendingRelease == i;
            button(gfx, bx2, byc, arm ? "Confirmar?" : "Liberar", arm ? 0xFF5A2020 : 0xFF3A2020,
                    true, true, mx, my, () -> {
                        if (pendingRelease == fi) {
                            pendingRelease = -1;
                            action(2, fi);
                        } else {
                            pendingRelease = fi;
                            pendingUntil = System.currentTimeMillis() + 4000;
                        }
                    });

            // The card tooltip appears only when the star tooltip was not set and the pointer is
            // above the button row.
            if (hovCard && tooltip == null && my < byc) {
                List<String> tip = new ArrayList<>();
                tip.add("§5☽ " + s.nome() + " §7[T" + s.tier() + "]");
                tip.add("§8" + s.variantId());
                tip.add(pronta ? "§aPronta pra invocar"
                        : "§cDescansando: " + rest + "s (60s × tier após morrer)");
                tip.add("§7Custo: §f" + s.custo() + " pt §7· orçamento " + used + "/" + budget);
                tip.add(s.starred() ? "§e★ Bindável como habilidade"
                        : "§8☆ Fora da tela de bind");
                if (sel) tip.add("§dSelecionada (Invocar Alma sem bind por alma usa esta)");
                tooltip = tip;
            }
        }

        if (!souls.isEmpty()) {
            // Ceiling division gives the row count; e.g. 5 souls in 2 columns is 3 rows, adding 3
            // * 54 = 162 pixels.
            int rows = (souls.size() + COLS - 1) / COLS;
            y += rows * (CARD_H + CARD_GAP);
        }
        y += 4;
        // Adding scroll back makes contentH independent of the current scroll offset.
        contentH = y + scroll - listTop;
        gfx.method_44380();

        // dica + indicador de rolagem
        UiFooter.draw(gfx, field_22793,
                "☆ = vira habilidade (aparece na tela de bind) · ★ sel = alvo do Invocar Alma sem bind · Liberar = 2 cliques (permanente)",
                left + 12, top + PANEL_H - 4, PANEL_W - 24, 0xFF9A9AA6);
        if (contentH > listH) {
            gfx.method_27535(field_22793, class_2561.method_43470("§8⇅ rode pra ver mais"),
                    left + PANEL_W - 90, top + PANEL_H - 10, 0xFFFFFFFF);
        }

        if (tooltip != null) {
            List<class_2561> tl = new ArrayList<>();
            for (String s : tooltip) tl.add(class_2561.method_43470(s));
            // The tooltip is drawn after everything else so it sits on top of the panel.
            gfx.method_51434(field_22793, tl, mx, my);
        }
        PhoneBackButton.render(gfx, field_22793, mx, my);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // The back button takes priority; after it, only button 0 reaches the hit list, scanned in
        // registration order.
        if (PhoneBackButton.click(mx, my)) return true;
        if (button == 0) {
            int listTop = top + 34, listH = PANEL_H - 42;
            for (Hit h : hits) {
                if (mx >= h.x1 && mx < h.x2 && my >= h.y1 && my < h.y2) {
                    // Clipped hits fire only inside the list band, matching the clip rectangle
                    // used when they were drawn.
                    if (!h.clip || (my >= listTop && my < listTop + listH)) {
                        h.action.run();
                        return true;
                    }
                }
            }
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double h, double v) {
        int listH = PANEL_H - 42;
        // Each wheel unit moves 12 pixels, with positive v scrolling toward the top, clamped to
        // [0, contentH - listH]; e.g. contentH 300 allows at most 112, and content that fits
        // allows none. Returning true consumes every wheel event.
        scroll = Math.max(0, Math.min(Math.max(0, contentH - listH), scroll - (int) (v * 12)));
        return true;
    }

    /**
     * Draws a 1-pixel border inside the rectangle as four filled strips, with the right and bottom
     * strips on the last pixel before x2 and y2.
     */
    private static void outline(class_332 gfx, int x1, int y1, int x2, int y2, int c) {
        gfx.method_25294(x1, y1, x2, y1 + 1, c);
        gfx.method_25294(x1, y2 - 1, x2, y2, c);
        gfx.method_25294(x1, y1, x1 + 1, y2, c);
        gfx.method_25294(x2 - 1, y1, x2, y2, c);
    }
}
