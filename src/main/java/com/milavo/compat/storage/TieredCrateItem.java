/*
 * Crate item that opens its own stored contents from the hand, without placing the block. On the
 * server it copies the stack's container component into a temporary inventory of rows × 9 slots.
 * It registers a listener that writes the inventory back to the item on each change, and opens a
 * crate screen that locks the hotbar slot holding it. The tooltip counts the stored entries
 * against the slot total.
 */
package com.milavo.compat.storage;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

/** Item da Caixa de Carga: abre o conteúdo guardado no próprio item. */
public class TieredCrateItem extends class_1747 {

    private final int rows;

    public TieredCrateItem(TieredCrateBlock block, class_1792.class_1793 settings) {
        super(block, settings);
        this.rows = block.rows;
    }

    /** Não pode ir dentro de outro contêiner (nem de outra caixa). */
    @Override
    public boolean method_31568() { return false; }

    @Override
    public class_1271<class_1799> method_7836(
            class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // The client returns right away; the copy and the screen exist only on the server.
        if (world.field_9236) {
            return class_1271.method_22427(stack);
        }
        if (user instanceof class_3222 serverPlayer) {
            // The component defaults to empty, so a new crate opens with every slot empty.
            class_1277 inv = new class_1277(rows * 9);
            class_9288 existing =
                    stack.method_57825(class_9334.field_49622,
                            class_9288.field_49334);
            existing.method_57492(inv.method_54454());
            // Off-hand use gives -1: no hotbar slot is locked, and write-back goes to the captured
            // stack.
            int slotHotbar = hand == class_1268.field_5808
                    ? serverPlayer.method_31548().field_7545 : -1;
            inv.method_5489(contents -> {
                // Grava de volta no item do slot que abriu a caixa (ou na pilha da mão secundária).
                class_1799 alvo = slotHotbar >= 0 ? serverPlayer.method_31548().method_5438(slotHotbar) : stack;
                // The hotbar slot is read again on each change; if the item there is no longer
                // this crate type, the change is not saved.
                if (alvo.method_7909() != stack.method_7909()) return;
                alvo.method_57379(class_9334.field_49622,
                        class_9288.method_57493(((class_1277) contents).method_54454()));
            });
            // The temporary inventory is passed to the handler, so each edit in the screen fires
            // the listener.
            serverPlayer.method_17355(new class_747(
                    (syncId, playerInv, p) -> new CrateScreenHandler(syncId, playerInv, inv, rows, slotHotbar),
                    stack.method_7964()));
            return class_1271.method_22427(stack);
        }
        return class_1271.method_22430(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
                              List<class_2561> tooltip,
                              class_1836 type) {
        super.method_7851(stack, context, tooltip, type);
        int slots = rows * 9, usados = 0;
        class_9288 cc =
                stack.method_57824(class_9334.field_49622);
        // Counts the component's entries; with 2 rows the line reads, for example, 3/18.
        if (cc != null) for (class_1799 s : cc.method_59714()) usados++;
        tooltip.add(class_2561.method_43470("§7" + usados + "/" + slots + " slots — §fuse no ar §7abre na mão"));
        tooltip.add(class_2561.method_43470("§8Renomeie na bigorna pra organizar (o nome fica)"));
    }
}
