/*
 * Exercises the CraftRecipe payload against a test recipe registered on the server. Crafting is
 * tried for an unknown id, with no bench near, with exactly the ingredients, and once more with
 * none left, checking each reply and the inventory counts. A second case goes through the client's
 * jobs screens to the recipes panel, checks the tab counts, and picks the first smelting recipe
 * beside a placed furnace. Each test moves the player away from the origin and back, while the
 * inventory is snapshotted before and put back after every test.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.client.Screens;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1869;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import net.minecraft.class_8786;

/** The recipes screen's CraftRecipe payload: RecipeCraftService crafts from the inventory at a bench nearby. */
class RecipeCraftServiceTest {

    /**
     * Restorer from Restore.inventory(), taken before each test and run after it, so items given
     * or used up here do not leak into other tests.
     */
    private Runnable inventory;

    @BeforeEach
    void snapshot() {
        inventory = Restore.inventory();
    }

    @AfterEach
    void restore() {
        inventory.run();
    }

    /**
     * Sends the recipe id as one string and ticks once; the tick's output carries the server's
     * chat reply that the tests look for.
     */
    private static String craft(String id) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(id);
        TestHost.host();
        ClientPlayNetworking.send(new MmonPayloads.CraftRecipe(MmonPayloads.toBytes(buf)));
        return TestHost.say("tick");
    }

    /**
     * Sums stack sizes of the item over every slot, so an item split across several slots is
     * counted in full.
     */
    private static int count(class_3222 p, class_1792 item) {
        class_1661 inv = p.method_31548();
        int n = 0;
        for (int i = 0; i < inv.method_5439(); i++) if (inv.method_5438(i).method_7909() == item) n += inv.method_5438(i).method_7947();
        return n;
    }

    @Test
    void aRecipeNeedsABenchAndItsIngredientsThenGivesItsResult() {
        class_3222 player = TestHost.host().player();
        class_2960 id = class_2960.method_60655("mmon-test", "paper_from_sticks");
        class_2371<class_1856> ings = class_2371.method_10211();
        ings.add(class_1856.method_8091(class_1802.field_8600));
        ings.add(class_1856.method_8091(class_1802.field_8600));
        // Registers a 1 by 2 shaped recipe whose two cells take the same item and whose result is
        // 3 of another, under an id of its own.
        player.method_5682().method_3772().method_20702(List.of(new class_8786<>(id,
                new class_1869(1, 2, ings, new class_1799(class_1802.field_8407, 3)))));
        player.method_5808(120.5, 64, 120.5, 0f, 0f);
        try {
            assertTrue(craft("mmon-test:nothing").contains("Receita não encontrada."));
            // The recipe id now resolves, but with no bench placed yet the bench check fails.
            assertTrue(craft(id.toString()).contains("Precisa de uma mesa de trabalho a até 6 blocos."));

            // The bench goes 1.5 blocks east and 0.5 north of the player at 120.5, 64, 120.5, well
            // inside the 6-block reach the earlier reply names.
            player.method_51469().method_8501(new class_2338(122, 64, 120), class_2246.field_9980.method_9564());
            class_1661 inv = player.method_31548();
            // Zeroes every stack of the ingredient and then adds exactly 2, so the craft must use
            // up all of them and the count afterwards is 0.
            for (int i = 0; i < inv.method_5439(); i++)
                if (inv.method_5438(i).method_7909() == class_1802.field_8600) inv.method_5438(i).method_7939(0);
            inv.method_7398(new class_1799(class_1802.field_8600, 2));
            int paper = count(player, class_1802.field_8407);
            String out = craft(id.toString());
            assertTrue(out.contains("Craftado: §f3×"), out);
            assertEquals(0, count(player, class_1802.field_8600));
            assertEquals(paper + 3, count(player, class_1802.field_8407));

            // The previous craft spent every ingredient, so a second attempt fails for lack of
            // them.
            assertTrue(craft(id.toString()).contains("Falta ingrediente"));
        } finally {
            player.method_5808(0.5, 64, 0.5, 0f, 0f);
        }
    }

    @Test
    void panelListsTheModsRecipesByTabAndSmeltsOneWithItsXp() {
        class_3222 player = TestHost.host().player();
        class_1792 raw = class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", "raw_estanho"));
        class_1792 ingot = class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", "estanho_ingot"));
        player.method_5808(140.5, 64, 140.5, 0f, 0f);
        player.method_51469().method_8501(new class_2338(142, 64, 140), class_2246.field_10181.method_9564()); // a furnace
        player.method_31548().method_7398(new class_1799(raw, 2));
        player.method_31548().method_7398(new class_1799(class_1802.field_8713, 1));
        int ingots = count(player, ingot);
        try {
            TestHost.say("/jobs setactive Player 0 smither");
            String out = Screens.fresh("key jobs", "click ◀ Phone", "click 📜 Receitas", "screen");
            assertTrue(out.contains("🍲 Cozinha §8(1)") && out.contains("🌳 Madeiras §8(1)") && out.contains("❓ Outros §8(1)"), out);
            class_437 screen = Screens.open();
            // Centres the 340 by 226 panel and offsets to the first recipe cell; on an 854 by 480
            // screen that is x = 257 + 128 = 385 and y = 127 + 34 = 161.
            int x = (screen.field_22789 - 340) / 2 + 128, y = (screen.field_22790 - 226) / 2 + 34; // the first recipe of the tab
            out = TestHost.say("click Fundição", "mouse " + x + " " + y, "click Craftar", "tick");
            assertTrue(out.contains("Craftado: §f2× ") && out.contains("mmon:show_toast") && out.contains("mmon:xp_gain_notify"), out);
            // Both raw items added were smelted, so the ingot count rises by 2.
            assertEquals(ingots + 2, count(player, ingot));
        } finally {
            Screens.closeAll();
            Restore.jobs("smither");
            player.method_5808(0.5, 64, 0.5, 0f, 0f);
        }
    }
}
