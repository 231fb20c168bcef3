/*
 * Shows a profile panel built from static fields that receber fills from the server's reply, and
 * pedir asks for that reply for a given player id. Opening the screen asks for the player's own
 * profile, and drawing shows a loading line until receber sets carregado. Each frame records the
 * hit boxes of the tab, the Titles button and the visible ranking rows, and the click handler
 * tests against whatever the last frame stored. Opening the ranking widens the panel and adds a
 * scrolled, clipped column of three top lists. Clicking a name there clears carregado and asks for
 * that player's profile.
 */
package com.milavo.compat.jobs.client;

import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.titles.client.TitlesScreen;
import com.milavo.compat.tutorial.client.TutorialPings;
import com.milavo.compat.wallet.client.PhoneBackButton;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Perfil compacto minimizável: identidade, classe, Player Level, kills, ranking
 * top-10 por categoria (tap num nome → perfil dele), botão de títulos (🏷)
 * e jobs.
 */
public class ProfileScreen extends class_437 {
    /**
     * Screen to return to on close; when it is null, the default close runs instead.
     */
    private final class_437 volta;
    /**
     * Switches the panel width between W_FECHADO and W_ABERTO and shows the ranking column. left()
     * centres by width, so the panel grows equally on both sides.
     */
    private boolean rankingAberto = false;
    private int rankScroll = 0;
    /**
     * Measured at the end of each frame that draws the ranking and used by the next frame's scroll
     * clamp. Until a frame has measured it, it is 0, so the clamp keeps the scroll at 0.
     */
    private int rankContentH = 0;
    private static final int RANK_LINHAS = 10;
    private final int[] tabRect = new int[4];
    /**
     * A width of 0 marks the button as hidden, and the click handler skips it in that case.
     */
    private final int[] titRect = new int[4]; // 🏷 Títulos

    /** Perfil de outro player? (esconde as ações do próprio jogador) */
    private boolean outroPerfil() {
        // Returns false while no profile has arrived or there is no local player, so the Titles
        // button also shows before loading.
        return uuid != null && field_22787 != null && field_22787.field_1724 != null
                && !uuid.equals(field_22787.field_1724.method_5667());
    }
    /**
     * Rebuilt every frame from the visible rows only, so rows scrolled out of view cannot be
     * clicked.
     */
    private final List<int[]> rankRects = new ArrayList<>(); // x, y, w, h, cat, rowIdx
    private static final int BG = 0xDD1A1A2E;
    private static final int ROW_BG = 0x33FFFFFF;
    private static final int H = 214;
    /** Largura com ranking fechado (só o perfil). */
    private static final int W_FECHADO = 280;
    /** Largura com ranking aberto. */
    private static final int W_ABERTO = 448;
    /** Coluna esquerda do perfil (ficha do personagem). */
    private static final int PERFIL_REDUZIDO = 158;

    // ── estado recebido ──
    private static UUID uuid;
    /**
     * These fields are static, so they outlive the screen. A reopened screen keeps carregado true
     * and shows the last profile until the new reply overwrites it.
     */
    private static String nome = "", classe = "", classe2 = "";
    private static int classeLvl, playerLvl, bossKills, essencias;
    private static final List<String[]> jobs = new ArrayList<>(); // id, lvl
    private static final List<List<String[]>> rankings = new ArrayList<>(); // cada: uuid, nome, valor
    /**
     * The viewer's position in each category; 0 or less leaves out the "(você: #n)" tag.
     */
    private static final int[] posicoes = new int[3];
    private static boolean carregado = false;

    /**
     * Index-aligned with CAT_CORES and with the three ranking blocks in the order receber reads
     * them.
     */
    private static final String[] CATS = {"⭐ Player Level", "🧰 Soma de Jobs", "👹 Bosses"};
    private static final int[] CAT_CORES = {0xFFFFD54F, 0xFF81C784, 0xFFE57373};

    public ProfileScreen(class_437 volta) {
        super(class_2561.method_43470("Perfil"));
        TutorialPings.send("social");
        this.volta = volta;
    }

