package com.milavo.compat.foods;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

/**
 * Frozen lava burns living things that step on it, like magma. The stand-in has no entity
 * movement, so the block's step callback is called as Minecraft's Entity.move calls it.
 */
class LavaCongeladaBlockTest {

    @Test
    void steppingOnItBurnsALivingEntity() {
        class_3218 world = TestHost.host().player().method_51469();
        class_2248 lava = class_7923.field_41175.method_10223(class_2960.method_60655("mmon-compat", "lava_congelada"));
        class_2338 pos = new class_2338(381, 63, -387);
        world.method_8501(pos, lava.method_9564());

        class_1309 zombie = (class_1309) class_1299.field_6051.method_5883(world);
        zombie.method_5808(381.5, 64, -386.5, 0f, 0f);
        float hp = zombie.method_6032();
        lava.method_9591(world, pos, lava.method_9564(), zombie);
        assertEquals(hp - 1.0f, zombie.method_6032(), 1e-4);
    }
}
