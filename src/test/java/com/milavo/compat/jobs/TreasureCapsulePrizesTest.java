package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.wallet.WalletState;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** A capsule's vanilla prizes are the game's items: a T0 capsule's common copper ingot lands in the inventory. */
class TreasureCapsulePrizesTest {

    @Test
    void t0CapsulesGiveCopperIngots() {
        class_3222 player = TestHost.host().player();
        class_1661 inv = player.method_31548();
        WalletState wallet = WalletState.get(player.method_5682());
        int cashBefore = wallet.getWallet(player).cash;
        Runnable inventory = Restore.inventory();
        try {
            // Each roll is a copper ingot about one time in six: 32 capsules of three rolls make one sure.
            class_1799 copper = class_1799.field_8037;
            for (int i = 0; i < 32 && copper.method_7960(); i++) {
                TestHost.say("hold mmon-compat:capsula_tesouro_t0", "use item", "close");
                for (int s = 0; s < inv.method_5439(); s++) {
                    class_1799 st = inv.method_5438(s);
                    if (class_7923.field_41178.method_10221(st.method_7909()).equals(class_2960.method_60654("minecraft:copper_ingot"))) copper = st;
                }
            }
            assertEquals("item.minecraft.copper_ingot", copper.method_7964().getString());
        } finally {
            inventory.run();
            wallet.getWallet(player).cash = cashBefore;
        }
    }
}
