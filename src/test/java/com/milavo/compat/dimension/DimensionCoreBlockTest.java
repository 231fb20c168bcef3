package com.milavo.compat.dimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** The Nether core: used in the overworld it takes the player to the Nether at 1:8, onto a platform with a core back. */
class DimensionCoreBlockTest {

    @Test
    void netherCoreGoesToTheNetherAtOneEighthAndItsReturnCoreComesBack() {
        class_3222 sp = TestHost.host().player();
        class_3218 overworld = sp.method_51469();
        String out = TestHost.say("place 24 64 40 mmon-compat:nether_core", "use block 24 64 40", "tick 2");
        class_3218 nether = sp.method_51469();
        assertEquals(class_1937.field_25180, nether.method_27983(), out);
        // No ground in the Nether here: a 3x3 obsidian platform at y 72.
        assertEquals(new class_2338(3, 72, 5), sp.method_24515());
        // The core back stands north of the landing.
        assertSame(ModDimensionCores.NETHER_CORE, nether.method_8320(new class_2338(3, 72, 4)).method_26204());

        TestHost.say("use block 3 72 4", "tick 2");
        assertSame(overworld, sp.method_51469());
        assertEquals(24, sp.method_31477());
        assertEquals(32, sp.method_31479());
        sp.method_14251(overworld, 0.5, 64, 0.5, 0f, 0f);
    }
}
