/*
 * Exercises the wallet commands, the economy log they append to, the per-minute playtime reward
 * and the tier biome map sent on join, all against the shared host player. Tests change that
 * player's balances, position and class, then put them back, so later tests see the starting
 * values. Log entries are checked by parsing the last JSON line of the file in the config folder.
 */
package com.milavo.compat.wallet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;
import com.milavo.compat.jobs.ClassProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.wallet.client.TierWikiScreen;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** /wallet, the economy log it writes, the playtime gems and the tier biomes sent on join. */
class WalletTest {

    /**
     * Fetches the host player's wallet through the server's wallet state on each call.
     */
    private static WalletData wallet() {
        return WalletState.get(TestHost.host().server()).getWallet(TestHost.host().player());
    }

    private static List<String> log() throws IOException {
        Path p = FabricLoader.getInstance().getConfigDir().resolve("mmon-compat/economy_log.jsonl");
        // A missing log reads as no lines, so a line count taken before any write starts at zero.
        return Files.exists(p) ? Files.readAllLines(p) : List.of();
    }

    @Test
    void aPlayerWhoIsNoOperatorCannotGiveCash() {
        Players.online("Espertinha");
        String out = TestHost.say("as Espertinha /wallet give Espertinha cash 10");
        assertTrue(out.contains("[to Espertinha] Unknown command"), out);
        assertTrue(TestHost.say("/wallet check Espertinha").contains("Espertinha — Cash: 0"));
    }

    @Test
    void giveAddsCashAndLogsTheChangeWithTheNewBalance() throws IOException {
        int antes = wallet().cash;
        String out = TestHost.say("/wallet give Player cash 75");
        assertTrue(out.contains("[Wallet] Gave 75 cash to Player"), out);
        assertEquals(antes + 75, wallet().cash);
        List<String> log = log();
        // Only the last line is parsed, since the give just appended the newest entry.
        JsonObject last = JsonParser.parseString(log.get(log.size() - 1)).getAsJsonObject();
        assertEquals("admin", last.get("motivo").getAsString());
        assertEquals(75, last.get("valor").getAsInt());
        assertEquals(antes + 75, last.get("cash").getAsInt());
        assertEquals("Player", last.get("nome").getAsString());
        // Cash is put back by a direct field write so later tests start from the same balance.
        wallet().cash = antes;
    }

    @Test
    void takeMoreThanTheBalanceFailsAndLeavesNoTrace() throws IOException {
        int gemasAntes = wallet().gemas;
        TestHost.say("/wallet set Player gemas 4");
        int linhas = log().size();
        // Three no-ops in one go: taking 5 of 4 gems fails, setting cash to its current value
        // changes nothing, and ouro is no currency.
        String out = TestHost.say("/wallet take Player gemas 5", "/wallet set Player cash " + wallet().cash,
                "/wallet give Player ouro 5");
        assertTrue(out.contains("Not enough gemas! Player has: 4"), out);
        assertTrue(out.contains("Unknown currency: ouro"), out);
        assertEquals(4, wallet().gemas);
        // gems are not logged, and setting cash to what it already is changes nothing
        assertEquals(linhas, log().size());
        // Taking exactly the whole balance is allowed and leaves 0.
        String tudo = TestHost.say("/wallet take Player gemas 4");
        assertTrue(tudo.contains("Took 4 gemas"), tudo);
        assertEquals(0, wallet().gemas);
        wallet().gemas = gemasAntes;
    }

    /** Ticks up to the next whole minute, when the playtime hook runs. */
    private static String nextMinute() {
        long t = TestHost.host().server().method_3780();
        // A minute is 1200 ticks here, so this runs up to the next multiple: at tick 2500, 2500 %
        // 1200 = 100 and 1100 ticks are run; at an exact multiple a full 1200 are run.
        return TestHost.say("tick " + (1200 - t % 1200));
    }

