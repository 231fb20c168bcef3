/*
 * Drives the mercador command through the Players helper, first with no visits on record and then
 * after writing visits straight into VillageShopsState, and checks the line printed for each
 * village. The state is fetched per server and keyed by the player's id, so the command reads the
 * entries the test wrote.
 */
package com.milavo.compat.market;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.commands.Players;

import net.minecraft.class_2338;
import net.minecraft.class_3222;

/** /mercador vilas: the villages a player visited (a visit is recorded by a villager mixin the stand-in does not apply). */
class MercadorCommandTest {

    @Test
    void listsVisitedVillagesWithTheirTier() {
        class_3222 p = Players.online("Viajante");
        assertTrue(Players.command(p, "mercador").contains("nenhuma — fale com um aldeão pra registrar a vila."));
        // Writes the visit directly so the command has one entry to list. Coordinates 120 64 -40
        // print as §f120 64 -40, tier 3 prints as [T3], and the highlight text follows the ✦.
        VillageTrades.VillageShopsState.get(p.method_5682())
                .visitar(p.method_5667(), "vila_a", new class_2338(120, 64, -40), 3, "Esmeralda x2");
        String out = Players.command(p, "mercador vilas");
        assertTrue(out.contains(" §f120 64 -40 §7[T3] §a✦ Esmeralda x2"), out);
    }

    @Test
    void revisitInANewWindowWithNoGearDropsTheOldHighlight() {
        class_3222 p = Players.online("Retornante");
        VillageTrades.VillageShopsState st = VillageTrades.VillageShopsState.get(p.method_5682());
        st.visitar(p.method_5667(), "vila_b", new class_2338(8, 70, 8), 2, "Espada x1");
        // The stored window is set to one below VillageTrades.janela(), so the next visit falls in
        // a new window. With an empty highlight, the line then reads "sem destaque nesta rotação"
        // instead of keeping "Espada x1".
        st.de(p.method_5667()).get(0).janela = VillageTrades.janela() - 1;
        st.visitar(p.method_5667(), "vila_b", new class_2338(8, 70, 8), 2, "");
        String out = Players.command(p, "mercador vilas");
        assertTrue(out.contains(" §f8 70 8 §7[T2] §8sem destaque nesta rotação"), out);
    }
}
