/*
 * Client screen that shows every other guild's diplomatic relation and lets officers act on it. On
 * open, and every 60 ticks after, it sends an empty request. The reply arrives through the static
 * onSync, which stores the parsed object in a static field that render reads. Because that field
 * is static, it is shared by all instances and survives closing the screen. Each render rebuilds a
 * list of clickable rectangles while drawing the buttons, and a click runs the first one that
 * contains the cursor. Actions are sent as a guild id plus an action string. Scrolling moves the
 * list inside a scissored area.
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
 * Tela de diplomacia: lista todas as outras guildas com o status da
 * relacao e os botoes de diplomacia (propor paz, aceitar, recusar,
 * romper, declarar guerra).
 *
 * A regra vive no servidor — a UI so mostra o estado e dispara a acao,
 * e so oficiais (dono/oficial) veem os botoes.
 */
public class GuildDiplomacyScreen extends class_437 {

    /**
     * Panel size in pixels. The list area inside it is H - 48 = 182 px tall.
     */
    private static final int W = 380, H = 230;
    /**
     * Each row is drawn 24 px tall (ROW_H - 2), leaving a 2 px gap before the next row.
     */
    private static final int ROW_H = 26;

    /**
     * Last payload received. Null means nothing has arrived yet or the last reply failed to parse,
     * and both show the loading text.
     */
    private static JsonObject ultimo;

    private final class_437 parent;
    private int scroll = 0;
    private int ticks = 0;
    /**
     * Screen-space band of the scissored list, set each render and used by btn to clamp the click
     * areas.
     */
    private int clipTop = 0, clipBottom = 0;

    /**
     * Half-open rectangle: x1 and y1 are inside, x2 and y2 are not.
     */
    private record Hit(int x1, int y1, int x2, int y2, Runnable action) {}
    private final List<Hit> hits = new ArrayList<>();

    public GuildDiplomacyScreen(class_437 parent) {
        super(class_2561.method_43470("Diplomacia"));
        this.parent = parent;
    }

    public static void onSync(String json) {
        try {
            // A reply that is not a JSON object also throws here, so it too resets the state to
            // loading.
            ultimo = JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) { ultimo = null; }
    }

    private static void pedir() {
        ClientPlayNetworking.send(new MmonPayloads.RequestDiplomacy(new byte[0]));
    }

    private static void acao(String id, String action) {
        class_2540 buf = PacketByteBufs.create();
        // The id is written before the action, so the receiver must read the two strings in that
        // order.
        buf.method_10814(id);
        buf.method_10814(action);
        ClientPlayNetworking.send(new MmonPayloads.DiplomacyAction(MmonPayloads.toBytes(buf)));
    }

    @Override
    protected void method_25426() { pedir(); }

    /**
     * The request is re-sent on every 60th tick (60, 120, …). At the client's 20 ticks per second,
     * that is about every three seconds.
     */
    @Override
    public void method_25393() { if (++ticks % 60 == 0) pedir(); }

