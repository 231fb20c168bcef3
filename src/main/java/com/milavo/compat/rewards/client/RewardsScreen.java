/*
 * Draws the pending reward stacks from RewardsClientState as a grid of 10 columns, 4 rows visible,
 * scrolled by whole rows. It reads getPending() anew on every frame and click, so the grid follows
 * whatever the latest sync holds. The screen never removes items itself. A cell click sends
 * ClaimReward with "_flush_pending:" plus the item's index in the full list, and the collect-all
 * button sends "_flush_pending". The back button is drawn and checked through PhoneBackButton.
 */
package com.milavo.compat.rewards.client;

import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.wallet.client.PhoneBackButton;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/**
 * "📦 Prêmios" em grade visual. O player vê uma CAIXA DE PRÊMIOS cheia dos itens
 * pendentes e coleta clicando: um item por vez ou tudo de uma vez.
 * Cash e desbloqueios aplicam na hora (não ocupam espaço na caixa).
 */
public class RewardsScreen extends class_437 {

    private static final int BG_WIDTH = 260;
    private static final int BG_HEIGHT = 190;
    private static final int CELL = 22;
    private static final int COLS = 10;
    private static final int GRID_TOP = 46;
    private static final int VISIBLE_ROWS = 4;
    /**
     * Index of the first visible grid row. It is clamped when drawing and when scrolling, because
     * the pending list can shrink between frames.
     */
    private int scrollRow = 0;

    public RewardsScreen() {
        super(class_2561.method_30163("Prêmios"));
    }

    private int left() { return (this.field_22789 - BG_WIDTH) / 2; }
    private int top() { return (this.field_22790 - BG_HEIGHT) / 2; }

