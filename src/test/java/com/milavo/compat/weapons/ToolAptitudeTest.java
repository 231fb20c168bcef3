/*
 * Breaks blocks as the host player with the mod's tools to check what the break hook adds. It
 * covers the magnet enchant leaving no drops on the ground, a wood effect healing, the pickaxe
 * vein and shovel dig aptitudes, and an enchant that drops the smelted item. Chance-based
 * aptitudes are retried up to 40 times, with the blocks re-placed every round. Each test ends with
 * an empty hand.
 */
package com.milavo.compat.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** The block-break hook of the mod's tools: enchants (the "ima" magnet), aptitudes (vein, dig) and the tool's wood effect. */
class ToolAptitudeTest {

    /**
     * The player is read once per test instance, which JUnit creates anew for every test method.
     */
    private final class_3222 sp = TestHost.host().player();

    @Test
    void magnetHoeBagsRipeCropDropsAndPlainHoeLeavesThemOnTheGround() {
        class_1799 magnet = hoe();
        assertTrue(EnchantHelper.addEnchant(magnet, "ima"));
        // Each harvest uses its own spot four blocks apart, so the one-block search box of one
        // never sees the other's drops.
        assertEquals(0, harvestWith(magnet, new class_2338(341, 64, -347)));
        assertEquals(1, harvestWith(hoe(), new class_2338(345, 64, -347)));
        sp.method_5673(class_1304.field_6173, class_1799.field_8037);
    }

    @Test
    void mapleToolHealsOnEachCollectAsItsWoodEffect() {
        class_1799 hoe = hoe();
        hoe.method_57379(ModComponents.WOOD, "maple"); // maple: "seiva", heals 0.5 at tier 0
        sp.method_6033(10f);
        harvestWith(hoe, new class_2338(349, 64, -347));
        // 10 plus the 0.5 heal of one collect gives 10.5.
        assertEquals(10.5f, sp.method_6032(), 1e-4);
        sp.method_6033(sp.method_6063());
        sp.method_5673(class_1304.field_6173, class_1799.field_8037);
    }

    @Test
    void pickaxeAptitudeAMinesTheVeinOfANaturalOre() {
        class_3218 world = sp.method_51469();
        class_2680 ore = block("mmon-compat:estanho_ore");
        class_2338 pos = new class_2338(391, 64, -397);
        class_1799 pickaxe = tool("celestium_pickaxe", "A"); // tier 10: the vein rolls 40%
        sp.method_5660(true); // sneaking keeps the miner's minigame out of the way
        try {
            boolean veia = false;
            // At 40% a round, all 40 rounds missing has chance 0.6^40, under one in 700 million;
            // the loop stops at the first vein.
            for (int i = 0; i < 40 && !veia; i++) {
                // Both the target and the block above are made ore again each round, since a
                // missed round still breaks the target.
                world.method_8501(pos, ore);
                world.method_8501(pos.method_10084(), ore);
                sp.method_5673(class_1304.field_6173, pickaxe);
                String out = TestHost.say("break 391 64 -397");
                assertTrue(out.contains("[host] broke mmon-compat:estanho_ore"), out);
                // The vein fired if the ore above the broken one is now air.
                veia = world.method_8320(pos.method_10084()).method_26215();
            }
            assertTrue(veia);
        } finally {
            sp.method_5660(false);
            sp.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }

    @Test
    void fundicaoPickaxeDropsTheOreSmelted() {
        class_3218 world = sp.method_51469();
        // A separate spot keeps this test's drops away from the other tests' blocks.
        class_2338 pos = new class_2338(399, 64, -401);
        class_1799 pickaxe = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", "celestium_pickaxe")));
        assertTrue(EnchantHelper.addEnchant(pickaxe, "fundicao")); // tier 10: always smelts
        world.method_8501(pos, block("mmon-compat:estanho_ore"));
        sp.method_5673(class_1304.field_6173, pickaxe);
        sp.method_5660(true);
        try {
            TestHost.say("break 399 64 -401");
            java.util.List<class_1542> drops = world.method_8390(class_1542.class, new class_238(pos).method_1014(1.0), e -> e.method_5805());
            // Only the first item entity found within one block is checked.
            assertEquals("mmon-compat:estanho_ingot", class_7923.field_41178.method_10221(drops.get(0).method_6983().method_7909()).toString());
            drops.forEach(class_1542::method_31472);
        } finally {
            sp.method_5660(false);
            sp.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }

    @Test
    void shovelAptitudeADigsTheDirtAroundButNotTheStone() {
        class_3218 world = sp.method_51469();
        class_2338 pos = new class_2338(395, 65, -397);
        class_1799 shovel = tool("celestium_shovel", "A"); // tier 10: the dig rolls 50%
        double x = sp.method_23317(), y = sp.method_23318(), z = sp.method_23321();
        float yaw = sp.method_36454(), pitch = sp.method_36455();
        sp.method_5808(x, y, z, 0f, 0f); // looking along +z: the dig is the x-y plane
        boolean dig = false;
        // At 50% a round, 40 misses in a row has chance 0.5^40, about one in a trillion.
        for (int i = 0; i < 40 && !dig; i++) {
            world.method_8501(pos, block("minecraft:dirt"));
            world.method_8501(pos.method_10067(), block("minecraft:dirt"));
            world.method_8501(pos.method_10078(), block("minecraft:stone"));
            sp.method_5673(class_1304.field_6173, shovel);
            String out = TestHost.say("break 395 65 -397");
            assertTrue(out.contains("[host] broke minecraft:dirt"), out);
            // The dig fired if the dirt neighbour is now air; the stone neighbour is checked only
            // after the loop.
            dig = world.method_8320(pos.method_10067()).method_26215();
        }
        assertTrue(dig);
        assertFalse(world.method_8320(pos.method_10078()).method_26215()); // a shovel doesn't dig stone
        sp.method_5808(x, y, z, yaw, pitch);
        sp.method_5673(class_1304.field_6173, class_1799.field_8037);
    }

    /**
     * Builds a mod item by id and sets its aptitude list to the single given letter.
     */
    private static class_1799 tool(String id, String aptitude) {
        class_1799 tool = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", id)));
        tool.method_57379(ModComponents.APTITUDES, java.util.List.of(aptitude));
        return tool;
    }

    /**
     * Takes a full namespaced id, unlike the other helpers, which add mmon-compat themselves.
     */
    private static class_2680 block(String id) {
        return class_7923.field_41175.method_10223(class_2960.method_60654(id)).method_9564();
    }

    /** Breaks a ripe crop (not player-placed) with the hoe; returns the item entities left there. */
    private int harvestWith(class_1799 hoe, class_2338 pos) {
        class_3218 world = sp.method_51469();
        var crop = (com.milavo.compat.foods.ModCropPlants.VariantCropBlock)
                class_7923.field_41175.method_10223(class_2960.method_60655("mmon-compat", "planta_wheat_t1"));
        world.method_8501(pos, crop.method_9828(crop.method_9827()));
        sp.method_5673(class_1304.field_6173, hoe);
        String out = TestHost.say("break " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260());
        assertTrue(out.contains("[host] broke mmon-compat:planta_wheat_t1"), out);
        // Counts the item entities still present within one block of the crop.
        return world.method_8390(class_1542.class, new class_238(pos).method_1014(1.0), e -> e.method_5805()).size();
    }

    private static class_1799 hoe() {
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", "wooden_hoe")));
    }
}
