/*
 * Exercises tiered farmland and crops through TestHost commands and direct item checks. A mod iron
 * hoe lifts T0 farmland to T2, and a crop plants only on soil of at least its tier. A player
 * without build permission changes nothing, and crop quality is kept as an item component. blockAt
 * turns the block at a position into its registry id string, so placed blocks are compared as
 * plain text. The tests share the one host player and reset its main hand or abilities afterwards.
 */
package com.milavo.compat.foods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** Tiered farmland and crop variants: a hoe raises the soil to its tier; a crop plants only on soil of its tier or more. */
class CropPlantsTest {

    private final class_3222 sp = TestHost.host().player();

    @Test
    void ironHoeRaisesFarmlandToT2WhichTakesAT2PotatoButNotAT3Melon() {
        String out = TestHost.say("place 317 64 -283 mmon-compat:farmland_t0", "hold mmon-compat:iron_hoe", "use block 317 64 -283");
        assertTrue(out.contains("Terra arada §eT2"), out);
        assertEquals("mmon-compat:farmland_t2", blockAt(317, 64, -283));

        out = TestHost.say("hold mmon-compat:crop_melon_t3", "use block 317 64 -283");
        assertTrue(out.contains("Esta terra é §eT2§c — are/upe com uma enxada §eT3+"), out);
        // A refused planting leaves the space above the soil empty.
        assertEquals("minecraft:air", blockAt(317, 65, -283));

        out = TestHost.say("hold mmon-compat:crop_potato_t2 2", "use block 317 64 -283");
        assertEquals("mmon-compat:planta_potato_t2", blockAt(317, 65, -283));
        // Planting uses one of the two held potatoes, leaving one.
        assertEquals(1, sp.method_6047().method_7947());
        sp.method_5673(class_1304.field_6173, class_1799.field_8037);
    }

    @Test
    void aPlayerWhoMayNotBuildLeavesTheFarmlandAsItIs() {
        // Adventure mode: the abilities forbid changing the world.
        sp.method_31549().field_7476 = false;
        try {
            TestHost.say("place 319 64 -283 mmon-compat:farmland_t0", "hold mmon-compat:iron_hoe", "use block 319 64 -283");
            assertEquals("mmon-compat:farmland_t0", blockAt(319, 64, -283));
        } finally {
            // Restores building for the shared player, or every later test using it would keep the
            // restriction.
            sp.method_31549().field_7476 = true;
            sp.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }

    @Test
    void cropQualityIsStampedOnTheItemAndCommonLeavesItPlain() {
        class_1799 crop = new class_1799(class_7923.field_41178.method_10223(
                net.minecraft.class_2960.method_60655("mmon-compat", "crop_wheat_t1")));
        // A fresh stack with no quality data reads as COMMON.
        assertEquals(CropQuality.COMMON, CropQuality.of(crop));
        CropQuality.set(crop, CropQuality.EXCELLENT);
        assertEquals(CropQuality.EXCELLENT, CropQuality.of(crop));
        // EXCELLENT multiplies by 3, while COMMON multiplies by 1, as checked below.
        assertEquals(3, CropQuality.multiplier(CropQuality.of(crop)));
        CropQuality.set(crop, CropQuality.COMMON);
        // Setting COMMON removes the component instead of storing it, so common crops carry no
        // quality data at all.
        assertTrue(crop.method_57826(com.milavo.compat.weapons.ModComponents.CROP_QUALITY) == false);
        assertEquals(1, CropQuality.multiplier(CropQuality.of(crop)));
    }

    private String blockAt(int x, int y, int z) {
        // Looks up the block's id in the block registry; an empty position gives minecraft:air,
        // which the refused-melon check relies on.
        return class_7923.field_41175.method_10221(sp.method_51469().method_8320(new class_2338(x, y, z)).method_26204()).toString();
    }
}
