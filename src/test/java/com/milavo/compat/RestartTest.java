/*
 * Checks that saved data outlives a full restart by running the host twice, as separate Java
 * processes in one temporary folder. The first run sets a job level, a wallet balance and a party,
 * then ends with quit. The second run only queries those values, so it can show them only if they
 * were written to disk and read back.
 */
package com.milavo.compat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** The saved states and FTB teams written at quit and read back by the next start in the same run folder (each start in its own JVM). */
class RestartTest {

    @Test
    void savedDataSurvivesARestart() throws Exception {
        // A new folder per run means the first start never finds earlier saved data.
        Path dir = Files.createTempDirectory("mmon-restart");
        // The shipped config tree is copied under the same relative paths, because each child
        // process uses this folder as its working directory.
        try (Stream<Path> defaults = Files.walk(Path.of("config"))) {
            for (Path f : (Iterable<Path>) defaults::iterator) Files.copy(f, dir.resolve(f.toString()));
        }
        start(dir, "/jobs setlevel Player miner 10", "/wallet give Player cash 300", "/party criar", "quit");
        String out = start(dir, "/jobs info Player miner", "/wallet check Player", "/party list");
        assertTrue(out.contains("miner: Lv.10"), out);
        assertTrue(out.contains("Cash: 300"), out);
        assertTrue(out.contains("Guilda de Player"), out);
    }

    private static String start(Path dir, String... lines) throws Exception {
        // Uses the same Java binary and classpath as the test; the class loader property makes the
        // child start through the host's own loader.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.system.class.loader=host.boot.MixinLoader", "-cp", System.getProperty("java.class.path"), "host.Main")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        // Closing the writer ends the child's input after the last command line.
        try (Writer in = p.outputWriter()) {
            in.write(String.join("\n", lines) + "\n");
        }
        // Errors are merged into this stream, and it is read to the end before waitFor, so the
        // child never stalls on a full output pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }
}
