package com.milavo.compat.foods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

/** /tpbioma: finds the nearest point of the biome, waits for its chunks, then lands the player on ground there. */
class TpBiomaCommandTest {

    @Test
    void landsOnTheGroundOfTheNearestPointOfTheBiome() {
        class_3222 sp = TestHost.host().player();
        sp.method_5808(0.5, 64, 0.5, 0f, 0f);
        // The stand-in world is empty but for this block at the biome cell centre next to the player.
        String out = TestHost.say("place 2 70 2 mmon-compat:maple_planks", "/tpbioma plains", "tick");
        assertTrue(out.contains("minecraft:plains em (2, 2)"), out);
        assertTrue(out.contains("[tpbioma] minecraft:plains → 2 71 2"), out);
        assertEquals(71.0, sp.method_23318());

        assertTrue(TestHost.say("/tpbioma nada_aqui").contains("Bioma desconhecido: nada_aqui"));
        sp.method_51469().method_8501(new class_2338(2, 70, 2), class_2246.field_10124.method_9564());
        sp.method_5808(0.5, 64, 0.5, 0f, 0f);
    }

    @Test
    void aNameThatIsNoIdIsAnUnknownBiome() {
        String out = TestHost.say("/tpbioma pântano");
        assertTrue(out.contains("Bioma desconhecido: pântano"), out);
    }
}
