/*
 * Shows and edits a claim's permissions for the selected scope ("personal" or "guild"), using the
 * last settings-sync JSON kept in a static field. onSync parses each incoming sync and, if this
 * screen is still the one on display, rebuilds its buttons. Opening the screen adds the name
 * field, builds the buttons from the cached data and requests fresh data. Each button sends a
 * change to the server and does not touch local state, so labels only update when the next sync
 * arrives. Rendering reads the same cached JSON to draw the labels and the ally list.
 */
package com.milavo.compat.claims.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Tela de permissões do CLAIM: escopo pessoal/guilda, "quem pode no
 * chunk" (confiados/visitantes/explosões/PvP) + CONFIANÇA INDIVIDUAL por
 * player (ally+/ally-). Dados vêm do sync S2C.
 */
public class ClaimSettingsScreen extends class_437 {

    /**
     * Panel width: left() centers it horizontally, and the background and border extend 8 pixels
     * beyond it on each side.
     */
    private static final int W = 330;

    /** último settings-sync (JSON); a tela viva é rebuilt a cada chegada. */
    private static JsonObject ultimo;
    /**
     * Set when the screen opens; onSync compares it with the client's current screen, so an
     * instance that is no longer displayed is not rebuilt.
     */
    private static ClaimSettingsScreen aberta;

    /**
     * Shown again when this screen closes.
     */
    private final class_437 parent;
    /**
     * Selects which sub-object of the sync JSON the buttons and labels read, and is sent as the
     * scope of every change.
     */
    private String scope = "personal";
    /**
     * Created once on open and kept out of the dynamic button list, so typed text survives
     * rebuilds.
     */
    private class_342 nome;
    /** botões dinâmicos descartáveis (recriados quando o sync chega). */
    private final List<class_4185> dinamicos = new ArrayList<>();

    public ClaimSettingsScreen(class_437 parent) {
        super(class_2561.method_43470("Permissões"));
        this.parent = parent;
    }

    /** recebe o settings-sync e reconstrói a tela, se estiver aberta. */
    public static void onSync(String json) {
        // Malformed JSON, or a top level that is not an object, leaves the cache null, so
        // rendering falls back to the "carregando…" text.
        try {
            ultimo = JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            ultimo = null;
        }
        if (aberta != null && class_310.method_1551().field_1755 == aberta) {
            aberta.rebuild();
        }
    }

    /** pede ao servidor os settings atuais do claim. */
    private static void pedir() {
        // The request carries an empty payload; the answer comes back through onSync.
        ClientPlayNetworking.send(new MmonPayloads.RequestClaimSettings(new byte[0]));
    }

