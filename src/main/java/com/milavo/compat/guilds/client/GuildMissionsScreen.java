/*
 * Shows a guild's challenges as a grid of tiles, read from a JSON snapshot the server pushes
 * through onSync into a static field, and lets the player donate items to delivery challenges.
 * Opening the screen requests a snapshot, and tick repeats the request every 60 ticks; render
 * simply draws whatever snapshot arrived last. Each render rebuilds the list of clickable
 * rectangles, and the mouse handler tests clicks against that list, so a click acts on the layout
 * of the most recent frame. The selected tile is remembered by its job string, so it survives
 * refreshes that reorder the challenges.
 */
package com.milavo.compat.guilds.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.wallet.client.PhoneBackButton;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * MISSÕES DE GUILDA: grade de quadradinhos, um por desafio — borda colorida pelo nível
 * (cinza→verde→azul→roxo→dourado ★ no 10), barrinha de progresso, e clicou abre o detalhe:
 * o item, o buff e — nos de ENTREGA — botões de doar.
 */
public class GuildMissionsScreen extends class_437 {
    private static final int W = 400, COLS = 6;
    private static final int TW = 60, TH = 26, GAP = 4, HEAD = 24;
    private static final int DET = 80, LEG = 14; // painel de detalhe + legenda
    /**
     * Three rows at six columns reserve room for 18 tiles, and H is sized from this.
     */
    private static final int ROWS = (int) Math.ceil(2.5); // 3 linhas
    /**
     * With these constants H = 24 + 3*30 + 4 + 80 + 14 = 212 pixels.
     */
    private static final int H = HEAD + ROWS * (TH + GAP) + GAP + DET + LEG;

    private final class_437 parent;
    /**
     * Static so the snapshot outlives each screen instance and can be filled by onSync while no
     * screen is open; null means no usable data yet, and render then shows the loading text.
     */
    private static JsonObject ultimo;

    /**
     * Kept as the job string rather than a tile index, so the selection still points to the right
     * challenge after a refresh.
     */
    private String sel = null; // job do quadradinho selecionado
    private int ticks = 0;
    /**
     * The flash text is drawn only while the current time is before flashUntil, in milliseconds.
     */
    private String flash; private long flashUntil;

    /**
     * A clickable rectangle: x1/y1 are inclusive and x2/y2 exclusive, matching the hover tests in
     * render.
     */
    private record Hit(int x1, int y1, int x2, int y2, Runnable action) {}
    private final List<Hit> hits = new ArrayList<>();

    public GuildMissionsScreen(class_437 parent) {
        super(class_2561.method_43470("Missões de guilda"));
        this.parent = parent;
    }

    /**
     * Any parse failure, or JSON that is not an object, resets the snapshot to null, which puts
     * the screen back into its loading state.
     */
    public static void onSync(String json) {
        try { ultimo = JsonParser.parseString(json).getAsJsonObject(); }
        catch (Exception e) { ultimo = null; }
    }

    private static void pedir() {
        // The request carries an empty payload; the reply comes back later through onSync.
        ClientPlayNetworking.send(new MmonPayloads.RequestGuildMissions(new byte[0]));
    }

