/*
 * Draws a phone panel that shows either the guild or the session party, chosen by the guilda flag,
 * from one social JSON snapshot sent by the server. When the screen is set up, it registers itself
 * as the open instance, builds the name box and buttons, and sends a request. onSync stores the
 * reply in the shared static snapshot and rebuilds the buttons if that instance is still the
 * current screen. Each frame reads the chosen block, sorts the members and draws up to eight rows
 * from the scroll offset. Buttons send chat commands through cmd, and clicks on a row's right edge
 * let an officer kick a member.
 */
package com.milavo.compat.wallet.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milavo.compat.claims.client.ClaimSettingsScreen;
import com.milavo.compat.guilds.client.GuildDiplomacyScreen;
import com.milavo.compat.guilds.client.GuildMissionsScreen;
import com.milavo.compat.guilds.client.GuildSymbolScreen;
import com.milavo.compat.jobs.client.ClassClientState;
import com.milavo.compat.jobs.client.PartyPingClient;
import com.milavo.compat.networking.MmonPayloads;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5348;

/**
 * Tela de guilda/party do phone. Guilda mostra os membros online/offline com
 * nível e classe e os comandos de convidar, renomear, sair e kick. Party mostra
 * o grupo de sessão com a distância de cada membro. Refresh a cada ~3s.
 */
public class GuildScreen extends class_437 {

    /**
     * W is the panel width in pixels, ROW_H the height of one member row and MAX_ROWS the number
     * of rows shown before scrolling; eight rows of 14 pixels start at top + 28 and end at top +
     * 140, above the text at top + 148.
     */
    private static final int W = 330, ROW_H = 14, MAX_ROWS = 8;

    // compartilhado entre guilda/party: cada uma tem seu bloco dentro do mesmo JSON
    private static JsonObject ultimo = null;
    /**
     * Holds the instance most recently set up; onSync rebuilds it only while it is still the
     * screen being shown, so an instance left behind is not touched.
     */
    private static GuildScreen aberta = null;

    private final class_437 parent;
    private final boolean guilda;
    private class_342 nome;
    /**
     * Holds the buttons that depend on the snapshot; rebuild removes them from the screen before
     * creating new ones, so repeated syncs do not stack duplicates.
     */
    private final List<class_4185> dinamicos = new ArrayList<>();
    /**
     * ticks counts calls since the last reset and drives the periodic request; scroll is the index
     * of the first visible member row and is clamped every frame.
     */
    private int ticks = 0, scroll = 0;
    /**
     * Holds the status line text and the wall-clock time in milliseconds until which it is drawn.
     */
    private String flash; private long flashUntil;

    public GuildScreen(class_437 parent, boolean guilda) {
        super(class_2561.method_43470(guilda ? "Guilda" : "Party"));
        this.parent = parent; this.guilda = guilda;
    }

    /** Recebe o JSON social do server e reconstrói a tela se ela estiver aberta. */
    public static void onSync(String json) {
        // A reply that fails to parse, or is not an object, clears the snapshot, so both modes
        // fall back to their empty state instead of showing old data.
        try { ultimo = JsonParser.parseString(json).getAsJsonObject(); } catch (Exception e) { ultimo = null; }
        if (aberta != null && class_310.method_1551().field_1755 == aberta) aberta.rebuild();
    }

    private static void pedir() {
        // The request carries an empty byte array; the answer arrives later through onSync.
        ClientPlayNetworking.send(new MmonPayloads.RequestSocialInfo(new byte[0]));
    }

    private void cmd(String c) {
        class_310 mc = class_310.method_1551();
        // The command is sent through the local player's connection only when a player exists; the
        // flash and the faster refresh still happen otherwise.
        if (mc.field_1724 != null) mc.field_1724.field_3944.method_45730(c);
        setFlash("\u00a77\u00bb /" + c + " \u00a78(resposta no chat)");
        // Setting ticks to 50 makes the counter reach 60 after ten more calls, so the changed
        // state is requested soon after the command instead of after a full cycle.
        ticks = 50; // refresh rápido após a ação
    }

    /**
     * The flash stays visible for 3.5 seconds from now.
     */
    private void setFlash(String s) { flash = s; flashUntil = System.currentTimeMillis() + 3500; }

    /**
     * Surrounding spaces are dropped, so a box holding only spaces counts as empty and the invite
     * and rename actions do nothing.
     */
    private String alvo() { return nome.method_1882().trim(); }

    private int left() { return (field_22789 - W) / 2; }
    /**
     * Centers the 252-pixel-high panel vertically but never puts it closer than 8 pixels to the
     * top edge.
     */
    private int top() { return Math.max(8, (field_22790 - 252) / 2); }

