/*
 * Plays a Flash quest through the quest screen with only the miner job active, from the accept
 * payload to the HUD line and then the abandon. Server state is set directly on JobProgress and
 * pushed to the client with the same sync packets the server sends, so the screen sees what the
 * test set. The active jobs and the quest found at the start are restored in finally.
 */
package com.milavo.compat.jobs.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;
import com.milavo.compat.jobs.JobProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.QuestData;
import com.milavo.compat.jobs.QuestNetworking;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import org.junit.jupiter.api.Test;

/** The quest screen: a difficulty click takes a quest on the server, the HUD follows it, Abandon drops it. */
class QuestScreenTest {

    @Test
    void flashQuestIsTakenFollowedOnTheHudAndAbandoned() {
        // Only miner is active, so the Flash quest offered is Mineiro's, as the title check below
        // expects.
        List<String> ativos = Screens.activeJobs(List.of("miner"));
        JobProgress jobs = JobProgressState.get(TestHost.host().server()).getProgress(TestHost.host().player());
        QuestData antes = jobs.getActiveQuest();
        // Starts with no active quest so the Flash click is free to take one.
        quest(jobs, null);
        try {
            String out = fresh("key quests", "click Flash", "screen");
            assertTrue(out.contains("[payload C2S] mmon:accept_quest") && out.contains("Quest accepted!"), out);
            // hasActiveQuest reads the same server-side JobProgress, so this checks the server's
            // state as well as the screen text.
            assertTrue(jobs.hasActiveQuest() && out.contains("Flash Mineiro Quest"), out);
            out = TestHost.say("close", "hud");
            assertTrue(out.contains("[hud]   [Flash] Mineiro"), out);
            out = fresh("key quests", "click Abandon", "screen");
            assertTrue(out.contains("[payload C2S] mmon:abandon_quest") && out.contains("Quest abandoned."), out);
            assertFalse(jobs.hasActiveQuest());
        } finally {
            quest(jobs, antes);
            Screens.activeJobs(ativos);
        }
    }

    /** Sets the active quest (null: none) on the server and syncs it, as the server does. */
    private static void quest(JobProgress jobs, QuestData q) {
        // Abandoning first means acceptQuest never meets a quest already running; with q null the
        // player is left with none.
        jobs.abandonQuest();
        if (q != null) jobs.acceptQuest(q);
        Players.capture(() -> {
            class_2540 buf = PacketByteBufs.create();
            // The sync is written with QuestNetworking's own writer, so the client parses the
            // server's wire form; q may be null here.
            QuestNetworking.writeSyncActiveQuest(buf, q);
            ServerPlayNetworking.send(TestHost.host().player(), new MmonPayloads.SyncActiveQuest(MmonPayloads.toBytes(buf)));
        });
    }
}
