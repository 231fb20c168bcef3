/*
 * Gathers the item paths in each of the mod's four creative tabs and compares their combined size
 * with the number of items registered under mmon-compat. An item left out of every tab, or counted
 * in two, shifts that sum. A few named items are also checked in the tab their kind puts them in.
 */
package com.milavo.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** The four creative tabs: every mod item lands in exactly one, by kind. */
class ModItemGroupsTest {

    /**
     * Calling host first ensures the tabs are registered; the tab is asked for its entries through
     * a collector that keeps only each item's path.
     */
    private static List<String> tab(String id) {
        TestHost.host();
        class_1761 group = class_7923.field_44687.method_10223(class_2960.method_60655("mmon-compat", id));
        List<String> ids = new ArrayList<>();
        group.method_47306(new class_1761.class_8128(false),
                item -> ids.add(class_7923.field_41178.method_10221((class_1792) item.method_8389()).method_12832()));
        return ids;
    }

    @Test
    void eachModItemIsInExactlyOneTab() {
        List<String> blocos = tab("blocos"), materiais = tab("materiais"), equip = tab("equipamento"), comidas = tab("comidas");
        assertTrue(blocos.contains("crate_t2"), "a crate is a block");
        assertTrue(materiais.contains("bastao_retorno"), "the return staff is a plain item");
        assertTrue(equip.contains("aco_runico_sword"));
        int total = 0;
        for (class_2960 id : class_7923.field_41178.method_10235()) if (id.method_12836().equals("mmon-compat")) total++;
        // Equal totals catch a mod item missing from every tab or listed in two, unless both
        // happen at once; the next line separately checks that the food and block tabs share no
        // entry.
        assertEquals(total, blocos.size() + materiais.size() + equip.size() + comidas.size());
        assertTrue(comidas.stream().noneMatch(blocos::contains));
    }
}
