package com.milavo.compat.guilds.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.client.Screens;

import org.junit.jupiter.api.Test;

/** Phone → Guilda: the create button's round trip and the guild's own screens (symbol, missions, diplomacy, permissions). */
class GuildScreensTest {

    @Test
    void createButtonMakesAGuildAndItsScreensOpen() {
        fresh("/party leave", "key jobs", "click ◀ Phone", "screen"); // out of any guild a test left behind
        Screens.scrollDown(30);
        try {
            // The screen asks the server again every 60 ticks: the new guild shows after that.
            String out = TestHost.say("click 🏰 Guilda", "click 🏰 Criar guilda", "tick 60", "screen");
            assertTrue(out.contains("Guilda criada") && out.contains("[screen]   §6🏰 Guilda de Player"), out);
            assertOpens("🎨 Símbolo", "(GuildSymbolScreen)", "SÍMBOLO DA GUILDA");
            assertOpens("🎯 Missões de guilda", "[payload S2C] mmon:sync_guild_missions", "MISSÕES DE GUILDA");
            assertOpens("🤝 Diplomacia", "[payload S2C] mmon:sync_diplomacy", "DIPLOMACIA");
            assertOpens("⚑ Permissões", "(ClaimSettingsScreen)", "Quem pode no MEU claim");
        } finally {
            TestHost.say("/party leave");
        }
    }

    /** From the guild screen: the button opens its screen (showing both texts), then back. */
    private static void assertOpens(String button, String a, String b) {
        String out = TestHost.say("click " + button, "screen", "close");
        assertTrue(out.contains(a) && out.contains(b), out);
    }
}
