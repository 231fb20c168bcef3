/*
 * Runs the inventory quality-of-life actions on the server, and handle picks one from a byte code.
 * Sorting copies a slot range out, clearing it, then merges matching partial stacks, orders them
 * and writes them back from the start of the range. Stacking moves stacks from the player's bag
 * slots 9–35, or from an open crate, only into inventories that already hold a matching item,
 * through inserir's two passes. Changed inventories are marked, the open screen handler is
 * resynced and a click sound confirms the action.
 */
package com.milavo.compat.qol;

import com.milavo.compat.storage.CrateScreenHandler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1263;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

/**
 * Server-side executor for the inventory QoL buttons: sort reorganises
 * stacks without throwing anything on the floor; stacking moves matching
 * items into storage that already holds them.
 */
public final class InvQolHandler {
    public static final byte SORT_INV = 0;       // player main inventory (9..35)
    public static final byte SORT_CONTAINER = 1; // open non-player container
    public static final byte STACK_NEARBY = 2;    // matching player items → chests near the player
    public static final byte STACK_OPEN = 3;      // matching player items → currently open container
    public static final byte TRASH_CURSOR = 4;    // void whatever is on the cursor (+ confirm sound)

    /**
     * Half-width of the cube stackNearby scans: 8 gives a 17×17×17 volume, 4913 block positions
     * checked per press.
     */
    private static final int RAIO = 8;

    private InvQolHandler() {}

    /**
     * Unknown codes reach the default branch and do nothing, so a new action needs both a constant
     * and a case here.
     */
    public static void handle(class_3222 player, byte action) {
        switch (action) {
            case SORT_INV -> sortPlayerInv(player);
            case SORT_CONTAINER -> sortOpenContainer(player);
            case STACK_NEARBY -> stackNearby(player);
            case STACK_OPEN -> stackIntoOpen(player);
            case TRASH_CURSOR -> trashCursor(player);
            default -> { /* ignore */ }
        }
    }

    private static void sortPlayerInv(class_3222 player) {
        class_1661 inv = player.method_31548();
        // Only slots 9 to 35 are drained and rewritten. Merging can only shrink the list, so
        // writeBack always has room for every drained stack.
        List<class_1799> itens = drainRange(inv, 9, 36);
        mergeAndSort(itens);
        writeBack(inv, 9, 36, itens);
        inv.method_5431();
        player.field_7512.method_7623();
        click(player);
    }

    private static void sortOpenContainer(class_3222 player) {
        // Nothing happens when openContainer finds no non-player inventory, for example with only
        // the player's own screen open.
        class_1263 alvo = openContainer(player);
        if (alvo == null) return;
        List<class_1799> itens = drainRange(alvo, 0, alvo.method_5439());
        mergeAndSort(itens);
        writeBack(alvo, 0, alvo.method_5439(), itens);
        alvo.method_5431();
        player.field_7512.method_7623();
        click(player);
    }

    /** Move player items into any block-entity inventory within RAIO blocks
     *  that already holds the same item; with a crate screen open, the
     *  crate's contents are moved the same way. */
    private static void stackNearby(class_3222 player) {
        class_3218 w = player.method_51469();
        List<class_1263> bau = new ArrayList<>();
        class_2338 base = player.method_24515();
        // Each block entity is kept at most once, in scan order, so chests are filled in the order
        // the scan reaches them.
        Set<class_2586> vistos = new LinkedHashSet<>();
        for (class_2338 p : class_2338.method_10097(base.method_10069(-RAIO, -RAIO, -RAIO),
                base.method_10069(RAIO, RAIO, RAIO))) {
            class_2586 be = w.method_8321(p);
            if (be instanceof class_1263 ivt && vistos.add(be)) bau.add(ivt);
        }
        int movidos = 0;
        // Player → nearby chests.
        for (class_1263 ivt : bau) movidos += stackFromPlayer(player, ivt);
        // Crate → nearby chests.
        int daCaixa = 0;
        // Skipping caixa keeps the crate from being offered its own items when its block is within
        // range.
        if (player.field_7512 instanceof CrateScreenHandler csh) {
            class_1263 caixa = csh.mmon$inventory();
            for (class_1263 ivt : bau) if (ivt != caixa) daCaixa += stackFromInventory(caixa, ivt);
            // The crate is marked and resynced here because stackFromInventory marks only the
            // destination.
            if (daCaixa > 0) { caixa.method_5431(); player.field_7512.method_7623(); }
            movidos += daCaixa;
        }
        // Example: 40 items from the bag plus 5 from the crate gives 45 in the message, with "(5
        // da caixa)" appended.
        if (movidos > 0) {
            player.method_7353(class_2561.method_43470("§a⇨ " + movidos
                    + " itens guardados nos baús próximos"
                    + (daCaixa > 0 ? " §7(" + daCaixa + " da caixa)" : "")), true);
            click(player);
        } else {
            player.method_7353(class_2561.method_43470("§7Nenhum baú próximo tem itens parecidos"), true);
        }
    }

