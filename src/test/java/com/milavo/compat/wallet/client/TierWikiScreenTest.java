package com.milavo.compat.wallet.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.client.Screens;

import net.minecraft.class_310;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;

/** Phone → Tiers: a tier's chip shows its page; an item's tooltip carries the biomes the server synced on join. */
class TierWikiScreenTest {

    @Test
    void tierChipShowsItsPageAndAnOreTooltipNamesItsSyncedBiome() {
        fresh("key jobs", "click ◀ Phone", "screen");
        Screens.scrollDown(30);
        String out = TestHost.say("click 📖 Tiers", "click T1", "screen");
        assertTrue(out.contains("1º anel") && out.contains("⛏ Mineiro"), out);
        // The mouse over the first ore of the miner's row (icons from x 129, y 64).
        class_332 ctx = new class_332(class_310.method_1551());
        Screens.open().method_25394(ctx, 135, 70, 0f);
        String tip = ctx.drawnText.stream().filter(s -> s.contains("🌍")).findFirst().orElse("");
        assertTrue(TierWikiScreen.BIOMAS.values().stream().anyMatch(b -> tip.contains(b.split(" ")[0])), tip + " / " + TierWikiScreen.BIOMAS);
    }
}
