/*
 * Shows a centered 320×230 boss panel with two tabs: living bosses, and per-boss spawn alerts. The
 * live tab has an optional highlight row for the next pending spawn, then one card per living boss
 * with a 3D model preview, coordinates, distance and a mark button. The alerts tab lists ROWS as
 * checkboxes. The screen only reads the shared static lists and fields and keeps its own tab,
 * scroll and flash state. The click handler rebuilds the same row layout as the draw method to
 * find what was hit, then either sends an action id to the server or toggles an FTB Chunks
 * waypoint with a world ping.
 */
package com.milavo.compat.boss.client;

import com.milavo.compat.boss.BossRoster;
import com.milavo.compat.jobs.client.PartyPingClient;
import com.milavo.compat.jobs.client.UiFooter;
import com.milavo.compat.networking.MmonPayloads;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.api.client.waypoint.Waypoint;
import dev.ftb.mods.ftbchunks.api.client.waypoint.WaypointManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_746;

public class BossAlertsScreen extends class_437 {

    /**
     * The id is the string sent to the server when the row is clicked, on picks the checked or
     * empty box, and tier is shown as "(T<tier>)".
     */
    public record Row(String id, String nome, int tier, boolean on) {}
    /**
     * Drawn in list order on the alerts tab; the click handler walks the same order, so row i sits
     * at i * ROW_H below the scrolled top.
     */
    public static List<Row> ROWS = new ArrayList<>();
    /**
     * When pendingNome is non-null, the header shows that name with a countdown and the live tab
     * gets a clickable row at these coordinates. secs feeds the countdown through fmt either way.
     */
    public static String pendingNome = null; public static int pendingX, pendingY, pendingZ, secs;
    public static String aliveNome = null; public static int aliveX, aliveY, aliveZ;

    /** Bosses vivos no mundo, com as coordenadas. */
    public record Vivo(String nome, int x, int y, int z) {}
    /**
     * Each entry becomes a CARD_H-tall card on the live tab, and the list size is shown in the
     * first tab's label.
     */
    public static List<Vivo> VIVOS = new ArrayList<>();
    /** Resposta do servidor já recebida? */
    public static boolean synced = false;

    private final class_437 parent;
    /**
     * The scrollable list area is H - HEAD - FOOT = 230 - 34 - 22 = 174 pixels tall, starting HEAD
     * pixels below the panel top.
     */
    private static final int W = 320, H = 230, HEAD = 34, FOOT = 22, ROW_H = 16, CARD_H = 60;
    private static final int BG = 0xEE1A1A2E, BORDER = 0xFF3A3A5C, PANEL = 0xBB2A2A3E, ACCENT = 0xFFE05555;

    /**
     * Also the index passed to tabRect, so tab i is highlighted when pagina == i.
     */
    private int pagina = 0;        // 0 = vivos agora · 1 = avisos
    /**
     * scroll is a pixel offset into the list; contentH is recomputed on every draw and bounds how
     * far the wheel can scroll.
     */
    private int scroll = 0, contentH = 0;
    /**
     * A temporary footer message, shown instead of the hint text until System.currentTimeMillis()
     * passes flashUntil.
     */
    private String flash = null; private long flashUntil = 0;

    /** cache dos modelos pro preview 3D */
    private final Map<String, class_1309> preview = new HashMap<>();

    public BossAlertsScreen(class_437 parent) {
        super(class_2561.method_43470("Bosses"));
        this.parent = parent;
    }

    /**
     * Asks the server for fresh data each time the screen is initialised, using the same action
     * payload as the alert toggles.
     */
    @Override protected void method_25426() { send("refresh"); }

    /** Remove TODOS os waypoints de boss do FTB Chunks. Devolve quantos saíram (-1 = indisponível). */
    public static int clearAllWaypoints() {
        // Catching NoClassDefFoundError lets this return -1 instead of failing when the FTB Chunks
        // classes are not on the classpath.
        try {
            Optional<WaypointManager> mgr = FTBChunksAPI.clientApi().getWaypointManager();
            if (mgr.isEmpty()) return -1;
            int n = 0;
            // Iterates over a copy so removals do not alter the collection being looped over; only
            // removals that return true are counted.
            for (Waypoint wp : new ArrayList<>(mgr.get().getAllWaypoints())) {
                String nm = wp.getName();
                if (nm != null && (nm.startsWith("⚠ ") || nm.startsWith("☠ ")) && mgr.get().removeWaypoint(wp)) n++;
            }
            return n;
        } catch (NoClassDefFoundError | Exception e) { return -1; }
    }