    @Test
    void theSixtiethMinuteGivesAGemUpToThreeADay() {
        WalletData w = wallet();
        String hoje = java.time.LocalDate.now().toString();
        // Pinning the day to today and the minute to 59 makes the very next minute the 60th, with
        // no gem given yet today.
        w.playtimeDia = hoje;
        w.playtimeMinutos = 59;
        w.playtimeGemasHoje = 0;
        int gemas = w.gemas;
        String out = nextMinute();
        assertTrue(out.contains("+1 Gema por tempo jogado §7(1/3 hoje)"), out);
        assertEquals(gemas + 1, w.gemas);
        assertEquals(60, w.playtimeMinutos);

        // the daily cap: the 180th minute after three gems gives nothing
        w.playtimeMinutos = 179;
        w.playtimeGemasHoje = 3;
        out = nextMinute();
        assertFalse(out.contains("Gema por tempo jogado"), out);
        assertEquals(gemas + 1, w.gemas);
        assertEquals(180, w.playtimeMinutos);

        // a new day starts the count again
        w.playtimeDia = "2000-01-01";
        w.playtimeMinutos = 59;
        nextMinute();
        // The stale day is replaced by today's date and both counters restart, then the minute
        // just played counts as 1.
        assertEquals(hoje, w.playtimeDia);
        assertEquals(1, w.playtimeMinutos);
        assertEquals(0, w.playtimeGemasHoje);
        w.gemas = gemas;
    }

    @Test
    void feedbackIsRecordedWithPositionAndClass() throws IOException {
        class_3222 p = TestHost.host().player();
        ClassProgress cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        String antes = cp.getClassId();
        // A class is forced when none is set, since the logged line is expected to carry one; it
        // is cleared again in the finally block.
        if (antes == null) cp.forceSetClass("warrior");
        double x = p.method_23317(), y = p.method_23318(), z = p.method_23321();
        // Fractional coordinates show how the logged block position is rounded: 100.5 gives 100
        // and -20.3 gives -21, so x and z are floored.
        p.method_5814(100.5, 70, -20.3);
        try {
            send("bug", "   ");   // blank text: dropped
            send("bug", "  a porta some  ");
            String out = TestHost.say("tick");
            // Splitting with limit -1 keeps a trailing empty piece, so pieces minus one is the
            // exact count of the message even when it ends the output; one means the blank report
            // gave none.
            assertEquals(1, out.split("Feedback recebido", -1).length - 1, out);
        } finally {
            p.method_5814(x, y, z);
            if (antes == null) cp.forceSetClass(null);
        }
        List<String> linhas = Files.readAllLines(
                FabricLoader.getInstance().getConfigDir().resolve("mmon-compat/feedback.jsonl"));
        JsonObject o = JsonParser.parseString(linhas.get(linhas.size() - 1)).getAsJsonObject();
        // The stored text has its surrounding spaces trimmed.
        assertEquals("a porta some", o.get("texto").getAsString());
        assertEquals("bug", o.get("tipo").getAsString());
        assertEquals("minecraft:overworld", o.get("dim").getAsString());
        assertEquals(List.of(100, 70, -21), List.of(o.get("x").getAsInt(), o.get("y").getAsInt(), o.get("z").getAsInt()));
        assertEquals(antes == null ? "warrior" : antes, o.get("classe").getAsString());
    }

    /**
     * Writes the type and then the text as two strings, wraps the bytes in a feedback payload and
     * sends it as the client.
     */
    private static void send(String tipo, String texto) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(tipo);
        buf.method_10814(texto);
        ClientPlayNetworking.send(new MmonPayloads.PlayerFeedback(MmonPayloads.toBytes(buf)));
    }

    @Test
    void joiningSendsTheBiomesOfEachTierItem() {
        TestHost.host();
        // the host's overworld has one biome, plains: every tier item found is found there
        assertFalse(TierWikiScreen.BIOMAS.isEmpty());
        // Only the start of each value is checked, as Plains is the one biome the host world can
        // report.
        assertTrue(TierWikiScreen.BIOMAS.values().stream().allMatch(t -> t.startsWith("Plains")),
                TierWikiScreen.BIOMAS.toString());
    }
}