    /** Lê a resposta de perfil recebida do servidor. */
    public static void receber(class_2540 buf) {
        // The read order must match the server's writer exactly. It is uuid, name, class, class
        // level, second class, player level, a counted list of job id/level pairs, boss kills,
        // essences, then three blocks. Each block is a count, its uuid/name/value rows and a
        // position.
        uuid = buf.method_10790();
        nome = buf.method_19772();
        classe = buf.method_19772();
        classeLvl = buf.method_10816();
        classe2 = buf.method_19772();
        playerLvl = buf.method_10816();
        jobs.clear();
        int nj = buf.method_10816();
        // Job levels are kept as strings so each job fits the same String[] shape as the ranking
        // rows.
        for (int i = 0; i < nj; i++) jobs.add(new String[]{buf.method_19772(), String.valueOf(buf.method_10816())});
        bossKills = buf.method_10816();
        essencias = buf.method_10816();
        rankings.clear();
        for (int c = 0; c < 3; c++) {
            List<String[]> lista = new ArrayList<>();
            int n = buf.method_10816();
            for (int i = 0; i < n; i++) lista.add(new String[]{buf.method_10790().toString(), buf.method_19772(), String.valueOf(buf.method_10816())});
            rankings.add(lista);
            posicoes[c] = buf.method_10816();
        }
        // Set only after every field is read, so drawing never shows a half-filled profile.
        carregado = true;
    }

    /** Pede o perfil; vazio = próprio jogador. */
    public static void pedir(String alvoUuid) {
        class_2540 buf = PacketByteBufs.create();
        // The target is sent as a UUID string, or empty for the player's own profile. Ranking
        // clicks pass the stored uuid text.
        buf.method_10814(alvoUuid);
        ClientPlayNetworking.send(new MmonPayloads.RequestProfile(MmonPayloads.toBytes(buf)));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        pedir(""); // próprio
    }

    /** Largura/esquerda conforme minimizado ou não. */
    private int panelW() { return rankingAberto ? W_ABERTO : W_FECHADO; }
    private int left() { return (this.field_22789 - panelW()) / 2; }
    private int top() { return (this.field_22790 - H) / 2; }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int x = left(), y = top(), w = panelW();
        ctx.method_25294(x, y, x + w, y + H, BG);
        ctx.method_25303(field_22793, "§6§l🪪 PERFIL", x + 6, y + 5, 0xFFFFFFFF);

        // --- aba ranking (minimiza a ficha + mostra ranking ao lado) ---
        String tabLabel = rankingAberto ? "◀ fechar" : "🏆 Ranking";
        // The tab is right-aligned 4 px inside the panel. For example, a 60 px label gives tw = 72
        // and tx = x + w - 76.
        int tw = field_22793.method_1727(tabLabel) + 12, tx = x + w - tw - 4, ty = y + 2, th = 14;
        tabRect[0] = tx; tabRect[1] = ty; tabRect[2] = tw; tabRect[3] = th;
        boolean tabHover = mouseX >= tx && mouseX < tx + tw && mouseY >= ty && mouseY < ty + th;
        ctx.method_25294(tx, ty, tx + tw, ty + th, rankingAberto ? 0xFF3A4A6C : (tabHover ? 0xFF3A4A6C : 0xFF24243A));
        ctx.method_49601(tx, ty, tw, th, (rankingAberto || tabHover) ? 0xFFFFD54F : 0xFF4A4A6C);
        ctx.method_51433(field_22793, tabLabel, tx + 6, ty + 3, (tabHover || rankingAberto) ? 0xFFFFFFFF : 0xFFCCCCDD, false);

        ctx.method_25294(x + 4, y + 18, x + w - 4, y + 19, 0xFF4A4A6C);

        // --- botão 🏷 Títulos (só no PRÓPRIO perfil) ---
        if (outroPerfil()) {
            titRect[2] = 0;
        } else {
            String tl = "🏷 Títulos";
            // Placed 4 px to the left of the ranking tab and at the same height.
            int tlw = field_22793.method_1727(tl) + 12, tlx = tx - tlw - 4;
            titRect[0] = tlx; titRect[1] = ty; titRect[2] = tlw; titRect[3] = th;
            boolean tlHover = mouseX >= tlx && mouseX < tlx + tlw && mouseY >= ty && mouseY < ty + th;
            ctx.method_25294(tlx, ty, tlx + tlw, ty + th, tlHover ? 0xFF3A4A6C : 0xFF24243A);
            ctx.method_49601(tlx, ty, tlw, th, tlHover ? 0xFFFFD54F : 0xFF4A4A6C);
            ctx.method_51433(field_22793, tl, tlx + 6, ty + 3, tlHover ? 0xFFFFFFFF : 0xFFCCCCDD, false);
        }

