package com.milavo.compat.jobs;

import com.milavo.compat.TestHost;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/** Test fixture: puts back what a jobs test changed on the shared player, so other tests see it as before. */
final class Restore {
    private Restore() {}

    /** The jobs back to level 0 with no XP, out of their slots. */
    static void jobs(String... jobIds) {
        class_3222 player = TestHost.host().player();
        JobProgress progress = JobProgressState.get(player.method_5682()).getProgress(player);
        for (String id : jobIds) {
            progress.deactivateJob(id);
            TestHost.say("/jobs setlevel Player " + id + " 0");
        }
    }

    /** No class, class level 0. */
    static void noClass() {
        TestHost.say("/class setclass Player warrior", "/class clear Player");
    }

    /** Snapshot of the inventory; running the result puts every slot back. */
    static Runnable inventory() {
        class_1661 inv = TestHost.host().player().method_31548();
        class_1799[] saved = new class_1799[inv.method_5439()];
        for (int i = 0; i < saved.length; i++) saved[i] = inv.method_5438(i).method_7972();
        return () -> {
            for (int i = 0; i < saved.length; i++) inv.method_5447(i, saved[i]);
        };
    }
}
