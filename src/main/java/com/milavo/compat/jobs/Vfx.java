package com.milavo.compat.jobs;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2394;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

/**
 * VFX reutilizáveis pra combate/magia — wrappers FINOS sobre o spawn de partículas e o som do mundo do
 * servidor. Tudo roda server-side (as partículas e sons são enviados aos clientes).
 */
public final class Vfx {
    private Vfx() {}

    /** Explosão de partículas centrada em (x,y,z): o TIPO de {@code particle} é livre. */
    public static void burst(class_3218 w, double x, double y, double z, class_2394 particle, int count, double spread) {
        // Spread is applied as the offset on all three axes, with vertical reduced to 60%. Speed
        // is 0.02.
        w.method_14199(particle, x, y, z, count, spread, spread * 0.6, spread, 0.02);
    }

    /** Casca no contorno do {@code e}: o TIPO de {@code particle} é livre. */
    public static void shell(class_3218 w, class_1309 e, class_2394 particle, int count) {
        // Centered at half the entity's height. Horizontal spread is 0.6 × width and vertical is
        // 0.5 × height.
        w.method_14199(particle, e.method_23317(), e.method_23323(0.5), e.method_23321(), count,
                e.method_17681() * 0.6, e.method_17682() * 0.5, e.method_17681() * 0.6, 0.01);
    }

    /** Anel no chão com o TIPO de partícula livre. */
    public static void ring(class_3218 w, double cx, double cy, double cz, double radius, class_2394 particle, int count) {
        // Particles are evenly spaced by angle, e.g. count 8 places one every 45°. Each sits 0.15
        // above cy.
        for (int i = 0; i < count; i++) {
            double a = (2 * Math.PI * i) / count;
            w.method_14199(particle, cx + Math.cos(a) * radius, cy + 0.15, cz + Math.sin(a) * radius, 1, 0.05, 0.05, 0.05, 0.0);
        }
    }

    /** Traço/feixe ponto-a-ponto com o TIPO de partícula livre. */
    public static void beam(class_3218 w, class_243 from, class_243 to, class_2394 particle, int steps) {
        // Inclusive bound, so both endpoints get a particle. For example, steps 4 gives t = 0,
        // .25, .5, .75, 1 (five particles).
        for (int i = 0; i <= steps; i++) {
            double t = i / (double) steps;
            w.method_14199(particle,
                    from.field_1352 + (to.field_1352 - from.field_1352) * t,
                    from.field_1351 + (to.field_1351 - from.field_1351) * t,
                    from.field_1350 + (to.field_1350 - from.field_1350) * t,
                    1, 0.02, 0.02, 0.02, 0.0);
        }
    }

    /**
     * Coluna vertical: faz {@code particle} subir de (x,y,z) até (x, y+altura, z), em passos.
     * Server-side (visível a todos).
     */
    public static void column(class_3218 w, double x, double y, double z, double altura,
                              class_2394 particle, int passos) {
        // Exclusive bound, so the top is never reached. For example, altura 2 with passos 4 gives
        // y, +0.5, +1, +1.5.
        for (int i = 0; i < passos; i++) {
            w.method_14199(particle, x, y + (altura * i / passos), z, 1, 0.15, 0.05, 0.15, 0.0);
        }
    }

    /** Som na posição de bloco de {@code e}, na categoria de jogadores (ouvido por quem estiver perto). */
    public static void som(class_3218 w, class_1297 e, class_3414 sound, float volume, float pitch) {
        // A null player means the sound is sent to everyone nearby, including e itself.
        w.method_8396(null, e.method_24515(), sound, class_3419.field_15248, volume, pitch);
    }
}
