/*
 * Exercises boss features in the live host world: idol shrines built block by block, the alert
 * toggle payload, essence items, and the lifetime kill count. Shrine tests set blocks directly,
 * place the idol with a host command, and search a box around the base for the summoned entity by
 * its tag. Changes to the world or the main hand are undone again, in finally where the test has
 * one, so later tests start from air and an empty hand.
 */
package com.milavo.compat.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.leaderboard.LifetimeStats;
import com.milavo.compat.networking.MmonPayloads;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** Boss idols: the five-piece shrine that summons, the kill credited in the stats, the alert toggles. */
class BossTest {

    @Test
    void anIdolOnACompleteShrineSummonsItsBoss() {
        class_3222 p = TestHost.host().player();
        class_3218 w = p.method_51469();
        // The colosso definition supplies the idol's item name, the tag the summoned boss carries,
        // and the hp it must have.
        BossRoster.BossDef def = BossRoster.DEFS.stream().filter(d -> d.id().equals("colosso")).findFirst().orElseThrow();
        class_2338 idol = new class_2338(-12, 70, 30);
        // The shrine base sits two blocks below the idol, and the blocks on two sides of the base
        // act as its arms.
        class_2338 base = idol.method_10087(2);
        // an arm missing: the idol just sits there
        for (class_2338 b : List.of(idol.method_10074(), base, base.method_10078()))
            w.method_8501(b, class_2246.field_10441.method_9564());
        String id = "mmon-compat:" + BossRoster.idolName(def);
        TestHost.say("place -12 70 30 " + id);
        // With the shrine incomplete the idol stays in place, and it is broken again before the
        // second try.
        assertFalse(w.method_8320(idol).method_26215());
        TestHost.say("break -12 70 30");

        // Adding the missing arm completes the five-piece shape for the next placement.
        w.method_8501(base.method_10067(), class_2246.field_10441.method_9564());
        String out = TestHost.say("place -12 70 30 " + id);
        p.method_5673(class_1304.field_6173, class_1799.field_8037);
        for (class_2338 b : List.of(idol, idol.method_10074(), base, base.method_10078(), base.method_10067()))
            assertTrue(w.method_8320(b).method_26215(), b.toString());
        assertTrue(out.contains("[payload S2C] mmon:sync_boss_alerts"), out);
        // Searches a box two blocks out from the base for entities with this boss's tag; exactly
        // one must have spawned.
        List<class_1297> bosses = w.method_8333(null, new class_238(base).method_1014(2),
                e -> e.method_5752().contains(BossRoster.tagOf(def)));
        assertEquals(1, bosses.size());
        class_1309 boss = (class_1309) bosses.get(0);
        // The boss's health value must match def.hp() within 0.01.
        assertEquals(def.hp(), boss.method_6063(), 0.01);
        boss.method_31472();   // its thorns would hit back whoever kills it
    }

    @Test
    void theAlertToggleFlipsOneBossAndRefreshOnlyResends() {
        class_3222 p = TestHost.host().player();
        BossAlertsState st = BossAlertsState.get(p.method_5682());
        // The starting flag is read first, so the test can flip it and flip it back whatever the
        // saved state held.
        boolean antes = st.wants(p.method_5667(), "arquimago");
        alerta("arquimago");
        // refresh resends the alert list without changing any flag.
        alerta("refresh");
        String out = TestHost.say("tick");
        // Splitting with limit -1 keeps trailing pieces, so the piece count minus one is the
        // number of sync_boss_alerts lines: one for the toggle and one for refresh.
        assertEquals(2, out.split("mmon:sync_boss_alerts", -1).length - 1, out);
        assertEquals(!antes, st.wants(p.method_5667(), "arquimago"));
        // The second toggle restores the original flag, so the saved state ends as it began.
        alerta("arquimago");
        TestHost.say("tick");
        assertEquals(antes, st.wants(p.method_5667(), "arquimago"));
    }

