/*
 * Sends pet toggle, equip and unequip payloads and captures the player's messages. It checks that
 * toggling with no egg, or with an egg that has no species, is refused. An egg anywhere in the
 * inventory summons a pet named with its tier and owner, and the next toggle recalls it. Equipping
 * from a slot moves the egg into the pet slot and summons, and unequipping recalls the pet and
 * returns the egg to the inventory. Using an egg in hand also equips it and summons. Each test
 * removes the egg or egg stack it created, so later tests start without one.
 */
package com.milavo.compat.tamer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/** The pet key: summons the pet of the tamed egg, then recalls it. */
class PetToggleTest {

    /**
     * The host is fetched before sending; the toggle payload has an empty body.
     */
    private static String toggle() {
        TestHost.host();
        return Players.capture(() -> ClientPlayNetworking.send(new MmonPayloads.TogglePet(new byte[0])));
    }

    @Test
    void eggSummonsItsPetWhichTheNextPressRecalls() {
        class_3222 p = TestHost.host().player();
        // No egg in the inventory yet, so the toggle is refused.
        assertTrue(toggle().contains("§c🐾 Você não tem um Ovo Domado."));

        class_1799 egg = new class_1799(ModTamer.OVO_DOMADO);
        egg.method_57379(ModTamer.PET_SPECIES, "minecraft:wolf");
        egg.method_57379(ModTamer.PET_TIER, 2);
        // The egg is put in slot 25, not in the hand, and the toggle still finds it there.
        p.method_31548().method_5447(25, egg);
        String out = toggle();
        assertTrue(out.contains("§a🐾 Pet invocado!"), out);
        var pet = TamerPets.petAtivo(p.method_5667());
        assertNotNull(pet);
        // The active pet record gives the entity id, which is used to look up the spawned mob in
        // the player's world.
        class_1297 mob = p.method_51469().method_14190(pet.entityId());
        // The custom name ends with the egg's tier, T2, and the owner's name.
        assertTrue(mob.method_5797().getString().endsWith(" §7[T2] §fde Player"), mob.method_5797().getString());

        // A second toggle with a pet out recalls it and clears the active pet record.
        assertTrue(toggle().contains("§e🐾 Pet recolhido."));
        assertNull(TamerPets.petAtivo(p.method_5667()));
        p.method_31548().method_5447(25, class_1799.field_8037);
    }

    @Test
    void eggWithoutSpeciesCannotSummon() {
        class_3222 p = TestHost.host().player();
        p.method_31548().method_5447(25, new class_1799(ModTamer.OVO_DOMADO));
        // An egg without a species is refused, and slot 25 is cleared for the other tests.
        assertTrue(toggle().contains("Esse ovo não tem espécie"));
        p.method_31548().method_5447(25, class_1799.field_8037);
    }

    @Test
    void equippedEggLivesInThePetSlotWithItsPetUntilUnequipped() {
        class_3222 p = TestHost.host().player();
        class_1799 egg = new class_1799(ModTamer.OVO_DOMADO);
        egg.method_57379(ModTamer.PET_SPECIES, "minecraft:wolf");
        p.method_31548().method_5447(27, egg);
        // The equip payload's single byte is the inventory slot to take the egg from, here 27.
        String out = Players.capture(() -> ClientPlayNetworking.send(new MmonPayloads.PetEquip(new byte[] {27})));
        assertTrue(out.contains("§a🐾 Pet invocado!"), out);
        assertTrue(out.contains("[payload S2C] mmon:sync_pet"), out);
        // The source slot is emptied because the egg moved into the pet slot.
        assertTrue(p.method_31548().method_5438(27).method_7960());
        assertEquals("minecraft:wolf", PetSlotService.equipado(p).method_57824(ModTamer.PET_SPECIES));
        assertNotNull(TamerPets.petAtivo(p.method_5667()));

        out = Players.capture(() -> ClientPlayNetworking.send(new MmonPayloads.PetUnequip(new byte[0])));
        // Unequipping recalls the pet and puts the egg back into the inventory, emptying the pet
        // slot.
        assertTrue(out.contains("§e🐾 Pet recolhido e ovo devolvido."), out);
        assertNull(TamerPets.petAtivo(p.method_5667()));
        assertTrue(PetSlotService.equipado(p).method_7960());
        class_1799 back = TamerPets.ovoNoInventario(p);
        assertEquals("minecraft:wolf", back.method_57824(ModTamer.PET_SPECIES));
        // The returned egg is shrunk by one, so it no longer stays in the inventory after the
        // test.
        back.method_7934(1);
    }

    @Test
    void usingTheEggInHandEquipsItAndSummons() {
        class_3222 p = TestHost.host().player();
        TestHost.say("hold mmon-compat:ovo_domado");
        p.method_6047().method_57379(ModTamer.PET_SPECIES, "minecraft:pig");
        // Using the egg from the hand equips it into the pet slot and summons its pet in one step.
        String out = TestHost.say("use item");
        assertTrue(out.contains("§a🐾 Pet invocado!"), out);
        assertTrue(p.method_6047().method_7960(), "the egg went to the pet slot");
        assertEquals("minecraft:pig", PetSlotService.equipado(p).method_57824(ModTamer.PET_SPECIES));

        Players.capture(() -> ClientPlayNetworking.send(new MmonPayloads.PetUnequip(new byte[0])));
        assertNull(TamerPets.petAtivo(p.method_5667()));
        // The pet is unequipped first, and the egg it returns is then removed from the inventory.
        TamerPets.ovoNoInventario(p).method_7934(1);
    }
}
