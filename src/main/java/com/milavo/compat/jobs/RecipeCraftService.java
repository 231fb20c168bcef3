/*
 * Crafts or smelts a recipe picked in the recipes panel on the server. The network receiver
 * registered by register hands the recipe id to craft, which checks for a matching bench within 6
 * blocks, builds a pool of the player's inventory slots plus nearby storage slots, and takes the
 * ingredients from it one unit at a time. Cooking recipes also take one coal or charcoal, and if
 * none is found the ingredients taken are put back. The output and any leftover items go to the
 * player, job XP and tutorial progress are granted, and each outcome is reported through msg.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.battletable.BattleTableStorage;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.tutorial.TutorialGraph;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1263;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1860;
import net.minecraft.class_1874;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3920;
import net.minecraft.class_7923;
import net.minecraft.class_8786;

/**
 * Server side of the recipes panel. When the player clicks craft, the recipe is
 * crafted if the right bench is nearby and the ingredients are found in the
 * inventory + nearby storage; the result grants job XP through
 * {@link JobXpHandler#handleCraft} (or {@link JobXpHandler#handleSmelt}).
 *
 * Smelting: if the selected recipe is a cooking one, a fuel (coal/charcoal) is
 * also consumed from inventory/storage.
 */
public final class RecipeCraftService {
    private RecipeCraftService() {}

