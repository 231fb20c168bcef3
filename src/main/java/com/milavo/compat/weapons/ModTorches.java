package com.milavo.compat.weapons;

import com.milavo.compat.MMONCompat;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1827;
import net.minecraft.class_1836;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2398;
import net.minecraft.class_2400;
import net.minecraft.class_2498;
import net.minecraft.class_2527;
import net.minecraft.class_2555;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3619;
import net.minecraft.class_4970;
import net.minecraft.class_6880;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * MMON - Tochas tieradas. 11 tiers (0..10) com luz min(15, 14 + tier); a luz fica exposta
 * em tooltip. Cada tier elevado concede um buff passivo na mao secundaria:
 * <ul>
 *   <li>Tier 2  -> Visao Noturna</li>
 *   <li>Tier 5  -> Resistencia ao Fogo</li>
 *   <li>Tier 8  -> Velocidade</li>
 * </ul>
 * A madeira gravada na tocha concede ainda o buff do seu grupo.
 */
public final class ModTorches {

    public static final int TIERS = 11;

    /** Indexado pelo tier (0..10). ofTier(t) traz a tocha do tier. */
    private static final class_1792[] ITEMS = new class_1792[TIERS];

    private ModTorches() {}

    /**
     * Returns null for any tier outside 0..10 and for every tier until register() fills ITEMS, so
     * callers must check for null.
     */
    public static class_1792 ofTier(int t) {
        return t >= 0 && t < TIERS ? ITEMS[t] : null;
    }

    private static final List<class_2248> BLOCKS =
            new ArrayList<>();

    // Contador de ticks do servidor pros buffs periodicos.
    private static int tickCounter = 0;

    /**
     * Negative tiers fall below vanilla, e.g. -1 gives 13; register() only passes 0..10, so the
     * light is always 14 or 15.
     */
    public static int luminance(int tier) {
        // Tier 0 -> 14 (igual ao vanilla); tier 1 em diante -> 15 (clamp).
        return Math.min(15, 14 + tier);
    }

    public static List<class_2248> blocks() { return BLOCKS; }

