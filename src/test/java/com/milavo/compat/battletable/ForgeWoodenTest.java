/*
 * Forges a wooden sword from vanilla oak logs at a battle table placed at 5 64 -3. The logs and
 * one reagent item go straight into inventory slots. The test checks the result line and that the
 * logs were used. The whole inventory is saved first and written back in finally, and the table is
 * broken, so the player and world end as they began.
 */
package com.milavo.compat.battletable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

/** A wooden weapon's material is any log of the item tag #minecraft:logs: vanilla oak logs forge a wooden sword. */
class ForgeWoodenTest {

    @Test
    void oakLogsAreTheWoodenSwordsMaterial() {
        class_3222 sp = TestHost.host().player();
        class_1661 inv = sp.method_31548();
        sp.method_5808(0.5, 64, 0.5, 0f, 0f);
        class_1799[] saved = new class_1799[inv.method_5439()];
        // Saves a copy of every slot before anything is placed, so that finally can restore all of
        // them.
        for (int slot = 0; slot < saved.length; slot++) saved[slot] = inv.method_5438(slot).method_7972();
        TestHost.say("place 5 64 -3 mmon-compat:battle_table");
        // Two oak logs in slot 21 and one reagent item in slot 22 are the whole payment for the
        // wooden sword.
        inv.method_5447(21, new class_1799(class_1802.field_8583, 2));
        inv.method_5447(22, new class_1799(class_1802.field_8606));
        try {
            class_2540 buf = PacketByteBufs.create();
            // The same field order as the forge screen sends: type, material, reagent, an empty
            // string, then wood.
            for (String s : new String[] {"sword", "wooden", "amethyst", "", "oak"}) buf.method_10814(s);
            buf.method_10807(new class_2338(5, 64, -3));
            ClientPlayNetworking.send(new MmonPayloads.ForgeRequest(MmonPayloads.toBytes(buf)));
            String out = TestHost.say("tick");
            assertTrue(out.contains("⚒ Forjado: §fitem.mmon-compat.wooden_sword"), out);
            // An empty slot 21 means both logs were taken as the wooden material.
            assertEquals(0, inv.method_5438(21).method_7947());
        } finally {
            for (int slot = 0; slot < saved.length; slot++) inv.method_5447(slot, saved[slot]);
            // Breaking the table frees its spot again for later runs.
            TestHost.say("break 5 64 -3");
        }
    }
}
