/*
 * Uses a class XP scroll with no class, then as a ninja, and then sends a scroll payload for
 * another class by hand. With no class, use is refused. As a ninja, the screen flow of use, screen
 * dump, class click and confirm raises the class to level 1 and leaves one of the two scrolls. The
 * hand-built payload for warrior is refused and keeps the scroll. Cleanup closes the screen,
 * resets ninja, restores the earlier class and empties the hand.
 */
package com.milavo.compat.rewards;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

/** The class XP scroll: used in the air it opens the choice, picking the class raises it one level. */
class XpScrollTest {

    @Test
    void pickingTheClassRaisesItOneLevelAndUsesOneScroll() {
        class_3222 p = TestHost.host().player();
        ClassProgress cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        String antes = cp.getClassId();
        try {
            // With a null class the held scroll must refuse, which is checked before any class is
            // set.
            cp.forceSetClass(null);
            String out = TestHost.say("hold mmon-compat:pergaminho_xp_classe 2", "use item");
            assertTrue(out.contains("Você não tem classe."), out);

            cp.forceSetClass("ninja");
            // The screen dump lets the test check the class entry was listed before it is clicked;
            // the confirm then sends the level-up.
            out = TestHost.say("use item", "screen", "click NINJA (principal)", "click ✔ Subir 1 nível");
            assertTrue(out.contains("NINJA (principal)"), out);
            assertTrue(out.contains("Lição de Mestre: §fninja §asubiu 1 nível!"), out);
            // Forcing ninja put it at level 0, so exactly one level was added.
            assertEquals(1, cp.getLevel());
            assertEquals(1, p.method_6047().method_7947());

            // a class that isn't the player's is refused and keeps the scroll
            class_2540 buf = PacketByteBufs.create();
            // The payload holds a boolean and then a class id. Naming warrior while the class is
            // ninja must be refused.
            buf.writeBoolean(true);
            buf.method_10814("warrior");
            ClientPlayNetworking.send(new MmonPayloads.XpScrollApply(MmonPayloads.toBytes(buf)));
            assertTrue(TestHost.say("tick").contains("Classe inválida."));
            assertEquals(1, p.method_6047().method_7947());
        } finally {
            TestHost.say("close");
            // Ninja is forced again first to drop the level gained above, and only then is the
            // earlier class restored.
            cp.forceSetClass("ninja");
            cp.forceSetClass(antes);
            p.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }
}
