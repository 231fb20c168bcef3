package com.milavo.compat.travel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_3222;

/** The biome teleport stone: a menu of the biomes the player visited; a click goes to the nearest one. */
class TpBiomasBlockTest {

    @Test
    void visitedBiomeIsListedAndClickTeleportsThereThenTheStoneRecharges() {
        class_3222 p = TestHost.host().player();
        p.method_5808(-60.5, 64, 60.5, 0f, 0f);
        // The biome counts as visited after the player stays in it a few seconds.
        String out = TestHost.say("tick 100", "place -64 64 64 mmon-compat:pedra_tp", "use block -64 64 64", "screen");
        assertTrue(out.contains("[screen]   slot 0: minecraft:paper x1 \"§bPlains"), out);

        p.method_5808(900.5, 64, 900.5, 0f, 0f);
        out = TestHost.say("slot 0");
        assertTrue(out.contains("[actionbar Player] §d🌀 Plains!"), out);
        // The nearest spot of the biome from the stone (the whole test world is plains).
        assertEquals(-63.5, p.method_23317());
        assertEquals(64.5, p.method_23321());

        out = TestHost.say("use block -64 64 64", "break -64 64 64");
        assertTrue(out.contains("§d🌀 Pedra recarregando — espera "), out);
        p.method_5808(0.5, 64, 0.5, 0f, 0f);
    }
}