    /**
     * Returns null when there is no snapshot, the key for the current mode is absent, or the key
     * holds something other than an object.
     */
    private JsonObject bloco() {
        if (ultimo == null) return null;
        JsonElement e = ultimo.get(guilda ? "guild" : "party");
        return (e != null && e.isJsonObject()) ? e.getAsJsonObject() : null;
    }

    private JsonArray membros() {
        JsonObject b = bloco();
        // A missing block or member list yields an empty array, so callers can iterate without
        // null checks.
        return (b != null && b.has("members")) ? b.getAsJsonArray("members") : new JsonArray();
    }

    /** Só dono/oficial renomeia, kica e edita o símbolo. */
    private boolean souOficial() {
        JsonObject b = bloco();
        // With no block or no myRank field, the player is treated as a plain member.
        if (b == null || !b.has("myRank")) return false;
        String r = b.get("myRank").getAsString();
        return r.equals("owner") || r.equals("officer");
    }

    @Override
    protected void method_25426() {
        // Registered first, so any onSync that arrives after this call rebuilds this instance.
        aberta = this;
        int x = left(), y = top();
        nome = new class_342(field_22793, x + 8, y + 172, 150, 16, class_2561.method_43470("player"));
        // Guild mode allows 32 characters because the same box also takes a new guild name; party
        // mode allows 16.
        nome.method_1880(guilda ? 32 : 16);
        nome.method_47404(class_2561.method_43470(guilda ? "nome do player / novo nome" : "nome do player"));
        method_37063(nome);
        // Buttons are built first from whatever snapshot is already cached, and then a fresh one
        // is requested.
        rebuild();
        pedir();
    }

    /** (Re)cria os botões que dependem do estado atual (bloco presente ou não). */
    private void rebuild() {
        // Only the dynamic buttons are removed; the name box is not in this list and keeps its
        // text.
        for (class_4185 b : dinamicos) method_37066(b);
        dinamicos.clear();
        int x = left(), y = top() + 194;
        // In guild mode, tem chooses between the full action rows and the create-or-invite pair;
        // in party mode it only enables the leave button.
        boolean tem = bloco() != null;
        if (guilda) {
            if (tem) {
                add(class_4185.method_46430(class_2561.method_43470("\u2709 Convidar"),
                        b -> { if (!alvo().isEmpty()) cmd("party invite " + alvo()); })
                    .method_46434(x + 8, y, 76, 18).method_46431());
                class_4185 ren = add(class_4185.method_46430(class_2561.method_43470("\u270e Renomear"),
                        b -> { if (!alvo().isEmpty()) cmd("party renomear " + alvo()); })
                    .method_46434(x + 88, y, 76, 18).method_46431());
                // Rename stays visible but is enabled only for owner or officer, based on the rank
                // in the snapshot at build time.
                ren.field_22763 = souOficial();
                // permissões dos claims da guilda
                add(class_4185.method_46430(class_2561.method_43470("\u2691 Permiss\u00f5es"),
                        b -> field_22787.method_1507(new ClaimSettingsScreen(this)))
                    .method_46434(x + 168, y, 80, 18).method_46431());
                add(class_4185.method_46430(class_2561.method_43470("\u00a7cSair"), b -> cmd("party leave"))
                    .method_46434(x + 252, y, 70, 18).method_46431());
                // símbolo + missões da guilda
                JsonObject g = bloco();
                // g is captured when the buttons are built, so the symbol screen opens with that
                // snapshot's icon, border, level and color, falling back to -1, none, 0 and white
                // when fields are missing.
                class_4185 sim = add(class_4185.method_46430(class_2561.method_43470("\ud83c\udfa8 S\u00edmbolo"),
                        b -> field_22787.method_1507(new GuildSymbolScreen(this,
                            g != null && g.has("icon") ? g.get("icon").getAsInt() : -1,
                            g != null && g.has("border") ? g.get("border").getAsString() : "none",
                            g != null && g.has("clanLevel") ? g.get("clanLevel").getAsInt() : 0,
                            g != null && g.has("color") ? g.get("color").getAsInt() : 0xFFFFFF)))
                    .method_46434(x + 8, y + 22, 76, 18).method_46431());
                sim.field_22763 = souOficial();
                add(class_4185.method_46430(class_2561.method_43470("\ud83c\udfaf Miss\u00f5es de guilda"),
                        b -> field_22787.method_1507(new GuildMissionsScreen(this)))
                    .method_46434(x + 88, y + 22, 120, 18).method_46431());
                add(class_4185.method_46430(class_2561.method_43470("\ud83e\udd1d Diplomacia"),
                        b -> field_22787.method_1507(new GuildDiplomacyScreen(this)))
                    .method_46434(x + 212, y + 22, 110, 18).method_46431());
            } else {
                add(class_4185.method_46430(class_2561.method_43470("\ud83c\udff0 Criar guilda"), b -> cmd("party criar"))
                    .method_46434(x + 8, y, 120, 18).method_46431());
                // Without a guild, invite uses the same guild invite command; the label states
                // that this creates the guild.
                add(class_4185.method_46430(class_2561.method_43470("\u2709 Convidar (cria a guilda)"),
                        b -> { if (!alvo().isEmpty()) cmd("party invite " + alvo()); })
                    .method_46434(x + 132, y, 190, 18).method_46431());
            }
        } else {
            // Party mode uses the grupo command family instead of party.
            add(class_4185.method_46430(class_2561.method_43470("\u2709 Convidar"),
                    b -> { if (!alvo().isEmpty()) cmd("grupo convidar " + alvo()); })
                .method_46434(x + 8, y, 76, 18).method_46431());
            add(class_4185.method_46430(class_2561.method_43470("\u2714 Aceitar"), b -> cmd("grupo aceitar"))
                .method_46434(x + 88, y, 70, 18).method_46431());
            // ping pro grupo
            add(class_4185.method_46430(class_2561.method_43470("\ud83d\udccd Ping (')"),
                        b -> { PartyPingClient.requestPing(field_22787);
                               setFlash("\u00a7a\ud83d\udccd Ping enviado pro grupo"); })
                .method_46434(x + 162, y, 84, 18).method_46431());
            class_4185 sair = add(class_4185.method_46430(class_2561.method_43470("\u00a7cSair"), b -> cmd("grupo sair"))
                .method_46434(x + 250, y, 72, 18).method_46431());
            // Leave is disabled when the snapshot has no party block.
            sair.field_22763 = tem;
        }
    }

