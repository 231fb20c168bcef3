/*
 * Sends enchant requests for a copper pickaxe in a fixed slot to an enchant table placed at 3 64
 * 6, and checks the replies printed by the next host tick. Refusals come first: unknown enchant,
 * an enchant locked at this table's tier, an empty slot, and missing material. Creative mode then
 * lets the enchant through once and refuses a repeat. The finally block turns creative off and
 * empties the slot, so later tests find the player as before.
 */
package com.milavo.compat.battletable;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.weapons.EnchantHelper;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** The enchant table's request (EnchantRequest): the table tier unlocks enchants, the item tier sets the material. */
class EnchantHandlerTest {

    /**
     * Slot 20 holds the pickaxe, and the slot after it is kept empty for the empty-slot refusal.
     */
    private static final int SLOT = 20;
    private final class_3222 sp = TestHost.host().player();

    @Test
    void enchantsACopperPickaxeAndRefusesWhatTheTableOrItemDoNotAllow() {
        // Puts the player at a fixed spot near the table position before the table is placed.
        sp.method_5808(0.5, 64, 0.5, 0f, 0f);
        TestHost.say("place 3 64 6 mmon-compat:enchant_table");
        class_1661 inv = sp.method_31548();
        class_1799 pick = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", "copper_pickaxe")));
        inv.method_5447(SLOT, pick);
        inv.method_5447(SLOT + 1, class_1799.field_8037);

        assertTrue(enchant(SLOT, "nada").contains("Encanto inexistente."));
        // The reply shows that ima needs a tier 2 table, which this placed table does not reach.
        assertTrue(enchant(SLOT, "ima").contains("Encanto não destravado nessa mesa (precisa T2)."));
        assertTrue(enchant(SLOT + 1, "sabedoria").contains("Nenhum item no slot."));
        // A T1 item costs ForgeCatalog.cost(1) = 2 of the tier's material.
        assertTrue(enchant(SLOT, "sabedoria").contains("Falta material: 2×"));

        // Creative: no material, and the enchant always takes.
        sp.method_31549().field_7477 = true;
        try {
            String out = enchant(SLOT, "sabedoria");
            assertTrue(out.contains("[payload S2C] mmon:enchant_result"), out);
            assertTrue(out.contains("✦ Encantado: §fSabedoria §7(1/3)"), out);
            assertTrue(EnchantHelper.has(inv.method_5438(SLOT), "sabedoria"));
            assertTrue(enchant(SLOT, "sabedoria").contains("O item já tem Sabedoria."));
        } finally {
            sp.method_31549().field_7477 = false;
            inv.method_5447(SLOT, class_1799.field_8037);
        }
    }

    /**
     * Writes the slot, the enchant id and the table position in that order, then runs one tick so
     * the server handles the request and prints its replies.
     */
    private static String enchant(int slot, String id) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(slot);
        buf.method_10814(id);
        buf.method_10807(new class_2338(3, 64, 6));
        ClientPlayNetworking.send(new MmonPayloads.EnchantRequest(MmonPayloads.toBytes(buf)));
        return TestHost.say("tick");
    }
}