    private static void stackIntoOpen(class_3222 player) {
        class_1263 alvo = openContainer(player);
        if (alvo == null) return;
        int movidos = stackFromPlayer(player, alvo);
        player.field_7512.method_7623();
        if (movidos > 0) click(player);
    }

    private static int stackFromPlayer(class_3222 player, class_1263 alvo) {
        class_1661 inv = player.method_31548();
        int movidos = 0;
        // A stack is moved only if the target already holds a matching stack, so storage never
        // receives an item type it lacked.
        for (int i = 9; i < 36; i++) { // bag only — hotbar stays put
            class_1799 s = inv.method_5438(i);
            if (s.method_7960() || !contem(alvo, s)) continue;
            int antes = s.method_7947();
            class_1799 resto = inserir(alvo, s);
            // Moved count is before minus remainder, e.g. 64 offered and 10 left gives 54.
            movidos += antes - resto.method_7947();
            // The slot takes the remainder, which is empty when the target absorbed everything.
            inv.method_5447(i, resto);
        }
        if (movidos > 0) { alvo.method_5431(); inv.method_5431(); }
        return movidos;
    }

    /** Stacking-into-storage for an inventory that is NOT the player's
     *  (a crate): move matching items into `alvo`. */
    private static int stackFromInventory(class_1263 de, class_1263 alvo) {
        int movidos = 0;
        for (int i = 0; i < de.method_5439(); i++) {
            class_1799 s = de.method_5438(i);
            if (s.method_7960() || !contem(alvo, s)) continue;
            int antes = s.method_7947();
            class_1799 resto = inserir(alvo, s);
            movidos += antes - resto.method_7947();
            de.method_5447(i, resto);
        }
        // The source is not marked here; stackNearby marks the crate and resyncs once after all
        // targets.
        if (movidos > 0) alvo.method_5431();
        return movidos;
    }

    /** Void whatever item is currently on the cursor and play a confirm sound. */
    private static void trashCursor(class_3222 player) {
        class_1703 sh = player.field_7512;
        class_1799 cursor = sh.method_34255();
        // With an empty cursor only a hint is shown and nothing changes.
        if (cursor.method_7960()) {
            player.method_7353(class_2561.method_43470("§7Pegue um item com o cursor e clique no ✖ pra descartar"), true);
            return;
        }
        // The cursor stack is replaced, not dropped into the world, so the item is destroyed; the
        // resync updates the client's cursor.
        sh.method_34254(class_1799.field_8037);
        sh.method_7623();
        player.method_51469().method_8396(null, player.method_24515(),
                class_3417.field_15075, class_3419.field_15248, 0.6f, 0.8f);
    }

    private static class_1263 openContainer(class_3222 player) {
        class_1703 sh = player.field_7512;
        // The player's own inventory handler counts as no container. Otherwise the first slot, in
        // handler order, whose inventory is not a player inventory decides the target.
        if (sh == null || sh == player.field_7498) return null;
        for (var slot : sh.field_7761) {
            if (!(slot.field_7871 instanceof class_1661)) return slot.field_7871;
        }
        return null;
    }

