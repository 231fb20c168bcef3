/*
 * Uses the re-choice scroll through TestHost commands against the shared player's ClassProgress.
 * With no class, the scroll is refused and kept. With ninja at level 7, it is consumed and the
 * class is cleared. A ChooseClass payload for monk then brings level 7 back. The class that was
 * there before is forced back in finally.
 */
package com.milavo.compat.rewards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.ClassProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** The re-choice scroll: clears the class, and the level comes back on the next choice. */
class ClassRescrollTest {

    @Test
    void theLevelComesBackWithTheNewClass() {
        class_3222 p = TestHost.host().player();
        ClassProgress cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        String antes = cp.getClassId();
        try {
            // Clearing the class first tests the refusal path. A held count of 1 afterwards shows
            // the scroll was not used up.
            cp.forceSetClass(null);
            String out = TestHost.say("hold mmon-compat:pergaminho_reescolha", "use item");
            assertTrue(out.contains("Você ainda não tem classe"), out);
            assertEquals(1, p.method_6047().method_7947());

            cp.forceSetClass("ninja");
            cp.setLevel(7);
            out = TestHost.say("use item");
            assertTrue(out.contains("Pergaminho usado."), out);
            assertFalse(cp.hasClass());
            assertTrue(p.method_6047().method_7960());

            class_2540 buf = PacketByteBufs.create();
            buf.method_10814("monk");
            // Sends the choice as a client would. The tick that follows lets the server handle it
            // before its reply is read.
            ClientPlayNetworking.send(new MmonPayloads.ChooseClass(MmonPayloads.toBytes(buf)));
            out = TestHost.say("tick");
            assertTrue(out.contains("Nível 7 devolvido à classe nova."), out);
            assertEquals("monk", cp.getClassId());
            assertEquals(7, cp.getLevel());
        } finally {
            cp.forceSetClass("ninja");
            cp.forceSetClass(antes);
            p.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }
}
