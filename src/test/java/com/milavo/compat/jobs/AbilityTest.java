/*
 * Exercises active class abilities on the test host: asking for one through the client payload,
 * then checking the damage, effects, absorption, attribute modifiers and weight the ability leaves
 * behind. Tests grant a rank with /mmontest set or pick a class with /class setclass, then undo it
 * in finally blocks with /mmontest clear, Restore.noClass and by moving players back. This matters
 * because every test shares one host player and one world. Mobs are spawned at fixed, widely
 * spaced coordinates so one test's mobs stay clear of another's, and they are removed at the end.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1324;
import net.minecraft.class_1493;
import net.minecraft.class_1642;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

/** The client's ActivateAbility payload, ActiveAbilityHandler.tryActivate and what the abilities leave behind. */
class AbilityTest {

    /** The client asks for an ability, as its hotbar key does; the next input line delivers it. */
    static String activate(String talentId, String... then) {
        // The talent id is written into a buffer, and the buffer's bytes become the
        // ActivateAbility payload.
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(talentId);
        TestHost.host();
        ClientPlayNetworking.send(new MmonPayloads.ActivateAbility(MmonPayloads.toBytes(buf)));
        // A leading tick lets the server handle the payload before the caller's own lines run; for
        // example, then = {"close"} becomes {"tick", "close"}.
        String[] lines = new String[then.length + 1];
        lines[0] = "tick";
        System.arraycopy(then, 0, lines, 1, then.length);
        return TestHost.say(lines);
    }

