/*
 * Draws particle and sound effects for bosses, keyed by a boss id string. idle draws a constant
 * ambience plus extras gated on the tick counter t, and onCast draws one burst per attack. Both
 * methods read the mob's current x, y and z and pass them, with the world, to the direct particle
 * call or to the Vfx helpers (ring, burst, shell, column, beam, som). An id that matches no case
 * draws nothing.
 */
package com.milavo.compat.boss;

import com.milavo.compat.jobs.Vfx;

import net.minecraft.class_1308;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3417;

import org.joml.Vector3f;

/** Ambiência por chefe: efeitos em torno do boss enquanto ele vive (idle) e o efeito
 *  de cada ataque (onCast). */
public final class BossVfx {
    /**
     * Private constructor, because the class only holds static members.
     */
    private BossVfx() {}

    /**
     * Each dust constant pairs an RGB colour in the 0–1 range with a size. Several are shared
     * between idle and onCast, for example PO_TERRA and SANGUE_REAL.
     */
    private static final class_2390 PO_TERRA = new class_2390(new Vector3f(0.55f, 0.40f, 0.25f), 1.6f);
    private static final class_2390 BRASA = new class_2390(new Vector3f(1.0f, 0.45f, 0.05f), 1.2f);
    private static final class_2390 SANGUE_REAL = new class_2390(new Vector3f(0.60f, 0.02f, 0.02f), 1.5f);
    private static final class_2390 NEVOA_FUNEBRE = new class_2390(new Vector3f(0.25f, 0.25f, 0.35f), 1.8f);

    /** Ambiência em torno do boss ENQUANTO ELE VIVE. t controla os efeitos periódicos. */
    public static void idle(class_1308 mob, String bossId, class_3218 w, long t) {
        double x = mob.method_23317(), y = mob.method_23318(), z = mob.method_23321();
        switch (bossId) {
            case "colosso" -> { // pó de terra
                w.method_14199(PO_TERRA, x, y + 0.1, z, 6, 0.9, 0.05, 0.9, 0.0);
                // This extra fires only when t is a multiple of 40 (t = 0, 40, 80…), on top of the
                // dust drawn on every call.
                if (t % 40 == 0) {
                    Vfx.ring(w, x, y + 0.05, z, 2.2, class_2398.field_11205, 14);
                    w.method_14199(class_2398.field_17430, x, y + 1.8, z, 2, 0.4, 0.2, 0.4, 0.01);
                }
            }
            case "senhor_cinzas" -> { // brasa rodopiando
                w.method_14199(class_2398.field_22247, x, y + 2.5, z, 10, 1.5, 0.8, 1.5, 0.02);
                // The angle loops once every 60 ticks. For example, t = 15 gives 15/60 · 2π = π/2.
                double a = ((t % 60) / 60.0) * Math.PI * 2.0;
                for (int i = 0; i < 3; i++) {
                    // Three embers sit 120° apart on a 1.3 radius. Their height climbs from 0.6 to
                    // 2.2 over each 30-tick cycle, so t = 15 gives 0.6 + 0.5 · 1.6 = 1.4.
                    double aa = a + i * (Math.PI * 2.0 / 3.0);
                    w.method_14199(BRASA, x + Math.cos(aa) * 1.3, y + 0.6 + (t % 30) / 30.0 * 1.6, z + Math.sin(aa) * 1.3, 1, 0, 0, 0, 0);
                }
                if (t % 30 == 0) w.method_14199(class_2398.field_11223, x, y + 1.2, z, 3, 0.5, 0.3, 0.5, 0.0);
            }
            case "cavaleiro" -> { // névoa fúnebre
                w.method_14199(NEVOA_FUNEBRE, x, y + 0.15, z, 8, 1.4, 0.05, 1.4, 0.0);
                w.method_14199(class_2398.field_23114, x, y + 0.4, z, 2, 0.5, 0.3, 0.5, 0.02);
                if (t % 40 == 0) {
                    w.method_14199(class_2398.field_38002, x, y + 2.2, z, 4, 0.3, 0.2, 0.3, 0.02);
                }
            }
            case "rei_caido" -> { // coroa girando + gotas de sangue real
                // The crown turns once every 80 ticks.
                double a = ((t % 80) / 80.0) * Math.PI * 2.0;
                for (int i = 0; i < 5; i++) {
                    // Five points sit 72° apart on a 0.7 radius at a fixed height of 2.3, which
                    // traces a spinning crown above the head.
                    double aa = a + i * (Math.PI * 2.0 / 5.0);
                    w.method_14199(class_2398.field_22246, x + Math.cos(aa) * 0.7, y + 2.3, z + Math.sin(aa) * 0.7, 1, 0, 0.02, 0, 0.0);
                }
                w.method_14199(SANGUE_REAL, x, y + 1.0, z, 3, 0.4, 0.6, 0.4, 0.0);
                // The ring pulses every 20 ticks, more often than the 40-tick extras of colosso
                // and cavaleiro.
                if (t % 20 == 0) Vfx.ring(w, x, y + 0.05, z, 1.8, class_2398.field_27783, 10);
            }
            case "brutamontes" -> {
                w.method_14199(class_2398.field_11231, x, y + 2.0, z, 1, 0.3, 0.2, 0.3, 0.0);
                // This burst fires once every 30 ticks.
                if (t % 30 == 0) w.method_14199(class_2398.field_29642, x, y + 1.0, z, 6, 0.5, 0.6, 0.5, 0.0);
            }
            case "devorador" -> {
                // The ring is drawn every 20 ticks, while the low particles below it are drawn on
                // every call.
                if (t % 20 == 0) Vfx.ring(w, x, y + 0.05, z, 2.5, class_2398.field_38004, 16);
                w.method_14199(class_2398.field_11233, x, y + 0.2, z, 4, 1.2, 0.1, 1.2, 0.0);
            }
            case "espectro" -> {
                w.method_14199(class_2398.field_11207, x, y + 1.0, z, 3, 1.5, 1.0, 1.5, 0.01);
            }
            // Ids without a case, including the Ancião, get no idle ambience.
            default -> { }
        }
    }