    /**
     * Writes the job string and then the quantity, and the receiving side must read them in the
     * same order.
     */
    private static void doar(String job, int qtd) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(job);
        buf.method_10804(qtd);
        ClientPlayNetworking.send(new MmonPayloads.DonateGuild(MmonPayloads.toBytes(buf)));
    }

    @Override
    protected void method_25426() {
        GuildMissionsScreen.open = this;
        pedir(); // garante estado fresco
    }

    @Override
    public void method_25393() {
        // The first refresh comes on tick 60, because the counter is pre-incremented before the
        // modulo test.
        if (++ticks % 60 == 0) pedir(); // mantém a tela atualizada
    }

    private int left() { return (this.field_22789 - W) / 2; }
    /**
     * Clamped to 4 so the title stays visible when the window is shorter than H.
     */
    private int top() { return Math.max(4, (this.field_22790 - H) / 2); }

    /** cor DA BORDA por nível: cinza→verde→azul→roxo→dourado */
    static int corNivel(int lv) {
        if (lv >= 10) return 0xFFFFC83C; // dourado
        if (lv >= 7)  return 0xFFB060E0; // roxo
        if (lv >= 4)  return 0xFF4A90D9; // azul
        if (lv >= 1)  return 0xFF5FA85F; // verde
        return 0xFF555566;               // cinza — 0
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        // Cleared first because the tile, close and donate rectangles are all added again below
        // for this frame.
        hits.clear();
        int x = left(), y = top();
        ctx.method_25294(x, y, x + W, y + H, 0xDD1A1A2E);
        ctx.method_25303(this.field_22793, "§6§l🎯 MISSÕES DE GUILDA", x + 6, y + 5, 0xFFFFFFFF);

        if (ultimo == null) {
            ctx.method_51433(this.field_22793, "§7carregando…", x + 6, y + 20, 0xFF999999, false);
            PhoneBackButton.render(ctx, this.field_22793, mouseX, mouseY); return;
        }
        if (ultimo.has("erro")) {
            ctx.method_51433(this.field_22793, "§c" + ultimo.get("erro").getAsString(), x + 6, y + 20, 0xFFFFFFFF, false);
            PhoneBackButton.render(ctx, this.field_22793, mouseX, mouseY); return;
        }
        String hdr = "§7" + ultimo.get("guild").getAsString()
                + " §8· clã nível §e" + ultimo.get("clanLevel").getAsInt() + "§8/150";
        ctx.method_51433(this.field_22793, hdr, x + W - 8 - this.field_22793.method_1727(hdr), y + 6, 0xFFFFFFFF, false);
        ctx.method_25294(x + 4, y + 18, x + W - 4, y + 19, 0xFF4A4A6C);

        JsonArray ds = ultimo.getAsJsonArray("desafios");
        JsonObject selObj = null;
        // Centres the grid: with W 400 the grid is 6*60 + 5*4 = 380 wide, so gx0 = x + 10.
        int gx0 = x + (W - COLS * (TW + GAP) + GAP) / 2;
        for (int i = 0; i < ds.size(); i++) {
            JsonObject d = ds.get(i).getAsJsonObject();
            int cx = gx0 + (i % COLS) * (TW + GAP);
            int cy = y + HEAD + (i / COLS) * (TH + GAP);
            boolean entrega = "ENTREGA".equals(d.get("kind").getAsString());
            boolean max = d.get("max").getAsBoolean();
            int lv = d.get("level").getAsInt();
            boolean hov = mouseX >= cx && mouseX < cx + TW && mouseY >= cy && mouseY < cy + TH;
            String job = d.get("job").getAsString();
            boolean isSel = job.equals(sel);

            // fundo + borda por NÍVEL
            ctx.method_25294(cx, cy, cx + TW, cy + TH, isSel ? 0xFF2A3A22 : hov ? 0xFF2C2C44 : 0xFF222236);
            int cor = corNivel(lv);
            ctx.method_49601(cx, cy, TW, TH, cor);
            // A second, inner outline marks maxed tiles in their level colour, while the selected
            // tile gets a yellow one.
            if (max || isSel) ctx.method_49601(cx + 1, cy + 1, TW - 2, TH - 2, isSel ? 0xFFFFD54F : cor);

            // emoji + nível (★ no 10)
            String lvTxt = max ? "§6★" : String.valueOf(lv);
            // The level text is measured first so the emoji and label are trimmed to TW - 8 - lw
            // and never overlap it.
            int lw = this.field_22793.method_1727(lvTxt);
            ctx.method_51433(this.field_22793, this.field_22793.method_27523(
                    "§f" + d.get("emoji").getAsString() + " " + d.get("label").getAsString(), TW - 8 - lw),
                    cx + 3, cy + 4, 0xFFFFFFFF, false);
            ctx.method_51433(this.field_22793, lvTxt, cx + TW - 3 - lw, cy + 4, cor, false);

            // barrinha
            long have = d.get("have").getAsLong();
            int need = d.get("need").getAsInt();
            int bw = TW - 8, by = cy + TH - 7;
            ctx.method_25294(cx + 4, by, cx + 4 + bw, by + 3, 0xFF333344);
            if (max) ctx.method_25294(cx + 4, by, cx + 4 + bw, by + 3, 0xFFFFC83C);
            else if (need > 0) ctx.method_25294(cx + 4, by, cx + 4 + (int) Math.min(bw, (double) (bw * have) / need), by + 3,
                    entrega ? 0xFF7FD07F : 0xFF6FB3E0);

            // No tooltip on the selected tile, because the detail panel already shows the same
            // data.
            if (hov && !isSel) ctx.method_51434(this.field_22793, List.of(
                    class_2561.method_43470("§6" + d.get("emoji").getAsString() + " " + d.get("label").getAsString()
                            + " §7— nível " + lv + "/10"),
                    class_2561.method_43470(max ? "§6completo" : "§7" + have + "§8/" + need
                            + (entrega ? " §a⬆ entrega" : " §8(auto)")),
                    class_2561.method_43470("§8clique pra ver detalhes" + (entrega && !max ? " e doar" : ""))), mouseX, mouseY);

            // Clicking the tile that is already selected clears the selection; clicking any other
            // tile selects it.
            hits.add(new Hit(cx, cy, cx + TW, cy + TH, () -> sel = job.equals(sel) ? null : job));
            if (isSel) selObj = d;
        }

        // ===== painel de DETALHE do selecionado =====
        int py = y + HEAD + ROWS * (TH + GAP) + 2;
        ctx.method_25294(x + 6, py, x + W - 6, py + DET, 0xFF16161F);
        ctx.method_25294(x + 6, py, x + W - 6, py + 1, 0xFF4A4A6E);
        if (selObj != null) {
            boolean entrega = "ENTREGA".equals(selObj.get("kind").getAsString());
            boolean max = selObj.get("max").getAsBoolean();
            int lv = selObj.get("level").getAsInt(), tier = selObj.get("tier").getAsInt();
            int avail = selObj.get("avail").getAsInt();
            long have = selObj.get("have").getAsLong();
            int need = selObj.get("need").getAsInt();
            ctx.method_25294(x + 6, py + 1, x + 9, py + DET, corNivel(lv));
            String titulo = "§6" + selObj.get("emoji").getAsString() + " " + selObj.get("label").getAsString()
                    + " §7— nível §e" + lv + "§7/10 " + (entrega ? "§a[ENTREGA]" : "§b[EVENTO]");
            ctx.method_51433(this.field_22793, titulo, x + 14, py + 5, 0xFFFFFFFF, false);
            String close = "§c✕";
            ctx.method_51433(this.field_22793, close, x + W - 12 - this.field_22793.method_1727(close), py + 5, 0xFFFFFFFF, false);
            // The close hit area reaches a few pixels beyond the glyph on every side, to make it
            // easier to click.
            hits.add(new Hit(x + W - 16 - this.field_22793.method_1727(close), py + 2, x + W - 6, py + 15, () -> sel = null));

            ctx.method_51433(this.field_22793, this.field_22793.method_27523(
                    "§f" + selObj.get("item").getAsString(), W - 30), x + 14, py + 17, 0xFFFFFFFF, false);
            ctx.method_51433(this.field_22793, this.field_22793.method_27523(
                    "§a" + selObj.get("buff").getAsString() + " §7(hoje: nível " + lv + ")", W - 30), x + 14, py + 28, 0xFFFFFFFF, false);
            // The tier suffix appears only when tier is 0 or more.
            String prog = max ? "§6★ completo"
                    : "§7progresso §f" + have + "§8/" + need + (tier >= 0 ? " §8T" + tier : "")
                    + (entrega ? " §7· você tem §e" + avail + "§7 válidos por perto" : " §8· conta sozinho pelos eventos dos membros (retroativo)");
            ctx.method_51433(this.field_22793, this.field_22793.method_27523(prog, W - 30), x + 14, py + 40, 0xFFFFFFFF, false);

            if (entrega && !max) {
                ctx.method_51433(this.field_22793, "§eDoar:", x + 14, py + 57, 0xFFFFFFFF, false);
                int bx = x + 14 + this.field_22793.method_1727("Doar:") + 6;
                String job = selObj.get("job").getAsString();
                // Example with avail 5: the buttons are 1, 10, 32, 64 and then "tudo (5)", and the
                // 10, 32 and 64 buttons also send 5 because of the clamp below; with avail 10 the
                // loop stops at the second button, which is labelled "tudo (10)".
                for (int q : new int[]{1, 10, 32, 64, avail}) { // último = tudo
                    if (q <= 0) continue;
                    String lbl = q == avail ? "tudo (" + avail + ")" : String.valueOf(q);
                    int w = this.field_22793.method_1727(lbl) + 12;
                    boolean hb = mouseX >= bx && mouseX < bx + w && mouseY >= py + 53 && mouseY < py + 67;
                    boolean ok = avail > 0;
                    ctx.method_25294(bx, py + 53, bx + w, py + 67, !ok ? 0xFF2A2A33 : hb ? 0xFF2F6F3F : 0xFF244A2E);
                    ctx.method_25300(this.field_22793, lbl, bx + w / 2, py + 56, ok ? 0xFFE0FFE0 : 0xFF777788);
                    // The amount sent is clamped to what the player has, and it is copied into a
                    // final local so the lambda can capture it.
                    final int qq = Math.min(q, avail);
                    if (ok) hits.add(new Hit(bx, py + 53, bx + w, py + 67, () -> {
                        doar(job, qq); setFlash("§a🎯 doando " + qq + "…"); }));
                    bx += w + 6;
                    // Stops after the first button equal to avail, so "everything" is never shown
                    // twice.
                    if (q == avail) break; // "tudo" já é o mesmo
                }
                // When avail is 0 or less, the fixed amounts are drawn greyed out with no hit
                // areas, and this line explains why.
                if (avail <= 0) ctx.method_51433(this.field_22793, "§8nada válido no inventário nem nos baús perto",
                        bx + 4, py + 56, 0xFF666666, false);
            }
        } else {
            ctx.method_51433(this.field_22793, "§8clique num quadradinho pra ver detalhes e doar", x + 14, py + 8, 0xFF666666, false);
            ctx.method_51433(this.field_22793, "§8verde = entrega (você doa) · azul = evento (conta sozinho)", x + 14, py + 20, 0xFF666666, false);
        }

        // ===== legenda da borda + flash =====
        int ly = y + H - LEG + 3, lx = x + 8;
        String[] leg = {"0", "1-3", "4-6", "7-9", "★10"};
        // Runs parallel to leg: the representative level for each label, fed to corNivel so the
        // legend swatches match the tile borders.
        int[] lvs = {0, 1, 4, 7, 10};
        ctx.method_51433(this.field_22793, "§8borda = nível:", lx, ly, 0xFF666666, false);
        lx += this.field_22793.method_1727("borda = nível:") + 6;
        for (int i = 0; i < leg.length; i++) {
            ctx.method_25294(lx, ly + 1, lx + 7, ly + 8, corNivel(lvs[i]));
            lx += 9;
            ctx.method_51433(this.field_22793, "§7" + leg[i], lx, ly, 0xFF999999, false);
            lx += this.field_22793.method_1727(leg[i]) + 8;
        }
        if (flash != null && System.currentTimeMillis() < flashUntil)
            ctx.method_51433(this.field_22793, flash, x + W - 8 - this.field_22793.method_1727(flash), ly, 0xFFFFFFFF, false);
        PhoneBackButton.render(ctx, this.field_22793, mouseX, mouseY);
    }

    /**
     * The message stays visible for 3000 ms after the call.
     */
    private void setFlash(String s) { flash = s; flashUntil = System.currentTimeMillis() + 3000; }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // The back button is tested before the tiles, so it wins wherever they overlap.
        if (PhoneBackButton.click(mx, my)) return true;
        // Only the left button activates a rectangle, and only the first match in insertion order
        // runs.
        if (button == 0) for (Hit h : hits)
            if (mx >= h.x1 && mx < h.x2 && my >= h.y1 && my < h.y2) { h.action.run(); return true; }
        return super.method_25402(mx, my, button);
    }

    @Override public boolean method_25421() { return false; }
    @Override public void method_25419() {
        GuildMissionsScreen.open = null;
        // Returns to the screen this one was opened from, if the client reference is set.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }
    @Override
    public void method_25432() { GuildMissionsScreen.open = null; }

    private static GuildMissionsScreen open = null;
}
