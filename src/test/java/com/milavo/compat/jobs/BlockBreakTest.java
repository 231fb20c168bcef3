/*
 * Breaks blocks through the host's break command to check job XP payouts and the start of the
 * tree-felling minigame. Each test snapshots the inventory before it runs, and afterwards restores
 * that inventory and the miner job, since tests change held items and job XP. natural sets blocks
 * straight into the world rather than placing them as a player would. The last test intercepts the
 * OpenTimberGame payload to read its seed and hit count, then answers with a result for every hit.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.impl.networking.PayloadBridge;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8710;

/** Breaking blocks: JobXpHandler's XP on break and TimberTrigger's felling minigame. */
class BlockBreakTest {

    /**
     * The undo action from Restore.inventory, captured before each test and run after it.
     */
    private Runnable inventory;

    @BeforeEach
    void snapshot() {
        inventory = Restore.inventory();
    }

    @AfterEach
    void restore() {
        inventory.run();
        Restore.jobs("miner");
    }

    /** A block as world generation leaves it (not placed by a player). */
    private static void natural(int x, int y, int z, class_2248 block) {
        class_3218 world = TestHost.host().player().method_51469();
        world.method_8501(new class_2338(x, y, z), block.method_9564());
    }

    private static int count(class_3222 p, net.minecraft.class_1792 item) {
        int n = 0;
        // Adds up the stack counts over every inventory slot holding the item, so split stacks are
        // counted in full.
        for (int i = 0; i < p.method_31548().method_5439(); i++)
            if (p.method_31548().method_5438(i).method_7909() == item) n += p.method_31548().method_5438(i).method_7947();
        return n;
    }

    private static void emptyHand() {
        // Clears the main hand so the break is made bare-handed.
        TestHost.host().player().method_5673(class_1304.field_6173, class_1799.field_8037);
    }

    @Test
    void breakingNaturalStonePaysTheActiveMiner() {
        class_3222 player = TestHost.host().player();
        TestHost.say("/jobs setactive Player 0 miner");
        JobProgress progress = JobProgressState.get(player.method_5682()).getProgress(player);
        // XP is read from the same JobProgress before and after the break, so the check is a gain
        // of exactly 1.
        long totalBefore = progress.getOrCreate("miner").totalXp;
        natural(40, 64, 40, class_2246.field_10340);
        emptyHand();
        String out = TestHost.say("break 40 64 40");
        assertTrue(out.contains("[payload S2C] mmon:xp_gain_notify"), out);
        // jobs.json: stone pays 1; its hardness 1.5 makes the anti-farm roll always pay
        assertEquals(totalBefore + 1, progress.getOrCreate("miner").totalXp);
    }

    @Test
    void hittingANaturalVanillaOakLogOpensTheFellingGame() {
        natural(60, 64, 60, class_2246.field_10431);
        natural(60, 64, 61, class_2246.field_10340); // stone is no log: it breaks as usual
        emptyHand();
        // close first shuts any screen left open; then the stone at 60,64,61 breaks normally,
        // while the log at 60,64,60 opens the game instead.
        String out = TestHost.say("close", "break 60 64 61", "break 60 64 60");
        assertTrue(out.contains("[host] broke minecraft:stone"), out);
        assertTrue(out.contains("[payload S2C] mmon:open_timber_game"), out);
        assertEquals(class_2246.field_10431, TestHost.host().player().method_51469()
                .method_8320(new class_2338(60, 64, 60)).method_26204()); // the game takes the cut
        TestHost.say("close", "tick"); // closing the game sends its result, which ends it
    }

    @Test
    void aLowTierAxeIsRefusedByTheTierGateBeforeTheFellingGame() {
        natural(70, 64, 70, class_7923.field_41175.method_10223(class_2960.method_60655("mmon-compat", "fir_log")));
        // A wooden axe fails the tier check on this T3 log, so no game opens; an iron axe then
        // passes on the same block.
        String out = TestHost.say("close", "hold mmon-compat:wooden_axe", "break 70 64 70");
        assertTrue(out.contains("§cé T3 — precisa de machado T2+ pra quebrar"), out);
        assertFalse(out.contains("mmon:open_timber_game"), out);
        out = TestHost.say("hold mmon-compat:iron_axe", "break 70 64 70");
        assertTrue(out.contains("[payload S2C] mmon:open_timber_game"), out);
        TestHost.say("close", "tick");
    }

    @Test
    void hittingANaturalLogOpensTheFellingGameAndAGoodResultFellsTheTree() throws InterruptedException {
        class_3222 player = TestHost.host().player();
        class_3218 world = player.method_51469();
        class_2248 log = class_7923.field_41175.method_10223(class_2960.method_60655("mmon-compat", "maple_log"));
        natural(50, 64, 50, log);
        natural(50, 65, 50, log);
        natural(51, 66, 50, log);
        TestHost.say("hold minecraft:stick");
        String withStick = TestHost.say("break 51 66 50");
        assertFalse(withStick.contains("mmon:open_timber_game"), withStick); // only an axe or a bare hand cuts

        // The top log is set again before the real cut, so the tree has all three logs.
        natural(51, 66, 50, log);
        emptyHand();
        byte[][] opened = new byte[1][];
        // The network bridge is swapped for one that copies the OpenTimberGame bytes and forwards
        // every payload unchanged; finally puts the original back even if the break throws.
        PayloadBridge.Host network = PayloadBridge.host;
        PayloadBridge.host = new PayloadBridge.Host() {
            @Override
            public void toClient(class_3222 p, class_8710.class_9154<?> id, byte[] data) {
                if (id.equals(MmonPayloads.OpenTimberGame.ID)) opened[0] = data;
                network.toClient(p, id, data);
            }
            @Override
            public void toServer(class_8710.class_9154<?> id, byte[] data) { network.toServer(id, data); }
        };
        String out;
        try {
            out = TestHost.say("break 50 64 50");
        } finally {
            PayloadBridge.host = network;
        }
        assertTrue(out.contains("[payload S2C] mmon:open_timber_game"), out);
        assertEquals(log, world.method_8320(new class_2338(50, 64, 50)).method_26204()); // the game takes the cut
        // The game payload starts with the seed and then the hit count, and they are read in that
        // order.
        class_2540 game = new MmonPayloads.OpenTimberGame(opened[0]).toBuf();
        long seed = game.readLong();
        int hits = game.method_10816();

        var logItem = log.method_8389();
        int logsBefore = count(player, logItem);
        // For example, 5 hits wait 3100 ms, just over the 600 ms per hit that the server requires.
        Thread.sleep(hits * 600L + 100); // the server refuses results faster than 600 ms a hit
        class_2540 result = PacketByteBufs.create();
        // The result echoes the seed, reports the full hit count and sets the two further counts
        // to zero; the assertions treat this as an all-perfect run.
        result.method_52974(seed);
        result.method_10804(hits);
        result.method_10804(0);
        result.method_10804(0);
        ClientPlayNetworking.send(new MmonPayloads.TimberResult(MmonPayloads.toBytes(result)));
        TestHost.say("tick");
        // All three logs, including the offset one at 51,66,50, must be gone after the tree is
        // felled.
        for (int[] p : new int[][] {{50, 64, 50}, {50, 65, 50}, {51, 66, 50}})
            assertTrue(world.method_8320(new class_2338(p[0], p[1], p[2])).method_26215(), "felled " + p[1]);
        assertTrue(count(player, logItem) >= logsBefore + 2); // all perfect: 2 bonus logs at least
    }
}
