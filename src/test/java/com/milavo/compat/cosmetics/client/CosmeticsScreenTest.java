/*
 * Drives the client through TestHost text commands to check the cosmetics Visual screen. The test
 * holds a visual helmet, opens the phone, wears the helmet by clicking it in the list, then takes
 * it off by pointing at its head slot. Each say call returns a text dump, and the assertions read
 * it: logged payloads and screen lines with their positions. The finally block closes the screens
 * and clears every copy of the helmet from the inventory, so later tests start without it.
 */
package com.milavo.compat.cosmetics.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.client.Screens;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

/** Phone → Visual: a click on a cosmetic in the inventory wears it (server round trip); a click on its slot takes it off. */
class CosmeticsScreenTest {

    @Test
    void clickWearsTheCosmeticAndClickOnItsSlotTakesItOff() {
        fresh("hold mmon-compat:visual_sombrio_helmet", "key jobs", "click ◀ Phone", "screen");
        Screens.scrollDown(5);
        try {
            String out = TestHost.say("click 👤 Visual", "click Capuz Sombrio", "screen");
            // The dump must show both directions of the round trip, the client's equip request and
            // the server's sync back.
            assertTrue(out.contains("[payload C2S] mmon:cosmetics_equip") && out.contains("[payload S2C] mmon:cosmetics_sync"), out);
            assertTrue(out.contains("[screen]   §fCapuz Sombrio  @119,66") && out.contains("nenhum visual no inventário"), out);
            // The head slot: 22 px from (91,54).
            out = TestHost.say("mouse 100 62", "screen");
            assertTrue(out.contains("[screen]   §8vazio  @119,66") && out.contains("Capuz Sombrio §8(Cabeça)"), out);
        } finally {
            Screens.closeAll();
            class_1661 inv = TestHost.host().player().method_31548();
            class_1792 capuz = class_7923.field_41178.method_10223(class_2960.method_60654("mmon-compat:visual_sombrio_helmet"));
            // Compares every slot's item by identity against the registry entry, so copies in any
            // slot are cleared, not only the one in the hand.
            for (int i = 0; i < inv.method_5439(); i++) if (inv.method_5438(i).method_7909() == capuz) inv.method_5447(i, class_1799.field_8037);
        }
    }
}
