package com.milavo.compat.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** The block-break hook of the mod's tools: enchants (the "ima" magnet) and the tool's wood effect. */
class ToolAptitudeTest {

    private final class_3222 sp = TestHost.host().player();

    @Test
    void magnetHoeBagsRipeCropDropsAndPlainHoeLeavesThemOnTheGround() {
        class_1799 magnet = hoe();
        assertTrue(EnchantHelper.addEnchant(magnet, "ima"));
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
        assertEquals(10.5f, sp.method_6032(), 1e-4);
        sp.method_6033(sp.method_6063());
        sp.method_5673(class_1304.field_6173, class_1799.field_8037);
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
        return world.method_8390(class_1542.class, new class_238(pos).method_1014(1.0), e -> e.method_5805()).size();
    }

    private static class_1799 hoe() {
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", "wooden_hoe")));
    }
}
