/*
 * Opens the phone, goes to Perfil and then Títulos, and checks that opening the titles screen asks
 * the server for titles and shows the synced list, with "sem título" displayed when none is
 * equipped.
 */
package com.milavo.compat.titles.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.client.Screens;

import org.junit.jupiter.api.Test;

/** Phone → Perfil → Títulos: the titles list the server syncs. */
class TitlesScreenTest {

    @Test
    void titlesButtonOfTheProfileListsTheTitles() {
        fresh("key jobs", "click ◀ Phone", "screen");
        Screens.scrollDown(30);
        String out = TestHost.say("click 🪪 Perfil", "click 🏷 Títulos", "screen");
        // The screen does not hold titles of its own: it sends a request and draws what the sync
        // reply carries.
        assertTrue(out.contains("[payload C2S] mmon:request_titles") && out.contains("[payload S2C] mmon:sync_titles"), out);
        assertTrue(out.contains("(TitlesScreen)") && out.contains("sem título"), out);
    }
}
