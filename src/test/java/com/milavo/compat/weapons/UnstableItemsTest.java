/*
 * Each test drives the catalyst the way its screen does: apply writes a slot index into a buffer,
 * sends it as an ApplyCatalisador payload, and returns the text TestHost prints on the following
 * tick, which the assertions then search. The first test takes one sword through refusal, success,
 * a repeat and an item without tier, in that order. The other two call UnstableItems.tickDrawback
 * directly and compare a player value with the one read before.
 */
package com.milavo.compat.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.MmonAttributes;
import com.milavo.compat.TestHost;
import com.milavo.compat.foods.FoodBuff;
import com.milavo.compat.foods.FoodBuffManager;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1304;
import net.minecraft.class_1324;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** The unstable catalyst (ApplyCatalisador from its screen): a forged item turns unstable and counts one tier up. */
class UnstableItemsTest {

    /**
     * Inventory index the tests write into and pass to apply; each finally block puts
     * class_1799.field_8037 back there.
     */
    private static final int SLOT = 30;
    private final class_3222 sp = TestHost.host().player();

    @Test
    void catalystInHandMakesAForgedSwordUnstableOnceAndRefusesItemsWithoutTier() {
        class_1661 inv = sp.method_31548();
        class_1799 sword = stack("mmon-compat:copper_sword", 1);
        inv.method_5447(SLOT, sword);
        try {
            // No hold command has run yet, so this first request is refused for lacking the
            // catalyst.
            assertTrue(apply(SLOT).contains("Segure o Catalisador Instável na mão."));

            TestHost.say("hold mmon-compat:catalisador_instavel 2");
            String out = apply(SLOT);
            assertTrue(out.contains("Instável: conta +1 tier em tudo"), out);
            assertEquals(2, MaterialTier.tierOf(sword)); // copper is T1
            // The hold command asked for 2 and this reads 1 after one success; it still reads 1
            // after the two refusals below, so only the success used one up.
            assertEquals(1, sp.method_6047().method_7947());

            assertTrue(apply(SLOT).contains("Esse item já é instável."));
            inv.method_5447(SLOT, stack("mmon-compat:maple_log", 1));
            assertTrue(apply(SLOT).contains("Só equipamento forjado (com tier) ou comida/bebida de bancada."));
            assertEquals(1, sp.method_6047().method_7947());
        } finally {
            inv.method_5447(SLOT, class_1799.field_8037);
            sp.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }

    @Test
    void unstableFoodInTheMainHandDoesNotDrainMaxHealth() {
        class_1661 inv = sp.method_31548();
        class_1799 prato = stack("minecraft:cooked_beef", 1);
        prato.method_57379(ModComponents.FOOD_BUFF, new FoodBuff("forca", "", "", 1, 0, 480));
        inv.method_5447(SLOT, prato);
        float max = sp.method_6063();
        try {
            TestHost.say("hold mmon-compat:catalisador_instavel 1");
            assertTrue(apply(SLOT).contains("Instável: buff +1 tier"));
            // The meal leaves SLOT and goes to the hand before tickDrawback, so the hand case is
            // checked against the value read before the catalyst.
            inv.method_5447(SLOT, class_1799.field_8037);
            sp.method_5673(class_1304.field_6173, prato);
            UnstableItems.tickDrawback(sp);
            assertEquals(max, sp.method_6063(), 1e-4f);
        } finally {
            inv.method_5447(SLOT, class_1799.field_8037);
            sp.method_5673(class_1304.field_6173, class_1799.field_8037);
            UnstableItems.tickDrawback(sp);
        }
    }

    @Test
    void eatingAnUnstableMealTakesAFifthOfMaxManaWhileTheBuffLasts() {
        class_1324 mana = sp.method_5996(MmonAttributes.MAX_MANA);
        double max = mana.method_6194();
        try {
            // What FoodMixin does when the player eats an unstable meal.
            FoodBuffManager.apply(sp, new FoodBuff("c2_ligeireza", "", "", 2, 0, 480), true);
            UnstableItems.tickDrawback(sp);
            // Worked: with a max of 20, one tick with the buff must leave 16.
            assertEquals(max * 0.8, mana.method_6194(), 1e-6);
        } finally {
            // Clearing the buff and ticking again lets tickDrawback run with no buff, so the tests
            // after this one do not start with the reduced value.
            FoodBuffManager.clear(sp);
            UnstableItems.tickDrawback(sp);
        }
    }

    private static String apply(int slot) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(slot);
        ClientPlayNetworking.send(new MmonPayloads.ApplyCatalisador(MmonPayloads.toBytes(buf)));
        // Sending gives no reply by itself; the answer is read from the output of the tick that
        // follows.
        return TestHost.say("tick");
    }

    private static class_1799 stack(String id, int n) {
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(id)), n);
    }
}
