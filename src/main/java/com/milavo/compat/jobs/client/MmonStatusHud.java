package com.milavo.compat.jobs.client;

import com.milavo.compat.MmonAttributes;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5134;
import net.minecraft.class_746;

/**
 * HUD compacto na barra de itens: VIDA à esquerda do hotbar, MANA (ou recurso da classe) à direita
 * e, acima, a linha de defesas e a porcentagem de ar.
 *
 * <p>Render direto — barrinhas finas, bem menores que a vida vanilla.
 */
public final class MmonStatusHud {
    private static final int BAR_W = 80;
    private static final int BAR_H = 5;

    private MmonStatusHud() {}

    /** Desenha as barras; retorna true se desenhou. */
    public static boolean render(class_332 ctx) {
        class_310 mc = class_310.method_1551();
        class_746 p = mc.field_1724;
        if (p == null) return false;
        // Spectator or creative players get only the defenses row, at the same height as in
        // survival.
        if (p.method_7325() || p.method_31549().field_7477) {
            // em espectador/criativo mostra só a linha de defesas.
            drawDefenses(ctx, mc, p, mc.method_22683().method_4486() / 2,
                    mc.method_22683().method_4502() - 58);
            return true;
        }
        int w = mc.method_22683().method_4486();
        int h = mc.method_22683().method_4502();
        int cx = w / 2;
        class_327 tr = mc.field_1772;

        // VIDA numa barra fina; escudo (absorção) como linha amarela por cima.
        float hp = p.method_6032();
        float max = p.method_6063();
        float abs = p.method_6067();
        // cx-91 and cx+91 are the hotbar edges. The health bar covers cx-91 to cx-11 and the
        // resource bar covers cx+11 to cx+91.
        int hx = cx - 91;
        int hy = h - 39; // alinhado com o topo da barra de mana da direita
        ctx.method_25294(hx, hy, hx + BAR_W, hy + BAR_H, 0xFF300000); // trilho escuro (vida perdida)
        // Clamping max to at least 1 avoids division by zero, and the fill is capped at full. For
        // example, hp 15 of 20 fills 60 px.
        int fill = (int) (BAR_W * Math.min(1f, hp / Math.max(1f, max)));
        ctx.method_25294(hx, hy, hx + fill, hy + BAR_H, 0xFFE03434); // preenchimento VERMELHO = vida restante
        // escudo: barrinha amarela sobre o topo (não encolhe o vermelho)
        if (abs > 0f) {
            // Absorption is scaled against max health, not against itself, and is capped at the
            // full width.
            int aw = (int) (BAR_W * Math.min(1f, abs / Math.max(1f, max)));
            ctx.method_25294(hx, hy - 2, hx + aw, hy - 1, 0xFFFFD000);
        }
        // Health rounds up, so 0.2 shows as 1, while absorption truncates. For example, 14.2 hp
        // with 4.7 absorption and max 20 reads "15+4/20".
        String hpTxt = (int) Math.ceil(hp) + (abs > 0f ? "+" + (int) abs : "") + "/" + (int) max;
        ctx.method_25303(tr, hpTxt, hx, hy - 10, 0xFFFFFF);

        // Right-aligned so the bar ends at cx+91, mirroring the health bar.
        int fx = cx + 91 - BAR_W; // MANA (azul), alinhada com o topo da barra de vida
        int fy = h - 39;
        if (com.milavo.compat.jobs.client.ClassResourceHud.replacesMana()) {
            // o recurso da classe (fúria) ocupa o lugar da barra de mana.
            float fur = com.milavo.compat.jobs.client.ClassResourceHud.value();
            float furMax = Math.max(1f, com.milavo.compat.jobs.client.ClassResourceHud.max());
            int col = com.milavo.compat.jobs.client.ClassResourceHud.color("furia");
            ctx.method_25294(fx, fy, fx + BAR_W, fy + BAR_H, 0xFF2A1008); // trilho quente
            ctx.method_25294(fx, fy, fx + (int) (BAR_W * Math.min(1f, fur / furMax)), fy + BAR_H, col);
            String furTxt = "\uD83D\uDD25 " + (int) fur + "/" + (int) furMax;
            ctx.method_25303(tr, furTxt, fx + BAR_W - tr.method_1727(furTxt), fy - 10, 0xFFFFA070);
            // rótulo do modo da classe, acima da barra.
            String lbl = com.milavo.compat.jobs.client.ClassResourceHud.modeLabel();
            // modeLabel() must not return null. An empty label hides the extra row at fy-20.
            if (!lbl.isEmpty()) {
                ctx.method_25303(tr, lbl, fx + BAR_W - tr.method_1727(lbl), fy - 20, 0xFFE0E0E0);
            }
        } else {
            float mana = com.milavo.compat.jobs.client.ManaClientState.mana();
            float manaMax = Math.max(1f, com.milavo.compat.jobs.client.ManaClientState.max());
            ctx.method_25294(fx, fy, fx + BAR_W, fy + BAR_H, 0xFF101036); // trilho escuro (mana gasta)
            ctx.method_25294(fx, fy, fx + (int) (BAR_W * Math.min(1f, mana / manaMax)), fy + BAR_H, 0xFF3E7BFF);
            String manaTxt =
                    (int) mana + "/" + (int) manaMax;
            ctx.method_25303(tr, manaTxt, fx + BAR_W - tr.method_1727(manaTxt), fy - 10, 0xFF9CC6FF);
        }

        // linha acima das barras: defesas à esquerda, porcentagem de ar à direita.
        int by = h - 58;
        drawDefenses(ctx, mc, p, cx, h - 58);
        // ar: porcentagem restante (em passos de 10%), só quando abaixo do máximo.
        int air = p.method_5669();
        int maxAir = p.method_5748();
        if (air < maxAir) {
            // Rounds up to tens of percent. For example, 150 of 300 air reads "50%" and 1 of 300
            // reads "10%".
            String airTxt = "\u2248 " + (Math.max(0, (int) Math.ceil(air * 10f / maxAir)) * 10) + "%";
            ctx.method_25303(tr, airTxt, cx + 91 - tr.method_1727(airTxt), by, 0xFF55C8FF);
        }
        return true;
    }

    /** Linha de defesas: armadura e defesa mágica, cada uma só aparece se > 0. */
    private static void drawDefenses(class_332 ctx, class_310 mc, class_746 p, int cx, int y) {
        class_327 tr = mc.field_1772;
        int x = cx - 91;
        // The cast truncates fractional attribute values, so 0.9 armor hides the icon.
        int armor = (int) p.method_45325(class_5134.field_23724);
        if (armor > 0) {                                       // 🛡 armadura (cinza)
            ctx.method_25294(x, y, x + 7, y + 7, 0xFFB0B0C0);
            ctx.method_25303(tr, String.valueOf(armor), x + 9, y, 0xFFD0D0E0);
            // Advances past the 7 px icon, its 2 px gap, the number and a 6 px space, so magic
            // defense follows on the same row.
            x += 9 + tr.method_1727(String.valueOf(armor)) + 6;
        }
        // 🔮 defesa mágica — só aparece se > 0
        int magic = (int) p.method_45325(MmonAttributes.MAGIC_DEFENSE);
        if (magic > 0) {
            ctx.method_25294(x, y, x + 7, y + 7, 0xFFA060E0);
            ctx.method_25303(tr, String.valueOf(magic), x + 9, y, 0xFFD0B0FF);
        }
    }
}