    private int btn(class_332 ctx, int mouseX, int mouseY, int x, int y, String lbl, int cor, Runnable action) {
        // Button width is the label width plus 5 px padding on each side. The return value adds a
        // 4 px gap, so callers can chain buttons with bx += btn(...).
        int w = field_22793.method_1727(lbl) + 10;
        boolean hov = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + 12;
        // On hover the colour gets full alpha, otherwise 0x99 alpha. For example, 0x2F6F3F draws
        // as 0xFF2F6F3F when hovered and 0x992F6F3F when idle.
        ctx.method_25294(x, y, x + w, y + 12, hov ? cor | 0xFF000000 : (cor & 0xFFFFFF) | 0x99000000);
        ctx.method_25300(field_22793, lbl, x + w / 2, y + 2, 0xFFFFFFFF);
        // Only the part inside the list area's scissor band is clickable.
        if (action != null && y + 12 > clipTop && y < clipBottom)
            hits.add(new Hit(x, Math.max(y, clipTop), x + w, Math.min(y + 12, clipBottom), action));
        return w + 4;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        // Hits are rebuilt every frame, so rectangles from an earlier scroll position never stay
        // clickable.
        hits.clear();
        // The panel is centred, but its top never goes above y = 8.
        int x = (field_22789 - W) / 2, y = Math.max(8, (field_22790 - H) / 2);
        ctx.method_25294(x, y, x + W, y + H, 0xDD1A1A2E);
        ctx.method_25303(field_22793, "§6§l🤝 DIPLOMACIA", x + 6, y + 5, 0xFFFFFFFF);
        ctx.method_51433(field_22793, "§7PAZ: sem PvP, bancadas liberadas · NEUTRO: portas e lojas · GUERRA: tudo trancado, invasor pingado",
            x + 6, y + 16, 0xFF9A9AA6, false);
        ctx.method_25294(x + 4, y + 27, x + W - 4, y + 28, 0xFF4A4A6C);

        if (ultimo == null) {
            ctx.method_51433(field_22793, "§7carregando…", x + 6, y + 34, 0xFF999999, false);
            PhoneBackButton.render(ctx, field_22793, mouseX, mouseY);
            return;
        }
        if (ultimo.has("erro")) {
            ctx.method_51433(field_22793, "§c" + ultimo.get("erro").getAsString(), x + 6, y + 34, 0xFFFFFFFF, false);
            PhoneBackButton.render(ctx, field_22793, mouseX, mouseY);
            return;
        }

        boolean oficial = ultimo.get("oficial").getAsBoolean();
        JsonArray clas = ultimo.getAsJsonArray("clas");
        int areaY = y + 32;
        int areaH = H - 32 - 16;
        // Scissoring starts here, so rows scrolled outside the band are cut off.
        ctx.method_44379(x, areaY, x + W, areaY + areaH);
        clipTop = areaY;
        clipBottom = areaY + areaH;
        // Rows start at the area top minus the scroll offset. At scroll 26 the first row sits
        // fully above the visible band.
        int ry = areaY - scroll;
        if (clas.size() == 0) {
            ctx.method_51433(field_22793, "§8nenhuma outra guilda no server ainda", x + 8, ry + 4, 0xFF666666, false);
        }
        for (int i = 0; i < clas.size(); i++) {
            JsonObject c = clas.get(i).getAsJsonObject();
            String rel = c.get("rel").getAsString();
            // Any relation other than PAZ or GUERRA is drawn and handled as neutral.
            int cor = rel.equals("PAZ") ? 0xFF2A3A22 : rel.equals("GUERRA") ? 0xFF3A2222 : 0xFF222236;
            ctx.method_25294(x + 6, ry, x + W - 6, ry + ROW_H - 2, cor);
            String relTxt = rel.equals("PAZ") ? "§a🤝 PAZ" : rel.equals("GUERRA") ? "§c⚔ GUERRA" : "§7• NEUTRO";
            ctx.method_51433(field_22793, "§f" + c.get("nome").getAsString() + " §8(" + c.get("online").getAsInt()
                + "/" + c.get("membros").getAsInt() + " on)", x + 10, ry + 3, 0xFFFFFFFF, false);
            ctx.method_51433(field_22793, relTxt, x + 10, ry + 13, 0xFFFFFFFF, false);

            String id = c.get("id").getAsString();
            // A proposal is pending when propTipo is present. propMinha says whether this guild
            // sent it.
            boolean pend = c.has("propTipo");
            boolean minha = pend && c.get("propMinha").getAsBoolean();
            String tipo = pend ? c.get("propTipo").getAsString() : "";
            int bx = x + 150;
            if (pend) {
                ctx.method_51433(field_22793, minha ? "§e⏳ proposta de " + tipo + " enviada" : "§e📩 propõem " + tipo + " a vocês",
                    bx, ry + 3, 0xFFFFFFFF, false);
                // Only a received proposal can be accepted. Cancelling a sent one and refusing a
                // received one both send "recusar".
                if (oficial && !minha)
                    bx += btn(ctx, mouseX, mouseY, bx, ry + 13, "✔ Aceitar", 0x2F6F3F, () -> acao(id, "aceitar"));
                if (oficial)
                    btn(ctx, mouseX, mouseY, bx, ry + 13, minha ? "✖ Cancelar" : "✖ Recusar", 0x6F2F2F, () -> acao(id, "recusar"));
            } else if (oficial) {
                // Without a pending proposal, a neutral guild offers peace and war, a guild at
                // peace offers breaking peace and war, and a guild at war offers only asking for
                // peace.
                if (!rel.equals("PAZ"))
                    bx += btn(ctx, mouseX, mouseY, bx, ry + 8, rel.equals("GUERRA") ? "🕊 Pedir paz" : "🤝 Propor paz", 0x2F6F3F, () -> acao(id, "propor_paz"));
                if (rel.equals("PAZ"))
                    bx += btn(ctx, mouseX, mouseY, bx, ry + 8, "Romper paz", 0x6F5F2F, () -> acao(id, "romper_paz"));
                if (!rel.equals("GUERRA"))
                    btn(ctx, mouseX, mouseY, bx, ry + 8, "⚔ Declarar guerra", 0x6F2F2F, () -> acao(id, "declarar_guerra"));
            }
            ry += ROW_H;
        }
        // The scissor is turned off before the footer so that the footer, below the list area, is
        // not clipped.
        ctx.method_44380();
        ctx.method_51433(field_22793, oficial ? "§8paz e guerra precisam do aceite do outro clã · romper a paz é imediato"
            : "§8só dono/oficial propõe ou aceita", x + 6, y + H - 12, 0xFF666666, false);
        PhoneBackButton.render(ctx, field_22793, mouseX, mouseY);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The back button is checked before the row buttons.
        if (PhoneBackButton.click(mouseX, mouseY)) return true;
        if (button == 0) {
            // Hits are tested in draw order, and only one action runs per click.
            for (Hit h : hits) {
                if (mouseX >= h.x1 && mouseX < h.x2 && mouseY >= h.y1 && mouseY < h.y2) {
                    h.action.run();
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // Scroll moves 12 px per wheel step, from 0 down to where the last row fills the list area.
        int n = ultimo != null && ultimo.has("clas") ? ultimo.getAsJsonArray("clas").size() : 0;
        // With 10 guilds, max is 10 × 26 − 182 = 78. With 7 or fewer, the rows fit and max stays
        // 0.
        int max = Math.max(0, n * ROW_H - (H - 32 - 16));
        // A positive vertical value (wheel up) lowers the offset, and one step changes it by 12
        // px.
        scroll = Math.max(0, Math.min(max, scroll - (int) (vertical * 12)));
        return true;
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25419() { if (field_22787 != null) field_22787.method_1507(parent); }
}