        rankRects.clear();
        // Returning early leaves rankRects empty, so clicks on rows do nothing while loading.
        if (!carregado) {
            ctx.method_25300(field_22793, "§7carregando…", x + w / 2, y + 107, 0xFFFFFFFF);
            PhoneBackButton.render(ctx, this.field_22793, mouseX, mouseY);
            return;
        }

        // The profile column is 158 px wide when the ranking is open, and otherwise w - 12 = 268
        // px.
        int pw = rankingAberto ? PERFIL_REDUZIDO : (w - 12);

        int py = y + 23;
        // nome + placa
        ctx.method_25294(x + 4, py, x + 4 + pw, py + 15, ROW_BG);
        ctx.method_25294(x + 4, py, x + 8, py + 15, 0xFF88DDFF);
        ctx.method_25303(field_22793, "§b§l" + field_22793.method_27523(nome, pw - 14), x + 12, py + 4, 0xFFFFFFFF);
        py += 18;

        String cls = classe.isEmpty() ? "§8sem classe" : ("§f" + classe + " §7lvl §e" + classeLvl + (classe2.isEmpty() ? "" : (" §8+ " + classe2)));
        py = row(ctx, x, py, pw, 0xFFE57373, "§7Classe: " + cls);
        py = row(ctx, x, py, pw, 0xFFFFD54F, "§7Player Level: §e" + playerLvl);
        py = row(ctx, x, py, pw, 0xFF9575CD, "§7Bosses: §c" + bossKills + " §7· Essências: §3" + essencias);
        py += 3;

        ctx.method_25303(field_22793, "§6Jobs ativos:", x + 6, py, 0xFFFFD700);
        py += 11;
        if (jobs.isEmpty()) { ctx.method_51433(field_22793, "§8nenhum", x + 10, py, 0xFF666666, false); py += 11; }
        for (String[] j : jobs) {
            ctx.method_51433(field_22793, "§f" + field_22793.method_27523(j[0], pw - 50) + " §7lvl §e" + j[1], x + 10, py, 0xFFFFFFFF, false);
            py += 10;
        }

        // banner outro jogador (e dica de voltar)
        if (uuid != null && field_22787 != null && field_22787.field_1724 != null && !uuid.equals(field_22787.field_1724.method_5667())) {
            ctx.method_51433(field_22793, field_22793.method_27523("§8perfil de outro player —", pw - 4), x + 6, y + H - 22, 0xFF666666, false);
            ctx.method_51433(field_22793, field_22793.method_27523("§8clique no seu nome pra voltar", pw - 4), x + 6, y + H - 12, 0xFF666666, false);
        }