    /**
     * Writes the single string into a fresh buffer and ships its bytes in a BossAlertAction
     * payload.
     */
    private static void send(String id) {
        class_2540 buf = PacketByteBufs.create(); buf.method_10814(id);
        ClientPlayNetworking.send(new MmonPayloads.BossAlertAction(MmonPayloads.toBytes(buf)));
    }

    /**
     * Centers the panel: with a width of 854, left() = (854 - 320) / 2 = 267.
     */
    private int left() { return (this.field_22789 - W) / 2; }
    private int top()  { return (this.field_22790 - H) / 2; }
    private int areaY(){ return top() + HEAD; }
    private int areaH(){ return (H - HEAD - FOOT); }

    /** preview 3D do modelo pelo nome exibido */
    private class_1309 previewDe(String nome) {
        // Without a client or world no entity can be built, so null is returned and the card draws
        // the fallback glyph instead.
        if (field_22787 == null || field_22787.field_1687 == null) return null;
        // Removes every "§" plus the following character, so colored names match the roster names
        // by plain text.
        String limpo = nome.replaceAll("§.", "");
        for (BossRoster.BossDef d : BossRoster.DEFS) {
            if (!d.nome().replaceAll("§.", "").equals(limpo)) continue;
            // Cached by roster id; a null result from computeIfAbsent is not stored by HashMap, so
            // a failed build is retried on the next frame.
            return preview.computeIfAbsent(d.id(), k -> {
                try { class_1297 en = d.entity().method_5883(field_22787.field_1687);
                    return en instanceof class_1309 le ? le : null;
                } catch (Exception e) { return null; }
            });
        }
        return null;
    }
    /**
     * Tabs are 92 pixels wide, stepped 96 apart (a 4-pixel gap): tab 0 at left+8 and tab 1 at
     * left+104.
     */
    private int[] tabRect(int i)    { int x = left() + 8 + i * 96; return new int[]{x, top() + 18, 92, 13}; }
    /**
     * Right-aligned with an 8-pixel margin: it spans left+232 to left+312.
     */
    private int[] limparRect()      { return new int[]{left() + W - 8 - 80, top() + 18, 80, 13}; }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partial) {
        super.method_25394(g, mouseX, mouseY, partial);
        int x = left(), y = top();
        g.method_25294(x, y, x + W, y + H, BG);
        g.method_49601(x, y, W, H, BORDER);
        g.method_27535(field_22793, class_2561.method_43470("§6👹 Bosses"), x + 8, y + 6, 0xFFFFFF);
        String prox = pendingNome != null ? "§c⚠ " + pendingNome + " §7em §e" + fmt(secs) : "§7próximo em ~§e" + fmt(secs);
        // Right-aligns the text using the width of the string with its "§" codes removed, since
        // those codes take no space when drawn.
        g.method_27535(field_22793, class_2561.method_43470(prox), x + W - 8 - field_22793.method_1727(prox.replaceAll("§.","")), y + 6, 0xFFFFFF);

        // ── abas ──
        String[] tabs = {"☠ Vivos (" + VIVOS.size() + ")", "🔔 Avisos"};
        for (int i = 0; i < 2; i++) {
            int[] r = tabRect(i); boolean on = pagina == i;
            // Half-open bounds, the same test the click handler uses, so hover and click agree on
            // edge pixels.
            boolean hv = mouseX >= r[0] && mouseX < r[0] + r[2] && mouseY >= r[1] && mouseY < r[1] + r[3];
            g.method_25294(r[0], r[1], r[0] + r[2], r[1] + r[3], on ? 0xFF4A2A2A : (hv ? 0xFF33334E : 0xFF24243A));
            g.method_25300(field_22793, (on ? "§c" : "§7") + tabs[i], r[0] + r[2] / 2, r[1] + 3, 0xFFFFFF);
        }
        int[] lr = limparRect(); boolean hl = mouseX >= lr[0] && mouseX < lr[0] + lr[2] && mouseY >= lr[1] && mouseY < lr[1] + lr[3];
        g.method_25294(lr[0], lr[1], lr[0] + lr[2], lr[1] + lr[3], hl ? 0xFF33334E : 0xFF24243A);
        g.method_25300(field_22793, "§7🗑 Limpar pings", lr[0] + lr[2] / 2, lr[1] + 3, 0xFFFFFF);

        g.method_25294(x + 8, y + HEAD - 2, x + W - 8, y + HEAD - 1, 0xFF4A4A6E);

        int ay = areaY(), ah = areaH();
        g.method_44379(x, ay, x + W, ay + ah);
        // Content is laid out from the top of the list area shifted up by scroll; cy then advances
        // row by row.
        int cy = ay - scroll;
        String tip = null;

        if (pagina == 0) {
            // ── destaque: o PRÓXIMO boss a nascer, com ping de waypoint ──
            if (pendingNome != null) {
                // The extra ay..ay+ah bounds stop rows scrolled outside the list area from showing
                // hover.
                boolean hov = mouseX >= x + 8 && mouseX < x + W - 8 && mouseY >= cy && mouseY < cy + 14 && mouseY >= ay && mouseY < ay + ah;
                g.method_25294(x + 8, cy, x + W - 8, cy + 14, hov ? 0xFF3A3A24 : 0xFF2A2A1E);
                g.method_27535(field_22793, class_2561.method_43470("§e⚠ " + pendingNome + " §7em §b" + pendingX + ", " + pendingY + ", " + pendingZ
                        + " §7daqui §e" + fmt(secs) + (hov ? " §3[marcar]" : "")), x + 12, cy + 3, 0xFFFFFF);
                cy += 18;
            }
            // ── bosses VIVOS no mundo ──
            if (VIVOS.isEmpty()) {
                g.method_25300(field_22793, "§8Nenhum boss vivo no momento.", x + W / 2, cy + 20, 0xFFFFFF);
                // The same 40 pixels are added in the click handler so both walks stay aligned.
                cy += 40;
            }
            for (Vivo v : VIVOS) {
                boolean hov = mouseX >= x + 8 && mouseX < x + W - 8 && mouseY >= cy && mouseY < cy + CARD_H - 2 && mouseY >= ay && mouseY < ay + ah;
                g.method_25294(x + 8, cy, x + W - 8, cy + CARD_H - 2, hov ? 0xCC34344E : 0xBB2A2A3E);
                // preview do modelo em 3D
                g.method_25294(x + 12, cy + 4, x + 62, cy + 54, 0xFF15151F);
                g.method_49601(x + 12, cy + 4, 50, 50, BORDER);
                class_1309 ent = previewDe(v.nome);
                if (ent != null) {
                    try {
                        // Scales the model inversely to its height value, clamped to 8..22. A
                        // height of 2.0 gives 17, 0.5 uses the 0.6 floor and caps at 22, and 5.0
                        // gives 6.8, raised to 8.
                        int size = (int) Math.max(8, Math.min(22, 34 / Math.max(0.6, ent.method_17682())));
                        class_490.method_2486(g, x + 12, cy + 4, x + 62, cy + 54, size, 0.0625f, mouseX, mouseY, ent);
                    } catch (Exception ignored) {}
                } else {
                    g.method_25300(field_22793, "☠", x + 37, cy + 24, ACCENT);
                }
                // texto + coordenadas
                g.method_27535(field_22793, class_2561.method_43470("§4☠ " + v.nome + " §cVIVO"), x + 70, cy + 8, 0xFFFFFF);
                g.method_27535(field_22793, class_2561.method_43470("§7em §b" + v.x + ", " + v.y + ", " + v.z), x + 70, cy + 20, 0xFFFFFF);
                if (field_22787 != null && field_22787.field_1724 != null) {
                    // The call returns a squared distance, hence the square root, truncated to
                    // whole blocks.
                    int dist = (int) Math.sqrt(field_22787.field_1724.method_24515().method_40081(v.x, v.y, v.z));
                    g.method_27535(field_22793, class_2561.method_43470("§8" + dist + " blocos daqui"), x + 70, cy + 32, 0xFFFFFF);
                }
                // botão marcar waypoint
                int bx = x + W - 8 - 70, by = cy + 20, bw = 62, bh = 16;
                boolean hb = mouseX >= bx && mouseX < bx + bw && mouseY >= by && mouseY < by + bh && mouseY >= ay && mouseY < ay + ah;
                g.method_25294(bx, by, bx + bw, by + bh, hb ? 0xFF6A2A2A : 0xFF4A2A2A);
                g.method_49601(bx, by, bw, bh, ACCENT);
                g.method_25300(field_22793, "§c📍 marcar", bx + bw / 2, by + 4, 0xFFFFFF);
                // The tooltip is only recorded here and drawn at the very end so it appears above
                // the footer.
                if (hb) tip = "waypoint no mapa + ping no mundo · clique de novo = remove";
                cy += CARD_H;
            }
        } else {
            // ── aba avisos (toggle por boss) ──
            for (Row r : ROWS) {
                boolean hover = mouseX >= x + 8 && mouseX < x + W - 8 && mouseY >= cy && mouseY < cy + ROW_H - 1 && mouseY >= ay && mouseY < ay + ah;
                g.method_25294(x + 8, cy, x + W - 8, cy + ROW_H - 1, hover ? 0xCC34344E : 0xBB2A2A3E);
                g.method_27535(field_22793, class_2561.method_43470((r.on ? "§a☑ " : "§8☐ ") + r.nome + " §7(T" + r.tier + ")"), x + 12, cy + 4, 0xFFFFFF);
                cy += ROW_H;
            }
        }
        // Adding scroll back makes contentH the full content height regardless of position; for
        // example, two cards with no pending row give 120.
        contentH = cy + scroll - ay;
        g.method_44380();
        if (contentH > ah) {
            // Example: ah = 174 and contentH = 348 give barH = 87; at scroll = 87, barY = ay + 87
            // * 87 / 174 = ay + 43. The max(1, …) guards the division.
            int barH = Math.max(10, ah * ah / contentH);
            int barY = ay + (ah - barH) * scroll / Math.max(1, contentH - ah);
            g.method_25294(x + W - 6, ay, x + W - 3, ay + ah, 0xFF24243A);
            g.method_25294(x + W - 6, barY, x + W - 3, barY + barH, 0xFFE8C34A);
        }

        int fy = y + H - FOOT;
        g.method_25294(x + 1, fy, x + W - 1, y + H - 1, 0xFF15151F);
        g.method_25294(x + 1, fy, x + W - 1, fy + 1, 0xFF4A4A6E);
        // A live flash message wins; otherwise the hint matches the current tab.
        String rod = (flash != null && System.currentTimeMillis() < flashUntil) ? flash
                : (pagina == 0 ? "§8📍 = waypoint no mapa + ping no mundo (some ao chegar perto) · ⇅ rola"
                               : "§8clique no boss = liga/desliga o aviso no chat quando ele nasce");
        UiFooter.draw(g, field_22793, rod, x + 8, y + H - 5, W - 16, 0xFF9A9AA6);
        if (tip != null) g.method_51438(field_22793, class_2561.method_43470("§7" + tip), mouseX, mouseY);
    }

    /**
     * Whole minutes only, truncated: 125 gives "2 min", 59 gives "59 s".
     */
    private static String fmt(int s) { return s >= 60 ? (s / 60) + " min" : s + " s"; }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Only button 0 is handled here; other buttons go straight to the parent class.
        if (button != 0) return super.method_25402(mx, my, button);
        int x = left();
        for (int i = 0; i < 2; i++) {
            int[] r = tabRect(i);
            if (mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[3]) {
                // Switching tabs resets scroll, since the other tab's content height differs.
                pagina = i; scroll = 0; return true;
            }
        }
        int[] lr = limparRect();
        if (mx >= lr[0] && mx < lr[0] + lr[2] && my >= lr[1] && my < lr[1] + lr[3]) {
            int n = clearAllWaypoints();
            // Both -1 (map unavailable) and 0 fall into the "no pings" message.
            setFlash(n > 0 ? "§7★ "+n+" ping(s) de boss removido(s)." : "§7Nenhum ping de boss no mapa.");
            return true;
        }
        int ay = areaY(), ah = areaH();
        // Clicks above or below the list area, including the footer, are not hit-tested against
        // rows.
        if (my < ay || my >= ay + ah) return super.method_25402(mx, my, button);
        // From here the click handler repeats the draw method's layout steps (14-pixel pending row
        // advanced by 18, 40 for an empty list, CARD_H per card, ROW_H per row).
        int cy = ay - scroll;
        if (pagina == 0) {
            if (pendingNome != null) {
                if (mx >= x + 8 && mx < x + W - 8 && my >= cy && my < cy + 14) {
                    // The "⚠ " and "☠ " prefixes are what clearAllWaypoints and pruneWaypoints use
                    // to recognise boss waypoints.
                    waypoint("⚠ " + pendingNome, pendingX, pendingY, pendingZ, 0xE0A04A); return true;
                }
                cy += 18;
            }
            if (VIVOS.isEmpty()) cy += 40;
            for (Vivo v : VIVOS) {
                int bx = x + W - 8 - 70, by = cy + 20;
                if (mx >= bx && mx < bx + 62 && my >= by && my < by + 16) {
                    waypoint("☠ " + v.nome, v.x, v.y, v.z, 0xE05555); return true;
                }
                cy += CARD_H;
            }
        } else {
            for (Row r : ROWS) {
                if (mx >= x + 8 && mx < x + W - 8 && my >= cy && my < cy + ROW_H - 1) {
                    // Sends the row's id through the same payload as "refresh"; ROWS itself is not
                    // changed here.
                    send(r.id); return true;
                }
                cy += ROW_H;
            }
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double h, double v) {
        // A wheel delta of 1 moves 14 pixels toward the top; the result is clamped to 0..contentH
        // - areaH(), and to 0 when content fits.
        scroll = Math.max(0, Math.min(Math.max(0, contentH - areaH()), scroll - (int) (v * 14)));
        return true;
    }

    /** Toggle do waypoint no FTB Chunks: cria no mapa se não existe, remove se já existe. */
    private void waypoint(String nome, int x, int y, int z, int cor) {
        try {
            Optional<WaypointManager> mgr = FTBChunksAPI.clientApi().getWaypointManager();
            if (mgr.isEmpty()) { setFlash("§cMapa indisponível."); return; }
            class_2338 at = new class_2338(x, y, z);
            // toggle: se já tem waypoint no mesmo bloco, REMOVE
            if (mgr.get().removeWaypointAt(at)) {
                setFlash("§7★ Waypoint removido: §b" + x + ", " + y + ", " + z);
                return;
            }
            Waypoint wp = mgr.get().addWaypointAt(at, nome);
            // The color is applied only when the manager returned a waypoint.
            if (wp != null) wp.setColor(cor);
            setFlash("§a★ Waypoint criado: §b" + x + ", " + y + ", " + z + " §7(mapa M + marcador no mundo)");
            // ping no mundo
            if (field_22787 != null && field_22787.field_1687 != null) {
                // Also pings the spot in the world, passing the current dimension's id as a
                // string.
                PartyPingClient.onNotify(nome, at, field_22787.field_1687.method_27983().method_29177().toString());
            }
        } catch (NoClassDefFoundError | Exception e) {
            // Any exception lands here too, so every failure shows this same message.
            setFlash("§cFTB Chunks não está instalado.");
        }
    }

    /**
     * Messages stay for 3000 ms.
     */
    private void setFlash(String m) { flash = m; flashUntil = System.currentTimeMillis() + 3000; }

    /** Remove do mapa os waypoints de boss ("⚠ " / "☠ ") de quem já chegou perto (≤16 blocos). */
    public static void pruneWaypoints(class_310 client) {
        try {
            Optional<WaypointManager> mgr = FTBChunksAPI.clientApi().getWaypointManager();
            if (mgr.isEmpty()) return;
            class_746 player = client.field_1724;
            if (player == null) return;
            for (Waypoint wp : new ArrayList<>(mgr.get().getAllWaypoints())) {
                String n = wp.getName();
                if (n == null || !(n.startsWith("⚠ ") || n.startsWith("☠ "))) continue;
                // Same dimension and a squared block distance of at most 16 * 16 = 256, so within
                // 16 blocks.
                boolean perto = wp.getDimension().equals(player.method_37908().method_27983())
                        && wp.getPos().method_10262(player.method_24515()) <= 16 * 16;
                if (perto) mgr.get().removeWaypoint(wp);
            }
        } catch (NoClassDefFoundError | Exception e) { /* FTB ausente */ }
    }

    /**
     * Closing returns to the screen passed to the constructor instead of leaving the screen empty.
     */
    @Override public void method_25419() { if (field_22787 != null) field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }
}
