package com.milavo.compat.wallet.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.client.Screens;

import org.junit.jupiter.api.Test;

/** Phone → Glossário: typing in the search box keeps only the entries that mention the words. */
class GlossaryScreenTest {

    @Test
    void searchKeepsOnlyTheMatchingEntries() {
        fresh("key jobs", "click ◀ Phone", "screen");
        Screens.scrollDown(30);
        String out = TestHost.say("click 📘 Glossário", "click 1", "type mana", "screen");
        assertTrue(out.contains("§fBarra de mana"), out);
        assertFalse(out.contains("§fBarra de vida"), out);
    }
}
