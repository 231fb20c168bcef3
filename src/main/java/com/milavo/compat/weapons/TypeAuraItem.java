package com.milavo.compat.weapons;

import com.milavo.compat.invoker.InvokerSummons;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_6880;

/**
 * Aura por tipo: ao usar, aplica às invocações próximas (raio RADIUS) um
 * efeito positivo conforme a letra do material da pilha (B, C, D ou padrão),
 * com amplificador pelo tier.
 * Cd = BASE_CD ajustado por tier e qualidade.
 */
public class TypeAuraItem extends class_1792 {

    private static final int BASE_CD = 300;
    private static final double RADIUS = 12.0;
    private static final int DURATION = 200;

    private final int tier;

    public TypeAuraItem(class_1792.class_1793 settings, int tier) {
        super(settings);
        this.tier = tier;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // The cooldown check runs on both sides, so a use during cooldown returns early with the
        // stack unchanged and applies nothing.
        if (user.method_7357().method_7904(this)) {
            return class_1271.method_22431(stack);
        }
        // Effects, particles, cooldown and sound only happen on the server, and only for a server
        // player. The client falls straight through to the return.
        if (!world.field_9236 && user instanceof class_3222 sp) {
            // Tiers 0–3 give amplifier 0, tiers 4–7 give 1, and tier 8 and above give 2.
            int amp = Math.min(tier / 4, 2); // sobe de amplificador com o tier (0..2)
            class_6880<class_1291> aura;
            switch (MaterialAptitude.letterOfStack(stack)) {
                case 'B' -> aura = class_1294.field_5904;
                case 'C' -> aura = class_1294.field_5907;
                case 'D' -> aura = class_1294.field_5924;
                default -> aura = class_1294.field_5910;
            }
            class_3218 sw = sp.method_51469();
            // Afeta os mobs invocados próximos (cada um recebe no próprio centro).
            for (class_1308 aliado : InvokerSummons.nearby(sp, RADIUS)) {
                // The effect lasts DURATION = 200 ticks, which is 10 s at 20 ticks per second.
                aliado.method_6092(new class_1293(aura, DURATION, amp, false, true));
                sw.method_14199(class_2398.field_11231, aliado.method_23317(),
                        aliado.method_23323(0.8), aliado.method_23321(), 12, 0.4, 0.5, 0.4, 0.0);
                sw.method_14199(class_2398.field_11205, aliado.method_23317(),
                        aliado.method_23323(0.6), aliado.method_23321(), 20, 0.4, 0.4, 0.4, 0.6);
            }
            // Anel no solo ao redor do usuário
            com.milavo.compat.jobs.Vfx.ring(sw, sp.method_23317(), sp.method_23318() + 0.1, sp.method_23321(), RADIUS,
                    class_2398.field_11231, (int) (RADIUS * 6));

            // The cooldown is set even when no summon was in range, so an empty use still costs
            // the full cooldown.
            sp.method_7357().method_7906(this,
                    GadgetTuning.cooldown(BASE_CD, tier, GadgetTuning.quality(stack)));
            world.method_8396(null, sp.method_24515(), class_3417.field_14703, class_3419.field_15248, 0.6f, 1.5f);
        }
        return class_1271.method_29237(stack, world.field_9236);
    }
}