    /** Efeito de um ataque do boss. */
    public static void onCast(class_1308 mob, String bossId, String ability, class_3218 w) {
        // The effect is chosen by bossId alone. Positions come from the mob at the moment of the
        // cast.
        double x = mob.method_23317(), y = mob.method_23318(), z = mob.method_23321();
        switch (bossId) {
            case "colosso" -> { // onda de pó de terra
                Vfx.ring(w, x, y + 0.1, z, 3.5, PO_TERRA, 28);
                Vfx.burst(w, x, y + 0.3, z, class_2398.field_11236, 1, 0.2);
                Vfx.som(w, mob, class_3417.field_14822, 1.4f, 0.6f);
            }
            case "senhor_cinzas" -> {
                Vfx.shell(w, mob, class_2398.field_11240, 40);
                Vfx.column(w, x, y, z, 4.0, class_2398.field_11239, 12);
                Vfx.som(w, mob, class_3417.field_14970, 1.2f, 0.7f);
            }
            case "cavaleiro" -> { // feixe até o alvo, se houver
                Vfx.ring(w, x, y + 0.1, z, 3.0, class_2398.field_11249, 30);
                Vfx.shell(w, mob, class_2398.field_23114, 30);
                // The beam is drawn only when method_5968 is non-null. It runs from 1.4 above the
                // mob's position to 1.0 above the target's, with 24 particles.
                if (mob.method_5968() != null) Vfx.beam(w, mob.method_19538().method_1031(0.0, 1.4, 0.0),
                        mob.method_5968().method_19538().method_1031(0.0, 1.0, 0.0), class_2398.field_38002, 24);
                Vfx.som(w, mob, class_3417.field_15214, 1.3f, 0.5f);
            }
            case "rei_caido" -> { // anel + coluna de sangue real
                Vfx.ring(w, x, y + 0.1, z, 4.0, class_2398.field_22246, 36);
                Vfx.column(w, x, y, z, 5.0, SANGUE_REAL, 16);
                Vfx.som(w, mob, class_3417.field_14852, 1.5f, 0.45f);
            }
            case "brutamontes" -> {
                Vfx.ring(w, x, y + 0.1, z, 2.5, class_2398.field_11205, 24);
                Vfx.som(w, mob, class_3417.field_25729, 1.3f, 0.7f);
            }
            case "devorador" -> {
                Vfx.ring(w, x, y + 0.1, z, 4.0, class_2398.field_38908, 6);
                Vfx.shell(w, mob, class_2398.field_38002, 20);
            }
            case "espectro" -> {
                Vfx.shell(w, mob, class_2398.field_11207, 24);
            }
            // Unknown ids produce no cast effect and no sound.
            default -> { }
        }
    }
}
