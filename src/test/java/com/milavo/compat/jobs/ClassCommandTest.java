/*
 * Drives the /class command through the test host's chat, then reads the player's class progress
 * from the server state to check what the printed text claims. Every test starts from an inventory
 * snapshot, and the shared teardown puts the inventory back and removes the player's class, so a
 * class chosen in one test does not carry into the next. Tests that change gems or force talent
 * ranks undo those in their own finally blocks. The berserker and joker tests tick the server and
 * check that a speed modifier tied to the class disappears after the class is switched.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.client.Screens;

import net.minecraft.class_1299;
import net.minecraft.class_1324;
import net.minecraft.class_1642;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

/** /class: choosing a class as a player, and the admin branch over class progress. */
class ClassCommandTest {

    /**
     * Undo action captured before each test; running it puts the player's inventory back as it was
     * at the snapshot.
     */
    private Runnable inventory;

    @BeforeEach
    void snapshot() {
        inventory = Restore.inventory();
    }

    @AfterEach
    void restore() {
        // The inventory is put back first, then the class is removed, so whatever class a test
        // chose is gone before the next test runs.
        inventory.run();
        Restore.noClass();
    }

    /**
     * Looks the progress up from the server's saved state on every call instead of keeping it, so
     * each assertion sees the state left by the latest command.
     */
    private static ClassProgress classProgress() {
        class_3222 player = TestHost.host().player();
        return JobProgressState.get(player.method_5682()).getClassProgress(player);
    }

    @Test
    void aPlayerChoosesOnceAndClassXpFollowsClassesJson() {
        // The clear lets the first choose succeed, so the second choose is the refused one.
        // Worked: Lv1 costs 100 and Lv2 costs 263, 363 together, so 364 XP leaves the warrior at
        // Lv.2 with 1 XP toward the 465 of Lv3.
        String out = TestHost.say("/class clear Player", "/class choose warrior", "/class choose mage",
                "/class addxp Player 364", "/class info");
        assertTrue(out.contains("[Class] You have chosen Guerreiro!"), out);
        assertTrue(out.contains("You already have a class! Ask an admin to change it."), out);
        assertEquals("warrior", classProgress().getClassId());
        // classes.json: base 100, exponent 1.4 -> Lv1 100, Lv2 263, Lv3 465
        assertTrue(out.contains("Guerreiro: Lv.2 (1/465 XP)"), out);
    }

    @Test
    void theStatsScreenShowsTheChosenClasssCapsAtOnce() {
        // Baseline: with no class the stats screen shows no cap of 60, so the later match on " /
        // 60" can only come from the tank choice.
        assertFalse(Screens.fresh("/class clear Player", "key stats", "screen").contains(" / 60"));
        // The cap must appear on the first opening after the choice, carried by the stats sync
        // payload in the same output.
        String out = Screens.fresh("/class choose tank", "key stats", "screen");
        // Screens are closed before the assertion, so a failure does not leave one open for later
        // tests.
        Screens.closeAll();
        assertTrue(out.contains("[payload S2C] mmon:sync_stats") && out.contains(" / 60"), out); // the tank's armour cap
    }

    @Test
    void unknownClassOrPlayerIsRefused() {
        // Both bad commands run in one batch, and each error message must appear in the combined
        // output.
        String out = TestHost.say("/class setclass Player nosuchclass", "/class addxp Nobody 5");
        assertTrue(out.contains("Unknown class: nosuchclass"), out);
        assertTrue(out.contains("Player not found: Nobody"), out);
    }

    @Test
    void switchingClassCostsGemsAfterConfirmingAndKeepsTheLevel() {
        // The wallet is fetched once and its gem field is set directly. The starting count is kept
        // so the finally block can put it back.
        var wallet = com.milavo.compat.wallet.WalletState.get(TestHost.host().server()).getWallet(TestHost.host().player());
        int gems = wallet.gemas;
        try {
            // Level 12 is set before the switch so the test can check that the switch keeps it.
            TestHost.say("/class setclass Player warrior", "/class setlevel Player 12");
            wallet.gemas = 99;
            // 99 is one short of the 100-gem price, so the switch is refused and nothing asks for
            // a confirmation.
            assertTrue(TestHost.say("/class trocar mage").contains("custa 100 Gemas (você tem 99)"));
            wallet.gemas = 150;
            // With 150 gems the first trocar only asks for a repeat, and the class is still
            // warrior afterwards.
            String out = TestHost.say("/class trocar mage");
            assertTrue(out.contains("Repita o comando em 30s"), out);
            assertEquals("warrior", classProgress().getClassId());
            // Repeating the command inside the confirmation window does the switch. The class
            // becomes mage, level 12 is kept, and 150 - 100 = 50 gems are left.
            out = TestHost.say("/class trocar mage");
            assertTrue(out.contains("(nível 12 preservado)"), out);
            assertEquals("mage", classProgress().getClassId());
            assertEquals(12, classProgress().getLevel());
            assertEquals(50, wallet.gemas);
        } finally {
            // Runs even when an assertion fails, so later tests see the original gem count.
            wallet.gemas = gems;
        }
    }

    @Test
    void leavingTheBerserkerClassTakesItsFurySpeedAway() {
        class_3222 player = TestHost.host().player();
        // The player's movement speed attribute instance. The id built below names the modifier
        // whose presence is checked on it.
        class_1324 speed = player.method_5996(class_5134.field_23719);
        class_2960 torrente = class_2960.method_60655("mmon", "torrente_furia");
        // The talent rank is forced through /mmontest, so fury can affect speed without spending
        // any points.
        TestHost.say("/class setclass Player berserker", "/mmontest set torrente_de_furia 3");
        try {
            BerserkerFury.modifyDamageTaken(player, 16f); // a hit taken, as the damage hook passes it: +4 fury
            // The ticks give the server's passive passes time to add the modifier.
            TestHost.say("tick 20");
            assertNotNull(speed.method_6199(torrente));
            // After the switch to mage, another 20 ticks must be enough for the modifier to be
            // removed.
            TestHost.say("/class setclass Player mage", "tick 20");
            assertNull(speed.method_6199(torrente));
        } finally {
            TestHost.say("/mmontest clear");
            BerserkerFury.consume(player, 20f); // no fury left over for other tests
        }
    }

    @Test
    void leavingTheJokerClassTakesCorreCorreSpeedAway() {
        class_3222 player = TestHost.host().player();
        class_1324 speed = player.method_5996(class_5134.field_23719);
        class_2960 corre = class_2960.method_60655("mmon", "corre_corre");
        // A zombie is spawned 2 blocks along x from the player and added to the world, so there is
        // a marked mob in range.
        class_1642 mob = class_1299.field_6051.method_5883(player.method_51469());
        mob.method_5808(player.method_23317() + 2, player.method_23318(), player.method_23321(), 0f, 0f);
        player.method_51469().method_8649(mob);
        TestHost.say("/class setclass Player joker", "/mmontest set corre_corre 3");
        try {
            JokerTricks.markCc(player, mob, 60_000L); // one CC'd mob in range
            TestHost.say("tick 20");
            assertNotNull(speed.method_6199(corre));
            // The switch away from joker must drop the modifier within the next 20 ticks, even
            // though the marked mob is still there.
            TestHost.say("/class setclass Player mage", "tick 20");
            assertNull(speed.method_6199(corre));
        } finally {
            TestHost.say("/mmontest clear");
            // The spawned zombie is removed so it does not stay near the player during other
            // tests.
            mob.method_31472();
        }
    }
}
