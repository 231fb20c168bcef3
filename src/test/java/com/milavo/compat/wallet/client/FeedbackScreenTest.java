/*
 * Walks the Phone to its Feedback app with the test host's scripted clicks and checks both
 * outcomes of the send button. With no text nothing leaves the client; with text a payload goes
 * out, the server logs it to the config folder's feedback file and the Phone screen returns.
 */
package com.milavo.compat.wallet.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.client.Screens;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;

/** Phone → Feedback: an empty report stays on the client; a typed one reaches the team's log with its type. */
class FeedbackScreenTest {

    private static void openFeedback() {
        fresh("key jobs", "click ◀ Phone", "screen");
        // Thirty wheel notches bring the Feedback app into view in the Phone's list.
        Screens.scrollDown(30);
        TestHost.say("click 💬 Feedback");
    }

    @Test
    void typeButtonCyclesAndAnEmptyReportStaysOnTheClient() {
        openFeedback();
        String out = TestHost.say("click Tipo: bug", "click §aEnviar", "screen");
        assertTrue(out.contains("[screen]   [2] Tipo: sugestão"), out);
        assertFalse(out.contains("mmon:player_feedback"), out);
    }

    @Test
    void typedReportIsSentLoggedAndThePhoneComesBack() throws IOException {
        openFeedback();
        // The type button is not clicked here, so the logged line is expected to carry the
        // starting type, bug.
        String out = TestHost.say("click 1", "type o baú do teste tc sumiu", "click §aEnviar", "screen");
        assertTrue(out.contains("[payload C2S] mmon:player_feedback") && out.contains("Feedback recebido"), out);
        assertTrue(out.contains("[screen] Phone (PhoneScreen)"), out);
        Path log = FabricLoader.getInstance().getConfigDir().resolve("mmon-compat/feedback.jsonl");
        assertTrue(Files.readAllLines(log).stream().anyMatch(l -> l.contains("o baú do teste tc sumiu") && l.contains("bug")));
    }
}
