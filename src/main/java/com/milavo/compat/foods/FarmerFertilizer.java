/*
 * Registers ten tiered bone meal items and adds each one to a creative item group. It also reads
 * tiers and tracks a cooldown for each plant. cropTierOf takes a number from the end of a block's
 * id, and aduboTier reads the tier stored on the item. marca stores a timestamp in a shared
 * concurrent map keyed by dimension and position, and emCooldown and restanteSeg read it against a
 * ten-minute window. Expired entries are removed only when marca finds the map above CAP.
 */
package com.milavo.compat.foods;

import com.milavo.compat.MMONCompat;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1752;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public final class FarmerFertilizer {

    /**
     * 10 × 60 × 1000 = 600000 ms. The tooltip text and the minutes in the log line are written to
     * match this value.
     */
    public static final long COOLDOWN_MS = 10 * 60 * 1000L;

    private FarmerFertilizer() { }

    // cooldown por posição (dimensão + bloco); expirados são limpos ao passar de CAP entradas
    private static final Map<String, Long> ADUBADO = new ConcurrentHashMap<>();
    /**
     * Passing this size only removes expired entries. If every entry is still active, the map can
     * grow past CAP.
     */
    private static final int CAP = 50_000;

    public static class TieredBoneMealItem extends class_1752 {
        /**
         * Set by register() to a value from 1 to 10.
         */
        public final int tier;
        public TieredBoneMealItem(class_1792.class_1793 settings, int tier) { super(settings); this.tier = tier; }

        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 ctx, List<class_2561> tooltip, class_1836 type) {
            tooltip.add(class_2561.method_43470("§7Aduba crops até §fT" + tier));
            tooltip.add(class_2561.method_43470("§8Cooldown por planta: 10 min"));
        }
    }

    public static void register() {
        // Creates ids adubo_t1 to adubo_t10. Each lambda captures its own item, so each event
        // listener adds a different item.
        for (int t = 1; t <= 10; t++) {
            class_1792 item = new TieredBoneMealItem(new class_1792.class_1793(), t);
            class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mmon-compat", "adubo_t" + t), item);
            ItemGroupEvents.modifyEntriesEvent(class_7706.field_40743).register(e -> e.method_45421(item));
        }
        MMONCompat.LOGGER.info("[MMON Farmer] 10 adubos tierados registrados (cooldown por planta {} min)", COOLDOWN_MS / 60000);
    }

    public static int cropTierOf(class_2680 state) {
        // Gives 0 for blocks outside the mmon-compat namespace. For a path such as crop_t3 it
        // takes the text after the last "_t", giving 3. With x_t2_t5 it gives 5, a text suffix
        // gives 0, and "-2" is clamped to 0.
        class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
        if (!"mmon-compat".equals(id.method_12836())) return 0;
        String p = id.method_12832();
        int i = p.lastIndexOf("_t");
        if (i < 0) return 0;
        try { return Math.max(0, Integer.parseInt(p.substring(i + 2))); }
        catch (NumberFormatException e) { return 0; }
    }

    public static int aduboTier(class_1799 stack) {
        // Any stack whose item is not a TieredBoneMealItem has tier 0.
        return stack.method_7909() instanceof TieredBoneMealItem t ? t.tier : 0;
    }

    // chave inclui a dimensão
    private static String key(class_1937 world, class_2338 pos) {
        class_5321<class_1937> k = world.method_27983();
        // Adds the dimension's id, then "|", then the position's long value. This keeps the same
        // coordinates in different dimensions on separate cooldowns.
        return k.method_29177() + "|" + pos.method_10063();
    }

    public static boolean emCooldown(class_1937 world, class_2338 pos) {
        Long t = ADUBADO.get(key(world, pos));
        // Active while less than 600000 ms have passed. At exactly 600000 ms the cooldown is over.
        return t != null && System.currentTimeMillis() - t < COOLDOWN_MS;
    }

    public static long restanteSeg(class_1937 world, class_2338 pos) {
        Long t = ADUBADO.get(key(world, pos));
        if (t == null) return 0;
        // Example: marked 150 s ago gives 600000 − 150000 = 450000 ms, which returns 450 s.
        // Division truncates, and an expired entry goes negative and is clamped to 0.
        long resta = COOLDOWN_MS - (System.currentTimeMillis() - t);
        return Math.max(0, resta / 1000);
    }

    public static void marca(class_1937 world, class_2338 pos) {
        // Expired entries are only removed here, so emCooldown and restanteSeg have to check the
        // age themselves.
        if (ADUBADO.size() > CAP) {
            long agora = System.currentTimeMillis();
            ADUBADO.values().removeIf(t -> agora - t >= COOLDOWN_MS);
        }
        // put replaces any earlier timestamp, so marking again starts the full ten minutes over.
        ADUBADO.put(key(world, pos), System.currentTimeMillis());
    }


}
