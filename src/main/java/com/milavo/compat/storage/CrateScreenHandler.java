/*
 * Builds the crate's chest-style screen: a grid of rows × 9 crate slots, then the player's three
 * inventory rows and hotbar, shifted down or up to fit the grid. When opened from a held crate
 * item, the hotbar slot holding that item gets a locked slot, and number-key swaps aimed at it are
 * dropped. Shift-clicks move stacks between the crate block and the player block. Crate slots only
 * accept items that allow nesting, which keeps crate items out of crates.
 */
package com.milavo.compat.storage;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3917;

/** GUI da Caixa de Carga — grade de N linhas (variável por tier). */
public class CrateScreenHandler extends class_1703 {

    /** Acesso cru ao inventário. */
    public class_1263 mmon$inventory() { return inventory; }
    /**
     * Kept so that quick-move can size the crate block of slots and so that the use and close
     * checks go to the same inventory.
     */
    private final class_1263 inventory;
    /** Índice do slot 0–8 da hotbar que ABRIU a caixa (-1 se não houver). */
    private final int slotTrancado;

    /**
     * Passes -1, so no hotbar slot is locked; used by the placed block's block entity.
     */
    public CrateScreenHandler(int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        this(syncId, playerInventory, inventory, rows, -1);
    }

    public CrateScreenHandler(int syncId, class_1661 playerInventory, class_1263 inventory, int rows,
                              int slotTrancado) {
        super(typeFor(rows), syncId);
        this.slotTrancado = slotTrancado;
        this.inventory = inventory;
        // Checks that the inventory has at least rows * 9 slots before any slot is built on it.
        method_17359(inventory, rows * 9);
        inventory.method_5435(playerInventory.field_7546);

        // Caixa (rows linhas)
        for (int r = 0; r < rows; r++) {
            // The slot index runs row by row (row 1, column 2 → 11), on an 18-pixel grid starting
            // at (8, 18), so crate slots take handler indices 0 to rows*9-1.
            for (int c = 0; c < 9; c++) this.method_7621(new CrateSlot(inventory, c + r * 9, 8 + c * 18, 18 + r * 18));
        }
        // Inventário do jogador
        int off = (rows - 4) * 18;
        // Player inventory indices 9–35 are the main rows; hotbar indices 0–8 follow, so the
        // player slots come after all the crate slots.
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                this.method_7621(new class_1735(playerInventory, c + r * 9 + 9, 8 + c * 18, 103 + r * 18 + off));
        // Hotbar: o slot que abriu a caixa fica trancado.
        for (int c = 0; c < 9; c++)  this.method_7621(c == slotTrancado
                ? new SlotTrancado(playerInventory, c, 8 + c * 18, 161 + off)
                : new class_1735(playerInventory, c, 8 + c * 18, 161 + off));
    }

    /** Slot da hotbar que abriu a caixa: não aceita item nenhum nem deixa tirar. */
    static class SlotTrancado extends class_1735 {
        SlotTrancado(class_1263 inventory, int index, int x, int y) { super(inventory, index, x, y); }
        @Override public boolean method_7680(class_1799 stack) { return false; }
        @Override public boolean method_7674(class_1657 player) { return false; }
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType,
                            class_1657 player) {
        // Tecla numérica (button = índice 0–8 da hotbar) contra o slot
        // trancado: bloqueia a troca.
        if (actionType == class_1713.field_7791 && slotTrancado >= 0
                && button == slotTrancado) return;
        // Every other click, including number keys aimed at other slots, follows the normal
        // handling.
        super.method_7593(slotIndex, button, actionType, player);
    }

    /**
     * Rows 1 to 5 each get their own container type; 6, or any other count, falls to the default,
     * so the client grid matches only when rows is between 1 and 6.
     */
    private static class_3917<class_1707> typeFor(int rows) {
        return switch (rows) { case 1 -> class_3917.field_18664; case 2 -> class_3917.field_18665;
            case 3 -> class_3917.field_17326; case 4 -> class_3917.field_18666;
            case 5 -> class_3917.field_18667; default -> class_3917.field_17327; };
    }

    /**
     * With 2 rows, size = 18 and there are 54 slots: index 5 moves into 18–53, filling from the
     * end; index 30 moves into 0–17. If nothing moved, it returns empty; otherwise it returns a
     * copy of the original stack.
     */
    @Override public class_1799 method_7601(class_1657 player, int index) {
        class_1799 itemStack = class_1799.field_8037;
        class_1735 slot = this.field_7761.get(index);
        if (slot != null && slot.method_7681()) {
            class_1799 slotStack = slot.method_7677();
            itemStack = slotStack.method_7972();
            int size = inventory.method_5439();
            if (index < size) { if (!method_7616(slotStack, size, this.field_7761.size(), true)) return class_1799.field_8037; }
            else { if (!method_7616(slotStack, 0, size, false)) return class_1799.field_8037; }
            if (slotStack.method_7960()) slot.method_53512(class_1799.field_8037); else slot.method_7668();
        }
        return itemStack;
    }

    @Override public boolean method_7597(class_1657 player) { return this.inventory.method_5443(player); }

    @Override public void method_7595(class_1657 player) { super.method_7595(player); this.inventory.method_5432(player); }

    static class CrateSlot extends class_1735 {
        CrateSlot(class_1263 inventory, int index, int x, int y) { super(inventory, index, x, y); }
        /**
         * The crate item's own nesting check returns false, so crates cannot be placed here.
         */
        @Override public boolean method_7680(class_1799 stack) { return stack.method_7909().method_31568(); }
    }
}
