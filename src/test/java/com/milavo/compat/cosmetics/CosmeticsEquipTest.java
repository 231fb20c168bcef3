/*
 * Equips cosmetic visuals by sending the CosmeticsEquip payload, which carries a slot and an item
 * id, and reads CosmeticsState for the host's UUID. Equipping is refused without the item or into
 * a slot that does not fit it. A fitting slot takes the item from the inventory, and an empty id
 * returns it.
 */
package com.milavo.compat.cosmetics;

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
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** Cosmetic visuals: equipping takes the item from the inventory; unequipping gives it back. */
class CosmeticsEquipTest {

    private static String equip(int slot, String id) {
        // Called first so the host exists before the payload is built and sent.
        TestHost.host();
        class_2540 buf = PacketByteBufs.create();
        // The slot goes as a varint, followed by the item id as a string.
        buf.method_10804(slot);
        buf.method_10814(id);
        return Players.capture(() -> ClientPlayNetworking.send(new MmonPayloads.CosmeticsEquip(MmonPayloads.toBytes(buf))));
    }

    @Test
    void visualMovesFromTheInventoryToItsSlotAndBack() {
        class_3222 p = TestHost.host().player();
        CosmeticsState state = CosmeticsState.get(p.method_5682());
        // No visual is in the inventory yet, so the equip is refused.
        assertTrue(equip(1, "visual_sombrio_chestplate").contains("§cVocê não tem esse visual no inventário."));

        p.method_31548().method_5447(26, new class_1799(class_7923.field_41178.method_10223(
                class_2960.method_60655("mmon-compat", "visual_sombrio_chestplate"))));
        // A chestplate does not go in the boots slot.
        equip(3, "visual_sombrio_chestplate");
        // Slot 3 rejects a chestplate, so it stays the empty string.
        assertEquals("", state.of(p.method_5667())[3]);

        String out = equip(1, "visual_sombrio_chestplate");
        assertTrue(out.contains("[payload S2C] mmon:cosmetics_sync"), out);
        assertEquals("visual_sombrio_chestplate", state.of(p.method_5667())[1]);
        // A successful equip empties inventory slot 26, where the item was put.
        assertTrue(p.method_31548().method_5438(26).method_7960());

        // An empty id unequips slot 1 and gives the item back.
        equip(1, "");
        assertEquals("", state.of(p.method_5667())[1]);
        int back = p.method_31548().method_7395(new class_1799(class_7923.field_41178.method_10223(
                class_2960.method_60655("mmon-compat", "visual_sombrio_chestplate"))));
        assertTrue(back >= 0, "the visual is back in the inventory");
        // The returned item is removed, so the inventory ends as it began.
        p.method_31548().method_5447(back, class_1799.field_8037);
    }
}
