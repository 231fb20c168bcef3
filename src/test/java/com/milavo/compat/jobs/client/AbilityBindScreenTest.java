package com.milavo.compat.jobs.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

/** The bind screen: a learned active dragged from the palette onto a slot runs from that slot's key. */
class AbilityBindScreenTest {

    @Test
    void aLearnedActiveDraggedOntoTheFirstSlotRunsFromItsKey() {
        String before = AbilityHotbar.getSlot(0);
        try {
            // Giant level 10, and its active (left of the entry the tree opens on) allotted.
            Screens.fresh("/class clear Player", "/class choose giant", "/class setlevel Player 10", "key tree", "mouse 159 113", "close");
            Matcher cell = Pattern.compile(Pattern.quote("[screen]   [" + net.minecraft.class_7923.field_41178.method_10221(AbilityHotbar.iconStackFor("pisao").method_7909()) + "]  @") + "(\\d+),(\\d+)").matcher(Screens.fresh("key bind", "screen"));
            assertTrue(cell.find());
            // The first slot ("Q") is the one at 80,185 to 106,211.
            TestHost.say("drag " + (Integer.parseInt(cell.group(1)) + 2) + " " + (Integer.parseInt(cell.group(2)) + 2) + " 90 195");
            assertEquals("pisao", AbilityHotbar.getSlot(0));
            String out = Screens.fresh("key ability_1");
            assertTrue(out.contains("[payload C2S] mmon:activate_ability"), out);
        } finally {
            AbilityHotbar.setSlot(0, before);
            Screens.fresh("/class setclass Player warrior", "/class clear Player");
        }
    }

    @Test
    void theLayoutButtonIsDrawnAndOpensTheKeyLayoutScreen() {
        String out = Screens.fresh("key bind", "click ⌨ Layout");
        assertTrue(out.contains("screen: Layout de teclas"), out);
        Screens.closeAll();
    }

    @Test
    void unbindingATalentFromTheClassScreenStaysUnboundAfterReload() {
        TestHost.host();
        String[] before = AbilityHotbar.getSlots().clone();
        try {
            // The class screen's Bind button: the first press binds, the second unbinds.
            int slot = AbilityHotbar.assignToNextEmpty("pisao");
            assertTrue(slot >= 0);
            assertEquals(-1, AbilityHotbar.assignToNextEmpty("pisao"));
            AbilityHotbar.loadSlots();
            assertEquals(-1, AbilityHotbar.getSlotForTalent("pisao"));
        } finally {
            for (int i = 0; i < 9; i++) AbilityHotbar.setSlot(i, before[i]);
        }
    }
}
