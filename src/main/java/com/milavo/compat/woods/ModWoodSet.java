/*
 * For each definition in ModWoods.ALL, registers eight wooden blocks, each with a matching item:
 * stairs, slab, door, trapdoor, button, pressure plate, fence and fence gate. Every block goes
 * through add, which registers the block and its item under one id and collects the item for a
 * creative tab. Doors and trapdoors are also kept in public lists. The planks for each wood must
 * already be registered, or the stairs fall back to the vanilla planks.
 */
package com.milavo.compat.woods;

import com.milavo.compat.MMONCompat;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2269;
import net.minecraft.class_2323;
import net.minecraft.class_2349;
import net.minecraft.class_2354;
import net.minecraft.class_2378;
import net.minecraft.class_2440;
import net.minecraft.class_2482;
import net.minecraft.class_2510;
import net.minecraft.class_2533;
import net.minecraft.class_2960;
import net.minecraft.class_4719;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_8177;

/**
 * Cria o set vanilla de cada madeira nova (stairs/slab/door/trapdoor/button/
 * pressure_plate/fence/fence_gate). Registra itens + adiciona a uma aba do
 * criativo. Blocos de porta/trapdoor ficam listados em DOORS/TRAPDOORS.
 */
public final class ModWoodSet {
    private ModWoodSet() {}

    /**
     * Filled by add. It is read when the creative tab is built, not when register runs.
     */
    private static final List<class_1792> ITEMS = new ArrayList<>();
    public static final List<class_2248> DOORS = new ArrayList<>();
    public static final List<class_2248> TRAPDOORS = new ArrayList<>();

    public static void register() {
        for (ModWoods.WoodDef def : ModWoods.ALL) {
            // A missing id gives back the registry's default block, which the checks below compare
            // against.
            class_2248 planks = class_7923.field_41175.method_10223(class_2960.method_60655("mmon-compat", def.key() + "_planks"));
            // fallback para carvalho caso o plank não esteja registrado
            class_4970.class_2251 s = class_4970.class_2251.method_9630(
                    planks != class_2246.field_10124 ? planks : class_2246.field_10161);

            // Stairs take their base state from the wood's own planks, but their settings from a
            // vanilla stairs block.
            add(def.key() + "_stairs", new class_2510(
                    (planks != class_2246.field_10124 ? planks : class_2246.field_10161).method_9564(),
                    class_4970.class_2251.method_9630(class_2246.field_10563)));
            add(def.key() + "_slab", new class_2482(class_4970.class_2251.method_9630(class_2246.field_10119)));
            // The door, trapdoor, button and plate all share the same vanilla block-set type, and
            // the gate uses the matching vanilla wood type.
            class_2248 door = add(def.key() + "_door", new class_2323(class_8177.field_42823,
                    class_4970.class_2251.method_9630(class_2246.field_10149)));
            DOORS.add(door);
            class_2248 trap = add(def.key() + "_trapdoor", new class_2533(class_8177.field_42823,
                    class_4970.class_2251.method_9630(class_2246.field_10137)));
            TRAPDOORS.add(trap);
            // 30 is the press duration passed to the button.
            add(def.key() + "_button", new class_2269(class_8177.field_42823, 30,
                    class_4970.class_2251.method_9630(class_2246.field_10057)));
            add(def.key() + "_pressure_plate", new class_2440(class_8177.field_42823,
                    class_4970.class_2251.method_9630(class_2246.field_10484)));
            add(def.key() + "_fence", new class_2354(class_4970.class_2251.method_9630(class_2246.field_10620)));
            add(def.key() + "_fence_gate", new class_2349(class_4719.field_21676,
                    class_4970.class_2251.method_9630(class_2246.field_10188)));
        }

        // The listener only adds entries when the tab is filled, so the items appear in ITEMS
        // order.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40195).register(entries -> ITEMS.forEach(entries::method_45421));
        // The count is 8 × the number of woods, because each pass through the loop calls add
        // exactly eight times.
        MMONCompat.LOGGER.info("[MMON Woods] Set completo: {} blocos de madeira (8 tipos × {} madeiras)",
                ITEMS.size(), ModWoods.ALL.size());
    }

    /**
     * Registers the block and its item under the same "mmon-compat" id and records the item. It
     * returns the block so callers can also list it.
     */
    private static class_2248 add(String id, class_2248 block) {
        class_2960 bid = class_2960.method_60655("mmon-compat", id);
        class_2378.method_10230(class_7923.field_41175, bid, block);
        ITEMS.add(class_2378.method_10230(class_7923.field_41178, bid, new class_1747(block, new class_1792.class_1793())));
        return block;
    }
}
