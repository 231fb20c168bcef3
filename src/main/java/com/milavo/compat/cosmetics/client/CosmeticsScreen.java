/*
 * Provides a screen for wearing and removing cosmetics. Drawing and click handling use the same
 * layout arithmetic. Four equipped slots are stacked on the left at 26-pixel steps, and a
 * right-hand column at 22-pixel steps lists the cosmetic ids found in the local player's
 * inventory, cut off before the panel's bottom edge. A click sends a CosmeticsEquip payload
 * holding a slot index and an id, where an empty id means removal. The shown state changes only
 * when a later sync updates CosmeticsClient. Closing returns to the screen passed in, if there is
 * one.
 */
package com.milavo.compat.cosmetics.client;

import com.milavo.compat.cosmetics.ModCosmetics;
import com.milavo.compat.networking.MmonPayloads;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/** Tela "Visuais": equipa/desequipa cosméticos. Só itens REAIS (inventário ou equipados) aparecem. */
public class CosmeticsScreen extends class_437 {
    /**
     * These are the panel's width and height. left() and top() center the panel, so a 400x300
     * window gives x = 70 and y = 55.
     */
    private static final int W = 260, H = 190;
    /**
     * The labels are indexed by slot number 0..3, in the same order as the equipped array.
     */
    private static final String[] ROTULOS = {"Cabe\u00e7a", "Peito", "Pernas", "Botas"};
    private final class_437 volta;

    public CosmeticsScreen(class_437 volta) {
        super(class_2561.method_43470("Visuais"));
        this.volta = volta;
    }

    private int left() { return (this.field_22789 - W) / 2; }
    private int top() { return (this.field_22790 - H) / 2; }

    /** Ids de cosmético que o jogador possui no inventário. */
    private List<String> inventario() {
        // Scans every inventory index and keeps item paths that slotOf maps to a slot of 0 or
        // more. Duplicates are dropped, so two stacks of one cosmetic are listed once, in
        // first-seen order. The list is empty when there is no player.
        List<String> out = new ArrayList<>();
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return out;
        for (int i = 0; i < mc.field_1724.method_31548().method_5439(); i++) {
            class_1799 st = mc.field_1724.method_31548().method_5438(i);
            if (st.method_7960()) continue;
            String path = class_7923.field_41178.method_10221(st.method_7909()).method_12832();
            if (ModCosmetics.slotOf(path) >= 0 && !out.contains(path)) out.add(path);
        }
        return out;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        this.method_25420(ctx, mouseX, mouseY, delta);
        int x = left(), y = top();
        ctx.method_25294(x, y, x + W, y + H, 0xF0141420);
        ctx.method_49601(x, y, W, H, 0xFF3A3A5C);
        ctx.method_51433(this.field_22793, "§d§l\uD83D\uDC64 Visuais", x + 8, y + 7, 0xFFFFAAFF, true);
        ctx.method_25294(x + 4, y + 19, x + W - 4, y + 20, 0xFF3A3A5C);

        // === equipado (esquerda): 4 slots ===
        class_310 mc = class_310.method_1551();
        // With no player, four empty strings stand in so that the loop below can still index eq.
        String[] eq = mc.field_1724 == null ? new String[]{ "", "", "", "" } : CosmeticsClient.of(mc.field_1724.method_5667());
        for (int s = 0; s < 4; s++) {
            // Slot s starts 26 pixels below the one before it, so s=0 is at y+28 and s=3 is at
            // y+106. method_25402 uses the same formula for its hit tests.
            int sy = y + 28 + s * 26;
            boolean hover = dentro(mouseX, mouseY, x + 8, sy, 22, 22);
            ctx.method_25294(x + 8, sy, x + 30, sy + 22, hover ? 0xFF2A2A50 : 0xFF1A1A30);
            ctx.method_49601(x + 8, sy, 22, 22, eq[s].isEmpty() ? 0xFF33334C : 0xFFAA66FF);
            if (!eq[s].isEmpty()) {
                Optional<class_1792> it = class_7923.field_41178.method_17966(class_2960.method_60655("mmon-compat", eq[s]));
                it.ifPresent(item -> ctx.method_51427(new class_1799(item), x + 11, sy + 3));
            }
            ctx.method_51433(this.field_22793, "§7" + ROTULOS[s], x + 36, sy + 3, 0xFFAAAAAA, false);
            String nome = eq[s].isEmpty() ? "§8vazio"
                : "§f" + ModCosmetics.all().get(eq[s]).display();
            ctx.method_51433(this.field_22793, nome, x + 36, sy + 13, 0xFFFFFFFF, false);
        }
        // The hint sits just below the last slot, at y+28+4*26+4 = y+136.
        ctx.method_51433(this.field_22793, "§8clique no slot = tirar", x + 8, y + 28 + 4 * 26 + 4, 0xFF666666, false);

        // === inventário (direita): só cosméticos reais ===
        ctx.method_51433(this.field_22793, "§eNo invent\u00e1rio §8(clique = vestir)", x + 130, y + 26, 0xFFFFDD88, false);
        List<String> inv = inventario();
        int iy = y + 40;
        for (String id : inv) {
            // Listing stops once a 20-pixel row would pass y+H-6 = y+184. Rows start at y+40, y+62
            // and so on, and y+150 is the last start that fits, so at most six entries are shown.
            if (iy + 20 > y + H - 6) break;
            ModCosmetics.Cosmetic c = ModCosmetics.all().get(id);
            boolean hover = dentro(mouseX, mouseY, x + 130, iy, W - 130 - 8, 20);
            ctx.method_25294(x + 130, iy, x + W - 8, iy + 20, hover ? 0xFF2A2A50 : 0xFF1A1A30);
            Optional<class_1792> it = class_7923.field_41178.method_17966(class_2960.method_60655("mmon-compat", id));
            if (it.isPresent()) ctx.method_51427(new class_1799(it.get()), x + 132, iy + 2);
            ctx.method_51433(this.field_22793, "§f" + c.display() + " §8(" + ROTULOS[c.slot()] + ")", x + 152, iy + 6, 0xFFFFFFFF, false);
            iy += 22;
        }
        if (inv.isEmpty()) {
            ctx.method_51433(this.field_22793, "§8nenhum visual no invent\u00e1rio", x + 130, y + 44, 0xFF666666, false);
            ctx.method_51433(this.field_22793, "§8(rewards de classe 80+ · loja de gemas)", x + 130, y + 56, 0xFF666666, false);
        }
    }

