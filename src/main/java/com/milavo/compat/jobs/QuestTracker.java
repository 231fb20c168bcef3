package com.milavo.compat.jobs;

import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

/**
 * Tracks player actions and updates active quest progress.
 */
public class QuestTracker {

    /**
     * Called when the player performs a tracked action (kill, mining, fishing, etc.).
     * @param player The player performing the action
     * @param eventType The objective type of the action
     * @param targetId The mob/block/item ID (e.g., "minecraft:zombie")
     */
    public static void onEvent(class_3222 player, String eventType, String targetId) {
        JobProgressState state = JobProgressState.get(player.method_5682());
        JobProgress progress = state.getProgress(player);

        QuestData quest = progress.getActiveQuest();
        if (quest == null) return; // No active quest
        // An expired quest stays set but no longer counts events.
        if (quest.isExpired()) return; // Quest expired

        // Check if event matches quest objective
        if (!quest.objectiveType.equals(eventType)) return;
        // A null target or "any" accepts every event. Deepslate folding works one way only: a
        // deepslate target rejects the plain block.
        if (quest.target != null && !quest.target.equals("any") && !quest.target.equals(targetId)) {
            // Handle deepslate variants (e.g., "minecraft:iron_ore" matches "minecraft:deepslate_iron_ore")
            if (!quest.target.equals(targetId.replace(":deepslate_", ":"))) {
                return;
            }
        }

        // Update progress
        quest.incrementProgress();
        // Progress is not capped and completion is not checked here; isCompleted uses >=, so
        // overshoot still completes.
        state.method_80();

        // Sync to client
        syncQuestToClient(player, quest);
    }

    /**
     * Called for Pokémon battle events (for BATTLE-style quests).
     * @param player The player performing the battle
     * @param eventType The objective type of the event
     * @param targetId The battle type, matched against the quest target
     * @param pokemonType The type of the Pokémon (e.g., "fire", "water")
     * @param pokemonLevel The level of the Pokémon
     */
    public static void onPokemonEvent(class_3222 player, String eventType, String targetId,
                                       String pokemonType, int pokemonLevel) {
        // Same gates as onEvent plus Pokémon conditions, but targets must match exactly, with no
        // deepslate folding. Type comparison is exact and case-sensitive; a level equal to
        // minPokemonLevel passes, and 0 disables the level check.
        JobProgressState state = JobProgressState.get(player.method_5682());
        JobProgress progress = state.getProgress(player);

        QuestData quest = progress.getActiveQuest();
        if (quest == null) return; // No active quest
        if (quest.isExpired()) return; // Quest expired

        // Check if event matches quest objective
        if (!quest.objectiveType.equals(eventType)) return;

        // Check target match OR "any"
        if (quest.target != null && !quest.target.equals("any") && !quest.target.equals(targetId)) {
            return;
        }

        // Check Pokémon type condition (if specified)
        if (quest.pokemonType != null && !quest.pokemonType.equals(pokemonType)) {
            return;
        }

        // Check Pokémon level condition (if specified)
        if (quest.minPokemonLevel > 0 && pokemonLevel < quest.minPokemonLevel) {
            return;
        }

        // Update progress
        quest.incrementProgress();
        state.method_80();

        // Sync to client
        syncQuestToClient(player, quest);
    }

    /**
     * Sends the full quest state after each increment, not just the new count.
     */
    private static void syncQuestToClient(class_3222 player, QuestData quest) {
        class_2540 buf = PacketByteBufs.create();
        QuestNetworking.writeSyncActiveQuest(buf, quest);
        ServerPlayNetworking.send(player, new MmonPayloads.SyncActiveQuest(MmonPayloads.toBytes(buf)));
    }
}
