/*
 * Shows a client-side HUD panel for the current food buff and tracks a separate timed effect.
 * `set` stores a title, detail lines and an absolute expiry. `render` draws the panel each frame
 * below the space it reserves through `HudStack.take`, and clears the title once the expiry
 * passes. `setEffect` holds an effect id, value and expiry, which `prospectorRange` reads.
 */
package com.milavo.compat.foods.client;

import com.milavo.compat.jobs.client.HudStack;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/** Exibe no canto superior-esquerdo o buff ativo: um título com tempo
    restante e as linhas de detalhe, até expirar. */
public final class FoodBuffHud {

    private FoodBuffHud() {}

    // Display do buff atual (título + linhas).
    private static String title = null;
    private static List<String> lines = List.of();
    /**
     * Absolute wall-clock time in epoch milliseconds, not a remaining duration.
     */
    private static long expiry = 0;

    /** Atualiza o display. Se title vazio/null, esconde. */
    public static void set(String newTitle, int durationSec, List<String> newLines) {
        // Hiding leaves `expiry` untouched, because a null `title` alone stops `render`.
        if (newTitle == null || newTitle.isEmpty()) {
            title = null;
            lines = List.of();
            return;
        }
        title = newTitle;
        lines = newLines;
        // The `1000L` literal makes the product a long, so large durations do not overflow int.
        expiry = System.currentTimeMillis() + durationSec * 1000L;
    }

    /** @return alcance > 0 se o efeito "a12_prospector" estiver ativo; 0 caso contrário. */
    public static int prospectorRange() {
        if (!"a12_prospector".equals(activeEffect)) return 0;
        if (System.currentTimeMillis() >= effectExpiry) return 0;
        // Enforces a minimum range, e.g. a value of 3 yields 6 and 10 yields 10.
        return Math.max(6, activeValue); // mínimo 6
    }

    private static String activeEffect = "";
    private static int activeValue = 0;
    private static long effectExpiry = 0;

    public static void setEffect(String id, int valor, int durationSec) {
        // A null id becomes "", which can never match the prospector id.
        activeEffect = id == null ? "" : id;
        activeValue = valor;
        effectExpiry = System.currentTimeMillis() + durationSec * 1000L;
    }

    public static void render(class_332 ctx, float tickDelta) {
        if (title == null) return;
        class_310 mc = class_310.method_1551();
        // Skips drawing when there is no player or while any screen is open.
        if (mc.field_1724 == null || mc.field_1755 != null) return;
        // oculto enquanto o HUD de debug está aberto
        if (mc.method_53526().method_53536()) return;
        long now = System.currentTimeMillis();
        if (now >= expiry) {
            title = null;
            return;
        }
        class_327 tr = mc.field_1772;
        mc.method_22683().method_4486();

        // Worked example: 125 remaining seconds gives 2 minutes and 05 seconds, shown as "2:05".
        long s = (expiry - now) / 1000;
        String head = "§6✦ " + title + " §7(" + (s / 60) + ":" + String.format("%02d", s % 60) + ")";
        int maxW = tr.method_1727(head);
        for (String l : lines) maxW = Math.max(maxW, tr.method_1727(l));
        // 12 px for the header plus 10 px per line, so two lines make 32.
        int hgt = 12 + lines.size() * 10;
        int x = 9, y = HudStack.take(hgt + 2) + 3;
        ctx.method_25294(x - 3, y - 3, x + maxW + 5, y + hgt, 0x88000000);
        ctx.method_27535(tr, class_2561.method_43470(head), x, y, 0xFFFFFFFF);
        int ly = y + 12;
        for (String l : lines) {
            ctx.method_27535(tr, class_2561.method_43470(l), x, ly, 0xFFDDDDDD);
            ly += 10;
        }
    }
}