    /** A real inventory/chest slot that can be extracted from */
    private record Slot(class_1263 inv, class_1799 stack) {}

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(
                MmonPayloads.CraftRecipe.ID, (payload, context) -> {
                    String id = payload.toBuf().method_19772();   // same format as craft(player, id)
                    // The work is queued on the server thread, so world and inventory reads happen
                    // there.
                    context.server().execute(() -> craft(context.player(), id));
                });
    }

    /**
     * Shows the text on the action bar and also sends it as a toast with a fixed title and an
     * empty third field. A send failure is ignored, so the action-bar text still shows.
     */
    private static void msg(class_3222 player, String text) {
        player.method_7353(class_2561.method_43470(text), true);
        try {
            class_2540 b = PacketByteBufs.create();
            b.method_10814("⚒ Receitas");
            b.method_10814(text);
            b.method_10814("");
            ServerPlayNetworking.send(player,
                    new MmonPayloads.ShowToast(MmonPayloads.toBytes(b)));
        } catch (Exception ignored) {}
    }

    /**
     * Scans a box of 13×7×13 = 1183 positions around the player. The campfire test comes first, so
     * a campfire recipe is only met by campfire blocks.
     */
    private static boolean benchNear(class_1937 world, class_2338 pos, class_1860<?> recipe) {
        boolean cooking = recipe instanceof class_1874;
        boolean campfire = recipe instanceof class_3920;
        for (class_2338 p : class_2338.method_10097(pos.method_10069(-6, -3, -6), pos.method_10069(6, 3, 6))) {
            var state = world.method_8320(p);
            if (campfire) {
                if (state.method_27852(class_2246.field_17350)
                        || state.method_27852(class_2246.field_23860)) return true;
            } else if (cooking) {
                if (state.method_27852(class_2246.field_10181)
                        || state.method_27852(class_2246.field_16333)
                        || state.method_27852(class_2246.field_16334)) return true;
            } else if (state.method_27852(class_2246.field_9980)) {
                return true; // CRAFTING_TABLE
            }
        }
        return false;
    }

    public static void craft(class_3222 player, String idStr) {
        class_2960 id = class_2960.method_12829(idStr);
        if (id == null || player.method_5682() == null) return;
        // An id that parses but matches no recipe is reported to the player. An id that does not
        // parse returns with no message.
        Optional<class_8786<?>> opt = player.method_5682().method_3772().method_8130(id);
        if (opt.isEmpty()) { msg(player, "§cReceita não encontrada."); return; }
        class_8786<?> entry = opt.get();
        class_1860<?> r = entry.comp_1933();

        class_1937 world = player.method_51469();
        class_2338 pos = player.method_24515();
        boolean cooking = r instanceof class_1874;

        if (!benchNear(world, pos, r)) {
            msg(player, "§cPrecisa de " + (r instanceof class_3920 ? "uma fogueira" :
                    cooking ? "uma fornalha" : "uma mesa de trabalho") + " a até 6 blocos.");
            return;
        }
        // Works on a copy, so scaling its count below does not change the recipe's own result
        // stack.
        class_1799 out = r.method_8110(player.method_5682().method_30611()).method_7972();
        if (out.method_7960()) { msg(player, "§cReceita sem resultado."); return; }

        // Extractable slots: inventory + nearby storage
        List<Slot> pool = new ArrayList<>();
        class_1661 inv = player.method_31548();
        // Only the first 36 slots of the player inventory are pooled. Inventory comes before
        // storage, so it is searched and drained first.
        for (int i = 0; i < 36; i++) pool.add(new Slot(inv, inv.method_5438(i)));
        for (BattleTableStorage.Slot s : BattleTableStorage.slots(world, pos))
            pool.add(new Slot(s.inv(), s.stack()));

        // Ingredients (skips empty slots of the recipe)
        List<class_1856> ings = new ArrayList<>();
        // Ingredients that match nothing (empty grid cells) are dropped. A recipe left with no
        // ingredients is refused, because the loop would otherwise craft for free.
        for (class_1856 ing : r.method_8117())
            if (!ing.method_8103()) ings.add(ing);
        if (ings.isEmpty()) { msg(player, "§cReceita sem ingredientes."); return; }

        // Crafts until the ingredients run out (max 8 smelting / 1 the rest), keeping remainders (buckets)
        List<Slot> consumidos = new ArrayList<>();
        List<class_1799> sobras = new ArrayList<>();
        int vezes = 0;
        // A cooking recipe runs up to 8 rounds. With 5 raw items, rounds 1–5 succeed, round 6
        // finds nothing, and vezes ends at 5.
        int max = cooking ? 8 : 1;
        String faltou = null;
        while (vezes < max) {
            List<Slot> rodada = new ArrayList<>();
            boolean ok = true;
            for (class_1856 ing : ings) {
                Slot achou = null;
                // Takes the first non-empty matching slot. Because each stack is shrunk as it is
                // used, one stack of two or more can cover two equal ingredients in the same
                // round.
                for (Slot s : pool)
                    if (!s.stack().method_7960() && ing.method_8093(s.stack())) { achou = s; break; }
                if (achou == null) {
                    ok = false;
                    class_1799[] ops = ing.method_8105();
                    faltou = ops.length > 0 ? ops[0].method_7964().getString() : "ingrediente";
                    break;
                }
                class_1792 rem = achou.stack().method_7909().method_7858();
                if (rem != null) sobras.add(new class_1799(rem));
                achou.stack().method_7934(1);
                rodada.add(achou);
            }
            if (ok) { consumidos.addAll(rodada); vezes++; }
            else { for (Slot s : rodada) s.stack().method_7933(1); break; }
        }
        // faltou names the first option of the ingredient that failed in the first round.
        if (vezes == 0) {
            msg(player, "§cFalta ingrediente: §f" + faltou + " §7(inventário + baús perto)");
            return;
        }

        if (cooking) { // fuel: 1 coal/charcoal per batch
            Slot carvao = null;
            for (Slot s : pool)
                if (!s.stack().method_7960() && (s.stack().method_31574(class_1802.field_8713)
                        || s.stack().method_31574(class_1802.field_8665))) { carvao = s; break; }
            if (carvao == null) {
                // Puts back one unit for each ingredient unit taken in every completed round,
                // because the fuel check comes after the consumption loop.
                for (Slot s : consumidos) s.stack().method_7933(1); // undoes the ingredients
                msg(player, "§cFalta carvão pra fornalha (inventário ou baú perto).");
                return;
            }
            carvao.stack().method_7934(1);
            consumidos.add(carvao);
        }
        // An inventory appears once per unit taken from it, so it may be marked changed more than
        // once.
        for (Slot s : consumidos) s.inv().method_5431();
        // The per-craft result count is multiplied by the number of completed rounds, for example
        // 1 × 5 = 5.
        out.method_7939(out.method_7947() * vezes);
        player.method_31548().method_7398(out.method_7972()); // a copy: offerOrDrop empties the stack it is given
        for (class_1799 s : sobras) player.method_31548().method_7398(s);

        // The output stack passed here is the scaled original, not the copy given to the player,
        // so its count is the full crafted amount.
        if (cooking) JobXpHandler.handleSmelt(player, out); else JobXpHandler.handleCraft(player, out);
        // Tutorial progress counts the crafted item.
        TutorialGraph.obteveItem(player, class_7923.field_41178.method_10221(out.method_7909()));
        msg(player, "§a⚒ Craftado: §f" + out.method_7947() + "× " + out.method_7964().getString()
                + " §7(" + (cooking ? "fornalha, 1 carvão" : "mesa") + " · inventário + baús)");
    }
}
