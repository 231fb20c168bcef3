/*
 * Lets the player pick which class or job receives one level from an XP scroll. The layout,
 * marking and confirm flow mirror the job reset screen. The classe flag picks the title text and
 * is also sent to the server. Each row shows the target's current level and the one it would
 * reach. Confirming writes classe then the marked id, sends XpScrollApply and closes.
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
 * Tela de escolha do alvo dos pergaminhos de XP. Ao confirmar, manda
 * XpScrollApply e fecha.
 */
public class XpScrollScreen extends class_437 {
    private static final int W = 300; private static final int HEAD = 34;
    private static final int FOOT = 40; private static final int ROW = 20;
    private static final int BG = 0xEE1A1A2E; private static final int BORDER = 0xFF3A3A5C;
    private static final int PANEL = 0xBB2A2A3E;

    public record Alvo(String id, String nome, int nivel) {}
    /**
     * True for class targets and false for job targets; fixed for the screen's lifetime.
     */
    private final boolean classe;
    private final List<Alvo> alvos;
    /**
     * Stays null until a row is clicked, which hides the confirm button.
     */
    private String marcado = null; // id do alvo

    public XpScrollScreen(boolean classe, List<Alvo> alvos) {
        super(class_2561.method_43470("Pergaminho de XP"));
        this.classe = classe; this.alvos = alvos;
    }

    @Override public boolean method_25421() { return false; }

    /**
     * With 2 targets the panel is 34 + 40 + 40 + 8 = 122 px tall.
     */
    private int h() { return HEAD + alvos.size() * ROW + FOOT + 8; }
    private int left() { return (this.field_22789 - W) / 2; }
    private int top() { return (this.field_22790 - h()) / 2; }
    /**
     * A 200 px wide button, 4 px below the footer divider.
     */
    private int[] btnOk() { return new int[]{left() + 8, top() + h() - FOOT + 4, 200, 16}; }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        
        int x = left(), y = top(), hh = h();
        ctx.method_25294(x, y, x + W, y + hh, BG);
        ctx.method_49601(x, y, W, hh, BORDER);
        ctx.method_27535(this.field_22793,
                class_2561.method_43470(classe ? "§6📜 Lição de Mestre — XP de classe" : "§6📜 Lição de Ofício — XP de profissão"),
                x + 8, y + 6, 0xFFFFFF);
        ctx.method_27535(this.field_22793,
                class_2561.method_43470("§7Escolha quem sobe 1 NÍVEL (consome o pergaminho)"), x + 8, y + 18, 0xFFFFFF);

        int ry = y + HEAD;
        for (Alvo a : alvos) {
            boolean m = a.id().equals(marcado);
            boolean hv = mouseX >= x + 8 && mouseX < x + W - 8
                    && mouseY >= ry && mouseY < ry + ROW - 2;
            ctx.method_25294(x + 8, ry, x + W - 8, ry + ROW - 2,
                    m ? 0xFF1E4620 : (hv ? 0xCC34344E : PANEL));
            if (m) ctx.method_49601(x + 8, ry, W - 16, ROW - 2, 0xFF7FD07F);
            ctx.method_27535(this.field_22793,
                    class_2561.method_43470((m ? "§a▸ " : "§f") + a.nome()), x + 14, ry + 5, 0xFFFFFF);
            // Shows current and next level; a target at level 7 reads "Nv 7 → 8".
            String lv = "§7Nv " + a.nivel() + " §8→ §e" + (a.nivel() + 1);
            // Colour pairs are removed before measuring, so the level text ends 14 px inside the
            // right border.
            ctx.method_27535(this.field_22793, class_2561.method_43470(lv),
                    x + W - 14 - this.field_22793.method_1727(lv.replaceAll("§.", "")), ry + 5, 0xFFFFFF);
            ry += ROW;
        }

        int fy = y + hh - FOOT;
        ctx.method_25294(x + 1, fy, x + W - 1, y + hh - 1, 0xFF15151F);
        ctx.method_25294(x + 1, fy, x + W - 1, fy + 1, 0xFF4A4A6E);
        if (marcado != null) {
            int[] b = btnOk();
            boolean hb = mouseX >= b[0] && mouseX < b[0] + b[2] && mouseY >= b[1] && mouseY < b[1] + b[3];
            ctx.method_25294(b[0], b[1], b[0] + b[2], b[1] + b[3], hb ? 0xFF2E7D32 : 0xFF1E4620);
            ctx.method_49601(b[0], b[1], b[2], b[3], 0xFF7FD07F);
            ctx.method_25300(this.field_22793, "§a✔ Subir 1 nível",
                    b[0] + b[2] / 2, b[1] + 4, 0xFFFFFF);
        } else {
            ctx.method_27535(this.field_22793,
                    class_2561.method_43470("§7Clique num alvo pra marcar. §8ESC = fechar sem gastar"), x + 8, fy + 6, 0xFFFFFF);
        }
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Right and middle clicks pass to the superclass and never mark or confirm.
        if (button != 0) return super.method_25402(mx, my, button);
        int x = left(), y = top(); int ry = y + HEAD;
        for (Alvo a : alvos) {
            // The hit area matches the drawn row, which is 18 px tall, leaving the 2 px gaps
            // inert.
            if (mx >= x + 8 && mx < x + W - 8 && my >= ry && my < ry + ROW - 2) {
                marcado = a.id(); return true;
            }
            ry += ROW;
        }
        if (marcado != null) {
            int[] b = btnOk();
            if (mx >= b[0] && mx < b[0] + b[2] && my >= b[1] && my < b[1] + b[3]) {
                class_2540 buf = PacketByteBufs.create();
                // The boolean goes before the id string, so the receiver must read them in this
                // order.
                buf.method_52964(classe);
                buf.method_10814(marcado);
                ClientPlayNetworking.send(
                        new MmonPayloads.XpScrollApply(
                                MmonPayloads.toBytes(buf)));
                // The screen closes right after sending, and marcado is not kept for reuse.
                this.method_25419(); return true;
            }
        }
        return super.method_25402(mx, my, button);
    }
}
