/*
 * Drives the mod's own payload receivers by sending payloads down the client networking path and
 * reading what the host prints while they run. The send and strings helpers build and dispatch
 * each request. Each test then checks the printed sync payloads or chat lines, and where a
 * receiver changes saved state, that state too. The respawn test reads the player again after the
 * host's respawn command, because the player object is replaced.
 */
package com.milavo.compat;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.commands.Players;
import com.milavo.compat.jobs.JobProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.tutorial.TutorialTracker;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_8710;

/** MMONCompat's own payload receivers, sent as the client's screens send them, and its respawn hook. */
class MMONCompatReceiversTest {

    /**
     * Starting the host first makes sure the server and its receivers exist before anything is
     * sent; capture returns only what was printed during the send.
     */
    private static String send(class_8710 payload) {
        TestHost.host();
        return Players.capture(() -> ClientPlayNetworking.send(payload));
    }

    /**
     * Writes the values as consecutive strings and returns the raw bytes that the payload
     * constructors take, keeping the order given.
     */
    private static byte[] strings(String... values) {
        class_2540 buf = PacketByteBufs.create();
        for (String v : values) buf.method_10814(v);
        return MmonPayloads.toBytes(buf);
    }

    @Test
    void openingTheLoadoutSyncsItAndMarksTheTutorial() {
        class_3222 p = TestHost.host().player();
        // An empty byte array is enough here, because this request carries no fields.
        String out = send(new MmonPayloads.RequestClassLoadout(new byte[0]));
        assertTrue(out.contains("[payload S2C] mmon:sync_class_loadout"), out);
        // Opening the loadout is recorded in two places: as a flag in the tutorial state, and on
        // the player's progress for the tutorial/c3_loadout entry, which must also report true.
        assertTrue(TutorialTracker.TutorialState.get(p.method_5682()).getLoadoutOpened(p.method_5667()));
        assertTrue(p.method_14236().method_12882(p.method_5682().method_3851()
                .method_12896(class_2960.method_60655("mmon-compat", "tutorial/c3_loadout"))).method_740());
    }

    @Test
    void jobsCannotBeDeactivated() {
        // The receiver refuses the deactivate request but still resends the active jobs, so the
        // client's list is refreshed either way.
        String out = send(new MmonPayloads.SetActiveJob(strings("miner", "deactivate")));
        assertTrue(out.contains("[actionbar Player] §c✦ Jobs sao permanentes! Nao e possivel desativar."), out);
        assertTrue(out.contains("[payload S2C] mmon:sync_active_jobs"), out);
    }

    @Test
    void respawnGivesTheNewPlayerItsBossEssenceBack() {
        class_3222 old = TestHost.host().player();
        // Progress is read through the old player object before the respawn, because the host
        // swaps the player.
        JobProgress progress = JobProgressState.get(old.method_5682()).getProgress(old);
        // Toughness: the stand-in applies no armor, so the other tests don't feel it.
        if (progress.getBossEssence("espectro") == 0) progress.addBossEssence("espectro");
        TestHost.say("respawn");
        class_3222 p = TestHost.host().player();
        // The respawn must yield a new player object; the modifier named essence.espectro on it
        // shows that the respawn hook gave the essence bonus back.
        assertNotSame(old, p);
        assertNotNull(p.method_5996(class_5134.field_23725).method_6199(class_2960.method_60655("mmon", "essence.espectro")));
    }

    @Test
    void socialInfoIsAnsweredAndStatMasteryNeedsItsReward() {
        assertTrue(send(new MmonPayloads.RequestSocialInfo(new byte[0])).contains("[payload S2C] mmon:sync_social_info"));
        // Asking for the max_hp mastery without the level 120 reward gives the refusal message and
        // no change.
        String out = send(new MmonPayloads.ChooseStatMastery(strings("max_hp")));
        assertTrue(out.contains("§cVocê não tem a Maestria de Status (prêmio do nível 120)."), out);
    }
}
