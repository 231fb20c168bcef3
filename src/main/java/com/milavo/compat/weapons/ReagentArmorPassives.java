package com.milavo.compat.weapons;

import com.milavo.compat.jobs.CombatState;
import com.milavo.compat.jobs.PartyXpHelper;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/**
 * MMON - REAGENTES na armadura. Cada peça equipada pode carregar um reagente
 * ({@link ModComponents#REAGENT}) com o tier do material; a tocha tierada na mão secundária
 * também conta, com o tier da tocha. O efeito é PASSIVO e refresca a cada segundo:
 *  - glow_ink_sac:      Visão Noturna; com vida abaixo de 30%, Brilho.
 *  - nautilus_shell:    Respirar na água ao tocar água; Visão Noturna submerso.
 *  - emerald:           Cura passiva fora de combate (cresce com o tier).
 *  - echo_shard:        Marca mobs hostis no raio com Brilho (a cada 2s).
 *  - nether_star:       Regeneração+Resistência pra si e pra membros da party no raio.
 */
public final class ReagentArmorPassives {
    private ReagentArmorPassives() {}

    private static final class_1304[] ARMOR = {
            class_1304.field_6169, class_1304.field_6174,
            class_1304.field_6172, class_1304.field_6166};

    public static void tick(class_3222 p) {
        // Player age drives the cadence, so players are refreshed on different ticks. Dead players
        // are skipped.
        if (p.field_6012 % 20 != 0 || !p.method_5805()) return; // cadência de 1s
        // Reagente de cada peça de armadura. Dedupa por reagente, mantém o MAIOR tier.
        Map<String, Integer> worn = new HashMap<>();
        for (class_1304 slot : ARMOR) {
            class_1799 s = p.method_6118(slot);
            if (s.method_7960()) continue;
            String key = s.method_57824(ModComponents.REAGENT);
            if (key == null || key.isEmpty()) continue;
            // Each reagent is counted once at its highest tier. Emerald on a tier 3 piece and a
            // tier 7 piece acts as a single tier 7 emerald; pieces do not stack.
            worn.merge(key, Math.max(0, MaterialTier.tierOf(s)), Math::max);
        }
        // Tochas tieradas na mão secundária também carregam reagentes via a mesma component.
        class_1799 off = p.method_6079();
        if (off.method_7909() instanceof ModTorches.TorchTierItem tti) {
            String key = off.method_57824(ModComponents.REAGENT);
            // The torch tier joins the armor tiers under the same max rule.
            if (key != null && !key.isEmpty()) worn.merge(key, tti.tier, Math::max);
        }
        if (worn.isEmpty()) return;

        for (Map.Entry<String, Integer> e : worn.entrySet()) {
            int tier = e.getValue();
            // Tier is clamped to 0..10, e.g. tier 7 gives 0.7 and tier 15 gives 1.0.
            float mag = Math.max(0, Math.min(10, tier)) / 10f; // magnitude 0..1 pelo tier

            switch (e.getKey()) {
                case "glow_ink_sac" -> {
                    p.method_6092(new class_1293(
                            class_1294.field_5925, 400, 0, true, false, true));
                    // Vida abaixo de 30%: Brilho.
                    if (p.method_6032() < p.method_6063() * 0.30f)
                        p.method_6092(new class_1293(
                                class_1294.field_5912, 60, 0, true, false, true));
                }
                // Effects last far longer than the 20-tick refresh, so they do not lapse while
                // worn.
                case "nautilus_shell" -> {
                    if (p.method_5799())
                        p.method_6092(new class_1293(
                                class_1294.field_5923, 400, 0, true, false, true));
                    if (p.method_5869())
                        p.method_6092(new class_1293(
                                class_1294.field_5925, 400, 0, true, false, true));
                }
                case "emerald" -> {
                    // Cura passiva só fora de combate.
                    boolean inCombat = CombatState.inCombat(p.method_5667(), System.currentTimeMillis());
                    if (!inCombat && p.method_6032() < p.method_6063())
                        p.method_6025(0.2f + mag * 0.8f);
                }
                case "echo_shard" -> {
                    // A cada 2s, mobs hostis no raio (8 + tier) ganham Brilho por 90 ticks.
                    if (p.field_6012 % 40 == 0) {
                        // Radius is not clamped like mag, so tier 10 reaches 18. The search area
                        // is an inflated box, not a sphere.
                        double raio = 8 + tier;
                        for (class_1588 h : p.method_51469()
                                .method_8390(class_1588.class,
                                        p.method_5829().method_1014(raio), class_1309::method_5805))
                            h.method_6092(new class_1293(
                                    class_1294.field_5912, 90, 0, true, false, true));
                    }
                }
                case "nether_star" -> {
                    // Aura pra si e pra membros da party no raio (6 + tier/2 blocos).
                    double raio = 6.0 + tier * 0.5;
                    p.method_6092(new class_1293(
                            class_1294.field_5924, 60, 0, true, false, true));
                    p.method_6092(new class_1293(
                            class_1294.field_5907, 60, 0, true, false, true));
                    // Só membros da MESMA PARTY dentro do raio; sem suporte a party, só si.
                    if (PartyXpHelper.isAvailable())
                        for (class_3222 m
                                : PartyXpHelper.getNearbyPartyMembers(p)) {
                            // Compares squared distances, so raio must be squared too.
                            if (m.method_5858(p) > raio * raio) continue;
                            m.method_6092(new class_1293(
                                    class_1294.field_5924, 60, 0, true, false, true));
                            m.method_6092(new class_1293(
                                    class_1294.field_5907, 60, 0, true, false, true));
                        }
                }
                // Unknown reagent keys have no effect.
                default -> {}
            }
        }
    }
}
