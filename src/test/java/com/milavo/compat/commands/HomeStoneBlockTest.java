/*
 * Checks the home stone end to end: naming and marking a home through its screen, returning to it
 * from elsewhere, the one-home limit, and raising that limit by buying a home in the gem shop. It
 * also checks how handleAction cleans a typed name before looking it up.
 */
package com.milavo.compat.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.wallet.WalletState;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/** The home stone: its screen's buttons become FTB Essentials' /sethome and /home, limited by LuckPerms' home meta. */
class HomeStoneBlockTest {

    @Test
    void stoneSetsAHomeThatHomeReturnsToAndABoughtStoneAllowsASecond() {
        class_3222 p = TestHost.host().player();
        // Saved so the asserts can show that "Ir pro lar" brought the player back to where the
        // home was marked, after the move to 200 70 200.
        double x = p.method_23317(), z = p.method_23321();
        String out = TestHost.say("place 50 64 -50 mmon-compat:home_stone", "use block 50 64 -50", "type casa1", "click Marcar lar aqui",
                "move 200 70 200", "use block 50 64 -50", "type casa1", "click Ir pro lar", "break 50 64 -50");
        assertTrue(out.contains("[to Player] Home 'casa1' set") && out.contains("[to Player] Teleported to 'casa1'"), out);
        assertEquals(x, p.method_23317());
        assertEquals(z, p.method_23321());
        // Only one home is allowed at first, so a second /sethome is refused.
        assertTrue(TestHost.say("/sethome casa2").contains("[to Player] You can't set more than 1 homes"));

        // The gem balance is saved and written back on the last line, after the test sets it to
        // 100 to pay for the purchase.
        int gemas = WalletState.get(p.field_13995).getWallet(p).gemas;
        out = TestHost.say("/wallet set Player gemas 100", "key shop", "click Gemas", "click Comprar", "close", "/sethome casa2",
                "/wallet set Player gemas " + gemas);
        assertTrue(out.contains("+1 home§d! (total 2") && out.contains("[to Player] Home 'casa2' set"), out);
        class_1661 inv = p.method_31548();
        // Clears every slot holding a home_stone item by putting class_1799.field_8037 there, so
        // later tests start without it.
        for (int i = 0; i < inv.method_5439(); i++)
            if (inv.method_5438(i).method_7909().toString().contains("home_stone")) inv.method_5447(i, class_1799.field_8037);
    }

    @Test
    void nameIsCleanedToOneShortWordAndAnUnknownHomeIsRefused() {
        class_3222 p = TestHost.host().player();
        String out = Players.capture(() -> {
            // " Minha Casa! Nova de Praia " loses its spaces and symbols, is lowercased and is cut
            // to 16 characters: "minhacasanovadep". "!!!" leaves nothing, so the name falls back
            // to "home". With false, both names are looked up and not found.
            HomeStoneBlock.handleAction(p, " Minha Casa! Nova de Praia ", false);
            HomeStoneBlock.handleAction(p, "!!!", false);
        });
        assertTrue(out.contains("[to Player] Home 'minhacasanovadep' not found") && out.contains("[to Player] Home 'home' not found"), out);
    }
}
