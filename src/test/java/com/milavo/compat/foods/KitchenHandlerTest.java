/*
 * Tests the alchemy stand and the cooking cauldron on the server side. It sends the same
 * KitchenCraftRequest payload the bench screen builds, then reads the chat and payload dump of the
 * next tick. benches places both benches once for the whole class and moves the host player to the
 * spawn, within reach of each. find and count scan every inventory slot by registry id to check
 * what a craft produced or used up.
 */
package com.milavo.compat.foods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.weapons.ModComponents;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** The alchemy stand: opening it, and the craft request its screen sends (KitchenCraftRequest). */
class KitchenHandlerTest {

    /**
     * Both bench positions lie within 8 blocks of the spawn point the player is moved to in
     * benches.
     */
    private static final class_2338 STAND = new class_2338(3, 64, -5);
    private static final class_2338 CAULDRON = new class_2338(-4, 64, -4);
    private final class_3222 sp = TestHost.host().player();

    @BeforeAll
    static void benches() {
        // The benches take requests from within 8 blocks: the player stands at the spawn.
        TestHost.host().player().method_5808(0.5, 64, 0.5, 0f, 0f);
        TestHost.say("place 3 64 -5 mmon-compat:alchemy_stand", "place -4 64 -4 mmon-compat:cooking_cauldron");
    }

    @Test
    void standOpensItsScreenForAPlayerOfLevelFive() {
        // The stand opens from player level 5 (ClassUnlocksConfig); alchemist 5 is enough.
        int before = com.milavo.compat.jobs.JobProgressState.get(sp.method_5682()).getProgress(sp).getLevel("alchemist");
        String out = TestHost.say("/jobs setlevel Player alchemist 5", "use block 3 64 -5", "screen", "close",
                "/jobs setlevel Player alchemist " + before);
        assertTrue(out.contains("[payload S2C] mmon:open_kitchen_bench"), out);
        assertTrue(out.contains("[screen] Estação de Alquimia — Tier 1"), out);
    }

    @Test
    void folegoDrinkIsBrewedFromBaseReagentAndFruitAndGivesItsBuff() {
        class_1661 inv = sp.method_31548();
        inv.method_7394(stack("mmon-compat:crop_kelp_t1", 1));
        inv.method_7394(stack("mmon-compat:carne_rancosa", 1));
        // The seasoning is not hard-coded: the test looks up the first T1 alchemy fruit and puts
        // its item in the bag, so it follows whatever Seasonings defines.
        String fruta = Seasonings.ofTier("alchemy", 1).get(0).id();
        inv.method_7394(new class_1799(Seasonings.byId("alchemy", fruta).item()));

        // Kelp is the base and carne_rancosa the reagent; both were put in the bag above, so the
        // craft finds everything it needs.
        String out = craft("alchemy", "a6_folego", "mmon-compat:crop_kelp_t1", "carne_rancosa", fruta, STAND);
        assertTrue(out.contains("✦ Preparado: "), out);
        class_1799 drink = find(inv, "mmon-compat:a6_folego_t1");
        FoodBuff buff = drink.method_57824(ModComponents.FOOD_BUFF);
        assertEquals("a6_folego", buff.effect());
        // The stand and every ingredient are T1, so the drink is expected at tier 1.
        assertEquals(1, buff.tier());
        // The craft must use up the reagent it was given.
        assertEquals(0, count(inv, "mmon-compat:carne_rancosa"));

        // Drinking it (FoodMixin's eat hook) applies the buff.
        FoodBuffManager.apply(sp, buff);
        assertTrue(FoodBuffManager.value(sp, "a6_folego") > 0);
        // Empties the drink stack so it does not linger in the shared inventory for later tests.
        drink.method_7939(0);
    }

    @Test
    void aPercentReagentBonusShowsAsAPercent() {
        // Pérola: +3% speed (a multiplier of 0.03) at tier 0, quality 0.
        assertEquals("+3% velocidade (pérola)", ReagentFoodEffects.describe(ReagentFoodEffects.get("perola_instavel"), 0, 0));
    }

    @Test
    void refusesWrongBenchUnknownReagentOverTierAndMissingMaterials() {
        // Each line breaks one part of a request. In order: an alchemy effect asked of the
        // cauldron, an effect the stand does not offer, an unknown reagent, and an unknown
        // seasoning.
        assertTrue(craft("alchemy", "a8_eco_arcano", "", "carne_rancosa", "apple", CAULDRON).contains("Bancada inválida."));
        assertTrue(craft("alchemy", "c1_recuperacao", "", "carne_rancosa", "apple", STAND).contains("Efeito inválido."));
        assertTrue(craft("alchemy", "a8_eco_arcano", "", "nada", "apple", STAND).contains("Reagente inválido"));
        assertTrue(craft("alchemy", "a8_eco_arcano", "", "carne_rancosa", "nada", STAND).contains("Tempero inválido (use fruta"));
        // A T10 reagent on a T1 stand is over the gate.
        assertTrue(craft("alchemy", "a8_eco_arcano", "", "carne_primordial", "apple", STAND)
                .contains("Tier T10 acima da bancada (T1)"));
        // Nothing of the recipe in the bag or nearby chests.
        assertTrue(craft("alchemy", "a8_eco_arcano", "", "carne_rancosa", "apple", STAND)
                .contains("Coloque o prato-base no inventário"));
    }

    /**
     * The write order is the payload's layout: five strings (kind, effect, base, reagent,
     * seasoning), the bench position, then a count of 1. The payload is sent from the client, and
     * the following tick lets the server handle it, so the returned dump holds the server's reply.
     */
    private static String craft(String kind, String effect, String base, String reagent, String tempero, class_2338 pos) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(kind);
        buf.method_10814(effect);
        buf.method_10814(base);
        buf.method_10814(reagent);
        buf.method_10814(tempero);
        buf.method_10807(pos);
        buf.method_10804(1);
        ClientPlayNetworking.send(new MmonPayloads.KitchenCraftRequest(MmonPayloads.toBytes(buf)));
        return TestHost.say("tick");
    }

    private static class_1799 stack(String id, int n) {
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(id)), n);
    }

    private static class_1799 find(class_1661 inv, String id) {
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (!s.method_7960() && class_7923.field_41178.method_10221(s.method_7909()).toString().equals(id)) return s;
        }
        // Throws rather than returning an empty stack, so a missing result fails with the expected
        // id in the message.
        throw new AssertionError("no " + id + " in the bag");
    }

    /**
     * Adds up stack sizes over all slots; the result is 0 when nothing matches.
     */
    private static int count(class_1661 inv, String id) {
        int n = 0;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (!s.method_7960() && class_7923.field_41178.method_10221(s.method_7909()).toString().equals(id)) n += s.method_7947();
        }
        return n;
    }
}
