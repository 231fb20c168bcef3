/*
 * Keeps three timed buffs, crit chance, dodge chance and a range bonus, each as a value plus a
 * wall-clock expiry. set stores them, and render shows each one that has not yet expired as a
 * stacked text chip.
 */
package com.milavo.compat.jobs.client;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

public class BardBuffHud {

    private static float critChance = 0f;
    private static long critExpiry = 0;
    private static float dodgeChance = 0f;
    private static long dodgeExpiry = 0;
    private static float rangeBlocks = 0f;
    private static long rangeExpiry = 0;

    public static void set(byte type, float chance, int ticks) {
        // Durations arrive in ticks and are converted to milliseconds at 50 ms per tick. Type 0 is
        // crit, 1 is dodge, and any other value sets the range bonus.
        long expiry = System.currentTimeMillis() + ticks * 50L;
        if (type == 0) {
            critChance = chance;
            critExpiry = expiry;
        } else if (type == 1) {
            dodgeChance = chance;
            dodgeExpiry = expiry;
        } else {
            rangeBlocks = chance;
            rangeExpiry = expiry;
        }
    }

    public static void render(class_332 ctx, float tickDelta) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1755 != null)
            return;
        if (client.method_53526().method_53536())
            return;

        long now = System.currentTimeMillis();
        class_327 tr = client.field_1772;

        int n = (rangeExpiry > now ? 1 : 0) + (dodgeExpiry > now ? 1 : 0) + (critExpiry > now ? 1 : 0);
        if (n == 0)
            return;
        // Reserves room in HudStack for n chips spaced 14 pixels apart, minus the 4-pixel gap
        // after the last one. The chips are then drawn in crit, dodge, range order.
        int y = HudStack.take(14 * n - 4) + 2;

        if (critExpiry > now)
            y = drawChip(ctx, tr, y, 0xFFFFCC33, "✦ Crit", Math.round(critChance * 100) + "%", critExpiry - now);
        if (dodgeExpiry > now)
            y = drawChip(ctx, tr, y, 0xFF66CCFF, "⟲ Esquiva", Math.round(dodgeChance * 100) + "%", dodgeExpiry - now);
        if (rangeExpiry > now)
            drawChip(ctx, tr, y, 0xFFCC99FF, "↔ Alcance",
                    "+" + String.format("%.1f", rangeBlocks) + " bl", rangeExpiry - now);
    }

    private static int drawChip(class_332 ctx, class_327 tr, int y,
            int color, String label, String value, long msLeft) {
        // Seconds left are msLeft / 1000 + 1, so 2500 ms shows "3s" and the final second still
        // shows "1s".
        String txt = label + " " + value + " §7(" + (msLeft / 1000 + 1) + "s)";
        int tw = tr.method_1727(txt);
        int x = 9;
        ctx.method_25294(x - 3, y - 2, x + tw + 3, y + 10, 0x90000000);
        ctx.method_27535(tr, class_2561.method_43470(txt), x, y, color);
        return y + 14;
    }
}
