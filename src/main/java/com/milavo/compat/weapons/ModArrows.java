package com.milavo.compat.weapons;

import com.milavo.compat.MMONCompat;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_1744;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Flechas tieradas (flecha_t1..t10), com efeito aplicado no
 * impacto. Cada uma: dano extra por tier + efeito em acerto.
 *
 * O tier viaja numa command tag do projétil ("mmonarrow.N").
 */
public final class ModArrows {
    private ModArrows() {}

    /**
     * Array size, not tier count: index 0 stays empty so ITEMS[t] is tier t, and valid tiers run 1
     * to TIERS - 1.
     */
    public static final int TIERS = 11; // t1..t10

    private static final FlechaTierItem[] ITEMS = new FlechaTierItem[TIERS];
    private static int tickCounter = 0;

    /** item flecha_tN com tier embutido no registro. */
    public static class FlechaTierItem extends class_1744 {
        public final int tier;
        FlechaTierItem(class_1792.class_1793 settings, int tier) { super(settings); this.tier = tier; }
        // sem createArrow: usa a entidade de flecha padrão.
    }

    /**
     * Returns null for any tier outside 1..10, including 0, which has no item.
     */
    public static class_1792 ofTier(int tier) {
        return (tier >= 1 && tier < TIERS) ? ITEMS[tier] : null;
    }

    public static void register() {
        // Starts at 1 to keep slot 0 empty; ids run flecha_t1 to flecha_t10.
        for (int t = 1; t < TIERS; t++) {
            FlechaTierItem item = new FlechaTierItem(new class_1792.class_1793(), t);
            class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mmon-compat", "flecha_t" + t), item);
            ITEMS[t] = item;
        }

        // No tab Combat
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(e -> {
            for (int t = 1; t < TIERS; t++) e.method_45421(ITEMS[t]);
        });

        // Buff por carregar flechas na mão secundária, renovado a cada 40 ticks.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Runs once every 40 ticks, and the effects last 400 ticks, so an arrow kept in hand
            // refreshes them long before they expire.
            if (++tickCounter % 40 != 0) return;
            for (class_3222 p : server.method_3760().method_14571()) {
                // Only the off hand is checked; an arrow in the main hand grants nothing. Tiers
                // stack thresholds, e.g. tier 8 gets all three buffs.
                class_1792 held = p.method_6079().method_7909();
                if (held instanceof FlechaTierItem fti) {
                    // Tier 2+:   Jump Boost I
                    if (fti.tier >= 2) p.method_6092(new class_1293(class_1294.field_5913, 400, 0, true, false, true));
                    // Tier 5+:   Speed I
                    if (fti.tier >= 5) p.method_6092(new class_1293(class_1294.field_5904, 400, 0, true, false, true));
                    // Tier 8+:   Resistance I
                    if (fti.tier >= 8) p.method_6092(new class_1293(class_1294.field_5907, 400, 0, true, false, true));
                }
            }
        });

        MMONCompat.LOGGER.info("[MMON] {} flechas tieradas registradas (efeito no impacto + buff 2\u00aa m\u00e3o)", TIERS - 1);
    }

    // ====== Tabela por tier (chamada ao disparar) ======

    /** Dano extra = +3% por tier. */
    public static void onFire(class_1665 ppe, int tier) {
        // Scales whatever damage the projectile already has, e.g. base 2.0 at tier 10 becomes 2.0
        // * 1.30 = 2.6.
        ppe.method_7438(ppe.method_7448() * (1.0 + 0.03 * tier));
        // tier 2 e t10+: flecha crítica.
        if (tier == 2 || tier >= 10) {
            ppe.method_7439(true);
        }
        // t7: pierce 2 (atravessa 2 mobs)
        if (tier == 7) {
            ((com.milavo.compat.mixin.PersistentProjectileAccessor) ppe).mmoncompat$setPierceLevel((byte) 2);
        }
        // onHit reads the tier back from this tag, so the prefix must match the one it parses.
        ppe.method_5780("mmonarrow." + tier);
    }

    // ====== Efeito no impacto ======

    public static void onHit(class_1665 ppe, class_1297 target) {
        // Stays -1 when no tag is found or its suffix is not a number, and the check below then
        // skips every effect.
        int tier = -1;
        for (String tag : ppe.method_5752()) {
            if (tag.startsWith("mmonarrow.")) {
                try { tier = Integer.parseInt(tag.substring("mmonarrow.".length())); } catch (NumberFormatException ignored) {}
                // Stops at the first matching tag, so only one tier is ever read.
                break;
            }
        }
        // Tiers 1 and 2 have no impact effect; their bonuses come only from onFire.
        if (tier < 3) return;

        // t5 / t10+: incendeia o alvo por 4s
        if (tier == 5 || tier >= 10) {
            // Fire hits any entity, before the living-entity check below.
            target.method_5639(4.0f);
        }

        // Status effects need a living target; other entities get only the fire above.
        if (!(target instanceof class_1309 living)) return;
        switch (tier) {
            // The shooter is passed only when it is a living entity, otherwise null.
            case 3 -> MmonPoison.apply(living, ppe.method_24921() instanceof class_1309 le ? le : null, 100);
            // 200 ticks is 10 seconds at level I.
            case 4 -> living.method_6092(new class_1293(class_1294.field_5912, 200, 0));
            // Tiers 6 and 8 use the same effect: 80 ticks at level II versus 30 ticks at level IV.
            case 6 -> living.method_6092(new class_1293(class_1294.field_5909, 80, 1));
            case 8 -> living.method_6092(new class_1293(class_1294.field_5909, 30, 3));
            // Same effect and duration as the tier 10+ branch below.
            case 9 -> living.method_6092(new class_1293(class_1294.field_5920, 100, 0));
            // Tiers 5 and 7 land here and get nothing beyond their fire or pierce.
            default -> {
                // t10+: wither. Outros sem efeito extra.
                if (tier >= 10) living.method_6092(new class_1293(class_1294.field_5920, 100, 0));
            }
        }
    }

}
