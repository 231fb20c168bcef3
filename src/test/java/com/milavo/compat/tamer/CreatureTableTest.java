/*
 * Places a creature table, checks that an empty hand is refused, then holds a tamed egg marked as
 * a tier 5 pig. Using the table sends the S2C open payload. A SetPetAbility payload then sends one
 * unknown id, one option twice and two more options. The egg must keep only the first two valid,
 * distinct picks, in order, and the message must name them. Cleanup empties the hand and breaks
 * the table.
 */
package com.milavo.compat.tamer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

/** The creature table: with a tamed egg in hand it offers the species' abilities; the choice is kept on the egg within the tier's slots. */
class CreatureTableTest {

    /**
     * The payload holds the number of ids and then each id, in the order given.
     */
    private static String choose(String... abilities) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(abilities.length);
        for (String a : abilities) buf.method_10814(a);
        return Players.capture(() -> ClientPlayNetworking.send(new MmonPayloads.SetPetAbility(MmonPayloads.toBytes(buf))));
    }

    @Test
    void tableOffersTheSpeciesAbilitiesAndKeepsOnlyValidChoicesUpToTheSlots() {
        class_3222 p = TestHost.host().player();
        String out = TestHost.say("place 60 64 -60 mmon-compat:mesa_criaturas", "hold minecraft:air", "use block 60 64 -60");
        // Without a tamed egg in hand, the table only tells the player to hold one.
        assertTrue(out.contains("Segure um Ovo Domado"), out);

        TestHost.say("hold mmon-compat:ovo_domado");
        class_1799 egg = p.method_6047();
        egg.method_57379(ModTamer.PET_SPECIES, "minecraft:pig");
        // Species and tier are set as data on the held stack, which is the same egg the table
        // reads and later writes abilities to.
        egg.method_57379(ModTamer.PET_TIER, 5);
        out = TestHost.say("use block 60 64 -60");
        assertTrue(out.contains("[payload S2C] mmon:open_creature_table"), out);

        // opcoes gives the pig's ability list; the picks use indices 2, 4 and 5, so the list must
        // have at least six entries.
        List<String> ops = TamerPets.opcoes("minecraft:pig");
        out = choose("voo_inexistente", ops.get(2), ops.get(2), ops.get(4), ops.get(5));
        // Tier 5 has two slots: unknown and repeated ids are dropped, the third pick does not fit.
        assertEquals(List.of(ops.get(2), ops.get(4)), egg.method_57824(ModTamer.PET_ABILITIES));
        // The message lists the kept abilities by display name, joined in the same order as on the
        // egg.
        assertTrue(out.contains("§a🐾 Habilidade do pet: §b" + TamerPets.nome(ops.get(2)) + ", " + TamerPets.nome(ops.get(4))), out);
        TestHost.say("hold minecraft:air", "break 60 64 -60");
    }
}
