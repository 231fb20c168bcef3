package com.milavo.compat.foods;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1304;
import net.minecraft.class_1799;

/** The game's own soil under the mod's tools and saplings: vanilla farmland tilled by a mod hoe, a bush sapling on dirt. */
class VanillaSoilTest {

    @Test
    void aModHoeRaisesVanillaFarmland() {
        String out = TestHost.say("place 421 64 -421 minecraft:farmland", "hold mmon-compat:iron_hoe", "use block 421 64 -421",
                "break 421 64 -421");
        TestHost.host().player().method_5673(class_1304.field_6173, class_1799.field_8037);
        assertTrue(out.contains("Terra arada §eT2"), out);
        assertTrue(out.contains("broke mmon-compat:farmland_t2"), out);
    }

    @Test
    void aBushSaplingIsPlantedOnDirt() {
        // Plains offers the bush fruit.
        String out = TestHost.say("place 423 64 -421 minecraft:dirt", "hold mmon-compat:muda_arbusto_t1", "use block 423 64 -421",
                "break 423 65 -421", "break 423 64 -421");
        TestHost.host().player().method_5673(class_1304.field_6173, class_1799.field_8037);
        assertTrue(out.contains("broke mmon-compat:orchard_arbusto_t1 at 423, 65, -421"), out);
    }
}
