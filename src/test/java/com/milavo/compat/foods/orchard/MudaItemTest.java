/*
 * Plants orchard saplings on farmland and harvests them with shears. In the plains area the
 * muda_copa_t1 sapling is refused, while the bush sapling grows into an OrchardBushBlock. Random
 * ticks ripen the bush, wooden shears are refused for its T1 fruit, and copper shears start the
 * harvest. Closing the minigame hands over the fruit and sets the plant's age back to resetAge.
 * The finally block clears the plant and empties the main hand.
 */
package com.milavo.compat.foods.orchard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** Orchard saplings (plains offers trunk and bush fruit) and the ripe plant's shears harvest. */
class MudaItemTest {

    private final class_3222 sp = TestHost.host().player();
    private final class_3218 world = sp.method_51469();

    @Test
    void bushSaplingPlantsOnFarmlandInPlainsAndItsRipeFruitNeedsShearsOfItsTier() {
        // The farmland is set directly, so this test does not depend on tilling.
        world.method_8501(new class_2338(391, 64, -397), class_2246.field_10362.method_9564());
        try {
            String out = TestHost.say("hold mmon-compat:muda_copa_t1", "use block 391 64 -397");
            // The muda_copa_t1 sapling is refused with the biome message, and nothing is planted.
            assertTrue(out.contains("Este bioma não sorteia frutas de"), out);

            out = TestHost.say("hold mmon-compat:muda_arbusto_t1", "use block 391 64 -397");
            class_2680 plant = world.method_8320(new class_2338(391, 65, -397));
            // The bush sapling puts the plant on the block above the farmland.
            assertTrue(plant.method_26204() instanceof OrchardBushBlock, out);

            OrchardPlantBlock bush = (OrchardPlantBlock) plant.method_26204();
            // Each random tick grows it one stage by a 20% chance: 100 ripen it.
            out = TestHost.say("randomtick 391 65 -397 100", "hold mmon-compat:wooden_shears", "use block 391 65 -397");
            assertTrue(out.contains("Esta fruta §eT1§c só colhe com uma tesoura §eT1+"), out);
            // The gatherer's minigame opens and hands the fruit over when it ends; the plant starts over.
            out = TestHost.say("hold mmon-compat:copper_shears", "use block 391 65 -397", "close");
            assertTrue(out.contains("fruit_arbusto_t1 §7×"), out);
            assertTrue(out.contains("termine a colheita pra receber"), out);
            // After the harvest the age property must equal the plant's own resetAge, whatever
            // value that is, not a fixed 0.
            assertEquals(bush.resetAge(), (int) world.method_8320(new class_2338(391, 65, -397)).method_11654(bush.ageProperty()));
        } finally {
            world.method_8501(new class_2338(391, 65, -397), class_2246.field_10124.method_9564());
            sp.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }
}
