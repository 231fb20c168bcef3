package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** With TreeChop installed (the start's --treechop, in a start of its own), breaking a log reaches the mod's before-fell hook. */
class TreeChopCompatTest {

    @Test
    void breakingANaturalLogFellsThroughTheHookIntoTheTimberGame() throws Exception {
        Path run = Files.createTempDirectory("mmon-treechop");
        try (var files = Files.walk(Path.of("config"))) {
            for (Path from : (Iterable<Path>) files::iterator) Files.copy(from, run.resolve(from.toString()));
        }
        Process start = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.system.class.loader=host.boot.MixinLoader", "-cp", System.getProperty("java.class.path"), "host.Main", "--treechop")
                .directory(run.toFile()).redirectErrorStream(true).start();
        start.getOutputStream().write(String.join("\n", "place 8 64 8 minecraft:oak_log", "place 8 65 8 minecraft:oak_log", "hold minecraft:iron_axe",
                "break 8 64 8", "quit", "").getBytes(StandardCharsets.UTF_8));
        start.getOutputStream().close();
        String out = new String(start.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(out.contains("Integração TreeChop ativa"), out);
        // The hook hands the two logs to the timber game and stops TreeChop's fell.
        assertTrue(out.contains("[payload S2C] mmon:open_timber_game") && out.contains("breaking minecraft:oak_log was cancelled"), out);
    }
}