    private static boolean dentro(int mx, int my, int x, int y, int w, int h) {
        // The test is half-open: a point on x or y counts as inside, but a point on x+w or y+h
        // does not.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int x = left(), y = top();
        class_310 mc = class_310.method_1551();
        // Without a player there is no UUID to look up, so the click goes straight to the default
        // handling.
        if (mc.field_1724 == null) return super.method_25402(mouseX, mouseY, button);

        // === slot equipado: clique tira ===
        String[] eq = CosmeticsClient.of(mc.field_1724.method_5667());
        for (int s = 0; s < 4; s++) {
            int sy = y + 28 + s * 26;
            // Only occupied slots react. A click on an empty slot falls through to the inventory
            // rows and then to super.
            if (dentro((int) mouseX, (int) mouseY, x + 8, sy, 22, 22) && !eq[s].isEmpty()) {
                // An empty id asks for slot s to be cleared.
                envia(s, "");
                return true;
            }
        }
        // === inventário: clique veste ===
        List<String> inv = inventario();
        int iy = y + 40;
        for (String id : inv) {
            // Uses the same cutoff and spacing as the drawing loop, so only rows that were
            // actually drawn can be clicked.
            if (iy + 20 > y + H - 6) break;
            if (dentro((int) mouseX, (int) mouseY, x + 130, iy, W - 130 - 8, 20)) {
                // The slot is taken from the cosmetic's own slotOf value, not from the row that
                // was clicked.
                envia(ModCosmetics.slotOf(id), id);
                return true;
            }
            iy += 22;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private void envia(int slot, String id) {
        // The payload carries the slot as the first field and the id as the second.
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(slot);
        buf.method_10814(id);
        ClientPlayNetworking.send(new MmonPayloads.CosmeticsEquip(MmonPayloads.toBytes(buf)));
    }

    @Override public void method_25419() {
        // Goes back to the screen this one was opened from. Without a client or a previous screen,
        // the default close runs instead.
        if (this.field_22787 != null && volta != null) this.field_22787.method_1507(volta);
        else super.method_25419();
    }
    @Override public boolean method_25421() { return false; }
}
