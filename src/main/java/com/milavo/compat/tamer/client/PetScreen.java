/*
 * Shows the companion egg that is currently equipped and lets the player equip another egg from
 * their inventory. Rendering and clicking each rescan the inventory for ModTamer.OVO_DOMADO stacks
 * in the same order. That is how a grid position maps back to an inventory slot through InvOvo.
 * The equipped egg and the pet status are read from PetClientState. Clicks never change that state
 * locally: they send PetEquip with a slot index, or PetUnequip, and leave the update to the
 * server. Closing returns to the screen that opened this one.
 */
package com.milavo.compat.tamer.client;

import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.tamer.ModTamer;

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
 * Tela do Pet — mostra o Ovo Domado equipado e os ovos do inventário pra equipar.
 */
public class PetScreen extends class_437 {

    /**
     * The screen shown again when this one closes.
     */
    private final class_437 parent;
    private static final int W = 260, H = 190;
    /**
     * The colours are ARGB. The top byte is alpha, so BG and PANEL are partly transparent, and
     * HIGHLIGHT is a faint white wash.
     */
    private static final int BG       = 0xEE1A1A2E;
    private static final int BORDER   = 0xFF3A3A5C;
    private static final int PANEL    = 0xBB2A2A3E;
    private static final int SLOT_BG  = 0xFF15151F;
    private static final int HIGHLIGHT= 0x44FFFFFF;
    private static final int ACCENT   = 0xFFCC9966;

    public PetScreen(class_437 parent) {
        super(class_2561.method_43470("Pet"));
        this.parent = parent;
    }

    /**
     * Going back to parent replaces the usual close. Nothing happens while the client reference is
     * null.
     */
    @Override public void method_25419() { if (field_22787 != null) field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }

    private int left() { return (this.field_22789 - W) / 2; }
    private int top() { return (this.field_22790 - H) / 2; }

    /**
     * CELL sizes the inventory grid cells. BIG sizes the single equipped-egg slot.
     */
    private static final int CELL = 18;
    private static final int BIG  = 30;

    /** Slot do ovo equipado (topo). */
    private int slotX() { return left() + W / 2 - BIG / 2; }
    /**
     * slotX centres the big slot: with W 260 and BIG 30 it sits at left + 115.
     */
    private int slotY() { return top() + 36; }

    /** Ovo que está no inventário → coordenadas clicáveis. */
    private record InvOvo(int invSlot, class_1799 stack) {}

    /**
     * Returns an empty list when there is no client or player. Otherwise each match keeps its real
     * inventory index i, and that index is what PetEquip sends.
     */
    private List<InvOvo> ovosInv() {
        List<InvOvo> out = new ArrayList<>();
        if (field_22787 == null || field_22787.field_1724 == null) return out;
        class_1661 inv = field_22787.field_1724.method_31548();
        for (int i = 0; i < inv.field_7547.size(); i++) {
            class_1799 s = inv.field_7547.get(i);
            if (s.method_31574(ModTamer.OVO_DOMADO)) out.add(new InvOvo(i, s));
        }
        return out;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        // Dim do fundo
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);

        int l = left(), t = top();
        ctx.method_25294(l, t, l + W, t + H, BG);
        ctx.method_49601(l, t, W, H, BORDER);
        ctx.method_25300(this.field_22793, "🐾 Pet", l + W/2, t + 8, ACCENT);
        ctx.method_25300(this.field_22793, "§7Equipe um Ovo Domado: o pet segue você e luta do seu lado", l + W/2, t + 20, 0xFF9A9AA6);

        // Hover data is gathered during the pass and drawn at the end, so the tooltip sits over
        // everything else.
        class_1799 hoverStack = class_1799.field_8037;
        String hoverExtra = null;

        // --- Slot do ovo equipado ---
        int x = slotX(), y = slotY();
        boolean hover = mouseX >= x && mouseX < x + BIG && mouseY >= y && mouseY < y + BIG;
        ctx.method_25294(x, y, x + BIG, y + BIG, hover ? HIGHLIGHT : SLOT_BG);
        ctx.method_49601(x, y, BIG, BIG, hover ? ACCENT : BORDER);
        class_1799 eq = PetClientState.ovo;
        if (!eq.method_7960()) {
            ctx.method_51427(eq, x + 7, y + 7);
            if (hover) { hoverStack = eq; hoverExtra = "§cClique pra recolher e desequipar"; }
        } else if (hover) {
            hoverExtra = "§7Slot vazio — clique num ovo abaixo pra equipar";
        }

