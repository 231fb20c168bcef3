package com.milavo.compat.trinkets.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.client.Screens;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

/** Phone → Acessórios: a click on a trinket in the inventory equips it on the server; a click on the slot takes it off. */
class TrinketsScreenTest {

    @Test
    void clickEquipsTheTrinketAndClickOnTheSlotTakesItOff() {
        fresh("hold mmon-compat:anel_celeridade", "key jobs", "click ◀ Phone", "screen");
        Screens.scrollDown(5);
        try {
            // The first inventory cell (95,111) and the first slot (177,59), 16 and 26 px wide.
            String out = TestHost.say("click ✦ Acessórios", "mouse 103 119", "screen");
            assertTrue(out.contains("[payload C2S] mmon:trinket_equip") && out.contains("[payload S2C] mmon:sync_trinkets"), out);
            assertTrue(out.contains("§8nenhum — rewards"), out); // the ring left the inventory
            assertEquals("anel_celeridade", TrinketsClientState.get(0));
            out = TestHost.say("mouse 187 69", "screen");
            assertTrue(out.contains("[payload C2S] mmon:trinket_unequip") && !out.contains("§8nenhum — rewards"), out);
            assertTrue(TrinketsClientState.get(0).isEmpty());
        } finally {
            Screens.closeAll();
            class_1661 inv = TestHost.host().player().method_31548();
            class_1792 anel = class_7923.field_41178.method_10223(class_2960.method_60654("mmon-compat:anel_celeridade"));
            for (int i = 0; i < inv.method_5439(); i++) if (inv.method_5438(i).method_7909() == anel) inv.method_5447(i, class_1799.field_8037);
        }
    }
}
