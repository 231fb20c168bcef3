/*
 * Registers a custom poison status effect that stacks, and applies it. Each new application adds
 * one stack, stored as amplifier + 1, up to a cap set by the applier's class. It keeps the longer
 * of the old and new durations. The effect then deals damage once per second, scaled by the stack
 * count. Call register first: until then VENENO is null, so apply does nothing and stacks reports
 * 0.
 */
package com.milavo.compat.weapons;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.jobs.ClassProgress;
import com.milavo.compat.jobs.JobProgressState;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4081;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * VENENO — efeito de status próprio com PILHAS: até 3, ou 6 quando o
 * aplicador é ASSASSINO (classe principal ou secundária). Cada pilha causa
 * dano mágico periódico.
 */
public final class MmonPoison {

    /**
     * Caps are counted in stacks. Because amplifier equals stacks − 1, the highest amplifier is 2
     * by default or 5 for an assassin.
     */
    public static final int MAX_PADRAO = 3, MAX_ASSASSINO = 6;

    public static class_6880<class_1291> VENENO;

    private MmonPoison() {}

    public static void register() {
        VENENO = class_2378.method_47985(class_7923.field_41174,
                class_2960.method_60655("mmon-compat", "veneno"), new VenenoEffect());
        MMONCompat.LOGGER.info("[MMON] Efeito Veneno (pilhas) registrado");
    }

    /** Teto de pilhas de quem APLICA (ASSASSINO aqui ou no secundário dobra). */
    public static int maxStacks(class_1309 applier) {
        // The class is only checked for a player that has a server reference. Any other applier,
        // including null, fails the instanceof check and gets the default cap.
        if (applier instanceof class_3222 p && p.method_5682() != null) {
            ClassProgress cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
            if ("assassin".equals(cp.getClassId()) || "assassin".equals(cp.getSecondClassId()))
                return MAX_ASSASSINO;
        }
        return MAX_PADRAO;
    }

    public static void apply(class_1309 target, class_1309 applier, int durTicks) {
        if (target == null || !target.method_5805() || VENENO == null) return;
        int max = maxStacks(applier);
        class_1293 cur = target.method_6112(VENENO);
        // Worked example: no current effect gives amp 0 (one stack). Current amp 2 with cap 6
        // gives amp 3. Current amp 2 with cap 3 gives min(2, 3) = 2, so the target stays at three
        // stacks.
        int amp = cur == null ? 0 : Math.min(max - 1, cur.method_5578() + 1);
        // Reapplying never shortens the effect. With 100 ticks left and a new 60, the result keeps
        // 100.
        int dur = Math.max(durTicks, cur == null ? 0 : cur.method_5584());
        target.method_37222(new class_1293(VENENO, dur, amp, false, true, true), applier);
    }

    /** Pilhas atuais (0 = sem veneno). */
    public static int stacks(class_1309 target) {
        class_1293 cur = VENENO == null ? null : target.method_6112(VENENO);
        return cur == null ? 0 : cur.method_5578() + 1;
    }

    /** Dano por segundo: 0,5 (meio coração) por pilha. */
    public static float dps(int stacks) {
        return 0.5f * stacks;
    }

    static final class VenenoEffect extends class_1291 {
        VenenoEffect() { super(class_4081.field_18272, 0x5FBF2A); }

        @Override
        public boolean method_5572(class_1309 entity, int amplifier) {
            if (!entity.method_37908().method_8608())
                entity.method_5643(entity.method_48923().method_48831(), MmonPoison.dps(amplifier + 1));
            return true;
        }

        @Override
        public boolean method_5552(int duration, int amplifier) {
            // Triggers when the remaining duration is a multiple of 20 ticks, which is once per
            // second at the normal tick rate.
            return duration % 20 == 0; // 1× por segundo
        }
    }
}