    /**
     * Every dynamic button passes through here so rebuild can remove it later; the button is
     * returned so callers can set its active flag.
     */
    private class_4185 add(class_4185 b) {
        dinamicos.add(b);
        method_37063(b);
        return b;
    }

    @Override
    public void method_25393() {
        // Because of the pre-increment, the first request from here is on the 60th call, about
        // three seconds at 20 ticks per second; the request made during setup covers the start.
        if (++ticks % 60 == 0) pedir();
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25420(ctx, mouseX, mouseY, delta);
        int x = left(), y = top();
        // The fill reaches 8 pixels past the content on the left, right and top, and down to top +
        // 244.
        ctx.method_25294(x - 8, y - 8, x + W + 8, y + 244, 0xEE1A1A2E);
        // The outline is 252 pixels high, the same height that top() centers on.
        ctx.method_49601(x - 8, y - 8, W + 16, 252, 0xFF3A3A5C);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int x = left(), y = top();

        JsonObject b = bloco();
        JsonArray ms = membros();
        String titulo = guilda ? (b != null ? "\u00a76\ud83c\udff0 " + b.get("name").getAsString() : "\u00a76\ud83c\udff0 Guilda")
                               : "\u00a7b\ud83d\udc65 Party (sess\u00e3o)";
        ctx.method_27535(field_22793, class_2561.method_43470(titulo), x, y, 0xFFFFFF);
        String sub = guilda
            ? (b != null ? ms.size() + " membro" + (ms.size() == 1 ? "" : "s") : "voc\u00ea n\u00e3o est\u00e1 numa guilda")
            : (b != null ? "XP compartilhado a 80 blocos" : "voc\u00ea n\u00e3o est\u00e1 num grupo");
        // The subtitle is right-aligned: its left edge is the panel's right side minus 6 and minus
        // the width of the text.
        ctx.method_27535(field_22793, class_2561.method_43470("\u00a77" + sub),
            x + W - 6 - field_22793.method_1727(sub), y, 0xAAAAAA);

        ctx.method_25294(x, y + 12, x + W, y + 13, 0xFF3A3A5C);
        ctx.method_27535(field_22793,
            class_2561.method_43470(guilda ? "\u00a78Membros (online primeiro)" : "\u00a78Membros do grupo"), x, y + 16, 0x888888);

        // ordena: online primeiro, depois alfabético
        List<JsonObject> lista = new ArrayList<>();
        for (JsonElement e : ms) lista.add(e.getAsJsonObject());
        // Members without an online field count as online. The order is online before offline,
        // then leaders first, then names ignoring case; an online Bob therefore comes before an
        // offline Ana.
        lista.sort((a, c) -> {
            boolean oa = !a.has("online") || a.get("online").getAsBoolean();
            boolean oc = !c.has("online") || c.get("online").getAsBoolean();
            if (oa != oc) return oa ? -1 : 1;
            // líder da party primeiro
            boolean la = a.has("leader") && a.get("leader").getAsBoolean();
            boolean lc = c.has("leader") && c.get("leader").getAsBoolean();
            if (la != lc) return la ? -1 : 1;
            return a.get("name").getAsString().compareToIgnoreCase(c.get("name").getAsString());
        });

        // Clamps scroll to the range 0 to size minus 8; with 11 members the highest offset is 3,
        // which shows members 4 to 11.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, lista.size() - MAX_ROWS)));
        int ly = y + 28;
        for (int i = scroll; i < lista.size() && i < scroll + MAX_ROWS; i++) {
            JsonObject m = lista.get(i);
            boolean hover = mouseX >= x && mouseX < x + W && mouseY >= ly && mouseY < ly + ROW_H;
            // The hovered row is highlighted; the others alternate shade by absolute index, so the
            // stripes move with the members while scrolling.
            ctx.method_25294(x, ly, x + W, ly + ROW_H - 1, hover ? 0xFF26264A : (i % 2 == 0 ? 0xFF1E1E36 : 0xFF202040));
            boolean online = !m.has("online") || m.get("online").getAsBoolean();
            String nomeM = m.get("name").getAsString();
            String dot = online ? "\u00a7a\u25cf" : "\u00a78\u25cf";
            // In party mode, a leader's status dot is replaced by a crown.
            if (!guilda && m.has("leader") && m.get("leader").getAsBoolean()) dot = "\u00a76\ud83d\udc51";
            ctx.method_27535(field_22793, class_2561.method_43470(dot), x + 4, ly + 3, 0xFFFFFF);
            ctx.method_27535(field_22793, class_2561.method_43470((online ? "\u00a7f" : "\u00a77") + nomeM),
                x + 18, ly + 3, 0xFFFFFF);

            String tag = "";
            if (guilda) {
                // A missing rank counts as member, which gets no tag.
                String rank = m.has("rank") ? m.get("rank").getAsString() : "member";
                if (rank.equals("owner")) tag = "\u00a76dono"; else if (rank.equals("officer")) tag = "\u00a7eoficial";
                // classe do membro
                String cls = m.has("classe") ? m.get("classe").getAsString() : "";
                ClassClientState.ClassDef def =
                    cls.isEmpty() ? null : ClassClientState.getClassDef(cls);
                String info = online
                    ? "\u00a77lv " + m.get("level").getAsInt() + (def != null ? " \u00b7 " + def.displayName
                        : (cls.isEmpty() ? "" : " \u00b7 " + cls))
                    : "\u00a78offline";
                // Guild info is right-aligned 16 pixels further left than party info, which leaves
                // room for the kick mark at the right edge.
                ctx.method_27535(field_22793, class_2561.method_43470(info),
                    x + W - 6 - field_22793.method_1727(info) - 16, ly + 3, 0xAAAAAA);
                if (!tag.isEmpty())
                    ctx.method_27535(field_22793, class_2561.method_43470(tag),
                        x + 18 + field_22793.method_1727(nomeM) + 6, ly + 3, 0xFFFFFF);
                // x de "kickar" visível pra oficial em quem não é dono nem você
                boolean eu = field_22787.field_1724 != null
                    && nomeM.equals(field_22787.field_1724.method_7334().getName());
                // The kick mark appears only on hover, only for an officer or owner, and only on
                // rows that are neither the owner nor the viewer.
                if (hover && souOficial() && !eu && !rank.equals("owner"))
                    ctx.method_27535(field_22793, class_2561.method_43470("\u00a7c\ud83d\uddd9"), x + W - 12, ly + 3, 0xFFFFFF);
            } else {
                int dist = m.has("dist") ? m.get("dist").getAsInt() : 0;
                // The viewer is recognised by a distance of 0, a leader field being present and a
                // matching name.
                boolean eu = dist == 0 && m.has("leader") && field_22787.field_1724 != null
                    && nomeM.equals(field_22787.field_1724.method_7334().getName());
                // A negative distance means another dimension, and up to 80 blocks counts as in
                // range; 80 shows green, while 81 shows red.
                String info = eu ? "\u00a77voc\u00ea"
                    : dist < 0 ? "\u00a78outra dimens\u00e3o"
                    : dist <= 80 ? "\u00a7a" + dist + " blocos \u2713 no alcance"
                    : "\u00a7c" + dist + " blocos \u00b7 fora do alcance";
                ctx.method_27535(field_22793, class_2561.method_43470(info),
                    x + W - 6 - field_22793.method_1727(info), ly + 3, 0xAAAAAA);
            }
            ly += ROW_H;
        }
        // An empty list shows a hint where the first row would be.
        if (lista.isEmpty()) {
            ctx.method_27535(field_22793, class_2561.method_43470(guilda
                    ? "\u00a78\u2014 crie uma guilda ou aceite um convite \u2014"
                    : "\u00a78\u2014 convide algu\u00e9m ou aceite um convite \u2014"), x + 8, ly + 3, 0x888888);
        }
        // The range is shown 1-based; at scroll 3 with 11 members it reads 4-11/11.
        if (lista.size() > MAX_ROWS)
            ctx.method_27535(field_22793, class_2561.method_43470("\u00a78\u21c5 " + (scroll + 1) + "-"
                + Math.min(scroll + MAX_ROWS, lista.size()) + "/" + lista.size()), x + W - 60, y + 16, 0x888888);

        // seção de ações
        ctx.method_27535(field_22793, class_2561.method_43470("\u00a78A\u00e7\u00f5es"), x, y + 160, 0x888888);
        String frase = guilda
            ? "\u00a77Guilda \u00e9 PERMANENTE: claims em conjunto, TP de guilda, XP compartilhado."
            : "\u00a77Party compartilha XP de kill e de job por proximidade. Some no restart \u2014 guilda \u00e9 permanente.";
        for (class_5348 linha : field_22793.method_27527().method_27498(frase, W, class_2583.field_24360)) { }
        // corta a frase na largura do painel
        ctx.method_27535(field_22793, class_2561.method_43470(field_22793.method_27523(frase, W)),
            x, y + 148, 0xAAAAAA);

        // The flash is never cleared; it simply stops drawing once its deadline passes.
        if (flash != null && System.currentTimeMillis() < flashUntil)
            ctx.method_27535(field_22793, class_2561.method_43470(flash), x, y + 238, 0xFFFFFF);

        // The back button is drawn last, so it sits over the panel.
        PhoneBackButton.render(ctx, field_22793, mouseX, mouseY);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // The back button is checked first; a hit opens the phone home and consumes the click.
        if (PhoneBackButton.click(mx, my)) return true;
        // kick na linha do membro (só guilda, só oficial)
        if (guilda && souOficial()) {
            // The member order is rebuilt here to map a click to a row index, starting at the same
            // scroll offset and row height used for drawing.
            int x = left(), y = top();
            List<JsonObject> lista = new ArrayList<>();
            for (JsonElement e : membros()) lista.add(e.getAsJsonObject());
            lista.sort((a, c) -> {
                boolean oa = a.get("online").getAsBoolean(), oc = c.get("online").getAsBoolean();
                if (oa != oc) return oa ? -1 : 1;
                return a.get("name").getAsString().compareToIgnoreCase(c.get("name").getAsString());
            });
            int ly = y + 28;
            for (int i = scroll; i < lista.size() && i < scroll + MAX_ROWS; i++, ly += ROW_H) {
                // The hit area is the rightmost 16 pixels of a visible row, where the kick mark is
                // drawn.
                if (mx >= x + W - 16 && mx < x + W && my >= ly && my < ly + ROW_H) {
                    JsonObject m = lista.get(i);
                    String n = m.get("name").getAsString();
                    boolean eu = field_22787.field_1724 != null
                        && n.equals(field_22787.field_1724.method_7334().getName());
                    // Clicks on the viewer's own row or the owner's row fall through to the
                    // default handling below.
                    if (!eu && !"owner".equals(m.get("rank").getAsString())) {
                        cmd("party kick " + n);
                        return true;
                    }
                }
            }
        }
        // All other clicks go to the inherited handling, which reaches the added buttons and the
        // name box.
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double hx, double vy) {
        // Each wheel event moves one row whatever its size, up toward the top and down toward the
        // end; the next frame clamps the result.
        if (vy != 0) scroll += vy > 0 ? -1 : 1;
        // The wheel event is always reported as handled, even when the offset cannot move.
        return true;
    }

    /**
     * Returns to the screen that opened this one instead of closing outright.
     */
    @Override
    public void method_25419() { field_22787.method_1507(parent); }
    @Override
    public boolean method_25421() { return false; }
}
