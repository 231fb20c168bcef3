/*
 * Builds a job definition in memory and checks the XP lookup order: the exact target first, then
 * the action's "_default", and 0 when the action has no entry at all.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import org.junit.jupiter.api.Test;

class JobConfigTest {

    @Test
    void xpLookupPrefersExactTargetThenDefault() {
        JobDefinition miner = new JobDefinition("miner", "Miner", "", "minecraft:paper", "#FF5555",
            Map.of("break", Map.of("minecraft:diamond_ore", 40, "_default", 2)));
        assertEquals(40, miner.getXpFor("break", "minecraft:diamond_ore"));
        assertEquals(2, miner.getXpFor("break", "minecraft:stone"));
        assertEquals(0, miner.getXpFor("craft", "minecraft:stone"));
        // "#FF5555" is read with full alpha added, giving 0xFFFF5555.
        assertEquals(0xFFFF5555, miner.getColorInt());
    }
}
