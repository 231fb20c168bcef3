/*
 * Spawns mobs into the host's server world and inspects what the scaling handler left on them:
 * tags that record the mob's recipe and tier, and a status effect. The test checks a hostile
 * twice, on its first spawn and again after it is removed and added back, to show the tags are
 * kept rather than rerolled. spawn creates a mob of the given type at one fixed spot and adds it
 * to the world, which is the point where the handler acts.
 */
package com.milavo.compat.foods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1429;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

/** Mob scaling as mobs load into a server world (mob_scaling.json: enabled, minTier 1; the test world is T1). */
class MobScalingHandlerTest {

    private final class_3218 world = TestHost.host().player().method_51469();

    @Test
    void hostileGetsItsTierRecipeOnceAndKeepsItOnReload() {
        class_1308 zombie = spawn(class_1299.field_6051);
        int tier = MobScalingHandler.tierFromTags(zombie);
        // The world is T1, so a hostile must come out at tier 1 or more.
        assertTrue(tier >= 1, zombie.method_5752().toString());
        // One of the two hostile recipe tags must be present.
        assertTrue(zombie.method_5752().contains("mmone.0") || zombie.method_5752().contains("mmone.1"));
        // The effect's duration must be -1, which the game treats as infinite.
        assertEquals(-1, zombie.method_6112(class_1294.field_5923).method_5584());

        // Loaded again (e.g. its chunk comes back): the recipe in its tags stands.
        var tags = java.util.Set.copyOf(zombie.method_5752());
        zombie.method_31472();
        world.method_8649(zombie);
        // Comparing the tags as sets ignores their order; only the contents must match.
        assertEquals(tags, java.util.Set.copyOf(zombie.method_5752()));
        assertEquals(tier, MobScalingHandler.tierFromTags(zombie));
        zombie.method_31472();
    }

    @Test
    void animalWithoutVariantsStaysVanillaAndBossesAreLeftAlone() {
        class_1308 cow = spawn(class_7923.field_41177.method_10223(class_2960.method_60656("cow")));
        assertTrue(cow instanceof class_1429);
        // An animal gets the mmona.0 tag but, unlike the zombie, no effect.
        assertTrue(cow.method_5752().contains("mmona.0"), cow.method_5752().toString());
        assertFalse(cow.method_6059(class_1294.field_5923));
        cow.method_31472();

        class_1308 boss = (class_1308) class_1299.field_6051.method_5883(world);
        // The boss tag is added before the mob enters the world, so the handler sees it on load
        // and leaves the mob at tier 0.
        boss.method_5780("mmon_boss");
        boss.method_5808(361, 64, -367, 0f, 0f);
        world.method_8649(boss);
        assertEquals(0, MobScalingHandler.tierFromTags(boss));
        boss.method_31472();
    }

    private class_1308 spawn(class_1299<?> type) {
        class_1308 mob = (class_1308) type.method_5883(world);
        mob.method_5808(361, 64, -367, 0f, 0f);
        world.method_8649(mob);
        return mob;
    }
}
