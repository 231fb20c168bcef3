package com.milavo.compat.jobs.client;

import java.util.ArrayList;
import java.util.List;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;
import com.milavo.compat.jobs.JobProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.JobsNetworking;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.impl.client.keybinding.KeyBindingRegistryImpl;
import net.minecraft.class_2540;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3675;
import net.minecraft.class_437;

/** Test fixture for the client tests: the open screen, closing all of them, scrolling, a key bound for a test, the active jobs. */
public final class Screens {
    private Screens() {}

    /** The screen open on the client now, or null. */
    public static class_437 open() {
        TestHost.host();
        return class_310.method_1551().field_1755;
    }

    /** Closes screens (each may go back to its parent) until none is open, so keys reach their bindings. */
    public static void closeAll() {
        for (int i = 0; i < 10 && open() != null; i++) TestHost.say("close");
    }

    /** Closes every screen, then runs the lines; returns what was printed. */
    public static String fresh(String... lines) {
        closeAll();
        return TestHost.say(lines);
    }

    /** Turns the mouse wheel down over the open screen by that many notches. */
    public static void scrollDown(int notches) {
        TestHost.say("scroll " + notches);
    }

    /** Closes every screen and runs the lines with the binding ("key.mmon.leaderboard") set to that key, as in Controls; then puts its key back. */
    public static String withKey(String binding, String key, String... lines) {
        TestHost.host();
        class_304 kb = KeyBindingRegistryImpl.getKeyBindings().stream()
                .filter(k -> k.method_1431().equals(binding)).findFirst().orElseThrow();
        String before = kb.method_1428();
        kb.method_1422(class_3675.method_15981(key));
        class_304.method_1426();
        try {
            return fresh(lines);
        } finally {
            kb.method_1422(class_3675.method_15981(before));
            class_304.method_1426();
        }
    }

    /**
     * Sets the player's active jobs on the server and syncs them to the client, as the server does
     * after a change; returns the jobs that were active (jobs are permanent in game: tests put them back).
     */
    public static List<String> activeJobs(List<String> ids) {
        class_3222 p = TestHost.host().player();
        JobProgress jobs = JobProgressState.get(TestHost.host().server()).getProgress(p);
        List<String> antes = new ArrayList<>(jobs.getActiveJobs());
        for (String id : antes) if (id != null) jobs.deactivateJob(id);
        int level = JobProgressState.get(TestHost.host().server()).getPlayerLevel(p);
        for (int i = 0; i < ids.size(); i++) if (ids.get(i) != null) jobs.setActiveJob(i, ids.get(i), level);
        Players.capture(() -> {
            class_2540 buf = PacketByteBufs.create();
            JobsNetworking.writeActiveJobs(buf, jobs, level);
            ServerPlayNetworking.send(p, new MmonPayloads.SyncActiveJobs(MmonPayloads.toBytes(buf)));
        });
        return antes;
    }
}
