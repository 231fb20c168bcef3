/*
 * A chunk-claim grid screen. It asks the server for a grid when it opens and again every 3 seconds
 * while it renders, then reads the latest grid from ClaimGridClientState. It draws one coloured
 * cell per chunk, shows a tooltip for the cell under the mouse, and turns left or right clicks
 * into claim, release or transfer packets. Rendering and click handling must compute the same cell
 * rectangles so that a click lands on the highlighted chunk. The flash message fields are shared
 * by both paths: clicks set them and rendering shows them until they expire.
 */
package com.milavo.compat.claims.client;

import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.wallet.client.FtbMapBridge;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Mini-mapa de chunks em volta do jogador. Cada célula = um chunk e mostra quem está lá.
 * Clique num chunk LIVRE = claima (pessoal no esquerdo, guilda no direito — avisa se não tem
 * guilda); esquerdo num chunk SEU = transfere pessoal ↔ guilda, direito = libera.
 * Hover = tooltip com dono + coordenadas de bloco.
 */
public class ClaimGridScreen extends class_437 {

    /**
     * Cells are spaced CELL pixels apart but drawn CELL-1 wide, which leaves a 1-pixel gutter. The
     * hover and click tests stop before that gutter, so pressing on a gap selects nothing.
     */
    private static final int W = 330, H = 236, CELL = 20;
    private static final int BG = 0xEE1A1A2E, BORDER = 0xFF3A3A5C;
    private static final int C_LIVRE = 0xFF20203A;
    private static final int C_PESSOAL = 0xFF2E8B57;   // verde — chunk que você pessoalmente possui
    private static final int C_GUILDA = 0xFFC49A2A;    // chunk da SUA guilda
    private static final int C_OUTRO = 0xFF8B3A3A;
    private static final int C_HOVER = 0x55FFFFFF;

    /**
     * Restored by close, so leaving this screen returns to whatever opened it.
     */
    private final class_437 parent;
    /**
     * Timestamp of the last grid request. Rendering compares it against 3000 ms to decide when to
     * ask again.
     */
    private long ultimoPedido;

    public ClaimGridScreen(class_437 parent) { super(class_2561.method_43470("Claim")); this.parent = parent; }

    @Override public void method_25419() { if (field_22787 != null) field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }

    /**
     * Centres the panel horizontally. For example, a width of 854 gives a left edge of (854-330)/2
     * = 262.
     */
    private int left() { return (field_22789 - W) / 2; }
    private int top() { return (field_22790 - H) / 2; }
    private int gridX() { return left() + 10; }
    /**
     * Grid origin sits 26 pixels below the panel top, under the title line.
     */
    private int gridY() { return top() + 26; }

