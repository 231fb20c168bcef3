/*
 * Sends milestone reward claims the way the rewards app does, as a ClaimReward payload holding a
 * reward id, then reads what the host printed. The first test checks that an unreached milestone,
 * a far one and an unknown id change neither the claimed set nor the cash. It then checks that a
 * reached class milestone pays once, shows as claimed on the client, and keeps its extra chunk
 * after the claim cap is recounted. The finally block restores class, cash and bonus chunks and
 * recounts the cap. The second test queues two items in the pending box, hands over one by index,
 * then the rest.
 */
package com.milavo.compat.rewards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.TestHost;
import com.milavo.compat.claims.ClaimService;
import com.milavo.compat.jobs.ClassProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.rewards.client.RewardsClientState;
import com.milavo.compat.wallet.WalletData;
import com.milavo.compat.wallet.WalletState;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** Claiming a milestone reward from the rewards app (config/mmon-compat/rewards.json). */
class RewardClaimTest {

    /**
     * Writes the id into a fresh buffer, sends it as a client-to-server ClaimReward payload, and
     * then runs one host tick so the server handles it. The text returned is the host's output for
     * that tick, where callers look for replies and S2C payloads. RewardLevelsTest uses it too.
     */
    static String claim(String id) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(id);
        ClientPlayNetworking.send(new MmonPayloads.ClaimReward(MmonPayloads.toBytes(buf)));
        return TestHost.say("tick");
    }

    @Test
    void aReachedMilestoneIsGrantedOnceAndLowerOnesAreRefused() {
        class_3222 p = TestHost.host().player();
        UUID me = p.method_5667();
        ClaimedRewardsState claimed = ClaimedRewardsState.get(p.method_5682());
        ClassProgress cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        String classeAntes = cp.getClassId();
        WalletData w = WalletState.get(p.method_5682()).getWallet(p);
        // Both values are saved before anything runs, so the finally block can put them back even
        // if an assertion fails partway.
        int cash = w.cash, bonus = w.bonusChunks;
        try {
            // The forced class starts at level 0, below this milestone's level 1, so the claims
            // that follow must all be refused.
            cp.forceSetClass("commander");
            claim("commander_1");                        // level 0 of 1
            claim("player_level_30");                    // far from 30
            claim("sem_esse_premio");
            assertFalse(claimed.hasClaimed(me, "commander_1"));
            assertFalse(claimed.hasClaimed(me, "player_level_30"));
            // Cash unchanged shows that none of the three refused claims paid anything.
            assertEquals(cash, w.cash);

            cp.addXp(100_000, MMONCompat.getClassConfig());
            // The claim limit is read after the level-up but before the claim, so it is the
            // baseline that the reward's extra chunk is counted against.
            int limite = com.milavo.compat.jobs.ChunkProgressionHelper.totalLimit(p.method_5682(), p);
            assertTrue(cp.getLevel() >= 1);
            String out = claim("commander_1");
            assertTrue(out.contains("[payload S2C] mmon-compat:claim_result"), out);
            assertTrue(claimed.hasClaimed(me, "commander_1"));
            assertTrue(RewardsClientState.isClaimed("commander_1"));
            // The milestone pays 50 Cash; the repeat claim below still leaves +50, so a second
            // claim of the same id pays nothing.
            assertEquals(cash + 50, w.cash);
            claim("commander_1");
            assertEquals(cash + 50, w.cash);

            // the extra chunk stays through the claim cap's next recount
            ClaimService.syncLimits(p);
            // This reads the max claim count that FTB Chunks holds after syncLimits recomputed it;
            // limite + 1 means the bonus chunk survived the recount.
            int max = FTBChunksAPI.api().getManager().getPersonalData(me).getMaxClaimChunks();
            assertEquals(limite + 1, max);
        } finally {
            // Commander is forced again before the earlier class is restored, so the XP added
            // above does not stay on commander progress.
            cp.forceSetClass("commander");              // level back to 0
            cp.forceSetClass(classeAntes);
            w.cash = cash;
            w.bonusChunks = bonus;
            // Run after bonusChunks is reset, so the claim cap drops back to its value from before
            // the test.
            ClaimService.syncLimits(p);
        }
    }

    @Test
    void theRewardsBoxHandsOverOnePendingPrizeOrAll() {
        class_3222 p = TestHost.host().player();
        ClaimedRewardsState box = ClaimedRewardsState.get(p.method_5682());
        // The count before queueing is also the index of the first item added below.
        int antes = box.pendingCount(p.method_5667());
        box.addPending(p.method_5667(), new net.minecraft.class_1799(net.minecraft.class_1802.field_8620, 3));
        box.addPending(p.method_5667(), new net.minecraft.class_1799(net.minecraft.class_1802.field_8695, 2));
        // With an index after the colon, only the pending item at that index is handed over, here
        // the iron ingot. The bare form below hands over all that remain.
        String out = claim("_flush_pending:" + antes);
        assertTrue(out.contains("✦ item.minecraft.iron_ingot §7recolhido"), out);
        assertEquals(antes + 1, box.pendingCount(p.method_5667()));
        claim("_flush_pending");
        assertEquals(0, box.pendingCount(p.method_5667()));
        boolean ouro = false;
        // The 36 main inventory slots are scanned for the second queued item, which shows the full
        // flush put it into the inventory.
        for (int i = 0; i < 36; i++) ouro |= p.method_31548().method_5438(i).method_31574(net.minecraft.class_1802.field_8695);
        assertTrue(ouro);
    }
}