    private static void alerta(String id) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(id);
        ClientPlayNetworking.send(new MmonPayloads.BossAlertAction(MmonPayloads.toBytes(buf)));
    }

    @Test
    void theElderIdolWakesOnlyTouchingWaterAndItsKillCounts() {
        class_3222 p = TestHost.host().player();
        class_3218 w = p.method_51469();
        class_2338 idol = new class_2338(6, 66, 4);
        class_2338 base = idol.method_10087(2);
        // The elder shrine's arms sit on a different pair of sides of the base than the colosso
        // shrine's.
        for (class_2338 b : List.of(idol.method_10074(), base, base.method_10095(), base.method_10072()))
            w.method_8501(b, class_2246.field_10441.method_9564());
        try {
            String out = TestHost.say("place 6 66 4 mmon-compat:elder_idol");
            // Without water touching it, the idol refuses with this message, and it is broken
            // before water is set above it.
            assertTrue(out.contains("O Ídolo precisa tocar a água"), out);
            TestHost.say("break 6 66 4");
            // Water directly above the idol provides the contact that the next placement needs.
            w.method_8501(idol.method_10084(), class_2246.field_10382.method_9564());
            TestHost.say("place 6 66 4 mmon-compat:elder_idol");
            for (class_2338 b : List.of(idol, idol.method_10074(), base, base.method_10095(), base.method_10072()))
                assertTrue(w.method_8320(b).method_27852(class_2246.field_10382), b.toString());
            List<class_1297> anciao = w.method_8333(null, new class_238(base).method_1014(2),
                    e -> e.method_5752().contains(ElderIdolBlock.BOSS_TAG));
            assertEquals(1, anciao.size());
            // the kill counts for the killer in the lifetime stats
            long antes = LifetimeStats.get(p.method_5682()).value(p.method_5667(), "boss.anciao");
            // Deals 1000 damage through a source built from the player; the tick then lets the
            // death be credited.
            anciao.get(0).method_5643(w.method_48963().method_48802(p), 1000f);
            TestHost.say("tick");
            assertEquals(antes + 1, LifetimeStats.get(p.method_5682()).value(p.method_5667(), "boss.anciao"));
            // The player must still be alive after the kill.
            assertTrue(p.method_5805());
        } finally {
            p.method_5673(class_1304.field_6173, class_1799.field_8037);
            // Resets the water above the idol, the idol spot and the shrine blocks to air.
            for (class_2338 b : List.of(idol.method_10084(), idol, idol.method_10074(), base, base.method_10095(), base.method_10072()))
                w.method_8501(b, class_2246.field_10124.method_9564());
        }
    }

    @Test
    void anEssenceIsAbsorbedUpToItsCapThenKept() {
        class_3222 p = TestHost.host().player();
        com.milavo.compat.jobs.JobProgress jp = com.milavo.compat.jobs.JobProgressState.get(p.method_5682()).getProgress(p);
        int antes = jp.getBossEssence("arauto");
        try {
            // Holds two essences and uses one; below the cap of 5, one is absorbed and one stays
            // in the hand.
            String out = TestHost.say("hold mmon-compat:essencia_arauto 2", "use item");
            // The absorb step is checked only when earlier runs left the count under 5.
            if (antes < 5) {
                assertTrue(out.contains("Essência absorvida (§b" + (antes + 1) + "/5§3): +0.5 de Sorte permanente"), out);
                assertEquals(1, p.method_6047().method_7947());
                assertEquals(antes + 1, jp.getBossEssence("arauto"));
            }
            while (jp.getBossEssence("arauto") < 5) jp.addBossEssence("arauto");
            out = TestHost.say("use item");
            // At the cap the item is kept in the hand and the count stays at 5.
            assertTrue(out.contains("Poder já absorvido no máximo (§35/5"), out);
            assertEquals(5, jp.getBossEssence("arauto"));
            assertTrue(!p.method_6047().method_7960());
        } finally {
            // Empties the hand, so the leftover essence does not reach later tests.
            p.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }
}
