/*
 * Spawns client-side particles for the player's talents, trinket and held reagent. Each scan runs
 * on one call in twenty. Once both the player and the world are present, tick runs six independent
 * effects in turn. Each effect first checks its own gate (a talent rank from JobsClientState, a
 * trinket or food buff, a held-item component, sneaking or a targeted block) and returns early if
 * the gate fails. The three ore-style effects scan a box of blocks around the player and match
 * block registry ids by substring. The other effects place particles relative to animals, the
 * world spawn or the block under the crosshair.
 */
package com.milavo.compat.jobs.client;

import com.milavo.compat.foods.client.FoodBuffHud;
import com.milavo.compat.trinkets.client.TrinketsClientState;
import com.milavo.compat.weapons.ModComponents;

import java.util.List;

import net.minecraft.class_1429;
import net.minecraft.class_1799;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_638;
import net.minecraft.class_7923;

/**
 * Client-side particle rendering for talent effects.
 * The scans run once every 20 calls to tick() (1 second at one call per tick).
 *
 * - Ore Sense (Miner): ore blocks near player emit glitter particles
 * - Tracking (Hunter): particles above nearby animals
 * - Compass Sense (Explorer): guide particle path toward spawn
 * - Architect Eye (Builder): grid overlay particles on ground
 */
public class TalentRenderer {
    /**
     * Shared across all calls, because the class is used only through static methods.
     */
    private static int tickCounter = 0;
    private static final int SCAN_INTERVAL = 20; // 1 second

    public static void tick() {
        tickCounter++;
        if (tickCounter < SCAN_INTERVAL) return;
        // Resetting to zero gives exactly one scan per 20 calls.
        tickCounter = 0;

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) return;

