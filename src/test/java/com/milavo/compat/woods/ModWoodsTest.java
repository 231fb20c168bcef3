package com.milavo.compat.woods;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/** Breaking a log of tier 2 or more without an axe of its tier warns that it needs one. */
class ModWoodsTest {

    private final class_3222 sp = TestHost.host().player();

    @AfterEach
    void emptyHand() {
        sp.method_5673(class_1304.field_6173, class_1799.field_8037);
    }

    @Test
    void t3LogWarnsAgainstAPickaxeButNotAgainstAnIronAxe() {
        // fir is a T3 wood; a T2 tool passes the tier gate. Sneaking keeps the felling game out.
        sp.method_5660(true);
        try {
            String out = TestHost.say("place 383 64 -387 mmon-compat:fir_log", "hold mmon-compat:iron_axe", "break 383 64 -387");
            assertTrue(out.contains("[host] broke mmon-compat:fir_log"), out);
            assertFalse(out.contains("precisa de machado"), out);

            out = TestHost.say("place 383 64 -387 mmon-compat:fir_log", "hold mmon-compat:iron_pickaxe", "break 383 64 -387");
            assertTrue(out.contains("é T3 — precisa de machado T2+ pra colher"), out);
        } finally {
            sp.method_5660(false);
        }
    }
}
