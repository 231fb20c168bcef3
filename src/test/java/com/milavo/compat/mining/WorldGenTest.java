/*
 * Fires SERVER_STARTING on the TestHost server while capturing System.out, and checks that each
 * listed placed feature is reported as resolved. It then renames the wild_fruit JSON and expects
 * the start to throw an IllegalStateException that names that feature. The file is moved back in a
 * finally block, so later starts see it again.
 */
package com.milavo.compat.mining;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

/** Every placed feature OreGen and WoodGen add is shipped as data and resolves as the server starts. */
class WorldGenTest {

    private static String starting(MinecraftServer server) {
        PrintStream out = System.out;
        // The capture PrintStream autoflushes, so everything printed during the event is in the
        // buffer before toString reads it.
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        System.setOut(new PrintStream(copy, true));
        try {
            ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        } finally {
            System.setOut(out);
        }
        return copy.toString();
    }

    @Test
    void addedPlacedFeaturesResolveAndAMissingOneFailsTheStart() throws Exception {
        MinecraftServer server = TestHost.host().server();
        String out = starting(server);
        for (String key : new String[] {"ore_estanho_trace", "ore_nether_electrum_sparse", "ore_end_dracontita",
                "vanilla_iron_sparse", "tree_pau_brasil", "wild_fruit"}) {
            assertTrue(out.contains("placed feature mmon-compat:" + key + " resolved"), out);
        }
        // The path comes from the classpath resource, so the rename acts on the same file that
        // getResource found.
        Path file = Path.of(getClass().getResource("/data/mmon-compat/worldgen/placed_feature/wild_fruit.json").toURI());
        Path aside = file.resolveSibling("wild_fruit.off");
        Files.move(file, aside);
        try {
            IllegalStateException e = assertThrows(IllegalStateException.class, () -> starting(server));
            assertTrue(e.getMessage().contains("placed_feature mmon-compat:wild_fruit"), e.getMessage());
        } finally {
            Files.move(aside, file);
        }
    }
}
