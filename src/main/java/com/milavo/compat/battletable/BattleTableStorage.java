package com.milavo.compat.battletable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_2818;
import net.minecraft.class_7923;

/**
 * Estoque da mesa: todos os inventários (block entities que são Container) com
 * ao menos um slot, em chunks carregados, dentro de 12 blocos da mesa.
 */
public final class BattleTableStorage {

    private BattleTableStorage() {}

    /**
     * The range is a cube, not a sphere: 25 blocks per axis centered on the table.
     */
    public static final int RADIUS = 12; // blocos no entorno da mesa

    /** Inventários de block entities dentro do raio. */
    private static List<class_1263> nearbyInventories(class_1937 world, class_2338 center) {
        List<class_1263> out = new ArrayList<>();
        int minX = center.method_10263() - RADIUS, maxX = center.method_10263() + RADIUS;
        int minY = center.method_10264() - RADIUS, maxY = center.method_10264() + RADIUS;
        int minZ = center.method_10260() - RADIUS, maxZ = center.method_10260() + RADIUS;
        // The shift floors toward negative infinity, so negative coordinates map correctly.
        // Example: x -5..19 covers chunks -1..1.
        for (int cx = minX >> 4; cx <= maxX >> 4; cx++) {
            for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++) {
                // NAO force-loada: só lê o que já está carregado.
                class_2818 chunk = world.method_8398().method_21730(cx, cz);
                // Inventories in chunks that are not loaded are invisible to snapshot, count and
                // remove alike.
                if (chunk == null) continue;
                for (Map.Entry<class_2338, class_2586> entry : chunk.method_12214().entrySet()) {
                    class_2338 pos = entry.getKey();
                    // A chunk returns all of its block entities, so those outside the box are
                    // dropped here.
                    if (pos.method_10263() < minX || pos.method_10263() > maxX
                            || pos.method_10264() < minY || pos.method_10264() > maxY
                            || pos.method_10260() < minZ || pos.method_10260() > maxZ) continue;
                    // Containers with zero slots are left out.
                    if (entry.getValue() instanceof class_1263 inv
                            && inv.method_5439() > 0) out.add(inv);
                }
            }
        }
        return out;
    }

    /** Soma total por id dos itens nos inventários próximos. */
    public static Map<String, Integer> snapshot(class_1937 world, class_2338 center) {
        Map<String, Integer> map = new LinkedHashMap<>();
        for (class_1263 inv : nearbyInventories(world, center)) {
            for (int i = 0; i < inv.method_5439(); i++) {
                class_1799 s = inv.method_5438(i);
                // Stacks are summed by item id alone, so items that differ only in components
                // merge. LinkedHashMap keeps the order of the scan.
                if (!s.method_7960()) map.merge(class_7923.field_41178.method_10221(s.method_7909()).toString(), s.method_7947(), Integer::sum);
            }
        }
        return map;
    }

    /** Instantâneo pro CLIENTE: [n][id, count]×n. */
    public static void writeSnapshot(class_2540 buf, class_1937 world, class_2338 center) {
        Map<String, Integer> snap = snapshot(world, center);
        // Wire format: a varint count, then for each entry a string id and a varint amount.
        buf.method_10804(snap.size());
        snap.forEach((id, cnt) -> { buf.method_10814(id); buf.method_10804(cnt); });
    }

    /** Slot preenchido de um inventário próximo. */
    public record Slot(class_1263 inv, class_1799 stack) {}

    public static List<Slot> slots(class_1937 world, class_2338 center) {
        List<Slot> out = new ArrayList<>();
        for (class_1263 inv : nearbyInventories(world, center)) {
            for (int i = 0; i < inv.method_5439(); i++) {
                class_1799 s = inv.method_5438(i);
                if (!s.method_7960()) out.add(new Slot(inv, s));
            }
        }
        return out;
    }

    /** Conta a soma do estoque próximo que satisfaça o filtro. */
    public static int count(class_1937 world, class_2338 center, Predicate<class_1799> filter) {
        int n = 0;
        for (class_1263 inv : nearbyInventories(world, center)) {
            for (int i = 0; i < inv.method_5439(); i++) {
                class_1799 s = inv.method_5438(i);
                // The filter also sees empty slots, so it must reject them or tolerate them.
                if (filter.test(s)) n += s.method_7947();
            }
        }
        return n;
    }

    /**
     * Remove até n itens que satisfaçam o filtro, direto nos stacks dos
     * inventários próximos. Retorna quantos removeu.
     */
    public static int remove(class_1937 world, class_2338 center,
                             Predicate<class_1799> filter, int n) {
        int removed = 0;
        for (class_1263 inv : nearbyInventories(world, center)) {
            // Stacks are drained in chunk scan order, and each inventory stops once n is reached.
            // An n of 0 or less removes nothing.
            for (int i = 0; i < inv.method_5439() && removed < n; i++) {
                class_1799 s = inv.method_5438(i);
                if (!filter.test(s)) continue;
                int take = Math.min(n - removed, s.method_7947());
                // The stack is shrunk in place, and the inventory is marked changed for every slot
                // touched.
                s.method_7934(take);
                inv.method_5431();
                removed += take;
            }
        }
        // This can be less than n when stock runs short, so callers must check it before treating
        // the cost as paid.
        return removed;
    }
}
