package com.milavo.compat.trinkets.client;

import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.trinkets.ModTrinkets;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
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
 * Painel de trinkets. Mostra os slots equipados e TODAS as
 * trinkets do inventário em grade: clique pra equipar, clique no slot pra
 * desequipar. Hover mostra o tooltip do item.
 */
public class TrinketsScreen extends class_437 {

    private static final int W = 260, H_BASE = 190;
    private static final int BG = 0xEE1A1A2E, BORDER = 0xFF3A3A5C;
    private static final int PANEL = 0xBB2A2A3E, SLOT_BG = 0xFF15151F;
    private static final int HIGHLIGHT = 0x44FFFFFF;
    private static final int CELL = 18;   // célula da grade de trinkets
    private static final int BIG = 26;    // slot equipado (maior)
    private static final int PER_ROW = 5; // slots equipados por linha
    /** Altura do painel — cresce com o nº de slots. */
    private int H() { return H_BASE + extraRows() * 32; }

    private final class_437 parent;

    /** Slot do inventário que contém uma trinket + o stack. */
    private record InvTrinket(int invSlot, class_1799 stack) {}

    public TrinketsScreen(class_437 parent) {
        super(class_2561.method_43470("Trinkets"));
        this.parent = parent;
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() { return false; }

    private int left() { return (this.field_22789 - W) / 2; }
    private int top()  { return (this.field_22790 - H()) / 2; }

    /** Trinkets presentes no inventário do jogador, em ordem de slot. */
    private List<InvTrinket> invTrinkets() {
        List<InvTrinket> out = new ArrayList<>();
        if (this.field_22787 == null || this.field_22787.field_1724 == null) return out;
        class_1661 inv = this.field_22787.field_1724.method_31548();
        // The list index i is sent to the server as invSlot in sendEquip.
        for (int i = 0; i < inv.field_7547.size(); i++) {
            class_1799 s = inv.field_7547.get(i);
            if (ModTrinkets.idOf(s) != null) out.add(new InvTrinket(i, s));
        }
        return out;
    }

    /** Resolve um id pro item do mmon-compat. */
    private static class_1799 stackOf(String trinketId) {
        if (trinketId == null || trinketId.isEmpty()) return class_1799.field_8037;
        class_1792 item = class_7923.field_41178.method_10223(
                class_2960.method_60655("mmon-compat", trinketId));
        // A lookup that yields class_1802.field_8162 is treated as an empty slot.
        return item == class_1802.field_8162
                ? class_1799.field_8037 : new class_1799(item);
    }

    /** Posição X/Y do slot equipado i (grade centrada sob o label). */
    private int slotX(int i) {
        // Centers at most PER_ROW slots; the row width is n * 46 - 20 because there is no gap
        // after the last slot, e.g. 2 slots are 72 wide and start at left + 94.
        int n = Math.min(PER_ROW, Math.max(1, TrinketsClientState.count()));
        int step = BIG + 20;
        return left() + W / 2 - (n * step - 20) / 2 + (i % PER_ROW) * step;
    }
    /**
     * Rows are 32 apart, which leaves 6 pixels between 26-pixel slots.
     */
    private int slotY(int i) { return top() + 34 + (i / PER_ROW) * 32; }
    // altura extra do painel conforme o nº de slots (slots em mais de 1 linha)
    private int extraRows() { return (Math.max(1, TrinketsClientState.count()) - 1) / PER_ROW; }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);
        int l = left(), t = top();
        ctx.method_25294(l, t, l + W, t + H(), BG);
        ctx.method_49601(l, t, W, H(), BORDER);
        ctx.method_25300(this.field_22793, "✦ Trinkets", l + W / 2, t + 8, 0xFFD9A03F);
        ctx.method_25300(this.field_22793,
                "§7Efeito passivo enquanto equipado (" + TrinketsClientState.count() + " slots)",
                l + W / 2, t + 20, 0xFF9A9AA6);

        class_1799 hoverStack = class_1799.field_8037;
        String hoverExtra = null; // dica extra (ex.: "clique pra equipar")