        if (rankingAberto) {
        // divisor + coluna de RANKING (à direita, com scroll + clipping)
        int rx = x + PERFIL_REDUZIDO + 12;
        ctx.method_25294(rx - 6, y + 22, rx - 5, y + H - 6, 0xFF4A4A6C);

        int areaTop = y + 22, areaBot = y + H - 6;
        // The visible area is H - 28 = 186 px tall. For example, three full lists measure 3 × (12
        // + 100 + 6) = 354, so maxScroll is 168.
        int maxScroll = Math.max(0, rankContentH - (areaBot - areaTop));
        if (rankScroll > maxScroll) rankScroll = maxScroll;
        if (rankScroll < 0) rankScroll = 0;

        // Clips drawing to the ranking column until method_44380 below, so rows moved by scroll
        // don't spill past the panel.
        ctx.method_44379(rx - 4, areaTop, x + w - 4, areaBot);
        int ry = y + 23 - rankScroll; int ryIni = ry;
        for (int c = 0; c < 3; c++) {
            ctx.method_25294(rx, ry, rx + 3, ry + 9, CAT_CORES[c]);
            ctx.method_25303(field_22793, "§6" + CATS[c] + (posicoes[c] > 0 ? " §7(você: #" + posicoes[c] + ")" : ""), rx + 7, ry, 0xFFFFD700);
            ry += 12;
            List<String[]> lista = rankings.get(c);
            if (lista.isEmpty()) { ctx.method_51433(field_22793, "§8— vazio —", rx + 7, ry, 0xFF666666, false); ry += 10; }
            for (int i = 0; i < Math.min(RANK_LINHAS, lista.size()); i++) {
                String[] ln = lista.get(i);
                int rw = (x + w - 8) - rx;
                // A row counts as visible with 2 px of slack at each edge. Only visible rows get
                // hover and a hit box.
                boolean visivel = ry >= areaTop - 2 && ry + 10 <= areaBot + 2;
                boolean hover = visivel && mouseX >= rx && mouseX < rx + rw && mouseY >= ry && mouseY < ry + 10;
                // Each hit box stores x, y, width, height, category and row index; the click
                // handler reads the last two to look up the uuid.
                if (visivel) rankRects.add(new int[]{rx, ry, rw, 10, c, i});
                String cor = i == 0 ? "§e" : i == 1 ? "§7" : i == 2 ? "§6" : "§f";
                // Names are cut to 150 px; the row's third field is shown after them as the score.
                ctx.method_51433(field_22793, (hover ? "§n" : "") + cor + (i + 1) + ". " + field_22793.method_27523(ln[1], 150) + " §8" + ln[2], rx + 7, ry, 0xFFFFFFFF, false);
                ry += 10;
            }
            ry += 6;
        }
        // Measured from the scrolled start, so the height does not depend on rankScroll.
        rankContentH = ry - ryIni;
        ctx.method_44380();

        if (maxScroll > 0) {
            String dica = "§8⇅ " + (rankScroll >= maxScroll ? "fim" : "role pra ver mais");
            ctx.method_51433(field_22793, dica, (x + w - 8) - field_22793.method_1727(dica), areaBot - 9, 0xFF666666, false);
        }
        }

        PhoneBackButton.render(ctx, this.field_22793, mouseX, mouseY);
    }

    /**
     * Draws a 13 px bar with a 4 px accent strip and returns the next y, leaving a 2 px gap.
     */
    private int row(class_332 ctx, int x, int py, int pw, int accent, String texto) {
        ctx.method_25294(x + 4, py, x + 4 + pw, py + 13, ROW_BG);
        ctx.method_25294(x + 4, py, x + 8, py + 13, accent);
        ctx.method_51433(field_22793, field_22793.method_27523(texto, pw - 14), x + 12, py + 3, 0xFFFFFFFF, false);
        return py + 15;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double h, double v) {
        if (rankingAberto) {
            int x = (this.field_22789 - panelW()) / 2;
            // The wheel scrolls the ranking only to the right of the profile column. Each notch
            // moves 12 px, and scrolling up lowers the offset; render clamps the result.
            if (mouseX >= x + PERFIL_REDUZIDO + 6) {
                if (v != 0) rankScroll += (v > 0 ? -12 : 12);
                return true;
            }
        }
        return super.method_25401(mouseX, mouseY, h, v);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The back button is checked before anything else, so it wins over any overlapping box.
        if (PhoneBackButton.click(mouseX, mouseY)) return true;
        if (button == 0) {
            if (mouseX >= tabRect[0] && mouseX < tabRect[0] + tabRect[2] && mouseY >= tabRect[1] && mouseY < tabRect[1] + tabRect[3]) {
                // Uses the tab box from the last frame; the width change takes effect on the next
                // draw.
                rankingAberto = !rankingAberto; return true;
            }
            if (titRect[2] > 0 && mouseX >= titRect[0] && mouseX < titRect[0] + titRect[2] && mouseY >= titRect[1] && mouseY < titRect[1] + titRect[3]) {
                field_22787.method_1507(new TitlesScreen(this)); return true;
            }
            for (int[] rc : rankRects) {
                if (mouseX >= rc[0] && mouseX < rc[0] + rc[2] && mouseY >= rc[1] && mouseY < rc[1] + rc[3]) {
                    List<String[]> lista = rankings.get(rc[4]);
                    // The index is checked against the current list because a reply may have
                    // replaced the rankings since the frame was drawn. Clearing carregado brings
                    // back the loading view until the reply arrives.
                    if (rc[5] < lista.size()) { carregado = false; pedir(lista.get(rc[5])[0]); return true; }
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25419() {
        // Returns to the previous screen when there is one, instead of closing to the game.
        if (field_22787 != null && volta != null) field_22787.method_1507(volta); else super.method_25419();
    }

    @Override
    public boolean method_25421() { return false; }
}
