/*
 * Sends InvQol payloads as a client would, each carrying one action byte, and checks the effect on
 * the test player's inventory and on an open crate. Sorting is checked by counting the slots and
 * items of field_8648 in bag slots 9 to 35. Stacking is checked after a crate_t2 is placed and
 * opened, so there is a container to move into.
 */
package com.milavo.compat.qol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1263;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

/** The inventory QoL buttons: sort the bag, stack into the open container. */
class InvQolTest {

    private static String press(byte acao) {
        TestHost.host();
        // press returns whatever Players.capture collects around the send, which is how the trash
        // test reads its reply.
        return Players.capture(() -> ClientPlayNetworking.send(new MmonPayloads.InvQol(new byte[] {acao})));
    }

    /** Slots of the bag (9..35) holding bamboo, and how many in all. */
    private static int[] bamboo(class_1263 inv, int from, int to) {
        // Returns {slots, total}. For example, 10 in slot 12 and 20 in slot 30 give {2, 30}, and a
        // merged sort gives {1, 30}.
        int slots = 0, total = 0;
        for (int i = from; i < to; i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_7909() == class_1802.field_8648) { slots++; total += s.method_7947(); }
        }
        return new int[] {slots, total};
    }

    @Test
    void sortMergesTheBagAndStackMovesMatchesIntoTheOpenCrate() {
        class_3222 p = TestHost.host().player();
        class_1661 inv = p.method_31548();
        inv.method_5447(12, new class_1799(class_1802.field_8648, 10));
        inv.method_5447(30, new class_1799(class_1802.field_8648, 20));
        press(InvQolHandler.SORT_INV);
        // A single slot holding all 30 shows that the two stacks were merged, not just moved.
        assertEquals(1, bamboo(inv, 9, 36)[0]);
        assertEquals(30, bamboo(inv, 9, 36)[1]);

        TestHost.say("place 40 64 40 mmon-compat:crate_t2", "use block 40 64 40");
        class_1263 crate = (class_1263) p.method_51469().method_8321(new class_2338(40, 64, 40));
        // The one item in the crate is the match for the stack action. The 30 from the bag join it
        // for 31, which leaves 0 in the bag.
        crate.method_5447(3, new class_1799(class_1802.field_8648, 1));
        press(InvQolHandler.STACK_OPEN);
        assertEquals(0, bamboo(inv, 9, 36)[1]);
        assertEquals(31, bamboo(crate, 0, crate.method_5439())[1]);
        TestHost.say("close");
        p.method_7346();
        TestHost.say("break 40 64 40");
    }

    @Test
    void trashWithAnEmptyCursorOnlyExplains() {
        // With an empty cursor there is nothing to trash, so the action only sends its hint.
        assertTrue(press(InvQolHandler.TRASH_CURSOR).contains("Pegue um item com o cursor"));
    }
}
