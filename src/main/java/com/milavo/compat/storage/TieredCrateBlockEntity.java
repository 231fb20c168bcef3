/*
 * Holds a placed crate's items in a list sized rows × 9 from its block, falling back to 27 slots
 * for a block that is not a crate. It writes the list to NBT and reads it back through the
 * inventory helper, and it opens a crate screen handler whose row count is worked out from the
 * list size. Its display name is the block's name.
 */
package com.milavo.compat.storage;

import net.minecraft.class_1262;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2621;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

/** Inventário da Caixa de Carga (linhas do tier; 3 se o bloco não for caixa).
 *  Salva/carrega via NBT do block entity. */
public class TieredCrateBlockEntity extends class_2621 {

    private class_2371<class_1799> inventory;

    public TieredCrateBlockEntity(class_2338 pos, class_2680 state) {
        super(ModStorage.CRATE_BE, pos, state);
        // The state already carries the block, so the size is fixed at construction; for example,
        // 5 rows gives 45 slots.
        int rows = (state.method_26204() instanceof TieredCrateBlock c) ? c.rows : 3;
        this.inventory = class_2371.method_10213(rows * 9, class_1799.field_8037);
    }

    @Override
    public int method_5439() {
        return inventory.size();
    }

    @Override
    protected class_2371<class_1799> method_11282() {
        return this.inventory;
    }

    @Override
    protected void method_11281(class_2371<class_1799> inventory) {
        this.inventory = inventory;
    }

    @Override
    protected class_2561 method_17823() {
        return method_11010().method_26204().method_9518();
    }

    @Override
    protected class_1703 method_5465(int syncId, class_1661 playerInventory) {
        // The row count comes back from the list size, e.g. 45 / 9 = 5, with no hotbar slot
        // locked.
        return new CrateScreenHandler(syncId, playerInventory, this, inventory.size() / 9);
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registryLookup) {
        super.method_11007(nbt, registryLookup);
        // When the first helper returns true, the items are not written.
        if (!this.method_54872(nbt)) class_1262.method_5426(nbt, this.inventory, registryLookup);
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registryLookup) {
        super.method_11014(nbt, registryLookup);
        // Clearing first means any slot not listed in the NBT ends up empty instead of keeping
        // stale items.
        this.inventory.clear();
        if (!this.method_54871(nbt)) class_1262.method_5429(nbt, this.inventory, registryLookup);
    }
}