        renderOreSense(client);
        renderTracking(client);
        renderCompassSense(client);
        renderArchitectEye(client);
        renderGlowReagent(client);
        renderLupaTrinket(client);
    }

    /** Efeito visual da Lupa Prospectora (trinket) ou do buff de prospecção: minérios próximos faiscam,
     * com um alcance mínimo mesmo sem talento. */
    private static void renderLupaTrinket(class_310 client) {
        int pocao = FoodBuffHud.prospectorRange();
        // Runs if the player has the trinket or the food buff gives a positive range; either one
        // alone is enough.
        if (!TrinketsClientState.has("lupa_prospector") && pocao <= 0) return;
        // When Ore Sense is active, renderOreSense already sparkles the same ores.
        if (getClientTalentRank("miner", "ore_sense") > 0) return; // não duplica a partícula do Ore Sense
        class_638 world = client.field_1687;
        class_2338 playerPos = client.field_1724.method_24515();
        // For example, the trinket alone with no buff gives range 6, and a buff range of 9 gives
        // 9. The box spans ±range on x and z and half that on y, so range 6 reads 13 × 7 × 13 =
        // 1183 blocks per scan.
        int range = Math.max(6, pocao); // lupa dá um alcance base
        for (int x = -range; x <= range; x++) {
            for (int y = -range / 2; y <= range / 2; y++) {
                for (int z = -range; z <= range; z++) {
                    class_2338 pos = playerPos.method_10069(x, y, z);
                    class_2680 state = world.method_8320(pos);
                    String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();
                    // Matches any block whose full namespaced id contains the text "ore".
                    if (blockId.contains("ore")) {
                        // The random offset keeps each particle within ±0.3 of the block's center
                        // on each axis.
                        double px = pos.method_10263() + 0.5 + (Math.random() - 0.5) * 0.6;
                        double py = pos.method_10264() + 0.5 + (Math.random() - 0.5) * 0.6;
                        double pz = pos.method_10260() + 0.5 + (Math.random() - 0.5) * 0.6;
                        world.method_8406(class_2398.field_11208, px, py, pz, 0, 0.05, 0);
                    }
                }
            }
        }
    }

    /** Com o reagente Glow Ink Sac no item da mão, recursos próximos (minérios, colmeias, safras maduras)
     * ganham um faísco ocasional. */
    private static void renderGlowReagent(class_310 client) {
        class_1799 held = client.field_1724.method_6047();
        // Only this exact reagent value on the main-hand item enables the effect; any other value,
        // or none, returns.
        if (!"glow_ink_sac".equals(held.method_57824(ModComponents.REAGENT))) return;

        class_638 world = client.field_1687;
        class_2338 playerPos = client.field_1724.method_24515();
        // A fixed range of 10 scans 21 × 11 × 21 = 4851 positions per scan.
        int range = 10;

        for (int x = -range; x <= range; x++) {
            for (int y = -range / 2; y <= range / 2; y++) {
                for (int z = -range; z <= range; z++) {
                    class_2338 pos = playerPos.method_10069(x, y, z);
                    class_2680 state = world.method_8320(pos);
                    String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();
                    boolean recurso = blockId.contains("ore")
                            || blockId.contains("_hive")
                            || blockId.contains("bee_nest")
                            || (state.method_26204() instanceof class_2302 crop && crop.method_9825(state));
                    if (!recurso) continue;
                    // Each matching block has roughly a one-in-four chance to spark on a given
                    // scan, which keeps the effect occasional.
                    if (Math.random() > 0.25) continue;
                    double px = pos.method_10263() + 0.5 + (Math.random() - 0.5) * 0.7;
                    double py = pos.method_10264() + 0.5 + (Math.random() - 0.5) * 0.7;
                    double pz = pos.method_10260() + 0.5 + (Math.random() - 0.5) * 0.7;
                    world.method_8406(class_2398.field_28479, px, py, pz, 0, 0.03, 0);
                }
            }
        }
    }

    /** Miner — Ore Sense: minérios próximos faíscam */
    private static void renderOreSense(class_310 client) {
        int rank = getClientTalentRank("miner", "ore_sense");
        if (rank <= 0) return;

        class_638 world = client.field_1687;
        class_2338 playerPos = client.field_1724.method_24515();
        // The range grows 2 blocks per rank: rank 1 gives 6 and rank 3 gives 10. The y extent is
        // half of that.
        int range = 4 + rank * 2;

        for (int x = -range; x <= range; x++) {
            for (int y = -range / 2; y <= range / 2; y++) {
                for (int z = -range; z <= range; z++) {
                    class_2338 pos = playerPos.method_10069(x, y, z);
                    class_2680 state = world.method_8320(pos);
                    String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();

                    if (blockId.contains("ore")) {
                        // Spawn particles around ore blocks
                        double px = pos.method_10263() + 0.5 + (Math.random() - 0.5) * 0.6;
                        double py = pos.method_10264() + 0.5 + (Math.random() - 0.5) * 0.6;
                        double pz = pos.method_10260() + 0.5 + (Math.random() - 0.5) * 0.6;

                        // Select particle type based on ore
                        if (blockId.contains("diamond")) {
                            world.method_8406(class_2398.field_11215, px, py, pz, 0, 0.1, 0);
                        } else if (blockId.contains("emerald")) {
                            world.method_8406(class_2398.field_11211, px, py, pz, 0, 0.05, 0);
                        } else if (blockId.contains("gold") || blockId.contains("ancient_debris")) {
                            world.method_8406(class_2398.field_11240, px, py, pz, 0, 0.02, 0);
                        } else if (blockId.contains("iron")) {
                            world.method_8406(class_2398.field_11205, px, py, pz, 0, 0.05, 0);
                        } else {
                            world.method_8406(class_2398.field_11208, px, py, pz, 0, 0.05, 0);
                        }
                    }
                }
            }
        }
    }

    /** Hunter — Tracking: particles above nearby animals */
    private static void renderTracking(class_310 client) {
        int rank = getClientTalentRank("hunter", "tracking");
        if (rank <= 0) return;

        class_638 world = client.field_1687;
        // Inflates the player's bounding box by this many blocks on every side; rank 2 reaches 16.
        double range = 8 + rank * 4;
        List<class_1429> animals = world.method_8390(
                class_1429.class,
                client.field_1724.method_5829().method_1014(range),
                e -> e.method_5805()
        );

        for (class_1429 animal : animals) {
            // Small particle just above the animal
            double px = animal.method_23317() + (Math.random() - 0.5) * 0.3;
            // Placed 0.3 above the top of the animal's bounding box, using its height, with a
            // small x/z jitter of ±0.15.
            double py = animal.method_23318() + animal.method_17682() + 0.3;
            double pz = animal.method_23321() + (Math.random() - 0.5) * 0.3;

            world.method_8406(class_2398.field_11201, px, py, pz, 0, 0.05, 0);
        }
    }

    /** Explorer — Compass Sense: guide particle path toward world spawn */
    private static void renderCompassSense(class_310 client) {
        int rank = getClientTalentRank("explorer", "compass_sense");
        if (rank <= 0) return;

        class_638 world = client.field_1687;
        class_243 playerPos = client.field_1724.method_19538();

        // Get world spawn as "home"
        class_2338 spawnPos = world.method_43126();
        // Using the player's own y makes the direction purely horizontal, so the trail stays
        // level.
        class_243 target = new class_243(spawnPos.method_10263(), playerPos.field_1351, spawnPos.method_10260());
        class_243 direction = target.method_1020(playerPos).method_1029();

        // Spawn 4 particles in a line toward spawn
        for (int i = 2; i <= 5; i++) {
            double px = playerPos.field_1352 + direction.field_1352 * i;
            double py = playerPos.field_1351 + 1.5;
            double pz = playerPos.field_1350 + direction.field_1350 * i;

            world.method_8406(class_2398.field_11207, px, py, pz, 0, 0.02, 0);
        }
    }

    /** Builder — Architect Eye: grid overlay on ground when sneaking */
    private static void renderArchitectEye(class_310 client) {
        int rank = getClientTalentRank("builder", "architect_eye");
        if (rank <= 0) return;

        // Sneaking is required as well as the talent.
        if (!client.field_1724.method_5715()) return;

        class_638 world = client.field_1687;
        class_239 hitResult = client.field_1765;
        // Returns unless the crosshair is on a block.
        if (hitResult == null || hitResult.method_17783() != class_239.class_240.field_1332) return;

        class_2338 target = ((class_3965) hitResult).method_17777();
        int gridSize = Math.min(rank, 5); // half-size 1 to 5 (3x3 up to 11x11)

        for (int x = -gridSize; x <= gridSize; x++) {
            for (int z = -gridSize; z <= gridSize; z++) {
                // Draws only the outer ring and the center cross of the square. For example, rank
                // 2 gives a 5 × 5 area with 16 ring cells plus 5 inner cross cells, 21 particles
                // in total.
                if (Math.abs(x) == gridSize || Math.abs(z) == gridSize || x == 0 || z == 0) {
                    double px = target.method_10263() + x + 0.5;
                    // Puts each particle just above the top face of the targeted block's layer,
                    // centered on the cell, with zero velocity.
                    double py = target.method_10264() + 1.05;
                    double pz = target.method_10260() + z + 0.5;

                    world.method_8406(class_2398.field_29644, px, py, pz, 0, 0, 0);
                }
            }
        }
    }

    private static int getClientTalentRank(String jobId, String talentId) {
        // Any failure while reading client state is treated as rank 0, so that talent's effect is
        // simply skipped.
        try {
            JobsClientState.TalentProgress tp = JobsClientState.getTalentProgress(jobId);
            if (tp == null) return 0;
            return tp.getRank(talentId);
        } catch (Exception e) {
            return 0;
        }
    }
}
