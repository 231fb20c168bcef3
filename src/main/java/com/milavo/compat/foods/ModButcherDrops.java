/*
 * Defines four edible meat pieces. Eating a piece grants one status effect. reg() builds each
 * food, registers it under an "mmon-compat" id and appends it to REGISTERED. register() then hooks
 * an item-group listener that walks the list and logs the list size, which is 4 after one call.
 */
package com.milavo.compat.foods;

import com.milavo.compat.MMONCompat;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4174;
import net.minecraft.class_6880;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/** Pedaços de carne comestíveis; cada um dá um efeito temporário ao ser comido. Este mod só registra os ITENS. */
public final class ModButcherDrops {
    private ModButcherDrops() {}

    public static final List<class_1792> REGISTERED = new ArrayList<>();

    public static void register() {
        // After the effect come the duration and the amplifier, passed unchanged to class_1293.
        // Only the neck piece uses amplifier 1.
        reg("pedaco_perna",   class_1294.field_5904, 400, 0); // pernas: velocidade
        reg("pedaco_braco",   class_1294.field_5910, 400, 0); // braços: força
        reg("pedaco_tronco",  class_1294.field_5924, 200, 0); // tronco: regeneração
        reg("pedaco_pescoco", class_1294.field_5914, 600, 1);

        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41061).register(e -> {
            for (class_1792 i : REGISTERED) e.method_45421(i);
        });
        MMONCompat.LOGGER.info("[MMON Butcher] {} peda\u00e7os registrados", REGISTERED.size());
    }

    private static void reg(String id, class_6880<class_1291> effect, int duration, int amplifier) {
        // Every piece shares the same food values: 2, 0.3f and the method_19240 flag. Only the
        // effect differs, and it is paired with 1.0f.
        class_1792 item = new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175()
                .method_19238(2).method_19237(0.3f)
                .method_19240()
                .method_19239(new class_1293(effect, duration, amplifier), 1.0f)
                .method_19242()));
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mmon-compat", id), item);
        // The item is appended only after it is registered, so REGISTERED holds the registered
        // items in call order.
        REGISTERED.add(item);
    }
}
