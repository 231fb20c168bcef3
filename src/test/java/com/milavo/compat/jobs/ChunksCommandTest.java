/*
 * Checks the /chunks claim limit against ChunkProgressionHelper by parsing the reported level and
 * limit out of the command's text.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

/** /chunks: the claim limit from player level, gem bonus and builder levels. */
class ChunksCommandTest {

    @Test
    void theLimitAddsOneChunkPerTenBuilderLevels() {
        try {
            String out = TestHost.say("/jobs setlevel Player builder 23", "/chunks");
            // Both values are parsed from the reply, so the expected limit follows whatever level
            // the host has.
            Matcher lvl = Pattern.compile("Player Level: §e(\\d+)").matcher(out);
            Matcher lim = Pattern.compile("Limite de chunks: §a(\\d+)").matcher(out);
            assertTrue(lvl.find() && lim.find(), out);
            int gems = com.milavo.compat.wallet.WalletState.get(TestHost.host().server())
                    .getWallet(TestHost.host().player()).bonusChunks;
            // Builder level 23 adds 23 / 10 = 2 chunks, on top of the level limit and the wallet's
            // gem bonus.
            assertEquals(ChunkProgressionHelper.getChunkLimit(Integer.parseInt(lvl.group(1))) + gems + 2,
                    Integer.parseInt(lim.group(1)));
        } finally {
            Restore.jobs("builder");
        }
    }

    @Test
    void levelThresholdsTakeTheHighestReached() {
        // Level 9 gives 2 and level 10 gives 3, so a threshold counts from its own level; level
        // 1000 reaches the top value of 15.
        assertEquals(2, ChunkProgressionHelper.getChunkLimit(9));
        assertEquals(3, ChunkProgressionHelper.getChunkLimit(10));
        assertEquals(4, ChunkProgressionHelper.getChunkLimit(34));
        assertEquals(15, ChunkProgressionHelper.getChunkLimit(1000));
    }
}