    /**
     * Writes scope, key and value as three strings in that order, so the receiver must read them
     * in the same order.
     */
    private static void set(String scope, String key, String value) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(scope);
        buf.method_10814(key);
        buf.method_10814(value);
        ClientPlayNetworking.send(new MmonPayloads.SetClaimSetting(MmonPayloads.toBytes(buf)));
    }

    private int left() { return (this.field_22789 - W) / 2; }
    /**
     * Vertically centers a 230-pixel-tall panel but never starts above y=8; for example, a height
     * of 200 gives (200-230)/2 = -15, which is clamped to 8.
     */
    private int top() { return Math.max(8, (this.field_22790 - 230) / 2); }

    /**
     * Returns null when there is no sync, the key is absent, or the value is not an object;
     * callers treat null as "no claim in this scope".
     */
    private JsonObject obj(String s) {
        JsonElement e = ultimo != null ? ultimo.get(s) : null;
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /**
     * Scans the "props" array of {key, value} objects and returns the first match. It expects o to
     * carry that array, and a null result makes rebuild skip that button.
     */
    private String prop(JsonObject o, String key) {
        for (JsonElement pe : o.getAsJsonArray("props")) {
            JsonObject p = pe.getAsJsonObject();
            if (p.get("key").getAsString().equals(key)) return p.get("value").getAsString();
        }
        return null;
    }

    @Override
    protected void method_25426() {
        // Registered before rebuild and pedir, so a sync arriving afterwards reaches this
        // instance.
        aberta = this;
        int x = left(), y = top();

        this.nome = new class_342(this.field_22793, x + 8, y + 168, 150, 16, class_2561.method_43470("player"));
        this.nome.method_1880(16);
        this.nome.method_47404(class_2561.method_43470("nome do player"));
        this.method_37063(this.nome);

        // Builds first from whatever sync is cached, possibly one from an earlier opening, then
        // requests current data.
        rebuild();
        pedir();
    }

    private class_4185 add(class_4185 b) { dinamicos.add(b); this.method_37063(b); return b; }

    private void rebuild() {
        // Removes the previous buttons first; without this, each sync would stack duplicate
        // widgets.
        for (class_4185 b : dinamicos) this.method_37066(b);
        dinamicos.clear();

        int x = left(), y = top();
        JsonObject pes = obj("personal");
        JsonObject gui = obj("guild");
        // Falls back to personal when the guild data disappears.
        if (scope.equals("guild") && gui == null) scope = "personal";

        // toggle de escopo
        class_4185 tp = add(class_4185.method_46430(class_2561.method_43470((scope.equals("personal") ? "§e" : "§7") + "⚑ Pessoal"),
            b -> { scope = "personal"; rebuild(); }).method_46434(x, y + 14, 80, 14).method_46431());
        tp.field_22763 = pes != null;
        class_4185 tg = add(class_4185.method_46430(class_2561.method_43470((scope.equals("guild") ? "§e" : "§7") + "🏰 Guilda"),
            b -> { scope = "guild"; rebuild(); }).method_46434(x + 84, y + 14, 80, 14).method_46431());
        tg.field_22763 = gui != null;

        JsonObject o = obj(scope);
        // Without data for the scope, only the two scope toggles exist.
        if (o == null) return;
        boolean canEdit = o.get("canEdit").getAsBoolean();

        // {chave, rótulo}; linha 0 = confiados, linha 1 = visitantes
        String[][] chaves = {{"edit", "construir"}, {"interact", "usar"}, {"entity", "bichos"}};
        // Each of the three keys holds one value that drives both rows. Row 0 (trusted) is on for
        // "allies" or "public", and row 1 (visitors) is on only for "public". For example, with
        // "allies", trusted shows ✓ and visitors ✗. Clicking trusted sends "private"; clicking
        // visitors sends "public".
        for (int linha = 0; linha < 2; linha++) {
            boolean visit = linha == 1;
            for (int c = 0; c < 3; c++) {
                String key = chaves[c][0], rot = chaves[c][1];
                String v = prop(o, key);
                if (v == null) continue;
                boolean on = visit ? v.equals("public") : (v.equals("allies") || v.equals("public"));
                // From "public", turning trusted off sends "private", which also turns visitors
                // off.
                String novo = visit ? (on ? "allies" : "public")
                                     : (on ? "private" : "allies");
                class_4185 b = add(class_4185.method_46430(
                    class_2561.method_43470((on ? "§a✓ " : "§c✗ ") + rot),
                    bt -> set(scope, key, novo))
                    .method_46434(x + 110 + c * 72, y + 54 + linha * 20, 68, 16).method_46431());
                // Buttons remain visible without edit rights but are disabled.
                b.field_22763 = canEdit;
            }
        }

        // booleanos
        String[][] bools = {{"explosions", "explosões"}, {"pvp", "PvP"}};
        for (int i = 0; i < 2; i++) {
            String v = prop(o, bools[i][0]);
            if (v == null) continue;
            // Any value other than "true" (ignoring case) reads as off; a click sends the opposite
            // as "true" or "false".
            boolean on = Boolean.parseBoolean(v);
            String key = bools[i][0];
            class_4185 b = add(class_4185.method_46430(
                class_2561.method_43470((on ? "§a✓ " : "§c✗ ") + bools[i][1]),
                bt -> set(scope, key, String.valueOf(!on)))
                .method_46434(x + 110 + i * 72, y + 94, 68, 16).method_46431());
            b.field_22763 = canEdit;
        }

        // aliados individuais
        JsonArray allies = o.has("allies") ? o.getAsJsonArray("allies") : new JsonArray();
        int ay = y + 126;
        for (int i = 0; i < allies.size() && i < 3; i++) {
            String n = allies.get(i).getAsString();
            class_4185 b = add(class_4185.method_46430(class_2561.method_43470("§c🗙"),
                bt -> set(scope, "ally-", n))
                .method_46434(x + W - 22, ay + i * 13, 18, 12).method_46431());
            b.field_22763 = canEdit;
        }

        // + confiar
        class_4185 conf = add(class_4185.method_46430(class_2561.method_43470("+ Confiar"), bt -> {
            // Ignores a blank name and clears the field only after sending.
            String n = nome.method_1882().trim();
            if (!n.isEmpty()) { set(scope, "ally+", n); nome.method_1852(""); }
        }).method_46434(x + 162, y + 167, 72, 18).method_46431());
        conf.field_22763 = canEdit;

        // transferência de chunks
        boolean temGuilda = gui != null;
        class_4185 t1 = add(class_4185.method_46430(class_2561.method_43470("⚑→🏰 chunk atual p/ guilda"),
            b -> transferir(true)).method_46434(x, y + 192, 160, 18).method_46431());
        class_4185 t2 = add(class_4185.method_46430(class_2561.method_43470("🏰→⚑ chunk atual p/ pessoal"),
            b -> transferir(false)).method_46434(x + 166, y + 192, 164, 18).method_46431());
        // Enabled only when guild data exists, regardless of the selected scope or canEdit.
        t1.field_22763 = temGuilda; t2.field_22763 = temGuilda;
    }

    /**
     * Sends a single boolean and shows a three-second notice; the outcome is not tracked on this
     * screen.
     */
    private void transferir(boolean paraGuilda) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_52964(paraGuilda);
        ClientPlayNetworking.send(new MmonPayloads.ClaimTransfer(MmonPayloads.toBytes(buf)));
        flash = "§7» transferência pedida (resultado na actionbar)";
        flashUntil = System.currentTimeMillis() + 3000;
    }

    /**
     * Notice text and its expiry in epoch milliseconds, drawn only while the current time is
     * earlier.
     */
    private String flash;
    private long flashUntil;

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float pt) {
        super.method_25420(g, mouseX, mouseY, pt);
        int x = left(), y = top();
        // Fills from y-8 to y+222, matching the 230-pixel height that top() centers.
        g.method_25294(x - 8, y - 8, x + W + 8, y + 222, 0xEE1A1A2E);
        g.method_49601(x - 8, y - 8, W + 16, 230, 0xFF3A3A5C);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float pt) {
        super.method_25394(g, mouseX, mouseY, pt);
        int x = left(), y = top();

        JsonObject o = obj(scope);
        String titulo = scope.equals("guild") ? "§6⚑ Permissões da guilda" : "§a⚑ Permissões do seu claim";
        g.method_27535(this.field_22793, class_2561.method_43470(titulo), x, y, 0xFFFFFF);
        if (o != null) {
            // Right-aligned by measuring the text without its color prefix, so it ends at x+W.
            String ch = o.get("chunks").getAsInt() + "/" + o.get("max").getAsInt() + " chunks";
            g.method_27535(this.field_22793, class_2561.method_43470("§7" + ch),
                x + W - this.field_22793.method_1727(ch), y, 0xAAAAAA);
        }

        // No sync yet and no claim in this scope both return early, but each still draws the back
        // button.
        if (ultimo == null) {
            g.method_27535(this.field_22793, class_2561.method_43470("§7carregando…"), x, y + 40, 0xAAAAAA);
            PhoneBackButton.render(g, this.field_22793, mouseX, mouseY);
            return;
        }
        if (o == null) {
            g.method_27535(this.field_22793, class_2561.method_43470("§7sem claim nesse escopo"), x, y + 40, 0xAAAAAA);
            PhoneBackButton.render(g, this.field_22793, mouseX, mouseY);
            return;
        }
        boolean canEdit = o.get("canEdit").getAsBoolean();

        g.method_27535(this.field_22793,
            class_2561.method_43470("§8Quem pode no " + (scope.equals("guild")
                ? "claim da GUILDA" : "MEU claim pessoal")
                + (canEdit ? "" : " §c(só dono/oficial edita)")),
            x, y + 36, 0x888888);

        // hint de como reivindicar chunks
        g.method_27535(this.field_22793, class_2561.method_43470(
            "§8Aba 🗺 Claim: clique = chunk PESSOAL · clique direito = chunk da GUILDA · mapa (M) também clama pra guilda"),
            x, y + 26, 0x777777);

        // linhas de props
        g.method_27535(this.field_22793, class_2561.method_43470("§fConfiados"), x, y + 58, 0xFFFFFF);
        g.method_27535(this.field_22793, class_2561.method_43470("§8time + aliados"), x, y + 67, 0x888888);
        g.method_27535(this.field_22793, class_2561.method_43470("§fVisitantes"), x, y + 78, 0xFFFFFF);
        g.method_27535(this.field_22793, class_2561.method_43470("§8qualquer player"), x, y + 87, 0x888888);
        g.method_27535(this.field_22793, class_2561.method_43470("§fNo claim"), x, y + 98, 0xFFFFFF);

        g.method_25294(x, y + 116, x + W, y + 117, 0xFF3A3A5C);
        g.method_27535(this.field_22793, class_2561.method_43470("§8Confiança individual (aliados)"), x, y + 118 - 4 + 2, 0x888888);
        JsonArray allies = o.has("allies") ? o.getAsJsonArray("allies") : new JsonArray();
        int ay = y + 126;
        if (allies.isEmpty()) {
            g.method_27535(this.field_22793, class_2561.method_43470("§8— ninguém —"), x + 8, ay + 2, 0x888888);
        }
        for (int i = 0; i < allies.size() && i < 3; i++) {
            g.method_27535(this.field_22793,
                class_2561.method_43470("§f" + allies.get(i).getAsString() + " §7— tudo ✓"),
                x + 8, ay + i * 13 + 2, 0xFFFFFF);
        }
        // Names beyond the third are only counted; for example, five allies show "+2" on a fourth
        // row at ay+39.
        if (allies.size() > 3) {
            g.method_27535(this.field_22793,
                class_2561.method_43470("§8+" + (allies.size() - 3) + " (use /ftbteams pra ver todos)"),
                x + 8, ay + 39, 0x888888);
        }

        if (flash != null && System.currentTimeMillis() < flashUntil) {
            g.method_27535(this.field_22793, class_2561.method_43470(flash), x, y + 212, 0xFFFFFF);
        }
        PhoneBackButton.render(g, this.field_22793, mouseX, mouseY);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // The back button gets the click before any widget.
        if (PhoneBackButton.click(mx, my)) return true;
        return super.method_25402(mx, my, button);
    }

    @Override
    public void method_25419() {
        // Closing returns to the parent screen; nothing happens if the client reference is null.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() { return false; }
}
