package com.milavo.compat.battletable.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Using a Battle Table: the server's OpenBattleTable opens the forge screen for that tier. */
class BattleTableScreenTest {

    @Test
    void usingTheTableOpensItsForgeScreen() {
        String out = fresh("place 3 70 -40 mmon-compat:battle_table", "use block 3 70 -40", "screen", "break 3 70 -40");
        assertTrue(out.contains("[payload S2C] mmon:open_battle_table"), out);
        assertTrue(out.contains("(BattleTableScreen)") && out.contains("Battle Table §7— Tier 1") && out.contains("Metal §8(clique)"), out);
    }
}