    // -- Inventory mechanics ---------------------------------------------

    private static List<class_1799> drainRange(class_1263 inv, int de, int ate) {
        List<class_1799> out = new ArrayList<>();
        for (int i = de; i < ate; i++) {
            class_1799 s = inv.method_5438(i);
            // Copies are collected and every slot in range, empty or not, is cleared before
            // writeBack refills it.
            if (!s.method_7960()) out.add(s.method_7972());
            inv.method_5447(i, class_1799.field_8037);
        }
        return out;
    }

    private static void mergeAndSort(List<class_1799> itens) {
        List<class_1799> fundidos = new ArrayList<>();
        for (class_1799 s : itens) {
            boolean somou = false;
            for (class_1799 f : fundidos) {
                // Each stack tops up earlier matching stacks that are below their max count and
                // may spill across several. Example with max 64: 40, 40, 10 become 64 and 26,
                // since the second 40 fills the first to 64 and keeps 16, and the 10 joins the 16.
                if (class_1799.method_31577(f, s) && f.method_7947() < f.method_7914()) {
                    int move = Math.min(s.method_7947(), f.method_7914() - f.method_7947());
                    f.method_7933(move);
                    s.method_7934(move);
                    if (s.method_7960()) { somou = true; break; }
                }
            }
            if (!somou && !s.method_7960()) fundidos.add(s);
        }
        // Order is item registry id, then the component hash compared as a string, which groups
        // equal components without a meaningful order between them, then larger counts first.
        fundidos.sort(
                Comparator.<class_1799, String>comparing(s -> class_7923.field_41178.method_10221(s.method_7909()).toString())
                        .thenComparing(s -> String.valueOf(s.method_57353().hashCode()))
                        .thenComparing(Comparator.<class_1799>comparingInt(class_1799::method_7947).reversed()));
        itens.clear();
        itens.addAll(fundidos);
    }

    private static void writeBack(class_1263 inv, int de, int ate, List<class_1799> itens) {
        int i = de;
        for (class_1799 s : itens) {
            if (i >= ate) break; // defensive: never overflow the range
            inv.method_5447(i++, s);
        }
    }

    private static boolean contem(class_1263 inv, class_1799 ref) {
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (!s.method_7960() && class_1799.method_31577(s, ref)) return true;
        }
        return false;
    }

    /** Insert into `inv` preferring stacks already there, then first free
     *  slots; returns the remainder (empty if fully absorbed). */
    private static class_1799 inserir(class_1263 inv, class_1799 stack) {
        // Works on a copy so the caller's stack is untouched until it stores the returned
        // remainder.
        class_1799 s = stack.method_7972();
        // The first pass only tops up existing equal stacks; the second puts the remainder, at
        // most the inventory's per-slot limit each, into the empty slots that accept it.
        for (int i = 0; i < inv.method_5439() && !s.method_7960(); i++) {
            class_1799 cur = inv.method_5438(i);
            // The limit is the lower of the stack's max count and the inventory's per-slot limit,
            // so a topped-up stack never exceeds either.
            int lim = Math.min(cur.method_7914(), inv.method_5444());
            if (!cur.method_7960() && class_1799.method_31577(cur, s)
                    && cur.method_7947() < lim) {
                int move = Math.min(s.method_7947(), lim - cur.method_7947());
                cur.method_7933(move);
                s.method_7934(move);
            }
        }
        for (int i = 0; i < inv.method_5439() && !s.method_7960(); i++) {
            if (inv.method_5438(i).method_7960() && inv.method_5437(i, s)) {
                // Each empty slot that accepts the item gets a split of at most the per-slot
                // limit; a remainder of 30 with limit 64 lands whole in the first such slot.
                inv.method_5447(i, s.method_7971(inv.method_5444()));
            }
        }
        return s;
    }

    private static void click(class_3222 player) {
        player.method_51469().method_8396(null, player.method_24515(),
                class_3417.field_15015.comp_349(), class_3419.field_15248, 0.4f, 1.4f);
    }
}
