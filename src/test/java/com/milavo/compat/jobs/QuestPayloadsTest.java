/*
 * Drives the job-quest payloads from the client and checks the host player's server-side
 * JobProgress after each. An AcceptQuest with an unknown tier starts nothing. A valid one starts a
 * stone-mining quest and syncs it to the client, and breaking one matching block advances it. A
 * second accept keeps the first quest, and AbandonQuest clears it.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

/** Job quests: accept from the quests screen, progress by playing (QuestTracker), abandon. */
class QuestPayloadsTest {

    @AfterEach
    void restore() {
        // Deactivates miner and puts it back to level 0, so later tests on the shared player do
        // not find the slot this test filled.
        Restore.jobs("miner");
    }

    /**
     * Sends from the client and then ticks once so the server handles the payload; that tick's
     * output is where outgoing S2C payloads appear.
     */
    private static String send(class_8710 payload) {
        TestHost.host();
        ClientPlayNetworking.send(payload);
        return TestHost.say("tick");
    }

    /**
     * Writes each string in order into one buffer and returns its bytes; with no strings it yields
     * an empty body, used for AbandonQuest.
     */
    private static byte[] strings(String... s) {
        class_2540 buf = PacketByteBufs.create();
        for (String x : s) buf.method_10814(x);
        return MmonPayloads.toBytes(buf);
    }

    @Test
    void anAcceptedMiningQuestCountsBrokenStoneUntilAbandoned() {
        class_3222 player = TestHost.host().player();
        JobProgress progress = JobProgressState.get(player.method_5682()).getProgress(player);
        // Clears any quest left by an earlier test; otherwise the check after the unknown tier
        // could not tell a refused accept from an old quest.
        progress.abandonQuest();
        TestHost.say("/jobs setactive Player 0 miner");

        send(new MmonPayloads.AcceptQuest(strings("miner", "nosuchtier")));
        assertFalse(progress.hasActiveQuest());
        String out = send(new MmonPayloads.AcceptQuest(strings("miner", "flash")));
        assertTrue(out.contains("[payload S2C] mmon:sync_active_quest"), out);
        QuestData quest = progress.getActiveQuest();
        assertNotNull(quest);
        assertEquals("MINE", quest.objectiveType);
        assertEquals("minecraft:stone", quest.target);

        player.method_5673(class_1304.field_6173, class_1799.field_8037);
        player.method_51469().method_8501(new class_2338(80, 64, 80), class_2246.field_10340.method_9564());
        TestHost.say("break 80 64 80");
        // The QuestData read before the break is the same object, so its count is seen without
        // fetching the quest again.
        assertEquals(1, quest.currentProgress);

        send(new MmonPayloads.AcceptQuest(strings("miner", "flash")));
        assertEquals(quest, progress.getActiveQuest()); // one quest at a time
        send(new MmonPayloads.AbandonQuest(strings()));
        assertFalse(progress.hasActiveQuest());
    }
}
