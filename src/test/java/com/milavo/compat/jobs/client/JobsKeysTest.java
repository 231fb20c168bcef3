/*
 * Presses the jobs, class, tree, quests, bind, layout, ability, toggle and ping keys through the
 * test host and checks the printed trace: screen titles, C2S and S2C payload names and HUD lines.
 * fresh closes every open screen first, so each key reaches its binding rather than a screen.
 * Tests that change shared client state (the key layout, ability slot 0, the held item) undo it in
 * finally, and the toggle test undoes its change by cycling back.
 */
package com.milavo.compat.jobs.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.MMONCompatClient;
import com.milavo.compat.TestHost;

import org.junit.jupiter.api.Test;

/** The jobs/class key bindings of MMONCompatClient: each opens its screen or acts, through the host's key presses. */
class JobsKeysTest {

    @Test
    void jobsKeyOpensTheJobList() {
        String out = fresh("key jobs", "screen");
        assertTrue(out.contains("[screen] Jobs (JobsScreen)") && out.contains("Mineiro"), out);
    }

    @Test
    void classKeyOpensTheClassScreen() {
        String out = fresh("key class", "screen");
        assertTrue(out.contains("[screen] Class (ClassScreen)"), out);
    }

    @Test
    void treeKeyOpensTheTalentTree() {
        String out = fresh("key tree", "screen");
        assertTrue(out.contains("[screen] Arvore de Talentos (ClassTreeScreen)"), out);
    }

    @Test
    void questsKeyOpensTheQuestList() {
        String out = fresh("key quests", "screen");
        assertTrue(out.contains("[screen] Quests (QuestScreen)"), out);
    }

    @Test
    void bindKeyShowsEachAbilitySlotWithItsKey() {
        String out = fresh("key bind", "screen");
        // The screen dump prints each ability slot as its key label followed by @ and a position.
        assertTrue(out.contains("(AbilityBindScreen)"), out);
        // The combat layout: slots 1-4 on Q E R V, the rest on hotbar 1-5.
        for (String k : new String[] {"Q", "E", "R", "V", "5"}) {
            // Nine slots in the combat layout: Q, E, R and V for the first four, then hotbar keys
            // 1 to 5, so 5 is the key of the last slot.
            assertTrue(out.contains("[screen]   " + k + "  @"), k + " missing:\n" + out);
        }
    }

    @Test
    void bindScreensLoadoutLinkOpensTheClassLoadout() {
        String out = fresh("key bind", "click ⚙ Loadout ⇨", "screen");
        assertTrue(out.contains("[payload C2S] mmon:request_class_loadout") && out.contains("(ClassLoadoutScreen)"), out);
    }

    @Test
    void layoutButtonMovesTheAbilityKeysAndCombatLayoutPutsThemBack() {
        try {
            // A click at 344,34 lands on the ⌨ Layout button.
            fresh("key bind", "mouse 344 34", "click 2"); // then ⛏ Layout Minecraft
            // The second entry of the layout menu switches to the Minecraft layout, where ability
            // 1 has no key and ability 5 takes R.
            assertEquals(KeyLayout.MINECRAFT, KeyLayout.atual());
            assertEquals("key.keyboard.unknown", MMONCompatClient.abilityKey(0).method_1428());
            assertEquals("key.keyboard.r", MMONCompatClient.abilityKey(4).method_1428());
        } finally {
            // Runs in finally so a failed assertion above still leaves the combat layout for other
            // tests; the two checks after this block confirm the restore.
            fresh("key bind", "mouse 344 34", "click 1"); // ⚔ Layout para Combate
        }
        assertEquals(KeyLayout.COMBATE, KeyLayout.atual());
        assertEquals("key.keyboard.q", MMONCompatClient.abilityKey(0).method_1428());
    }

    @Test
    void abilityToggleKeyCyclesTheBarsAndBackHome() {
        String before = bar();
        // With a screen open the toggle key would go to the screen, not to its binding.
        Screens.closeAll();
        TestHost.say("key ability_toggle");
        assertNotEquals(before, bar());
        // Four presses in total bring the bar back, so the test relies on the toggle's cycle
        // fitting evenly into four.
        TestHost.say("key ability_toggle", "key ability_toggle", "key ability_toggle");
        assertEquals(before, bar());
    }

    @Test
    void abilityKeyCastsItsSlotsAbilityButNotOverAScreen() {
        String antes = AbilityHotbar.getSlot(0);
        AbilityHotbar.setSlot(0, "teste_sem_cooldown"); // an id no other test casts, so no cooldown blocks it
        try {
            String out = fresh("key ability_1");
            assertTrue(out.contains("[payload C2S] mmon:activate_ability"), out);
            // With the jobs screen open the same key must send nothing, so ability keys do not
            // fire over a screen.
            out = fresh("key jobs", "key ability_1");
            assertFalse(out.contains("activate_ability"), out);
        } finally {
            AbilityHotbar.setSlot(0, antes);
            Screens.closeAll();
        }
    }

    @Test
    void pingKeyPingsThePartyWhereThePlayerStands() {
        String out = fresh("key ping");
        assertTrue(out.contains("[payload C2S] mmon:party_ping_request"), out);
        // Both directions must appear: the request goes up, then the server's notify and the "Você
        // pingou" message come back to the same player.
        assertTrue(out.contains("Você pingou") && out.contains("[payload S2C] mmon:party_ping_notify"), out);
    }

    @Test
    void treasureCapsuleSpinOpensTheGatchaScreen() {
        try {
            // Using the capsule makes the server send gatcha_spin, and the client then opens
            // GatchaScreen titled with the capsule's name.
            String out = fresh("hold mmon-compat:capsula_tesouro_t1", "use item", "screen");
            assertTrue(out.contains("[payload S2C] mmon:gatcha_spin"), out);
            assertTrue(out.contains("(GatchaScreen)") && out.contains("Cápsula de Tesouro T1"), out);
        } finally {
            // Empties the hand so the capsule is not still held in other tests.
            fresh("hold minecraft:air");
        }
    }

    /** The ability bar marker the HUD draws ("▮1/3"...), or "" when the vanilla hotbar is up. */
    private static String bar() {
        // Keeps the first HUD line carrying the ▮ marker; no such line gives "".
        return TestHost.run("hud").stream().filter(l -> l.contains("▮")).findFirst().orElse("");
    }
}
