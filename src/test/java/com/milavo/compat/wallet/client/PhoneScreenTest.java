package com.milavo.compat.wallet.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.client.Screens;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The Phone: reached from the "◀ Phone" corner button of the mod's screens, each app opens its screen. */
class PhoneScreenTest {

    @Test
    void backButtonOpensThePhoneWithTheWalletAndTellsTheTutorial() {
        int gemas = com.milavo.compat.wallet.WalletState.get(TestHost.host().server()).getWallet(TestHost.host().player()).gemas;
        String out = fresh("/wallet set Player gemas 7", "key jobs", "click ◀ Phone", "screen", "/wallet set Player gemas " + gemas);
        assertTrue(out.contains("[payload C2S] mmon:tutorial_ping"), out);
        assertTrue(out.contains("[screen] Phone (PhoneScreen)") && out.contains("§d7◆"), out);
    }

    /** Apps with no key of their own (the key ones are in the key tests; the class mechanic app, named after the class, in the bind screen test); scroll = wheel notches needed to reach the app. */
    @ParameterizedTest(name = "{0}")
    @CsvSource(delimiter = '|', value = {
        "⚔ Maestria|0|WeaponMasteryScreen|Maestria de Arma",
        "⚔✦ Sinergia|0|WeaponCrossScreen|Sinergia de Arma",
        "⚑ Lojas|0|ShopsListScreen|TP por",
        "🐾 Pet|0|PetScreen|Ovos no inventário",
        "📜 Receitas|0|RecipesScreen|Receitas",
        "✦ Acessórios|5|TrinketsScreen|Efeito passivo",
        "👤 Visual|5|CosmeticsScreen|Cabeça",
        "👹 Bosses|10|BossAlertsScreen|Bosses",
        "👥 Party|30|GuildScreen|Party (sessão)",
        "🏰 Guilda|30|GuildScreen|Guilda",
        "🪪 Perfil|30|ProfileScreen|PERFIL",
        "🗺 Claim|30|ClaimGridScreen|clique num chunk",
        "📖 Tiers|30|TierWikiScreen|Wiki de Tiers",
        "📘 Glossário|30|GlossaryScreen|Barra de vida",
        "💬 Feedback|30|FeedbackScreen|Feedback / Bug report",
        "📰 Changelog|30|ChangelogScreen|o que mudou",
    })
    void appOpensItsScreen(String app, int scroll, String screen, String text) {
        fresh("key jobs", "click ◀ Phone", "screen");
        if (scroll > 0) Screens.scrollDown(scroll);
        String out = TestHost.say("click " + app, "screen");
        assertTrue(out.contains("(" + screen + ")") && out.contains(text), out);
    }
}