    private static class_1642 zombieAt(class_2338 pos) {
        class_3218 world = TestHost.host().player().method_51469();
        class_1642 z = class_1299.field_6051.method_5883(world);
        z.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, 0f, 0f);
        world.method_8649(z);
        return z;
    }

    @Test
    void anUnlearnedAbilityIsRefused() {
        // After the clear the host knows no ability, but it may still have no class at all, so
        // either refusal message is accepted.
        TestHost.say("/mmontest clear");
        String out = activate("trap_place");
        assertTrue(out.contains("haven't learned that ability") || out.contains("don't have a class"), out);
        assertFalse(out.contains("Trap colocada"), out);
    }

    @Test
    void aPlacedTrapFiresOnTheFirstEnemyOnIt() {
        class_3222 player = TestHost.host().player();
        // The trap goes where the player stands, and the zombie is later spawned on that same
        // block.
        class_2338 trapPos = player.method_24515();
        TestHost.say("/mmontest set trap_place 1");
        String placed = activate("trap_place");
        // The rank is cleared once the trap is placed; the trap stays in the world and still
        // fires.
        TestHost.say("/mmontest clear");
        assertTrue(placed.contains("Trap colocada"), placed);

        class_1642 zombie = zombieAt(trapPos);
        float before = zombie.method_6032();
        String fired = TestHost.say("tick");
        // rank 1: 4 + 2 damage, held by Slowness VII for 60 ticks
        assertEquals(before - 6f, zombie.method_6032(), 0.001f);
        assertNotNull(zombie.method_6112(class_1294.field_5909));
        assertEquals(6, zombie.method_6112(class_1294.field_5909).method_5578());
        assertTrue(fired.contains("Trap disparada em"), fired);

        // the trap is gone: a second zombie walks over it unharmed
        class_1642 second = zombieAt(trapPos);
        TestHost.say("tick");
        assertEquals(second.method_6063(), second.method_6032(), 0.001f);
        zombie.method_31472();
        second.method_31472();
    }

    @Test
    void theSharedShieldGoesToTheGroupAllyInTheKeepersConeElseToTheKeeper() {
        class_3222 keeper = TestHost.host().player();
        class_3222 ally = Players.online("Aliado");
        keeper.method_5808(0.5, 64, 0.5, 0f, 0f); // facing +Z
        ally.method_5808(0.5, 64, 6.5, 0f, 0f);   // 6 blocks ahead
        // Absorption starts at zero, so the 5 read below comes only from this shield.
        ally.method_6073(0f);
        TestHost.say("/grupo convidar Aliado");
        Players.command(ally, "grupo aceitar");
        TestHost.say("/mmontest set escudo_partilhado 1");
        try {
            String out = activate("escudo_partilhado");
            assertTrue(out.contains("Escudo partilhado com Aliado."), out);
            assertEquals(5f, ally.method_6067(), 0.001f); // 4 + rank absorption

            ally.method_5808(0.5, 64, -6.5, 0f, 0f);  // behind: out of the cone
            // Clearing the cooldown lets the same ability fire again at once; with the ally now
            // out of the cone, the shield falls back to the keeper.
            ActiveAbilityHandler.clearCooldown(keeper, "escudo_partilhado");
            out = activate("escudo_partilhado");
            assertTrue(out.contains("Escudo partilhado com Player."), out);
        } finally {
            TestHost.say("/mmontest clear", "/grupo sair");
            ally.method_5808(1000.5, 64, 1000.5, 0f, 0f); // out of the way of other tests
            // Cleanup strips the absorption and the effect from the keeper, because the second
            // cast shielded them.
            keeper.method_6073(0f);
            keeper.method_6016(class_1294.field_5907);
        }
    }

    @Test
    void aNewArmorBreakAfterAnExpiredStrongerOneHasOnlyItsOwnPierce() throws InterruptedException {
        class_1642 target = zombieAt(new class_2338(340, 64, 340));
        ArmorBreakManager.apply(target, 1.0f, 1); // full pierce for one tick (50 ms)
        // A 120 ms sleep, more than two ticks of wall time, lets the 1.0 pierce expire by the
        // clock, so the weaker apply must replace it instead of keeping the stronger value.
        Thread.sleep(120);
        ArmorBreakManager.apply(target, 0.25f, 100);
        assertEquals(0.25f, ArmorBreakManager.getPierce(target.method_5667()), 0.0001f);
        target.method_31472();
    }

    @Test
    void theTurretShootsTheZombieAndSparesTheArtificersWolf() {
        class_3222 player = TestHost.host().player();
        double x = player.method_23317(), y = player.method_23318(), z = player.method_23321();
        player.method_5808(360.5, 64, 360.5, 0f, 0f);
        // slots is the player's own module array: writing slot 0 equips the turret, and the
        // finally block empties it again.
        String[] slots = ArtificerModules.State.get(player.method_5682()).slots(player.method_5667());
        TestHost.say("/class setclass Player artificer");
        class_1642 zombie = zombieAt(new class_2338(354, 64, 360)); // 6 blocks west
        class_3218 world = player.method_51469();
        class_1493 wolf = class_1299.field_6055.method_5883(world);
        wolf.method_5808(362.5, 64, 360.5, 0f, 0f);             // 2 blocks east, nearer
        // The wolf is given the player as owner, which is what should spare it from the turret.
        wolf.method_6170(player);
        world.method_8649(wolf);
        float wolfHealth = wolf.method_6032();
        try {
            slots[0] = "torreta";
            ArtificerModules.addEnergia(player, 100f);
            assertTrue(ArtificerModules.implantar(player, 0, 1)); // the "implantar" ability, slot 1
            TestHost.say("tick 30");
            // After 30 ticks the owned wolf, though nearer, keeps its health, while the zombie has
            // lost some.
            assertEquals(wolfHealth, wolf.method_6032(), 0.001f);
            assertTrue(zombie.method_6032() < zombie.method_6063(), "zombie health " + zombie.method_6032());
        } finally {
            ArtificerModules.reciclar(player);
            slots[0] = "";
            Restore.noClass();
            zombie.method_31472();
            wolf.method_31472();
            player.method_5808(x, y, z, 0f, 0f);
        }
    }

    @Test
    void aCommandersTroopLosesItsBuffsWhenTheCommanderLogsOff() {
        class_3222 ally = TestHost.host().player();
        class_3222 commander = Players.online("Comandante");
        double x = ally.method_23317(), y = ally.method_23318(), z = ally.method_23321();
        ally.method_5808(380.5, 64, 380.5, 0f, 0f);
        commander.method_5808(382.5, 64, 380.5, 0f, 0f);
        // The host's speed attribute is watched for the cmd_avancar modifier, which the
        // commander's order adds to the troop.
        class_1324 speed = ally.method_5996(class_5134.field_23719);
        class_2960 avancar = class_2960.method_60655("mmon", "cmd_avancar");
        TestHost.say("/class setclass Comandante commander");
        Players.command(commander, "grupo convidar Player");
        TestHost.say("/grupo aceitar");
        try {
            TestHost.say("tick 20");
            assertNotNull(speed.method_6199(avancar)); // "Avançar", the first order
            // Once the commander leaves and 20 ticks pass, the modifier must be gone from the
            // troop.
            TestHost.say("leave Comandante", "tick 20");
            assertNull(speed.method_6199(avancar));
        } finally {
            TestHost.say("/grupo sair");
            ally.method_5808(x, y, z, 0f, 0f);
        }
    }

    @Test
    void aLightGiantsWeightFallsToItsCapWhenTitanEnds() throws InterruptedException {
        class_3222 player = TestHost.host().player();
        TestHost.say("/class setclass Player giant");
        try {
            GiantWeight.setLimite(player, 0); // Leve: weight up to 40
            GiantWeight.igniteTita(player, 1L); // Titan sets the weight to 100
            // The 5 ms sleep lets Titan end before the 20 ticks that follow, and then the weight
            // of 100 must fall to the Leve cap of 40.
            Thread.sleep(5);
            TestHost.say("tick 20");
            assertEquals(40f, GiantWeight.peso(player), 0.001f);
        } finally {
            GiantWeight.setLimite(player, 1);
            Restore.noClass();
            TestHost.say("tick 20"); // no longer a giant: the weight and its modifiers go
        }
    }
}
