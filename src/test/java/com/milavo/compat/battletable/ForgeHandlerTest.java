/*
 * Sends forge requests to a battle table placed once at -3 64 3, then checks the forged item, its
 * stamped components and the materials taken. The forge helper writes the request fields and runs
 * one tick. The take helper removes and returns a forged item so it does not carry over, and count
 * sums an item's stacks. The tier four test raises the table's tier in place and puts the old
 * block state back in finally. The affix test skips the network and rolls Affix directly with a
 * random source that always draws at the top.
 */
package com.milavo.compat.battletable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.weapons.ModComponents;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** The battle table's forge request, as its screen sends it (ForgeRequest). */
class ForgeHandlerTest {

    /**
     * Every test instance reads the same host player, since the host starts only once for all
     * tests.
     */
    private final class_3222 sp = TestHost.host().player();

    /**
     * The table is placed once for the whole class, and every forge call points at this position.
     */
    @BeforeAll
    static void table() {
        TestHost.host().player().method_5808(0.5, 64, 0.5, 0f, 0f);
        TestHost.say("place -3 64 3 mmon-compat:battle_table");
    }

    @Test
    void forgesAStoneSwordStampedWithWoodAndReagentAndTakesTheMaterials() {
        class_1661 inv = sp.method_31548();
        // stone costs 1 of the two stone items, 1 log of the wood and half of that (at least 1) of
        // the reagent (amethyst is paid in bone).
        TestHost.say("give " + class_7923.field_41178.method_10221(class_1802.field_20412), "give mmon-compat:maple_log", "give minecraft:bone");
        String out = forge("sword", "stone", "amethyst", "maple");
        assertTrue(out.contains("⚒ Forjado: §fitem.mmon-compat.stone_sword §7(Qualidade "), out);
        // The take helper also empties the slot, so the sword does not linger into other tests.
        class_1799 sword = take(inv, "mmon-compat:stone_sword");
        assertEquals("maple", sword.method_57824(ModComponents.WOOD));
        assertEquals("amethyst", sword.method_57824(ModComponents.REAGENT));
        assertTrue(sword.method_57826(ModComponents.QUALITY));
        // Zero left of the reagent's payment item and of the maple log shows that exactly what was
        // given was taken.
        assertEquals(0, count(inv, class_1802.field_8606));
        assertEquals(0, count(inv, item("mmon-compat:maple_log")));
    }

    @Test
    void forgesATinSwordFromTinIngotsKnownByTheirItemTag() {
        // A mod metal is its ingot by the item tag c:ingots/<metal>; tier 1 costs 2 of it and 2 logs.
        TestHost.say("give mmon-compat:estanho_ingot 2", "give mmon-compat:maple_log 2", "give minecraft:bone");
        String out = forge("sword", "estanho", "amethyst", "maple");
        assertTrue(out.contains("⚒ Forjado: §fitem.mmon-compat.estanho_sword"), out);
        take(sp.method_31548(), "mmon-compat:estanho_sword");
        // No ingots left shows that both given ingots were found through their tag and used up.
        assertEquals(0, count(sp.method_31548(), item("mmon-compat:estanho_ingot")));
    }

    @Test
    void forgesAGoldenSwordFromGoldIngotsAtATierFourTable() {
        // The metal key "golden" pays in c:ingots/gold; tier 4 costs 11 of it, 11 logs and 5 of the reagent.
        net.minecraft.class_2338 pos = new net.minecraft.class_2338(-3, 64, 3);
        // The current state is kept so that finally can restore the table's original tier.
        net.minecraft.class_2680 st = sp.method_51469().method_8320(pos);
        // Only the TIER property changes; the block stays a battle table at the same spot.
        sp.method_51469().method_8501(pos, st.method_11657(BattleTableBlock.TIER, 4));
        try {
            TestHost.say("give minecraft:gold_ingot 11", "give mmon-compat:maple_log 11", "give minecraft:bone 5");
            String out = forge("sword", "golden", "amethyst", "maple");
            assertTrue(out.contains("⚒ Forjado: §fitem.mmon-compat.golden_sword"), out);
            take(sp.method_31548(), "mmon-compat:golden_sword");
            // No gold ingots remain, because all 11 given were the cost.
            assertEquals(0, count(sp.method_31548(), class_1802.field_8695));
        } finally {
            sp.method_51469().method_8501(pos, st);
        }
    }