        // --- slots equipados (topo) ---
        for (int i = 0; i < TrinketsClientState.count(); i++) {
            int x = slotX(i), y = slotY(i);
            boolean hover = mouseX >= x && mouseX < x + BIG && mouseY >= y && mouseY < y + BIG;
            ctx.method_25294(x, y, x + BIG, y + BIG, hover ? HIGHLIGHT : SLOT_BG);
            ctx.method_49601(x, y, BIG, BIG, hover ? 0xFFD9A03F : BORDER);
            class_1799 eq = stackOf(TrinketsClientState.get(i));
            if (!eq.method_7960()) {
                ctx.method_51427(eq, x + 5, y + 5);
                if (hover) { hoverStack = eq; hoverExtra = "§cClique pra desequipar"; }
            } else if (hover) {
                hoverExtra = "§7Slot vazio — clique num trinket abaixo pra equipar";
            }
        }

        // --- todas as trinkets do inventário (grade) ---
        List<InvTrinket> lista = invTrinkets();
        int dy = extraRows() * 32; // desce os elementos abaixo da linha extra de slots
        ctx.method_51433(this.field_22793, "No inventário:", l + 12, t + 74 + dy, 0xFF9A9AA6, false);
        // 13 columns of 18 pixels span 234 pixels, inside W minus the 12-pixel margins. The click
        // handler repeats this geometry, so both must change together.
        int gx = l + 12, gy = t + 86 + dy, cols = 13;
        if (lista.isEmpty()) {
            ctx.method_51433(this.field_22793, "§8nenhum — rewards de nível alto, bosses e cápsulas dropam",
                    gx, gy + 4, 0xFF666677, false);
        }
        for (int i = 0; i < lista.size(); i++) {
            int x = gx + (i % cols) * CELL, y = gy + (i / cols) * CELL;
            boolean hover = mouseX >= x && mouseX < x + CELL && mouseY >= y && mouseY < y + CELL;
            ctx.method_25294(x, y, x + CELL, y + CELL, hover ? HIGHLIGHT : PANEL);
            ctx.method_51427(lista.get(i).stack(), x + 1, y + 1);
            if (hover) { hoverStack = lista.get(i).stack(); hoverExtra = "§aClique pra equipar"; }
        }

        // --- tooltip do item sob o cursor (com dica extra no fim) ---
        if (!hoverStack.method_7960()) {
            List<class_2561> tip = new ArrayList<>(method_25408(this.field_22787, hoverStack));
            if (hoverExtra != null) tip.add(class_2561.method_43470(hoverExtra));
            ctx.method_51434(this.field_22793, tip, mouseX, mouseY);
        } else if (hoverExtra != null) {
            ctx.method_51438(this.field_22793, class_2561.method_43470(hoverExtra), mouseX, mouseY);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // clique num slot equipado -> desequipa
        for (int i = 0; i < TrinketsClientState.count(); i++) {
            int x = slotX(i), y = slotY(i);
            if (mouseX >= x && mouseX < x + BIG && mouseY >= y && mouseY < y + BIG) {
                // A click on an empty slot is consumed without sending anything.
                if (!TrinketsClientState.get(i).isEmpty()) sendUnequip(i);
                return true;
            }
        }
        // clique numa trinket do inventário -> equipa no 1º slot vazio (ou substitui o último)
        List<InvTrinket> lista = invTrinkets();
        int l = left(), t = top();
        int gx = l + 12, gy = t + 86 + extraRows() * 32, cols = 13;
        for (int i = 0; i < lista.size(); i++) {
            int x = gx + (i % cols) * CELL, y = gy + (i / cols) * CELL;
            if (mouseX >= x && mouseX < x + CELL && mouseY >= y && mouseY < y + CELL) {
                // If no slot is empty, the last slot is replaced; with a count of 0 the target is
                // 0, and the server checks it against slotCount.
                int alvo = Math.max(0, TrinketsClientState.count() - 1); // substitui o último por padrão
                for (int s = 0; s < TrinketsClientState.count(); s++)
                    if (TrinketsClientState.get(s).isEmpty()) { alvo = s; break; }
                sendEquip(lista.get(i).invSlot(), alvo);
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private static void sendEquip(int invSlot, int trinketSlot) {
        class_2540 buf = PacketByteBufs.create();
        // The receiver must read the fields in this order: invSlot, then trinketSlot.
        buf.method_10804(invSlot);
        buf.method_10804(trinketSlot);
        ClientPlayNetworking.send(new MmonPayloads.TrinketEquip(MmonPayloads.toBytes(buf)));
    }

    private static void sendUnequip(int trinketSlot) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(trinketSlot);
        ClientPlayNetworking.send(new MmonPayloads.TrinketUnequip(MmonPayloads.toBytes(buf)));
    }
}
