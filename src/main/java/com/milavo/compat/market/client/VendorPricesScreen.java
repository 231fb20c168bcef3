/*
 * Lets the owner set a per-unit cash price for each slot of a vendor block, then sends all prices
 * at once in a VendorSetPrices payload. The slot array passed to the constructor fixes how many
 * price widgets exist and how the panel is laid out. method_25426 creates one digits-only widget
 * per slot and disables it for slots with an empty itemId. salvar reads the widgets back in the
 * same order. A field that is empty or fails to parse is sent as 0.
 */
package com.milavo.compat.market.client;

import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/** GUI de preços: um campo numérico por slot; vazio = fora de venda. */
public class VendorPricesScreen extends class_437 {
    /** itemId vazio = slot vazio. */
    public record SlotInfo(String itemId, int count, int price) {}

    private final class_2338 pos;
    private final SlotInfo[] slots;
    /**
     * Parallel to slots: campos[i] holds the price for slots[i].
     */
    private final class_342[] campos;

    public VendorPricesScreen(class_2338 pos, SlotInfo[] slots) {
        super(class_2561.method_43470("Preços da loja"));
        this.pos = pos;
        this.slots = slots;
        this.campos = new class_342[slots.length];
    }

    private int left() {
        return this.field_22789 / 2 - 130;
    }

    private int top() {
        // Centres a block of about 60 + 20 per slot pixels vertically, clamped to 8 pixels from
        // the top; with height 240 and 9 slots, 120 - 120 = 0 becomes 8.
        return Math.max(8, this.field_22790 / 2 - (30 + slots.length * 10));
    }

    @Override
    protected void method_25426() {
        int l = left(), t = top();
        for (int i = 0; i < slots.length; i++) {
            var field = new class_342(
                    this.field_22793, l + 170, t + 28 + i * 20, 80, 16, class_2561.method_43470("preço"));
            field.method_1880(7);
            // A price of 0 or below is shown as an empty field, matching the "empty = not for
            // sale" rule.
            field.method_1852(slots[i].price() > 0 ? String.valueOf(slots[i].price()) : "");
            // Accepts text only when every character is a digit; empty text passes because
            // allMatch on no characters is true, while signs and spaces are rejected.
            field.method_1890(txt -> txt.chars().allMatch(Character::isDigit));
            boolean vazio = slots[i].itemId().isEmpty();
            // Empty slots get a disabled, cleared field, so salvar reads an empty string and sends
            // 0 for them.
            field.method_1888(!vazio);
            if (vazio) field.method_1852("");
            campos[i] = field;
            this.method_37063(field);
        }
        this.method_37063(class_4185
                .method_46430(class_2561.method_43470("💾 Salvar preços"), b -> salvar())
                .method_46434(l + 60, t + 32 + slots.length * 20, 140, 20).method_46431());
    }

    /**
     * Buffer layout is the position, then the slot count, then one price per slot in slot order;
     * the server has to read them in this same order.
     */
    private void salvar() {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(this.pos);
        buf.method_10804(slots.length);
        for (int i = 0; i < slots.length; i++) {
            String txt = campos[i].method_1882().trim();
            int p = 0;
            try {
                // Empty text stays 0, and a parse failure is swallowed, leaving 0 as well.
                if (!txt.isEmpty()) p = Integer.parseInt(txt);
            } catch (NumberFormatException ignored) {
            }
            buf.method_10804(p);
        }
        ClientPlayNetworking.send(
                new MmonPayloads.VendorSetPrices(MmonPayloads.toBytes(buf)));
        this.method_25419();
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25420(ctx, mouseX, mouseY, delta);
        int l = left(), t = top();
        // Panel height grows by 20 pixels per slot, the same step used for the widget rows in
        // method_25426.
        int ph = 60 + slots.length * 20;
        ctx.method_25294(l - 8, t - 6, l + 268, t + ph, 0xDD1A1A2E);
        ctx.method_49601(l - 8, t - 6, 276, ph + 6, 0xFF3A3A5C);
        ctx.method_51433(this.field_22793,
                "§6§l💰 PREÇOS §7(cash por unidade; vazio = fora de venda)", l, t, 0xFFFFFF, true);
        ctx.method_51433(this.field_22793,
                "§8Agachado + clique no bloco = abastecer o estoque", l, t + 12, 0xFF777799, false);
        for (int i = 0; i < slots.length; i++) {
            int y = t + 28 + i * 20;
            var s = slots[i];
            // Empty slots get a 1-based label and no item icon.
            if (s.itemId().isEmpty()) {
                ctx.method_51433(this.field_22793, "§8slot " + (i + 1) + " vazio", l + 22, y + 4, 0xFF555566, false);
                continue;
            }
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(s.itemId()));
            ctx.method_51427(new class_1799(item), l, y);
            String nome = new class_1799(item).method_7964().getString();
            // Names longer than 22 characters are cut to 22 and given an ellipsis so they do not
            // run into the price field at x + 170.
            if (nome.length() > 22) nome = nome.substring(0, 22) + "…";
            ctx.method_51433(this.field_22793, "§f" + nome + " §7×" + s.count(), l + 22, y + 4, -1, false);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
