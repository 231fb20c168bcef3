/*
 * Shows a centred panel listing the player's jobs, each with its level and spent talent points,
 * and lets the player mark one and confirm a talent reset. Height grows with the list, and drawing
 * and click handling compute the same geometry from h(), left() and top(), so hit areas line up
 * with what is drawn. Clicking a row stores its id in marcado. The confirm button is drawn and
 * clickable only while something is marked. Confirming writes the marked id into a buffer, sends
 * JobTalentReset and closes the screen without waiting for any reply.
 */
package com.milavo.compat.rewards.client;

import com.milavo.compat.networking.MmonPayloads;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Tela de reset de PROFISSÃO: o player marca uma profissão e confirma, o que envia
 * JobTalentReset com o id da profissão e fecha a tela.
 */
public class JobResetScreen extends class_437 {
    private static final int W = 300; private static final int HEAD = 34;
    private static final int FOOT = 40; private static final int ROW = 20;
    private static final int BG = 0xEE1A1A2E; private static final int BORDER = 0xFF3A3A5C;
    private static final int PANEL = 0xBB2A2A3E;

    public record Job(String id, String nome, int gastos, int nivel) {}
    private final List<Job> jobs;
    /**
     * Id of the marked job, or null until a row is clicked; it gates both drawing and clicking of
     * the confirm button.
     */
    private String marcado = null;

    public JobResetScreen(List<Job> jobs) { super(class_2561.method_43470("Reset de Profissão")); this.jobs = jobs; }

    @Override public boolean method_25421() { return false; }

    /**
     * Header, one ROW per job, footer and 8 px of margin; with 3 jobs that is 34 + 60 + 40 + 8 =
     * 142.
     */
    private int h() { return HEAD + jobs.size() * ROW + FOOT + 8; }
    private int left() { return (this.field_22789 - W) / 2; }
    private int top() { return (this.field_22790 - h()) / 2; }
    /**
     * Returns x, y, width, height. With a height of 142 the button sits at top + 106, 4 px below
     * the footer divider, and is 180 by 16.
     */
    private int[] btnOk() { return new int[]{left() + 8, top() + h() - FOOT + 4, 180, 16}; }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        
        int x = left(), y = top(), hh = h();
        ctx.method_25294(x, y, x + W, y + hh, BG);
        ctx.method_49601(x, y, W, hh, BORDER);
        ctx.method_27535(this.field_22793, class_2561.method_43470("§6📜 Reset de Profissão"),
                x + 8, y + 6, 0xFFFFFF);
        ctx.method_27535(this.field_22793,
                class_2561.method_43470("§7Escolha a profissão que vai ter os talentos zerados (1 por pergaminho)"),
                x + 8, y + 18, 0xFFFFFF);

        int ry = y + HEAD;
        for (Job j : jobs) {
            boolean m = j.id().equals(marcado);
            // Rows are ROW - 2 = 18 px tall, so the 2 px gap between rows is neither highlighted
            // nor clickable.
            boolean hv = mouseX >= x + 8 && mouseX < x + W - 8
                    && mouseY >= ry && mouseY < ry + ROW - 2;
            ctx.method_25294(x + 8, ry, x + W - 8, ry + ROW - 2,
                    m ? 0xFF1E4620 : (hv ? 0xCC34344E : PANEL));
            if (m) ctx.method_49601(x + 8, ry, W - 16, ROW - 2, 0xFF7FD07F);
            ctx.method_27535(this.field_22793,
                    class_2561.method_43470((m ? "§a▸ " : "§f") + j.nome() + " §7Nv " + j.nivel()),
                    x + 14, ry + 5, 0xFFFFFF);
            // Jobs with no spent points get grey text instead of a count.
            String g = j.gastos() > 0 ? "§e" + j.gastos() + " ponto(s) gastos" : "§8sem talento alocado";
            // The width is measured with every "§x" colour pair removed, so only visible glyphs
            // count and the text ends 14 px inside the right border.
            ctx.method_27535(this.field_22793, class_2561.method_43470(g),
                    x + W - 14 - this.field_22793.method_1727(g.replaceAll("§.", "")), ry + 5, 0xFFFFFF);
            ry += ROW;
        }

        int fy = y + hh - FOOT;
        ctx.method_25294(x + 1, fy, x + W - 1, y + hh - 1, 0xFF15151F);
        ctx.method_25294(x + 1, fy, x + W - 1, fy + 1, 0xFF4A4A6E);
        // Without a marked job the footer shows instructions instead of the button, so the player
        // cannot confirm before choosing.
        if (marcado != null) {
            int[] b = btnOk();
            boolean hb = mouseX >= b[0] && mouseX < b[0] + b[2] && mouseY >= b[1] && mouseY < b[1] + b[3];
            ctx.method_25294(b[0], b[1], b[0] + b[2], b[1] + b[3], hb ? 0xFF2E7D32 : 0xFF1E4620);
            ctx.method_49601(b[0], b[1], b[2], b[3], 0xFF7FD07F);
            ctx.method_25300(this.field_22793,
                    "§a✔ Resetar talentos (consome o pergaminho)",
                    b[0] + b[2] / 2, b[1] + 4, 0xFFFFFF);
            ctx.method_27535(this.field_22793,
                    class_2561.method_43470("§8Os pontos voltam pra você redistribuir; nível e XP ficam."),
                    x + 8, fy + 24, 0xFFFFFF);
        } else {
            ctx.method_27535(this.field_22793,
                    class_2561.method_43470("§7Clique numa profissão pra marcar."), x + 8, fy + 6, 0xFFFFFF);
            ctx.method_27535(this.field_22793,
                    class_2561.method_43470("§8ESC = fechar sem gastar o pergaminho"), x + 8, fy + 18, 0xFFFFFF);
        }
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Only the left button marks rows or confirms; other buttons pass straight to the
        // superclass.
        if (button != 0) return super.method_25402(mx, my, button);
        int x = left(), y = top(); int ry = y + HEAD;
        for (Job j : jobs) {
            // Same row rectangle as in drawing. A hit marks the job and returns at once, so a row
            // click never reaches the button test.
            if (mx >= x + 8 && mx < x + W - 8 && my >= ry && my < ry + ROW - 2) {
                marcado = j.id(); return true;
            }
            ry += ROW;
        }
        // Checked only once a job is marked, matching the drawing, so an unmarked screen has no
        // invisible button.
        if (marcado != null) {
            int[] b = btnOk();
            if (mx >= b[0] && mx < b[0] + b[2] && my >= b[1] && my < b[1] + b[3]) {
                class_2540 buf = PacketByteBufs.create();
                // The packet body is the job id as a single string.
                buf.method_10814(marcado);
                ClientPlayNetworking.send(
                        new MmonPayloads.JobTalentReset(
                                MmonPayloads.toBytes(buf)));
                this.method_25419(); return true;
            }
        }
        return super.method_25402(mx, my, button);
    }
}
