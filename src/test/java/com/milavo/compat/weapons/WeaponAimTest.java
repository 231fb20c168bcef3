/*
 * Checks the weapon active in two ways: through the payload the hotbar key sends, and directly
 * through WeaponActives.cast. The player is put at 0.5, 64, 0.5 and aimed with "look" at a zombie
 * from "use entity zombie". Each finally block kills the zombie at 2 64 0 and holds air, so the
 * next test starts without them.
 */
package com.milavo.compat.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;

/** A weapon's active aimed at what the player looks at: the sword's cross cut. */
class WeaponAimTest {

    /** What the hotbar key sends for the main hand's weapon active; the next line delivers it. */
    private static String activate(String then) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814("weapon_active");
        ClientPlayNetworking.send(new MmonPayloads.ActivateAbility(MmonPayloads.toBytes(buf)));
        return TestHost.say(then);
    }

    @Test
    void theSwordsCrossCutHitsTheZombieLookedAtAndNothingWhenLookingAway() {
        TestHost.host().player().method_5808(0.5, 64, 0.5, 0f, 0f);
        TestHost.say("hold mmon-compat:stone_sword", "use entity zombie", "look -10 65 0.5");
        try {
            String out = activate("tick");
            assertTrue(out.contains("Nenhum alvo na mira!"), out);
            // The first look at x -10 points away; x 2.5 points at the zombie that the cleanup
            // kills at 2 64 0.
            TestHost.say("look 2.5 65 0.5");
            out = activate("tick");
            assertTrue(out.contains("Corte Cruzado activated!") && out.contains("[payload S2C] mmon:damage_number"), out);
        } finally {
            TestHost.say("kill zombie 2 64 0", "hold minecraft:air");
        }
    }

    @Test
    void aHurtBerserkersCrossCutHitsHarder() {
        net.minecraft.class_3222 sp = TestHost.host().player();
        sp.method_5808(0.5, 64, 0.5, 0f, 0f);
        TestHost.say("/class setclass Player berserker", "hold mmon-compat:stone_sword", "use entity zombie", "look 2.5 65 0.5");
        // The zombie is the first class_1309 in the box from 2,64,0 to 3,65,1 that is not the
        // player.
        net.minecraft.class_1309 zumbi = sp.method_51469().method_8390(net.minecraft.class_1309.class,
                new net.minecraft.class_238(2, 64, 0, 3, 65, 1), e -> e != sp).get(0);
        float vida = sp.method_6032();
        try {
            // Health goes to 0.4 times sp.method_6063() before the cast. The expected hit is 3
            // plus the held sword's tier (floored at 0), times 1.6; for tier 1 that is 4 × 1.6 =
            // 6.4.
            sp.method_6033(sp.method_6063() * 0.4f);
            float dmg = 3f + Math.max(0, MaterialTier.tierOf(sp.method_6047()));
            float antes = zumbi.method_6032();
            assertTrue(WeaponActives.cast(sp));
            assertEquals(dmg * 1.6f, antes - zumbi.method_6032(), 0.01f);
        } finally {
            sp.method_6033(vida);
            TestHost.say("kill zombie 2 64 0", "hold minecraft:air", "/class setclass Player warrior", "/class clear Player");
        }
    }
}
