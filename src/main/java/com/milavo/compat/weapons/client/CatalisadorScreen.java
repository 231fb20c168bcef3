/*
 * Client screen that lists eligible stacks from the player's own inventory in a 12-column grid,
 * with full tooltips. A left click sends the chosen inventory slot index to the server. alvos()
 * rebuilds the target list on every frame and on every click. Drawing and hit-testing use the same
 * index-to-cell math, so the clicked cell always matches the item drawn there.
 */
package com.milavo.compat.weapons.client;

import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.weapons.UnstableItems;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * GUI do Catalisador Instável: você escolhe o ITEM do próprio inventário que vai
 * desestabilizar. Mostra os itens elegíveis (equipamento forjado c/ tier +
 * comida/bebida de bancada), com tooltip completo. Clique envia o slot p/ o servidor.
 */
public class CatalisadorScreen extends class_437 {
    /**
     * Panel size, ARGB colors, and grid cell size in pixels. Twelve cells of 18 px start 22 px in
     * and end at 238, inside the 260 px panel.
     */
    private static final int W = 260, H = 170;
    private static final int BG = 0xEE1A1A2E, BORDER = 0xFF3A3A5C, PANEL = 0xBB2A2A3E;
    private static final int SLOT_BG = 0xFF15151F, HIGHLIGHT = 0x44FFFFFF;
    private static final int ACCENT = 0xFFCC66DD;
    private static final int CELL = 18, COLS = 12;

    private record Alvo(int invSlot, class_1799 stack, String onde) {}

    public CatalisadorScreen() { super(class_2561.method_43470("Catalisador Instável")); }

    /**
     * Returning false keeps the game running while the screen is open.
     */
    @Override
    public boolean method_25421() { return false; }

    private int left() { return (this.field_22789 - W) / 2; }
    private int top() { return (this.field_22790 - H) / 2; }
    private int gridX() { return left() + 22; }
    private int gridY() { return top() + 48; }

    /** hotbar(0-8) + inventário(9-35) + equipamento vestido: armadura(36-39)
     *  e mão secundária/off-hand(40). */
    private List<Alvo> alvos() {
        List<Alvo> out = new ArrayList<>();
        if (field_22787 == null || field_22787.field_1724 == null) return out;
        class_1661 inv = field_22787.field_1724.method_31548();
        // At most 41 slots qualify, which fills at most four rows (ceil(41/12)). The grid runs
        // from top + 48 to top + 120, above the footer text at top + 156.
        for (int i = 0; i <= 40; i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7960()) continue;
            // The catalyst itself is never offered as a target.
            if (stack.method_31574(UnstableItems.CATALISADOR)) continue;
            if (!UnstableItems.eligible(stack)) continue;
            // The label follows the slot index: 5 → hotbar, 20 → inventário, 38 → vestido, 40 →
            // mão secundária.
            String onde = i < 9 ? "hotbar" : i < 36 ? "inventário"
                    : i < 40 ? "vestido" : "mão secundária";
            out.add(new Alvo(i, stack, onde));
        }
        return out;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        ctx.method_25294(0, 0, field_22789, field_22790, 0x88000000);

        int l = left(), t = top();
        ctx.method_25294(l, t, l + W, t + H, BG);
        ctx.method_49601(l, t, W, H, BORDER);

        ctx.method_25300(field_22793, "⚠ Catalisador Instável", l + W / 2, t + 8, ACCENT);
        ctx.method_25300(field_22793,
                "§7Escolha o item que vai DESESTABILIZAR (+1 tier · −5% vida / −20% mana)",
                l + W / 2, t + 20, 0xFF9A9AA6);
        ctx.method_25300(field_22793,
                "§8Vale equipamento forjado (tier) e comida/bebida de bancada — inclusive o que está vestido",
                l + W / 2, t + 32, 0xFF7A7A86);

        List<Alvo> lista = alvos();
        // Stays empty unless the cursor is over a cell, so the tooltip is skipped when nothing is
        // hovered.
        class_1799 hover = class_1799.field_8037;
        String hoverOnde = "";
        if (lista.isEmpty()) {
            ctx.method_25300(field_22793,
                    "§cNada elegível no inventário.", l + W / 2, t + 85, 0xFFFF5555);
        }
        int gx = gridX(), gy = gridY();
        for (int i = 0; i < lista.size(); i++) {
            // Row-major placement: index 13 is column 1, row 1, so its cell is at (gx + 18, gy +
            // 18).
            int cx = gx + (i % COLS) * CELL, cy = gy + (i / COLS) * CELL;
            boolean ob = mouseX >= cx && mouseX < cx + CELL && mouseY >= cy && mouseY < cy + CELL;
            ctx.method_25294(cx, cy, cx + CELL, cy + CELL, SLOT_BG);
            ctx.method_51427(lista.get(i).stack(), cx + 1, cy + 1);
            if (ob) { ctx.method_25294(cx, cy, cx + CELL, cy + CELL, HIGHLIGHT); hover = lista.get(i).stack(); hoverOnde = lista.get(i).onde(); }
        }

        ctx.method_25300(field_22793,
                "§8ESC fecha · o catalisador fica na sua mão", l + W / 2, t + H - 14, 0xFF7A7A86);

        // The tooltip is drawn last so it sits above the grid and the footer.
        if (!hover.method_7960()) {
            // The tooltip lines are copied into a new list so the extra click hint can be
            // appended.
            List<class_2561> tip = new ArrayList<>(method_25408(field_22787, hover));
            tip.add(class_2561.method_43470("§d⚠ clique = desestabilizar (" + hoverOnde + ")"));
            ctx.method_51434(field_22793, tip, mouseX, mouseY);
        }
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Only button 0 (the left button) selects. Other buttons and clicks outside the grid go to
        // the default handling.
        if (button == 0) {
            List<Alvo> lista = alvos();
            int gx = gridX(), gy = gridY();
            for (int i = 0; i < lista.size(); i++) {
                int cx = gx + (i % COLS) * CELL, cy = gy + (i / COLS) * CELL;
                if (mx >= cx && mx < cx + CELL && my >= cy && my < cy + CELL) {
                    class_2540 buf = PacketByteBufs.create();
                    // Only the inventory slot index is sent, written as a VarInt. Nothing else
                    // about the stack goes with it.
                    buf.method_10804(lista.get(i).invSlot());
                    ClientPlayNetworking.send(new MmonPayloads.ApplyCatalisador(MmonPayloads.toBytes(buf)));
                    // The screen closes right after sending, so one click makes one request.
                    this.method_25419();
                    return true;
                }
            }
        }
        return super.method_25402(mx, my, button);
    }
}