    public static void register() {
        for (int t = 0; t < TIERS; t++) {
            int lum = luminance(t);
            // Partículas por tier: abaixo de 5 = fogo comum; 5 em diante = chama-alma.
            class_2400 flame = t >= 5
                    ? class_2398.field_22246
                    : class_2398.field_11240;
            // Each tier registers a standing and a wall block as tocha_tN and tocha_tN_wall. The
            // item reuses the standing block's id.
            class_2527 standing = new class_2527(flame, base(lum));
            class_2378.method_10230(class_7923.field_41175,
                    class_2960.method_60655("mmon-compat", "tocha_t" + t), standing);
            class_2555 wall = new class_2555(flame, base(lum).method_16228(standing));
            class_2378.method_10230(class_7923.field_41175,
                    class_2960.method_60655("mmon-compat", "tocha_t" + t + "_wall"), wall);
            BLOCKS.add(standing);
            BLOCKS.add(wall);
            // The item is built only after both blocks exist because it places either one.
            TorchTierItem item = new TorchTierItem(standing, wall,
                    new class_1792.class_1793(), t);
            class_2378.method_10230(class_7923.field_41178,
                    class_2960.method_60655("mmon-compat", "tocha_t" + t), item);
            ITEMS[t] = item;
        }
        ItemGroupEvents
                .modifyEntriesEvent(class_7706.field_40197)
                .register(entries -> {
                    // Adds all 11 torches to the group in tier order, which relies on ITEMS being
                    // completely filled.
                    for (class_1792 i : ITEMS) entries.method_45421(i);
                });
        // Buffs passivos na mao secundaria. Tick-cooldown leve (40 ticks = 2s) evita spam.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // A single server-wide counter, so every player is refreshed on the same tick. Effects
            // last 400 ticks against a 40-tick period, so they never lapse while the torch is held
            // and linger up to 20s after it is put away.
            if (++tickCounter % 40 != 0) return;
            for (class_3222 p : server.method_3760().method_14571()) {
                class_1792 held = p.method_6079().method_7909();
                if (held instanceof TorchTierItem tti) {
                    // The thresholds are cumulative: a tier 8 torch grants all three effects. The
                    // tooltip checks must use the same 2/5/8 values.
                    if (tti.tier >= 2)
                        p.method_6092(new class_1293(
                                class_1294.field_5925, 400, 0, true, false, true));
                    if (tti.tier >= 5)
                        p.method_6092(new class_1293(
                                class_1294.field_5918, 400, 0, true, false, true));
                    if (tti.tier >= 8)
                        p.method_6092(new class_1293(
                                class_1294.field_5904, 400, 0, true, false, true));
                    // Buff do grupo da madeira gravada na tocha da mão secundária.
                    String wood = p.method_6079().method_57824(ModComponents.WOOD);
                    // An empty wood string grants nothing. Any other value always grants something
                    // because woodBuff has a fallback.
                    if (wood != null && !wood.isEmpty()) {
                        class_6880<class_1291> buff = woodBuff(wood);
                        p.method_6092(new class_1293(
                                buff, 400, 0, true, false, true));
                    }
                }
            }
        });
        // With 11 tiers this logs "luz 14..15".
        MMONCompat.LOGGER.info("[MMON] {} tochas tieradas registradas (luz {}..{})",
                TIERS, luminance(0), luminance(TIERS - 1));
    }

    /** Mapeia o grupo da madeira (agil/seiva/gigante/solida/sortuda/ignea/gelida) pro
     *  status effect correspondente na mão secundaria (sem amplificador). */
    private static class_6880<class_1291> woodBuff(String wood) {
        String g = WoodEffects.grupoDe(wood);
        // An unknown wood group and an unmatched group name get the same fallback effect.
        if (g == null) return class_1294.field_5917;
        return switch (g) {
            case "agil"   -> class_1294.field_5904;
            case "seiva"  -> class_1294.field_5924;
            // Two groups intentionally share one effect, so they cannot be told apart by the buff.
            case "gigante", "solida" -> class_1294.field_5907;
            case "sortuda" -> class_1294.field_5926;
            case "ignea"  -> class_1294.field_5918;
            case "gelida" -> class_1294.field_5906;
            default -> class_1294.field_5917;
        };
    }

    /**
     * Item de tocha que mostra a luz e os buffs de mão secundária do tier no tooltip.
     */
    public static class TorchTierItem extends class_1827 {
        public final int tier;
        TorchTierItem(class_2248 standing, class_2248 wall,
                      class_1792.class_1793 s, int tier) {
            super(standing, wall, s, class_2350.field_11033);
            this.tier = tier;
        }
        @Override
        public void method_7851(class_1799 stack,
                class_1792.class_9635 ctx,
                List<class_2561> tooltip,
                class_1836 type) {
            // Only tier effects are listed. The wood and reagent buffs from components never
            // appear here.
            tooltip.add(class_2561.method_43470("§eLuz " + luminance(tier) + " §8(vanilla: 14)"));
            if (tier >= 2) tooltip.add(class_2561.method_43470("§7Na 2ª mão: §bVisão Noturna"));
            if (tier >= 5) tooltip.add(class_2561.method_43470("§7Na 2ª mão: §6Resistência a Fogo"));
            if (tier >= 8) tooltip.add(class_2561.method_43470("§7Na 2ª mão: §fVelocidade"));
        }
    }

    /**
     * Builds fresh settings on each call. The light lambda ignores block state, so the level is
     * fixed per tier.
     */
    private static class_4970.class_2251 base(int lum) {
        return class_4970.class_2251.method_9637()
                .method_9634().method_9618().method_9631(s -> lum)
                .method_9626(class_2498.field_11547)
                .method_50012(class_3619.field_15971);
    }
}
