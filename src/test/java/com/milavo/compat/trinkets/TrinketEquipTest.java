/*
 * Sends trinket equip and unequip payloads as the trinkets screen would. Equip carries an
 * inventory slot and a trinket slot; unequip carries only the trinket slot. The tests compare the
 * stored slot array in the trinket state, the inventory slot the item came from, and the value
 * read by method_6063, before and after. They also check the refusals for a duplicate, a
 * Joker-only item and a locked slot.
 */
package com.milavo.compat.trinkets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

/** Equipping and unequipping trinkets, as the trinkets screen sends it. */
class TrinketEquipTest {

    /**
     * Writes the inventory slot first, then the trinket slot index, counting from 0.
     */
    private static String equip(int invSlot, int trinketSlot) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(invSlot);
        buf.method_10804(trinketSlot);
        return Players.capture(() -> ClientPlayNetworking.send(new MmonPayloads.TrinketEquip(MmonPayloads.toBytes(buf))));
    }

    private static String unequip(int trinketSlot) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(trinketSlot);
        return Players.capture(() -> ClientPlayNetworking.send(new MmonPayloads.TrinketUnequip(MmonPayloads.toBytes(buf))));
    }

    private static void put(class_3222 p, int slot, String trinket) {
        p.method_31548().method_5447(slot, new class_1799(ModTrinkets.itemOf(trinket)));
    }

    @Test
    void equippedVigorPendantAddsHealthAndComesBackOnUnequip() {
        class_3222 p = TestHost.host().player();
        // The starting value is kept so the pendant's bonus can be measured and its removal
        // checked.
        float health = p.method_6063();
        put(p, 22, "pingente_vigor");
        String out = equip(22, 0);
        assertTrue(out.contains("[payload S2C] mmon:sync_trinkets"), out);
        assertEquals("pingente_vigor", TrinketState.get(p.method_5682()).getSlots(p.method_5667())[0]);
        assertTrue(p.method_31548().method_5438(22).method_7960());
        // The vigor pendant adds exactly 4 to this value while equipped.
        assertEquals(health + 4f, p.method_6063());

        put(p, 23, "pingente_vigor");
        // A second copy of the same trinket cannot go into another slot.
        assertTrue(equip(23, 1).contains("§cEsse trinket já está equipado no outro slot."));

        unequip(0);
        // An emptied trinket slot reads as the empty string in the state array.
        assertEquals("", TrinketState.get(p.method_5682()).getSlots(p.method_5667())[0]);
        assertEquals(health, p.method_6063());
        // Both inventory slots are cleared so no pendant is left for later tests.
        p.method_31548().method_5447(23, class_1799.field_8037);
        p.method_31548().method_5447(22, class_1799.field_8037);
    }

    @Test
    void lockedSlotsAndJokerOnlyTrinketsAreRefused() {
        class_3222 p = TestHost.host().player();
        put(p, 24, "nariz_vermelho");
        assertTrue(equip(24, 0).contains("Esse trinket é exclusivo do Joker."));
        put(p, 24, "anel_celeridade");
        // Trinket slot index 7 is reported as "Slot 8" to the player; either the level lock or the
        // general slot message is accepted.
        String out = equip(24, 7);
        assertTrue(out.contains("§c🔒 Slot de trinket 8 libera no nível") || out.contains("slots de trinket."), out);
        // The refused item stays in slot 24 with its count of 1.
        assertEquals(1, p.method_31548().method_5438(24).method_7947());
        p.method_31548().method_5447(24, class_1799.field_8037);
    }
}
