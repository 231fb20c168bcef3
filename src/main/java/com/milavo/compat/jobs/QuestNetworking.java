/*
 * Writes quest state into packet buffers for server-to-client messages. The order of writes is the
 * layout the reading side must follow.
 */
package com.milavo.compat.jobs;

import net.minecraft.class_2540;

/**
 * Networking packets for quest system.
 * Server -> Client: SyncActiveQuest, QuestResult
 */
public class QuestNetworking {

    // === S2C Packets ===

    public static void writeSyncActiveQuest(class_2540 buf, QuestData quest) {
        // A leading boolean tells the reader whether quest fields follow. pokemonType and
        // minPokemonLevel are not part of this packet.
        if (quest == null) {
            buf.method_52964(false); // No active quest
        } else {
            buf.method_52964(true); // Has active quest
            buf.method_10814(quest.jobId);
            buf.method_10814(quest.tier);
            buf.method_10814(quest.objectiveType);
            buf.method_10814(quest.target);
            buf.method_10814(quest.description);
            buf.method_53002(quest.requiredAmount);
            buf.method_53002(quest.currentProgress);
            buf.method_52974(quest.startTimeMillis);
            buf.method_52974(quest.timeLimitMillis);
        }
    }

    /**
     * The success flag comes first, then the message text.
     */
    public static void writeQuestResult(class_2540 buf, boolean success, String message) {
        buf.method_52964(success);
        buf.method_10814(message);
    }
}