        // Status do pet
        String status;
        // The checks run in this order: no egg, pet active, respawn countdown, otherwise still
        // summoning. A remaining 4500 ms shows as 4s because of integer division.
        if (eq.method_7960())             status = "§8sem pet";
        else if (PetClientState.ativo)    status = "§a● pet fora, lutando com você";
        else if (PetClientState.respawnRestante() > 0L)
            status = "§e☠ caiu — volta em " + (PetClientState.respawnRestante() / 1000L) + "s";
        else                              status = "§7invocando…";
        ctx.method_25300(this.field_22793, status, l + W/2, y + BIG + 6, 0xFFFFFFFF);

        // --- Ovos no inventário ---
        List<InvOvo> lista = ovosInv();
        ctx.method_51433(this.field_22793, "Ovos no inventário:", l + 12, t + 92, 0xFF9A9AA6, false);
        int gx = l + 12, gy = t + 104;
        // (260 - 24) / 18 gives 13 columns. Item 14 therefore sits at column 1, row 1.
        int cols = (W - 24) / CELL;
        if (lista.isEmpty())
            ctx.method_51433(this.field_22793, "§8nenhum — Incubadeira: comida + 4 animais iguais em volta", gx, gy + 4, 0xFF666677, false);
        for (int i = 0; i < lista.size(); i++) {
            int ix = gx + (i % cols) * CELL;
            int iy = gy + (i / cols) * CELL;
            boolean h = mouseX >= ix && mouseX < ix + CELL && mouseY >= iy && mouseY < iy + CELL;
            ctx.method_25294(ix, iy, ix + CELL, iy + CELL, h ? HIGHLIGHT : PANEL);
            ctx.method_51427(lista.get(i).stack(), ix + 1, iy + 1);
            if (h) { hoverStack = lista.get(i).stack(); hoverExtra = "§aClique pra equipar (invoca na hora)"; }
        }

        // Dica no rodapé
        ctx.method_51433(this.field_22793, "§8Creature Table grava a habilidade no ovo · nível de Tamer = +1% vida e dano", l + 12, t + H - 14, 0xFF666677, false);

        // With a hovered stack, the tooltip is the stack's own lines plus the hint. With no stack,
        // only the hint text is shown, as on an empty equipped slot.
        if (!hoverStack.method_7960()) {
            List<class_2561> tip = new ArrayList<>(method_25408(field_22787, hoverStack));
            if (hoverExtra != null) tip.add(class_2561.method_43470(hoverExtra));
            ctx.method_51434(this.field_22793, tip, mouseX, mouseY);
        } else if (hoverExtra != null) {
            ctx.method_51438(this.field_22793, class_2561.method_43470(hoverExtra), mouseX, mouseY);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int x = slotX(), y = slotY();
        // A click on the big slot is consumed even when it is empty, so it never falls through to
        // the base handler.
        if (mouseX >= x && mouseX < x + BIG && mouseY >= y && mouseY < y + BIG) {
            if (!PetClientState.ovo.method_7960()) {
                // Unequip carries no data, only an empty payload.
                ClientPlayNetworking.send(new MmonPayloads.PetUnequip(new byte[0]));
            }
            return true;
        }
        // clique num ovo do inventário → equipar
        List<InvOvo> lista = ovosInv();
        // These offsets and cols must match the render pass, or clicks would hit a different egg
        // than the one drawn.
        int gx = left() + 12, gy = top() + 104;
        int cols = (W - 24) / CELL;
        for (int i = 0; i < lista.size(); i++) {
            int ix = gx + (i % cols) * CELL;
            int iy = gy + (i / cols) * CELL;
            if (mouseX >= ix && mouseX < ix + CELL && mouseY >= iy && mouseY < iy + CELL) {
                class_2540 buf = PacketByteBufs.create();
                // Only the inventory slot index is sent, so the server has to look the stack up
                // itself.
                buf.method_10804(lista.get(i).invSlot());
                ClientPlayNetworking.send(new MmonPayloads.PetEquip(
                        MmonPayloads.toBytes(buf)));
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }
}