    @Test
    void refusesOverTierMaterialWoodAndReagentThenMissingMetal() {
        // Each call makes one field invalid, so each message names the check that stopped it: iron
        // metal, fir wood, gunpowder not unlocked, carne_rancosa with no effect. The last request
        // is valid apart from the missing stone metal.
        assertTrue(forge("sword", "iron", "amethyst", "maple").contains("Material acima do tier da mesa."));
        assertTrue(forge("sword", "stone", "amethyst", "fir").contains("Madeira acima do tier da mesa."));
        assertTrue(forge("sword", "stone", "gunpowder", "maple").contains("Reagente não liberado"));
        assertTrue(forge("sword", "stone", "carne_rancosa", "maple").contains("não tem efeito de forja"));
        assertTrue(forge("sword", "stone", "amethyst", "maple").contains("Falta metal: 1× stone"));
    }

    @Test
    void aTopAffixRollMakesTheSwordFasterAsItsQualitySays() {
        // Every draw at the top of the range: quality near 100, and the (negative) attack speed
        // modifier must rise, not fall.
        net.minecraft.class_5819 alto = new net.minecraft.class_5819() {
            // The largest allowed int, true, and 0.99 for both fractions, so every affix draw
            // lands at the top of its range.
            @Override public int method_43048(int bound) { return bound - 1; }
            @Override public boolean method_43056() { return true; }
            @Override public float method_43057() { return 0.99f; }
            @Override public double method_43058() { return 0.99; }
        };
        // Base modifiers for a tier 0 sword, the same input the roll receives, so the speed
        // comparison is like for like.
        net.minecraft.class_9285 base = com.milavo.compat.weapons.WeaponStats.modifiers("sword", 0);
        Affix.Result r = Affix.roll(base, 0, alto);
        assertTrue(r.quality() > 90, "quality " + r.quality());
        double antes = speed(base), depois = speed(r.component());
        assertTrue(depois > antes, antes + " -> " + depois);
    }

    /**
     * Returns the amount of the modifier whose id path is weapon_speed; if none exists, the test
     * fails with the whole component shown.
     */
    private static double speed(net.minecraft.class_9285 c) {
        for (net.minecraft.class_9285.class_9287 e : c.comp_2393())
            if (e.comp_2396().comp_2447().method_12832().equals("weapon_speed")) return e.comp_2396().comp_2449();
        throw new AssertionError("no weapon_speed in " + c);
    }

    /**
     * Field order is type, material, reagent, an empty fourth string, wood, then the table
     * position, as the forge screen's request carries them.
     */
    private static String forge(String type, String material, String reagent, String wood) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(type);
        buf.method_10814(material);
        buf.method_10814(reagent);
        buf.method_10814("");
        buf.method_10814(wood);
        buf.method_10807(new net.minecraft.class_2338(-3, 64, 3));
        ClientPlayNetworking.send(new MmonPayloads.ForgeRequest(MmonPayloads.toBytes(buf)));
        // One tick lets the server handle the sent request; the output printed meanwhile is
        // returned.
        return TestHost.say("tick");
    }

    private static net.minecraft.class_1792 item(String id) {
        return class_7923.field_41178.method_10223(class_2960.method_60654(id));
    }

    /**
     * Matches slots by registry id string, empties the first match and returns the stack taken;
     * with no match the test fails.
     */
    private static class_1799 take(class_1661 inv, String id) {
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (!s.method_7960() && class_7923.field_41178.method_10221(s.method_7909()).toString().equals(id)) {
                inv.method_5447(i, class_1799.field_8037);
                return s;
            }
        }
        throw new AssertionError("no " + id + " in the bag");
    }

    /**
     * Adds stack sizes over every slot, so an item split across several stacks is counted in full.
     */
    private static int count(class_1661 inv, net.minecraft.class_1792 item) {
        int n = 0;
        for (int i = 0; i < inv.method_5439(); i++) if (inv.method_5438(i).method_7909() == item) n += inv.method_5438(i).method_7947();
        return n;
    }
}
