package com.milavo.compat.jobs.client;

import java.util.Arrays;

import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Componentes visuais compartilhados pelas telas de classe: radar hexagonal
 * de seis eixos ({@link #LABELS}) e linha de dificuldade.
 *
 * <h2>Estilo</h2>
 * Tudo primitivo, desenhado com retângulos de 1px:
 * <ul>
 *   <li>grade com perímetro sólido, anel tracejado de 50% e raios do centro
 *       até cada vértice;</li>
 *   <li>a mancha do valor é preenchida por scanline, meio-transparente, com
 *       contorno e pontos nos vértices;</li>
 *   <li>rótulos abreviados ao lado de cada ponta.</li>
 * </ul>
 */
public final class ClassRadarRenderer {

    private ClassRadarRenderer() {}

    private static final String[] LABELS = {"ATQ", "SPL", "DEF", "MOB", "CTL", "SUP"};

    /** Altura útil do bloco de un radar de raio {@code r} (grid + rótulos). */
    public static int blockHeight(int radius) {
        // Grid diameter plus 20 px for the labels. Radius 30 gives 80.
        return radius * 2 + 20;
    }

    /**
     * Desenha um radar dos seis valores 0..100 (índice 0=topo, horário).
     * {@code adaptativo} desenha em cinza, com contorno tracejado e o rótulo
     * "adaptativo" no centro.
     */
    public static void drawRadar(class_332 ctx, class_327 tr, int cx, int cy,
                                 int radius, int[] values, int classColor, boolean adaptativo) {
        // The mask drops any alpha in classColor, so each draw below can set its own.
        int rgb = adaptativo ? 0x9A9A9A : (classColor & 0xFFFFFF);
        int lineCol = 0xFF3A3A5C;
        int ringCol = 0xFF2A2A4C;

        // grade: perímetro sólido + anel tracejado de 50% + raios
        float[][] outer = polygon(cx, cy, radius, null);
        float[][] ref = polygon(cx, cy, radius / 2f, null);
        drawPolyOutline(ctx, outer, lineCol, false);
        drawPolyOutline(ctx, ref, ringCol, true);
        for (float[] p : outer) drawLine(ctx, cx, cy,
                Math.round(p[0]), Math.round(p[1]), ringCol, false);

        // mancha do valor: preenchimento meio-transparente + contorno + vértices
        float[][] poly = polygon(cx, cy, radius, values);
        // The fill is more transparent in adaptive mode (0x50) than normally (0x70).
        fillPoly(ctx, poly, ((adaptativo ? 0x50 : 0x70) << 24) | rgb);
        drawPolyOutline(ctx, poly, 0xFF000000 | rgb, adaptativo);
        for (float[] p : poly) {
            int px = Math.round(p[0]);
            int py = Math.round(p[1]);
            // A 2x2 dot marks each value vertex.
            ctx.method_25294(px - 1, py - 1, px + 1, py + 1, 0xFF000000 | rgb);
        }

        // rótulos abreviados nas pontas
        for (int i = 0; i < 6; i++) {
            double a = angle(i);
            int lx = (int) Math.round(cx + Math.cos(a) * (radius + 9));
            int ly = (int) Math.round(cy + Math.sin(a) * (radius + 7));
            String s = LABELS[i];
            int w = tr.method_1727(s);
            // The label is centred on its point: half its width to the left, 4 px up.
            ctx.method_51433(tr, s, lx - w / 2, ly - 4, 0xFF8899CC, false);
        }
        if (adaptativo) {
            String s = "adaptativo";
            ctx.method_51433(tr, s, cx - tr.method_1727(s) / 2, cy - 4, 0xFFBBBBBB, false);
        }
    }

    /** Linha de dificuldade: "Jogar ★★★☆☆" / "Dominar ★★☆☆☆". */
    public static int drawDifficulty(class_332 ctx, class_327 tr, int x, int y,
                                     int play, int master) {
        ctx.method_51433(tr, "Jogar", x, y, 0xFFCCCCCC, false);
        drawStars(ctx, tr, x + 44, y, play, 0xFF5ADA5A);
        ctx.method_51433(tr, "Dominar", x, y + 11, 0xFFCCCCCC, false);
        drawStars(ctx, tr, x + 44, y + 11, master, 0xFFFFB347);
        // Returns the height used (two rows 11 px apart), so callers can advance y.
        return 22;
    }

    private static void drawStars(class_332 ctx, class_327 tr, int x, int y,
                                  int n, int color) {
        // n is clamped to 0..5, so 7 shows five filled stars and -1 shows none.
        n = Math.max(0, Math.min(5, n));
        StringBuilder on = new StringBuilder();
        StringBuilder off = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            (i < n ? on : off).append(i < n ? "★" : "☆");
        }
        ctx.method_51433(tr, on.toString(), x, y, color, false);
        // Empty stars start where the filled run ends, so the two colours read as one row.
        ctx.method_51433(tr, off.toString(), x + tr.method_1727(on.toString()), y, 0xFF555577, false);
    }

    // ==== geometria ====

    private static double angle(int i) {
        // Screen y grows downward, so i=0 (-90°) is the top. Each step adds 60° clockwise; i=1 is
        // -30°, upper right.
        return -Math.PI / 2 + i * Math.PI / 3;
    }

    /** Polígono dos seis vértices; {@code values} null = perímetro cheio. */
    private static float[][] polygon(int cx, int cy, float radius, int[] values) {
        float[][] pts = new float[6][2];
        for (int i = 0; i < 6; i++) {
            float r = radius;
            if (values != null) {
                // A missing entry counts as 0, and values are clamped to 0..100. With v=50 and
                // radius 40, r=20.
                int v = i < values.length ? Math.max(0, Math.min(100, values[i])) : 0;
                r = radius * v / 100f;  // valor 0 colapsa no centro
            }
            double a = angle(i);
            pts[i][0] = (float) (cx + Math.cos(a) * r);
            pts[i][1] = (float) (cy + Math.sin(a) * r);
        }
        return pts;
    }

    private static void drawPolyOutline(class_332 ctx, float[][] p, int color,
                                        boolean dotted) {
        for (int i = 0; i < p.length; i++) {
            float[] a = p[i];
            // The modulo joins the last vertex back to the first, closing the hexagon.
            float[] b = p[(i + 1) % p.length];
            drawLine(ctx, Math.round(a[0]), Math.round(a[1]), Math.round(b[0]), Math.round(b[1]),
                    color, dotted);
        }
    }

    /** Linha 1px por passos inteiros; {@code dotted} pula píxeis alternados. */
    private static void drawLine(class_332 ctx, int x0, int y0, int x1, int y1,
                                 int color, boolean dotted) {
        int dx = x1 - x0;
        int dy = y1 - y0;
        // Stepping along the longer axis leaves no gaps. dx=10, dy=3 gives 11 pixels.
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        // A zero-length line still draws one pixel and avoids dividing by zero below.
        if (steps == 0) {
            ctx.method_25294(x0, y0, x0 + 1, y0 + 1, color);
            return;
        }
        for (int s = 0; s <= steps; s++) {
            // Dotted lines skip odd steps. When steps is odd, the end pixel is skipped too.
            if (dotted && (s & 1) == 1) continue;
            int x = x0 + Math.round(dx * (float) s / steps);
            int y = y0 + Math.round(dy * (float) s / steps);
            ctx.method_25294(x, y, x + 1, y + 1, color);
        }
    }

    /** Preenchimento de polígono por scanline (regra par-ímpar). */
    private static void fillPoly(class_332 ctx, float[][] p, int color) {
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (float[] v : p) {
            minY = Math.min(minY, v[1]);
            maxY = Math.max(maxY, v[1]);
        }
        int n = p.length;
        // Each edge crosses a scanline at most once, so n slots always suffice.
        float[] xs = new float[n];
        for (int y = (int) Math.floor(minY); y <= (int) Math.ceil(maxY); y++) {
            // Sampling at the pixel centre keeps rows from landing exactly on integer vertex
            // coordinates.
            float sy = y + 0.5f;
            int cnt = 0;
            for (int i = 0; i < n; i++) {
                float[] a = p[i];
                float[] b = p[(i + 1) % n];
                // This half-open test counts a vertex shared by two edges once and ignores
                // horizontal edges. It also guarantees b[1] != a[1] for the division below.
                if ((a[1] <= sy) != (b[1] <= sy)) {
                    float t = (sy - a[1]) / (b[1] - a[1]);
                    xs[cnt++] = a[0] + t * (b[0] - a[0]);
                }
            }
            // A collapsed patch (all values 0) yields no crossings and draws nothing.
            if (cnt < 2) continue;
            Arrays.sort(xs, 0, cnt);
            for (int i = 0; i + 1 < cnt; i += 2) {
                int xa = Math.round(xs[i]);
                int xb = Math.round(xs[i + 1]);
                if (xb > xa) ctx.method_25294(xa, y, xb, y + 1, color);
            }
        }
    }
}
