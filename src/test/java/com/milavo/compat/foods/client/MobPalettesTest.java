/*
 * Checks the client's mob palette config file. After startup the file exists with defaults, such
 * as cow and creeper entries. A load replaces the data with what the file holds, and a file that
 * is not JSON makes the data fall back to the defaults. The finally block deletes the file and
 * loads again, so the defaults are written back, which the last assertion reads.
 */
package com.milavo.compat.foods.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.fabricmc.loader.api.FabricLoader;

/** The client's mob palettes: written with the defaults when absent, then read from the config dir. */
class MobPalettesTest {

    @Test
    void startWritesTheDefaultsThenAReloadReadsTheFileAndFallsBackWhenItIsBroken() throws Exception {
        // Called only so the host, and with it the client entrypoint, is started before the file
        // is checked.
        TestHost.host();
        Path file = FabricLoader.getInstance().getConfigDir().resolve("mmon-compat/mob_palettes.json");
        // The client entrypoint loaded the palettes at start.
        assertTrue(Files.exists(file));
        assertNotNull(MobPalettes.of("minecraft:cow"));
        assertNotNull(MobPalettes.paletteFor("minecraft:creeper", "creeper_joker"));

        try {
            Files.writeString(file, "{\"minecraft:pig\": {\"zones\": [], \"palettes\": {\"pig_rosa\": {\"corpo\": \"FF00FF\"}}}}");
            MobPalettes.load();
            // A valid file replaces the data wholesale: the cow entry is gone because the file
            // lists only the pig.
            assertNull(MobPalettes.of("minecraft:cow"));
            // The hex string FF00FF is read as the int color 0xFF00FF.
            assertEquals(0xFF00FF, MobPalettes.paletteFor("minecraft:pig", "pig_rosa").get("corpo").color());

            Files.writeString(file, "{ not json");
            MobPalettes.load();
            // The defaults come back, so the cow entry is present again after the broken file.
            assertNotNull(MobPalettes.of("minecraft:cow"));
        } finally {
            Files.delete(file);
            MobPalettes.load();
        }
        assertTrue(Files.readString(file).contains("minecraft:cow"));
    }
}
