package com.milavo.compat.weapons;

import com.milavo.compat.jobs.ArmorBreakManager;
import com.milavo.compat.jobs.BardBuffs;
import com.milavo.compat.jobs.CombatState;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_6880;

/**
 * Instrumentos do Bardo (Tambor, Lira, Trombone).
 *
 * <p>Ao tocar, o instrumento aplica efeitos em área: aliados (jogadores e
 * animais domados do próprio bardo) recebem o efeito da aptidão do material;
 * inimigos hostis só são afetados pelo Trombone e pelo encanto Dissonância.</p>
 */
public class InstrumentItem extends class_1792 {

    public enum Kind { DRUM, LYRE, HORN }

    private record Spec(int minTier, class_6880<class_1291> effect, int amplifier) {}

    private static final int BASE_CD = 200;   // 10 s
    private static final double RADIUS = 6.0;
    private static final int DURATION = 160;  // 8 s

    private final Kind kind;
    private final int tier;

    public InstrumentItem(class_1792.class_1793 settings, Kind kind, int tier) {
        super(settings);
        this.kind = kind;
        this.tier = tier;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);

        // While on cooldown, nothing below runs and no sound plays.
        if (user.method_7357().method_7904(this)) {
            return class_1271.method_22431(stack);
        }

        if (!world.field_9236) {
            // Encantos dos Instrumentos: Ressonância (alcance), Inspiração (duração),
            // Crescendo (acumula usos seguidos e estende a duração), Acorde Duplo
            // (reforça o efeito nos aliados) e Dissonância (debuffs nos inimigos).
            double rangeMul = 1.0 + EnchantHelper.magnitude(stack, "ressonancia", 0.5);
            // With magnitude m the radius is 6·(1+m), so m = 0.5 gives 9 blocks. It is applied on
            // every side of the user's box.
            double area = RADIUS * rangeMul;
            double durMul = 1.0 + EnchantHelper.magnitude(stack, "inspiracao", 0.5);
            // 160·(1+m) truncated. For example, m = 0.5 gives 240 ticks.
            int duration = (int) (DURATION * durMul);
            int stacks = 0;
            double cresc = EnchantHelper.magnitude(stack, "crescendo", 1.0);
            if (cresc > 0) {
                // The cap is round(1 + 4·magnitude): magnitude 1.0 gives 5 and magnitude 0.5 gives
                // 3. The stack count includes this use.
                stacks = bumpCrescendo(user.method_5667(), (int) Math.round(1.0 + cresc * 4.0));
                // Integer math. For example, 160 ticks with 2 stacks adds 160·2·15/100 = 48,
                // giving 208.
                duration += duration * stacks * 15 / 100; // +15% de duração por acúmulo
            }
            int ampBonus = stacks >= 3 ? 1 : 0; // Crescendo 3+ → amplifier +1
            double acorde = EnchantHelper.magnitude(stack, "acorde_duplo", 0.6);
            // The magnitude is used directly as a probability, so 0.6 means a 60% chance per use.
            boolean dobrado = acorde > 0 && user.method_59922().method_43057() < acorde;
            if (dobrado) {
                ampBonus += 1;
                ((class_3222) user).method_7353(class_2561.method_43470("§d♪♪ Acorde Duplo!"), true);
            }
            class_238 box = user.method_5829().method_1014(area);
            // A aptidão vem do material; a chance de crítico/esquiva sobe com o tier
            // (0–10), até 50%.
            char apt = MaterialAptitude.letterOfStack(stack);
            // The tier is clamped to 0–10 first. Tier 6 gives 0.3, which a double chord raises to
            // 0.6. Tier 10 doubled reaches the 1.0 cap.
            float cdChance = (Math.max(0, Math.min(10, tier)) / 10.0f) * 0.5f;
            if (dobrado) cdChance = Math.min(1.0f, cdChance * 2.0f); // Acorde Duplo dobra esquiva/crítico
            UUID puid = user.method_5667();
            double disson = EnchantHelper.magnitude(stack, "dissonancia", 1.0);
            for (class_1309 e : world.method_8390(class_1309.class, box, class_1309::method_5805)) {
                // Any player in range counts as an ally, including the user. Tamed entities count
                // only when their owner UUID matches the user's.
                boolean ally = (e instanceof class_1657) || (e instanceof class_1321 t && puid.equals(t.method_6139()));
                if (ally) {
                    // The continue keeps allies from ever getting enemy effects, even if they are
                    // also class_1588.
                    applyAptitudeAlly(kind, apt, e, cdChance, duration, ampBonus);
                    continue;
                }
                // Non-allies that are not class_1588 are left untouched.
                if (e instanceof class_1588) {
                    applyAptitudeEnemy(kind, apt, e, duration);
                    // Dissonância: dois debuffs curtos em todo inimigo hostil da área.
                    if (disson > 0) {
                        // 40 + 120·magnitude, so magnitude 1.0 gives 160 ticks.
                        int dDur = (int) (40.0 + disson * 120.0);
                        e.method_6092(new class_1293(class_1294.field_5909, dDur, 0, false, true));
                        e.method_6092(new class_1293(class_1294.field_5911, dDur, 0, false, true));
                    }
                }
            }
            com.milavo.compat.jobs.Vfx.ring((class_3218) world, user.method_23317(), user.method_23318() + 0.1, user.method_23321(), area,
                    net.minecraft.class_2398.field_11231, (int) (area * 6));
            world.method_8396(null, user.method_24515(), sound(kind), class_3419.field_15248, 1.0F, 1.0F);
            // Cooldown escala com o tier e a qualidade do instrumento.
            int cd = GadgetTuning.cooldown(BASE_CD, tier, GadgetTuning.quality(stack));
            // Compasso: reduz o cooldown.
            double compasso = EnchantHelper.magnitude(stack, "compasso", 0.4);
            // Fraction off, truncated. For example, 0.4 turns 200 into 120.
            if (compasso > 0) cd = (int) (cd * (1.0 - compasso));
            // The cooldown starts even when nothing was in range.
            user.method_7357().method_7906(this, cd);
        }
        return class_1271.method_29237(stack, world.field_9236);
    }

    /** Crescendo: cada uso seguido (janela de 30s) acumula, até o cap do encanto. */
    private static final Map<UUID, long[]> CRESCENDO = new HashMap<>();
    /**
     * Uses stored per UUID are {count, time of last use in ms}. The first use ever, or any use
     * more than 30 000 ms after the last, resets the count to 0, so the first use in a chain gives
     * 0 stacks.
     */
    private static int bumpCrescendo(UUID u, int cap) {
        long now = System.currentTimeMillis();
        long[] c = CRESCENDO.computeIfAbsent(u, k -> new long[]{0, 0});
        // A second use within 30 s gives 1 stack. With cap 5 the count climbs 1, 2, 3, 4, 5 and
        // then stays at 5.
        c[0] = (now - c[1] <= 30_000) ? Math.min(cap, c[0] + 1) : 0;
        c[1] = now;
        return (int) c[0];
    }

    /** Efeito da APTIDÃO no aliado: instrumento (Tambor/Lira/Trombone) × material. */
    private void applyAptitudeAlly(Kind kind, char apt, class_1309 ally, float chance, int dur, int amp) {
        switch (kind) {
            case DRUM -> {
                switch (apt) {
                    case 'A' -> ally.method_6092(new class_1293(class_1294.field_5910, dur, amp, false, true));
                    case 'B' -> ally.method_6092(new class_1293(class_1294.field_5917, dur, amp, false, true));
                    case 'C' -> {
                        if (ally instanceof class_3222 sp) BardBuffs.grantCrit(sp, chance, dur);
                        else BardBuffs.grantCrit(ally.method_5667(), chance, dur);
                    }
                    // With tier 4 and amp 1: (0.5 + 0.6)·2 = 2.2.
                    case 'D' -> BardBuffs.grantRange(ally, (0.5 + 0.15 * tier) * (1 + amp), dur);
                }
            }
            case LYRE -> {
                switch (apt) {
                    // With tier 5 and amp 0: 2 + 2.0 = 4.0.
                    case 'A' -> ally.method_6025((2.0f + tier * 0.4f) * (1 + amp));
                    // This duration ignores dur: 100 ticks plus 60 per amplifier level.
                    case 'B' -> ally.method_6092(new class_1293(class_1294.field_5924, 100 + amp * 60, 0, false, true));
                    case 'C' -> {
                        if (ally instanceof class_3222 sp) BardBuffs.grantDodge(sp, chance, dur);
                        else BardBuffs.grantDodge(ally.method_5667(), chance, dur);
                    }
                    case 'D' -> ally.method_6092(new class_1293(class_1294.field_5904, dur, amp, false, true));
                }
            }
            // Only aptitude 'B' does anything for allies; the other letters give nothing.
            case HORN -> {
                // Pacto: só jogador aliado fora de combate há 30 s recebe os efeitos e o crítico.
                if (apt == 'B' && ally instanceof class_3222 sp
                        && CombatState.wasOutOfCombatFor(sp.method_5667(), System.currentTimeMillis(), 30_000L)) {
                    ally.method_6092(new class_1293(class_1294.field_5904, dur, amp, false, true));
                    ally.method_6092(new class_1293(class_1294.field_5910, dur, amp, false, true));
                    BardBuffs.grantCrit(sp, chance, dur);
                }
            }
        }
    }

    /** Efeito da APTIDÃO no inimigo: só o Trombone afeta inimigos. */
    private void applyAptitudeEnemy(Kind kind, char apt, class_1309 enemy, int dur) {
        // Aptitude 'B' has no enemy effect.
        if (kind != Kind.HORN) return;
        switch (apt) {
            case 'A' -> enemy.method_6092(new class_1293(class_1294.field_5909, dur, 0, false, true));
            case 'C' -> ArmorBreakManager.apply(enemy, 0.3f, dur);
            // The duration grows 6 ticks per tier: tier 10 gives 140.
            case 'D' -> enemy.method_6092(new class_1293(class_1294.field_5920, 80 + tier * 6, 0, false, true));
        }
    }

    private static class_3414 sound(Kind k) {
        return switch (k) {
            case DRUM -> class_3417.field_14709;
            case LYRE -> class_3417.field_26980;
            case HORN -> class_3417.field_14733;
        };
    }
}
