package com.milavo.compat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import host.Main;

/**
 * The mod started once for all tests through the start program (server and client in this JVM),
 * in a fresh run folder filled from the shipped defaults in {@code config/}.
 */
public final class TestHost {
    private static Path runDir;

    private TestHost() {}

    public static synchronized Main host() {
        if (runDir == null) {
            try {
                runDir = Files.createTempDirectory("mmon-run");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return Main.start(runDir, Path.of("config"));
    }

    /** Runs input lines as the player would type them; returns what was printed meanwhile. */
    public static List<String> run(String... lines) {
        host();
        return Main.run(runDir, Path.of("config"), List.of(lines));
    }

    /** The printed lines joined, for contains checks. */
    public static String say(String... lines) {
        return String.join("\n", run(lines));
    }
}
