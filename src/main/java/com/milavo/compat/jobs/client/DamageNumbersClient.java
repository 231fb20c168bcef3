/*
 * Floating damage labels: onDano queues one label per hit, and render draws the live ones each
 * frame, billboarded at the hit point relative to the camera. The shared NUMS list is reached only
 * while synchronized on itself. Labels expire 1100 ms after creation, rise 0.9 blocks over that
 * time and grow with camera distance.
 */
package com.milavo.compat.jobs.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

/**
 * Números de dano flutuantes: sobem do ponto do dano e somem em ~1,1s, com
 * cor por tipo e escala pela distância da câmera.
 */
public final class DamageNumbersClient {

    private DamageNumbersClient() {}

    private static final long DURACAO_MS = 1100;
    /**
     * Queue cap. onDano drops the oldest entries first once it is exceeded.
     */
    private static final int MAX = 40;

    private record Num(double x, double y, double z, String txt, int cor, long nasceu, float desvio) {}
    private static final List<Num> NUMS = new ArrayList<>();
    private static final int[] CORES = {
        0xD8D8DE, 0xFF5A2B, 0x5FC8FF, 0xFFE24A, 0xC77DFF, 0xB98A55, 0x8A5FD0
    };

    public static void onDano(float dano, double x, double y, double z, int tipo, boolean crit, boolean recebido) {
        // An out-of-range tipo is clamped into the seven-colour table, e.g. 9 uses index 6 and -3
        // uses index 0.
        int cor = CORES[Math.max(0, Math.min(CORES.length - 1, tipo))];
        String txt = (recebido ? "-" : "") + formata(dano) + (crit ? " ✦" : ""); // ✦ golpe crítico
        class_310 client = class_310.method_1551();
        // Sideways jitter is the world random shifted by -0.5 and scaled by 0.7. It is zero when
        // no world is loaded.
        float desvio = client.field_1687 == null ? 0f : (client.field_1687.field_9229.method_43057() - 0.5f) * 0.7f;
        synchronized (NUMS) {
            NUMS.add(new Num(x, y, z, txt, cor, System.currentTimeMillis(), desvio));
            while (NUMS.size() > MAX) NUMS.remove(0);
        }
    }

    private static String formata(float d) {
        // Values of 10 or more are rounded to whole numbers (12.6 gives "13"). Smaller ones keep
        // one decimal (3.14 gives "3.1"). Locale.ROOT keeps the dot separator.
        return d >= 10f ? String.valueOf(Math.round(d)) : String.format(Locale.ROOT, "%.1f", d);
    }

    public static void render(WorldRenderContext ctx) {
        List<Num> copia;
        synchronized (NUMS) {
            if (NUMS.isEmpty()) return; // hot-path guard
            long agora = System.currentTimeMillis();
            NUMS.removeIf(n -> agora - n.nasceu() > DURACAO_MS); // remove expirados
            if (NUMS.isEmpty()) return;
            // Drawing works on this copy outside the lock, so onDano is never blocked by
            // rendering.
            copia = new ArrayList<>(NUMS);
        }
        class_310 client = class_310.method_1551();
        class_4587 ms = ctx.matrixStack();
        if (ms == null || client.field_1687 == null) return;
        class_243 cam = ctx.camera().method_19326();
        class_327 tr = client.field_1772;
        long agora = System.currentTimeMillis();
        for (Num n : copia) {
            float t = (agora - n.nasceu()) / (float) DURACAO_MS;
            if (t < 0 || t > 1) continue;
            double x = n.x() + n.desvio() - cam.field_1352;
            double y = n.y() + 0.9 * t - cam.field_1351;
            double z = n.z() - cam.field_1350;
            double dist = Math.sqrt(x * x + y * y + z * z);
            if (dist > 48) continue;
            // Alpha stays full until t reaches 2/3, then fades. At t=0.8 it is 0.6*255, which
            // gives 153.
            int alpha = (int) (Math.min(1f, (1f - t) * 3f) * 255); // some no último terço
            if (alpha < 12) continue;
            class_2561 label = class_2561.method_43470(n.txt());
            ms.method_22903();
            ms.method_22904(x, y, z);
            ms.method_22907(ctx.camera().method_23767());
            // Scale is 0.022 up to 10 blocks away, then grows with distance (0.066 at 30 blocks).
            // Over its life a label shrinks from 1.15x to 1.0x. Negative x and y scale flip the
            // glyphs upright.
            float esc = (float) (0.022 * Math.max(1.0, dist / 10.0)) * (1.15f - 0.15f * t);
            ms.method_22905(-esc, -esc, esc);
            Matrix4f tm = ms.method_23760().method_23761();
            float tx = -tr.method_27525(label) / 2f;
            tr.method_30882(label, tx, 0, (alpha << 24) | (n.cor() & 0xFFFFFF), false, tm,
                ctx.consumers(), class_327.class_6415.field_33993, 0, 0xF000F0);
            // Pops the push made for this label, so each label's transform does not carry over to
            // the next one.
            ms.method_22909();
        }
    }
}