    /**
     * Looks the item up by id. If the lookup gives the air item, it returns the empty stack, so
     * the cell is drawn with no icon, count or tooltip. Counts below 1 are raised to 1.
     */
    private static class_1799 stackOf(RewardsClientState.PendingStack p) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(p.itemId()));
        if (item == class_1802.field_8162) return class_1799.field_8037;
        return new class_1799(item, Math.max(1, p.count()));
    }

    private int btnY() { return top() + BG_HEIGHT - 26; }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int l = left(), t = top();
        ctx.method_25294(l, t, l + BG_WIDTH, t + BG_HEIGHT, 0xDD1A1A2E);
        ctx.method_49601(l, t, BG_WIDTH, BG_HEIGHT, 0xFF3A3A5C);
        ctx.method_51433(this.field_22793, "§6§l📦 CAIXA DE PRÊMIOS", l + 8, t + 7, 0xFFFFFF, true);
        ctx.method_51433(this.field_22793, "clique num item pra recolher só ele · cash e desbloqueios aplicam na hora", l + 8, t + 20, 0xFF777799, false);
        ctx.method_25294(l + 4, t + GRID_TOP - 6, l + BG_WIDTH - 4, t + GRID_TOP - 5, 0xFF3A3A5C);

        List<RewardsClientState.PendingStack> pend = RewardsClientState.getPending();
        class_1799 hover = class_1799.field_8037;
        if (!pend.isEmpty()) {
            // Ceiling division; 23 items give (23 + 9) / 10 = 3 rows, and with 4 visible rows
            // maxScroll is 0. 45 items give 5 rows and maxScroll 1.
            int totalRows = (pend.size() + COLS - 1) / COLS;
            int maxScroll = Math.max(0, totalRows - VISIBLE_ROWS);
            if (scrollRow > maxScroll) scrollRow = maxScroll;
            int gx = l + 20, gy = t + GRID_TOP;
            // Starts at the first item of the first visible row and stops at the first item whose
            // relative row reaches VISIBLE_ROWS.
            for (int i = scrollRow * COLS; i < pend.size(); i++) {
                int row = i / COLS - scrollRow;
                if (row >= VISIBLE_ROWS) break;
                // The ten 22 px cells span from l + 20 to l + 240, inside the 260 px panel.
                int x = gx + (i % COLS) * CELL, y = gy + row * CELL;
                boolean cellHovered = mouseX >= x && mouseX < x + CELL && mouseY >= y && mouseY < y + CELL;
                ctx.method_25294(x + 1, y + 1, x + CELL - 1, y + CELL - 1, cellHovered ? 0xFF34345E : 0xFF222238);
                class_1799 s = stackOf(pend.get(i));
                if (!s.method_7960()) {
                    ctx.method_51427(s, x + 3, y + 3);
                    if (s.method_7947() > 1) {
                        String c = String.valueOf(s.method_7947());
                        // Right-aligns the count 2 px inside the cell's right edge.
                        ctx.method_51433(this.field_22793, c, x + CELL - 2 - this.field_22793.method_1727(c), y + CELL - 10, 0xFFFFFFFF, true);
                    }
                    if (cellHovered) hover = s;
                }
            }
            // The range label uses 1-based rows; with scrollRow 1 and 5 rows it reads "2-5/5".
            if (totalRows > VISIBLE_ROWS)
                ctx.method_51433(this.field_22793, "§8" + (scrollRow + 1) + "-" + Math.min(scrollRow + VISIBLE_ROWS, totalRows) + "/" + totalRows + " (scroll)", l + BG_WIDTH - 70, t + GRID_TOP - 16, 0xFF666688, false);
            // botão COLETAR TUDO
            boolean bh = overBtn(mouseX, mouseY);
            // Spans l + 60 to l + 200, the same 140 px used by the outline and by overBtn.
            ctx.method_25294(l + 60, btnY(), l + BG_WIDTH - 60, btnY() + 18, bh ? 0xFF2E5E2E : 0xFF224422);
            ctx.method_49601(l + 60, btnY(), 140, 18, bh ? 0xFF7FC96B : 0xFF3E6E3E);
            ctx.method_25300(this.field_22793, "§a⬇ COLETAR TUDO (" + pend.size() + ")", l + BG_WIDTH / 2, btnY() + 5, 0xFFFFFFFF);
        } else {
            ctx.method_25300(this.field_22793, "§8Caixa vazia — suba de nível pra ganhar prêmios!", l + BG_WIDTH / 2, t + GRID_TOP + 34, 0xFF666677);
        }
        // botão de voltar
        PhoneBackButton.render(ctx, this.field_22793, mouseX, mouseY);

        // The tooltip is drawn last, so it sits above the grid and the back button.
        if (!hover.method_7960()) {
            ctx.method_51434(this.field_22793, method_25408(this.field_22787, hover), mouseX, mouseY);
        }
    }

    private boolean overBtn(double mouseX, double mouseY) {
        return mouseX >= left() + 60 && mouseX < left() + BG_WIDTH - 60 && mouseY >= btnY() && mouseY < btnY() + 18;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The back button is checked first, for any mouse button.
        if (PhoneBackButton.click(mouseX, mouseY)) return true;
        if (button == 0) {
            List<RewardsClientState.PendingStack> pend = RewardsClientState.getPending();
            int l = left(), t = top();
            int gx = l + 20, gy = t + GRID_TOP;
            // Repeats the drawing geometry with the scrollRow left from the last frame. i is the
            // absolute index in the pending list, not the index on screen.
            for (int i = scrollRow * COLS; i < pend.size(); i++) {
                int row = i / COLS - scrollRow;
                if (row >= VISIBLE_ROWS) break;
                int x = gx + (i % COLS) * CELL, y = gy + row * CELL;
                if (mouseX >= x && mouseX < x + CELL && mouseY >= y && mouseY < y + CELL) {
                    class_2540 buf = PacketByteBufs.create();
                    buf.method_10814("_flush_pending:" + i);
                    ClientPlayNetworking.send(new MmonPayloads.ClaimReward(MmonPayloads.toBytes(buf)));
                    return true;
                }
            }
        }
        // Only answers while something is pending, matching the drawing, where the button exists
        // only then.
        if (button == 0 && !RewardsClientState.getPending().isEmpty() && overBtn(mouseX, mouseY)) {
            class_2540 buf = PacketByteBufs.create();
            buf.method_10814("_flush_pending");
            ClientPlayNetworking.send(new MmonPayloads.ClaimReward(MmonPayloads.toBytes(buf)));
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int totalRows = (RewardsClientState.getPending().size() + COLS - 1) / COLS;
        int maxScroll = Math.max(0, totalRows - VISIBLE_ROWS);
        // The amount is truncated to int, so a wheel step of 1.0 moves one row (up for positive
        // values) and fractions below 1 do nothing. The event is consumed in every case.
        scrollRow = Math.max(0, Math.min(maxScroll, scrollRow - (int) verticalAmount));
        return true;
    }

    @Override
    public boolean method_25421() { return false; }
}
