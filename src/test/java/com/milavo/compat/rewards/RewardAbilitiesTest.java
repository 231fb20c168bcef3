/*
 * Exercises three level-prize features, each gated by a PlayerFlagsState flag: the flutuar
 * ability, extinguir cast from ability hotbar slot 0, and the one-time weapon mastery choice. Each
 * test first removes the flag and checks the refusal message, then adds the flag and checks the
 * effect. In finally, each restores the flags, cooldowns and hotbar slot it found. send writes one
 * string into a payload, sends it as the client, and returns the output of one tick so that the
 * server has handled it.
 */
package com.milavo.compat.rewards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.ActiveAbilityHandler;
import com.milavo.compat.jobs.client.AbilityHotbar;
import com.milavo.compat.jobs.client.Screens;
import com.milavo.compat.networking.MmonPayloads;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1294;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import org.junit.jupiter.api.Test;

/** Level-prize abilities and choices, each behind its flag: floating for 10 s, the weapon mastery picked once. */
class RewardAbilitiesTest {

    /**
     * The payload constructor is passed in, so the same string encoding serves both
     * ActivateAbility and ChooseWeaponMastery.
     */
    private static String send(java.util.function.Function<byte[], class_8710> payload, String s) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(s);
        ClientPlayNetworking.send(payload.apply(MmonPayloads.toBytes(buf)));
        return TestHost.say("tick");
    }

    @Test
    void floatingNeedsItsFlagAndEndsAfterTenSeconds() {
        class_3222 p = TestHost.host().player();
        UUID me = p.method_5667();
        PlayerFlagsState flags = PlayerFlagsState.get(p.method_5682());
        // Saved first so that finally removes the flag only if the player did not have it before.
        boolean tinha = flags.has(me, "float");
        try {
            flags.remove(me, "float");
            assertTrue(send(MmonPayloads.ActivateAbility::new, "flutuar").contains("Flutuar é prêmio do nível 110"));
            flags.add(me, "float");
            // Clearing the cooldown and refilling mana to the maximum leaves the flag as the only
            // thing that decides whether the cast works.
            ActiveAbilityHandler.clearCooldown(p, "flutuar");
            com.milavo.compat.jobs.ManaManager.restore(p, com.milavo.compat.jobs.ManaManager.getMax(p));
            String out = send(MmonPayloads.ActivateAbility::new, "flutuar");
            assertTrue(out.contains("Flutuando por 10 s"), out);
            // Ticking exactly FLOAT_TICKS checks that the float ends within that many ticks.
            out = TestHost.say("tick " + RewardAbilities.FLOAT_TICKS);
            assertTrue(out.contains("A flutuação acabou."), out);
        } finally {
            if (!tinha) flags.remove(me, "float");
            ActiveAbilityHandler.clearCooldown(p, "flutuar");
        }
    }

    @Test
    void extinguirBoundAndCastNeedsItsFlagThenPutsOutFire() {
        class_3222 p = TestHost.host().player();
        UUID me = p.method_5667();
        PlayerFlagsState flags = PlayerFlagsState.get(p.method_5682());
        boolean tinha = flags.has(me, "fire_res");
        String antes = AbilityHotbar.getSlot(0);
        try {
            // Closes every screen so that the ability key press is not taken by one left open.
            Screens.closeAll();
            AbilityHotbar.setSlot(0, "extinguir");
            flags.remove(me, "fire_res");
            assertTrue(TestHost.say("key ability_1", "tick").contains("Extinguir é prêmio do nível 170"));
            flags.add(me, "fire_res");
            com.milavo.compat.jobs.ManaManager.restore(p, com.milavo.compat.jobs.ManaManager.getMax(p));
            // method_20803 sets a value of 100, and the cast must bring it to 0 as read back
            // through method_20802.
            p.method_20803(100);
            String out = TestHost.say("key ability_1", "tick");
            assertTrue(out.contains("Extinguir: fogo apagado, resistência por 8 s"), out);
            assertEquals(0, p.method_20802());
            // The cast must also add field_5918 to the player, which finally removes again.
            assertTrue(p.method_6059(class_1294.field_5918));
        } finally {
            if (!tinha) flags.remove(me, "fire_res");
            AbilityHotbar.setSlot(0, antes);
            ActiveAbilityHandler.clearCooldown(p, "extinguir");
            p.method_6016(class_1294.field_5918);
        }
    }

    @Test
    void theWeaponMasteryIsChosenOnceFromTheKnownCategories() {
        class_3222 p = TestHost.host().player();
        UUID me = p.method_5667();
        PlayerFlagsState flags = PlayerFlagsState.get(p.method_5682());
        boolean tinha = flags.has(me, "weapon_mastery");
        // The earlier choice is kept so that finally can choose it again after desescolher clears
        // it.
        String antes = flags.escolha(me, "weapon_mastery");
        String cat = RewardAbilities.MASTERY_CATEGORIES[0];
        try {
            flags.remove(me, "weapon_mastery");
            flags.desescolher(me, "weapon_mastery");
            assertTrue(send(MmonPayloads.ChooseWeaponMastery::new, cat).contains("Maestria de Arma é prêmio do nível 115"));
            flags.add(me, "weapon_mastery");
            // An unknown category is ignored, so no choice is stored.
            send(MmonPayloads.ChooseWeaponMastery::new, "nao_existe");
            assertEquals(null, flags.escolha(me, "weapon_mastery"));
            assertTrue(send(MmonPayloads.ChooseWeaponMastery::new, cat).contains("Maestria de Arma: " + cat));
            assertEquals(cat, RewardAbilities.masteryCategory(p));
            // Once a category is stored, choosing it again is refused with "Maestria já
            // escolhida".
            assertTrue(send(MmonPayloads.ChooseWeaponMastery::new, cat).contains("Maestria já escolhida"));
        } finally {
            flags.desescolher(me, "weapon_mastery");
            if (antes != null) flags.escolher(me, "weapon_mastery", antes);
            if (!tinha) flags.remove(me, "weapon_mastery");
        }
    }
}
