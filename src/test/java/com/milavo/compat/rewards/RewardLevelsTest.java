/*
 * Raises the player level by setting the miner job to 170, then claims four player-level
 * milestones through RewardClaimTest.claim. It checks the chat lines, the three ability flags in
 * PlayerFlagsState, and one more item in the rewards box, which must be the job XP scroll. Before
 * acting it saves the flags the player had, the miner level, the pending count and a copy of every
 * inventory stack. The finally block then removes only the flags the test added, flushes the boxed
 * scroll, restores the inventory and sets the miner level back.
 */
package com.milavo.compat.rewards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.JobProgressState;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

/** The player-level prizes in config/mmon-compat/rewards.json: Flutuar, Maestria de Status, Extinguir, and a scroll into the box. */
class RewardLevelsTest {

    @Test
    void playerLevel170GrantsTheAbilityFlagsAndBoxesTheScroll() {
        class_3222 p = TestHost.host().player();
        UUID me = p.method_5667();
        PlayerFlagsState flags = PlayerFlagsState.get(p.method_5682());
        ClaimedRewardsState box = ClaimedRewardsState.get(p.method_5682());
        // A separate copy, so the cleanup compares against the flags held before the claims and
        // not against the set as it changes.
        Set<String> had = new HashSet<>(flags.of(me));
        int miner = JobProgressState.get(p.method_5682()).getProgress(p).getLevel("miner");
        int pending = box.pendingCount(me);
        class_1661 inv = p.method_31548();
        class_1799[] saved = new class_1799[inv.method_5439()];
        // Each stack is copied so later inventory changes cannot alter the saved state.
        for (int i = 0; i < saved.length; i++) saved[i] = inv.method_5438(i).method_7972();
        try {
            TestHost.say("/jobs setlevel Player miner 170"); // the player level sums every job and class level
            String out = RewardClaimTest.claim("player_level_110") + RewardClaimTest.claim("player_level_120") + RewardClaimTest.claim("player_level_170")
                    + RewardClaimTest.claim("player_level_60");
            assertTrue(out.contains("Desbloqueado: float"), out);
            assertTrue(out.contains("Maestria de Status: escolha 1 stat"), out);
            assertTrue(out.contains("Extinguir liberado"), out);
            assertTrue(flags.has(me, "float") && flags.has(me, "stat_mastery") && flags.has(me, "fire_res"));
            // Four milestones are claimed but the box grows by exactly one, so only one of them
            // boxes an item.
            assertEquals(pending + 1, box.pendingCount(me));
            // The new item sits at index pending. It must be the item registered under mmon-compat
            // with XpScroll.ID_JOB.
            assertEquals(class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", XpScroll.ID_JOB)),
                    box.getPending(me).get(pending).method_7909());
        } finally {
            for (String f : List.of("float", "stat_mastery", "fire_res")) if (!had.contains(f)) flags.remove(me, f);
            // The scroll is handed over first; the inventory restore that follows then overwrites
            // whatever it landed on.
            box.flushOne(p, pending);
            for (int i = 0; i < saved.length; i++) inv.method_5447(i, saved[i]);
            TestHost.say("/jobs setlevel Player miner " + miner);
        }
    }
}
