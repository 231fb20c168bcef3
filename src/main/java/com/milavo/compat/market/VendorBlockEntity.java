/*
 * Holds a vendor block's nine-slot stock, a price for each slot and the owner's UUID and name, and
 * saves all three to NBT. Slot i of inventory and prices[i] describe the same offer. Automation
 * may insert into any slot from any side but never extract, and every setter calls method_5431.
 */
package com.milavo.compat.market;

import java.util.UUID;

import net.minecraft.class_1262;
import net.minecraft.class_1278;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2621;
import net.minecraft.class_2680;
import net.minecraft.class_3917;
import net.minecraft.class_7225;

/**
 * Estoque do bloco vendedor: 9 slots, um preço por slot e o dono.
 */
public class VendorBlockEntity extends class_2621 implements class_1278 {

    public static final int SLOTS = 9;

    private class_2371<class_1799> inventory = class_2371.method_10213(SLOTS, class_1799.field_8037);
    /**
     * Indexed like inventory; setPrice keeps every value at zero or above.
     */
    private final int[] prices = new int[SLOTS];
    /**
     * A null owner means the block is unowned, and VendorBlock then lets the first user claim it.
     */
    private UUID owner;
    private String ownerName = "";

    public VendorBlockEntity(class_2338 pos, class_2680 state) {
        super(ModMarket.VENDOR_BE, pos, state);
    }

    public boolean isOwner(UUID uuid) { return owner != null && owner.equals(uuid); }
    public boolean hasOwner() { return owner != null; }

    public void setOwner(UUID uuid, String name) {
        owner = uuid;
        ownerName = name == null ? "" : name;
        method_5431();
    }

    public UUID getOwner() { return owner; }
    public String getOwnerName() { return ownerName; }

    /** Preço do slot; 0 fora da faixa. */
    public int getPrice(int slot) {
        // Example: slot 9 or slot -1 gives 0 instead of throwing.
        return slot >= 0 && slot < SLOTS ? prices[slot] : 0;
    }

    /** Define o preço do slot (nunca negativo). */
    public void setPrice(int slot, int price) {
        // Example: setPrice(2, -5) stores 0. An out-of-range slot changes nothing, but method_5431
        // is still called.
        if (slot >= 0 && slot < SLOTS) prices[slot] = Math.max(0, price);
        method_5431();
    }

    @Override
    public int method_5439() { return SLOTS; }

    /**
     * One shared array holding 0 through 8, returned for every side.
     */
    private static final int[] ALL_SLOTS = java.util.stream.IntStream.range(0, SLOTS).toArray();

    @Override
    public int[] method_5494(class_2350 side) { return ALL_SLOTS; }

    @Override
    public boolean method_5492(int slot, class_1799 stack, class_2350 dir) { return true; }

    // Stock leaves only through the buy menu, never through automation.
    @Override
    public boolean method_5493(int slot, class_1799 stack, class_2350 dir) { return false; }

    protected class_2371<class_1799> method_11282() { return inventory; }

    protected void method_11281(class_2371<class_1799> inventory) { this.inventory = inventory; }

    protected class_2561 method_17823() {
        return class_2561.method_43470("Estoque da loja");
    }

    // tela de baú com 1 linha (9 slots)
    protected class_1703 method_5465(int syncId, class_1661 playerInventory) {
        return new class_1707(class_3917.field_18664, syncId, playerInventory, this, 1);
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registryLookup) {
        super.method_11007(nbt, registryLookup);
        if (!method_54872(nbt)) class_1262.method_5426(nbt, inventory, registryLookup);
        // Writes a copy of prices. The owner keys are written only when an owner is set.
        nbt.method_10539("prices", prices.clone());
        if (owner != null) { nbt.method_25927("owner", owner); nbt.method_10582("ownerName", ownerName); }
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registryLookup) {
        super.method_11014(nbt, registryLookup);
        // Clearing first keeps stacks from the previous contents from surviving a read.
        inventory.clear();
        if (!method_54871(nbt)) class_1262.method_5429(nbt, inventory, registryLookup);
        int[] p = nbt.method_10561("prices");
        // Copies at most SLOTS entries. A shorter saved array, for example one of length 5, fills
        // slots 0 to 4 and leaves the rest as they were.
        for (int i = 0; i < SLOTS && i < p.length; i++) prices[i] = p[i];
        // Without an owner key in the data, owner and ownerName keep their current values.
        if (nbt.method_25928("owner")) {
            owner = nbt.method_25926("owner");
            ownerName = nbt.method_10558("ownerName");
        }
    }
}