    @Override
    protected void method_25426() {
        int x = left(), y = top();
        // Closes this screen before opening the map bridge.
        method_37063(class_4185.method_46430(class_2561.method_43470("🗺 Mapa (FTB)"), b -> { method_25419(); FtbMapBridge.open(); })
                .method_46434(x + W - 128, y + H - 50, 118, 18).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("⚑ Permissões"),
                b -> field_22787.method_1507(new ClaimSettingsScreen(this))).method_46434(x + W - 128, y + H - 28, 118, 18).method_46431());
        // Sends the first request as soon as the screen is initialised, so a fresh grid can arrive
        // without waiting for the first 3-second poll.
        pedir();
    }

    private void pedir() {
        ultimoPedido = System.currentTimeMillis();
        // The request carries an empty byte body. Its result is not returned here; the screen only
        // ever reads whatever grid is currently stored in ClaimGridClientState.
        ClientPlayNetworking.send(new MmonPayloads.RequestClaimGrid(new byte[0]));
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        ctx.method_25294(0, 0, field_22789, field_22790, 0x88000000);
        int x = left(), y = top();
        ctx.method_25294(x, y, x + W, y + H, BG);
        ctx.method_49601(x, y, W, H, BORDER);
        ctx.method_27535(field_22793, class_2561.method_43470("§a🗺 Claim §7— clique num chunk pra trocar pessoal ↔ guilda"), x + 10, y + 8, 0xFFFFFFFF);

        // Polls from the render loop. Until a new grid is stored, the previous one keeps being
        // drawn.
        if (System.currentTimeMillis() - ultimoPedido > 3000L) pedir();

        ClaimGridClientState.Grade g = ClaimGridClientState.get();
        int gx = gridX(), gy = gridY();
        String tip = null;

        // The stored grid is null until one has been set, so a placeholder is drawn instead of
        // cells.
        if (g == null) {
            ctx.method_51433(field_22793, "§8carregando…", gx, gy + 4, 0xFF888888, false);
        } else {
            int n = 2 * g.raio + 1;
            for (int dz = -g.raio; dz <= g.raio; dz++) {
                for (int dx = -g.raio; dx <= g.raio; dx++) {
                    int i = g.idx(dx, dz);
                    // Pixel origin of the cell. With raio 2, dx=-2 maps to gx and dx=2 maps to
                    // gx+80.
                    int cx = gx + (dx + g.raio) * CELL, cy = gy + (dz + g.raio) * CELL;
                    // State codes are 1 = own personal claim, 2 = own guild, 3 = someone else; any
                    // other value is drawn as free.
                    int cor = switch (g.estado[i]) { case 1 -> C_PESSOAL; case 2 -> C_GUILDA; case 3 -> C_OUTRO; default -> C_LIVRE; };
                    ctx.method_25294(cx, cy, cx + CELL - 1, cy + CELL - 1, cor);
                    boolean hover = mouseX >= cx && mouseX < cx + CELL - 1 && mouseY >= cy && mouseY < cy + CELL - 1;
                    if (hover) {
                        ctx.method_25294(cx, cy, cx + CELL - 1, cy + CELL - 1, C_HOVER);
                        // Block coordinates are chunk times 16. Chunk 3 gives block 48, and chunk
                        // -1 gives -16.
                        String pos = "chunk " + (g.cx + dx) + ", " + (g.cz + dz) + " §7(bloco " + ((g.cx + dx) * 16) + ", " + ((g.cz + dz) * 16) + ")";
                        tip = switch (g.estado[i]) {
                            case 1 -> "§a⚑ seu claim pessoal §f· " + pos + "\n§7clique: manda pra GUILDA · §7direito: LIBERA";
                            // Non-officers see a note that acting on guild chunks is limited to
                            // officers or the owner.
                            case 2 -> "§6🏰 claim da guilda §f· " + pos + "\n§7clique: traz pro seu PESSOAL · §7direito: LIBERA" + (g.souOficial ? "" : " §c(só oficial/dono)");
                            case 3 -> "§c✖ de " + g.dono[i] + " §f· " + pos;
                            default -> "§8livre §f· " + pos + "\n§a⚑ clique: clamar PESSOAL §7· §6🏰 direito: clamar pra GUILDA";
                        };
                    }
                    // núcleo = o chunk em que o jogador está
                    if (dx == 0 && dz == 0) {
                        ctx.method_49601(cx, cy, CELL - 1, CELL - 1, 0xFFFFFFFF);
                        ctx.method_51433(field_22793, "●", cx + 6, cy + 5, 0xFFFFFFFF, false);
                    }
                }
            }
            // legenda (lateral direita)
            int lx = gx + n * CELL + 12, ly = gy;
            ctx.method_51433(field_22793, "§fN ↑", lx, ly, 0xFFFFFFFF, false); ly += 14;
            ctx.method_25294(lx, ly + 1, lx + 8, ly + 9, C_PESSOAL); ctx.method_51433(field_22793, "pessoal §7" + g.pessoalUsado + "/" + g.pessoalMax, lx + 12, ly, 0xFFFFFFFF, false); ly += 12;
            ctx.method_25294(lx, ly + 1, lx + 8, ly + 9, C_GUILDA);
            ctx.method_51433(field_22793, g.temGuilda ? (field_22793.method_27523(g.guildaNome, 70) + " §7" + g.guildaUsado + "/" + g.guildaMax) : "§8sem guilda", lx + 12, ly, 0xFFFFFFFF, false);
            ly += 12;
            ctx.method_25294(lx, ly + 1, lx + 8, ly + 9, C_OUTRO); ctx.method_51433(field_22793, "de outros", lx + 12, ly, 0xFFFFFFFF, false); ly += 12;
            ctx.method_25294(lx, ly + 1, lx + 8, ly + 9, C_LIVRE); ctx.method_51433(field_22793, "livre", lx + 12, ly, 0xFFFFFFFF, false); ly += 16;
            ctx.method_51433(field_22793, "§8● = você", lx, ly, 0xFF888888, false);
        }

        // The flash text stays visible only while the current time is before flashAte.
        if (flash != null && System.currentTimeMillis() < flashAte)
            ctx.method_51433(field_22793, flash, x + 10, y + H - 14, 0xFFFFFFFF, false);

        if (tip != null) {
            List<class_2561> linhas = new ArrayList<>();
            // Tooltip text uses newline separators, and each part becomes its own tooltip line.
            for (String l : tip.split("\n")) linhas.add(class_2561.method_43470(l));
            ctx.method_51434(field_22793, linhas, mouseX, mouseY);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        ClaimGridClientState.Grade g = ClaimGridClientState.get();
        // Only left (0) and right (1) clicks are handled. Other buttons, and any click before a
        // grid exists, fall through to super.
        if (g != null && (button == 0 || button == 1)) {
            int gx = gridX(), gy = gridY();
            for (int dz = -g.raio; dz <= g.raio; dz++) {
                for (int dx = -g.raio; dx <= g.raio; dx++) {
                    int cx = gx + (dx + g.raio) * CELL, cy = gy + (dz + g.raio) * CELL;
                    // Uses the same gutter-excluding rectangle as render, so the clicked cell
                    // matches the highlighted one.
                    if (mouseX >= cx && mouseX < cx + CELL - 1 && mouseY >= cy && mouseY < cy + CELL - 1) {
                        byte st = g.estado[g.idx(dx, dz)];
                        // A free chunk with either button, or any chunk with a right click, sends
                        // a single ClaimGridAction.
                        if (st == 0 || button == 1) {           // livre OU direito = uma ação limpa
                            if (st == 3) { setFlash("§c✖ esse chunk é de outro time"); return true; }
                            // Free + left gives 0 (personal claim); free + right gives 1 (guild
                            // claim). A right click on state 1 or 2 gives 2 (release).
                            byte acao = st == 0 ? (byte) (button == 0 ? 0 : 1) : (byte) 2; // esq=pessoal, dir=guilda, claim=libera
                            // Guild claims are refused locally when the grid reports no guild, and
                            // no packet is sent.
                            if (acao == 1 && !g.temGuilda) { setFlash("§c🏰 Você não está numa guilda"); return true; }
                            class_2540 buf = PacketByteBufs.create();
                            // Packet layout is the action byte, then the absolute chunk x, then
                            // chunk z as ints.
                            buf.method_52997(acao); buf.method_53002(g.cx + dx); buf.method_53002(g.cz + dz);
                            ClientPlayNetworking.send(new MmonPayloads.ClaimGridAction(MmonPayloads.toBytes(buf)));
                            setFlash(acao == 2 ? "§7» liberando…" : acao == 0 ? "§a» clamando pessoal…" : "§6» clamando pra guilda…");
                        } else if (st == 1 || st == 2) {        // SEU claim → transfere
                            // Only the personal-to-guild direction is checked for guild
                            // membership. Guild-to-personal is sent without that check.
                            if (st == 1 && !g.temGuilda) { setFlash("§c🏰 Você não está numa guilda"); return true; }
                            // st==1 (seu pessoal) → toGuild=true (vira guilda); st==2 (guilda) → toGuild=false (volta pessoal).
                            class_2540 buf = PacketByteBufs.create();
                            // The boolean written first is true for personal-to-guild and false
                            // for guild-to-personal.
                            buf.method_52964(st == 1); buf.method_53002(g.cx + dx); buf.method_53002(g.cz + dz);
                            ClientPlayNetworking.send(new MmonPayloads.ClaimTransfer(MmonPayloads.toBytes(buf)));
                            setFlash("§7» transferência pedida (resultado na actionbar)");
                        } else setFlash("§c✖ esse chunk é de outro time");
                        // Any click on a cell is consumed, even when only a flash message was
                        // shown.
                        return true;
                    }
                }
            }
        }
        // Clicks outside the grid go to super, which lets the Map and Permissions buttons receive
        // them.
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * The flash message and its expiry time, written by clicks and read by render.
     */
    private String flash; private long flashAte;
    /**
     * Each call replaces the previous message and restarts its 3-second visibility window.
     */
    private void setFlash(String s) { flash = s; flashAte = System.currentTimeMillis() + 3000L; }
}
