/*
 * Places an incubator and checks its empty status: no food and no herd. It spawns four cows beside
 * it and feeds it one food item. It then moves the player next to it and runs ticks past the hatch
 * time. The checks are that a tamed cow egg was announced and picked up into slot 0, and that the
 * incubator's food went back to 0. The player is moved back to the origin after the wait.
 */
package com.milavo.compat.tamer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** The incubator: fed and with a herd of 4+ adults of one species around, it hatches a tamed egg of that species. */
class IncubadeiraTest {

    @Test
    void fedIncubatorWithAHerdHatchesAnEggOfThatSpecies() {
        class_3222 p = TestHost.host().player();
        class_3218 world = p.method_51469();
        class_2338 pos = new class_2338(-200, 64, 200);
        String out = TestHost.say("place -200 64 200 mmon-compat:incubadeira", "use block -200 64 200");
        // Food starts at 0 of 8, and no herd is found before any cow exists.
        assertTrue(out.contains("§6🥚 Incubadeira: §fcomida 0/8"), out);
        assertTrue(out.contains("manada: §cnenhuma"), out);

        // Four cows are spawned one block apart next to the incubator, which meets the four-adult
        // minimum for one species.
        for (int i = 0; i < 4; i++) {
            class_1297 cow = class_7923.field_41177.method_10223(class_2960.method_60654("minecraft:cow")).method_5883(world);
            cow.method_5808(-202.5 + i, 64, 202.5, 0f, 0f);
            world.method_8649(cow);
        }
        out = TestHost.say("hold mmon-compat:c1_sopa_t3 2", "use block -200 64 200");
        assertTrue(out.contains("§a🥚 Comida na Incubadeira (1/8). §7Chocando"), out);
        // Feeding takes one of the two held items.
        assertEquals(1, p.method_6047().method_7947());

        // The player waits next to it: the hatched egg is picked up.
        p.method_5808(-198.5, 64, 200.5, 0f, 0f);
        // Selecting slot 0 with an empty hand leaves room for the hatched egg. SEGUNDOS times 20
        // converts the hatch time from seconds to ticks, and the extra 20 ticks add one second of
        // margin.
        out = TestHost.say("select 0", "hold minecraft:air", "tick " + (IncubadeiraBlockEntity.SEGUNDOS * 20 + 20), "inv");
        p.method_5808(0.5, 64, 0.5, 0f, 0f);
        assertTrue(out.contains("[to Player] §a🥚 A Incubadeira chocou um Ovo Domado de"), out);
        assertTrue(out.contains("[inv] 0* mmon-compat:ovo_domado x1"), out);
        // The egg in hand carries the herd's species.
        assertEquals("minecraft:cow", p.method_6047().method_57824(ModTamer.PET_SPECIES));
        TestHost.say("hold minecraft:air");
        // After hatching, the incubator's food count is back at 0.
        assertEquals(0, ((IncubadeiraBlockEntity) world.method_8321(pos)).comida());
    }
}
