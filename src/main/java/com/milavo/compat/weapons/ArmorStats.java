package com.milavo.compat.weapons;

import com.milavo.compat.MmonAttributes;

import java.util.Map;

import net.minecraft.class_1322;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_9274;
import net.minecraft.class_9285;

/**
 * Default stats for the armor pieces: armor, toughness, max HP and magic defense,
 * interpolated by tier per piece and weighted by the material's aptitude, plus
 * the aptitude's own stat bonuses. Applied as attribute modifiers on the piece's slot.
 */
public final class ArmorStats {
    private ArmorStats() {}

    /** Per-piece base profiles (T0..T10 endpoints; interpolated). */
    private record Profile(float armorT0, float armorT10, float hpT0, float hpT10, float toughT0, float toughT10, float magicT0, float magicT10, class_9274 slot) {}

    /**
     * Keys must match the piece suffixes used by item paths. Map.of rejects duplicate keys.
     */
    private static final Map<String, Profile> PIECES = Map.of(
        "helmet",     new Profile(1, 6, 0, 4, 1, 6, 1, 6, class_9274.field_49223),
        "chestplate", new Profile(1, 14, 0, 9, 1, 14, 1, 14, class_9274.field_49222),
        "leggings",   new Profile(1, 10, 0, 7, 1, 10, 1, 10, class_9274.field_49221),
        "boots",      new Profile(0, 3, 0, 2, 0, 3, 0, 3, class_9274.field_49220)
    );
    public static boolean has(String piece) { return PIECES.containsKey(piece); }

    private static float interp(float t0, float t10, int tier) {
        int t = Math.max(0, Math.min(10, tier));
        // Linear between the endpoints. Chestplate armor at tier 5 is 1 + 13 * 5 / 10 = 7.5. Tiers
        // outside 0..10 clamp.
        return t0 + (t10 - t0) * t / 10f;
    }

    private static class_1322 mod(String id, String piece, double value, class_1322.class_1323 op) {
        // per-piece ids so modifiers from different pieces don't replace each other
        return new class_1322(class_2960.method_60655("mmon", id + "." + piece), value, op);
    }

    /** The piece's modifiers: profile interpolated by tier, weighted by the material's aptitude. */
    public static class_9285 modifiers(String piece, int tier, String matKey) {
        Profile p = PIECES.get(piece);
        // An unknown piece gets the constant without any modifiers being built.
        if (p == null) return class_9285.field_49326;
        var b = class_9285.method_57480();
        // Armor and toughness are halved, so chestplate armor at T10 is 14 / 2 = 7.
        double armor = interp(p.armorT0, p.armorT10, tier) / 2.0;
        double tough = interp(p.toughT0, p.toughT10, tier) / 2.0;
        double magic = interp(p.magicT0, p.magicT10, tier);
        double hp    = interp(p.hpT0, p.hpT10, tier);
        // aptitude weighting: the aptitude's stat +15%, the others -5%
        switch (MaterialAptitude.letterOf(matKey)) {
            // A chestplate of aptitude A at T10 gets armor 7 * 1.15 = 8.05 and HP 9 * 0.95 = 8.55.
            // Any other letter leaves all four stats unweighted.
            case 'A' -> { armor *= 1.15; hp *= 0.95; tough *= 0.95; magic *= 0.95; }
            case 'B' -> { armor *= 0.95; hp *= 1.15; tough *= 0.95; magic *= 0.95; }
            case 'C' -> { armor *= 0.95; hp *= 0.95; tough *= 1.15; magic *= 0.95; }
            case 'D' -> { armor *= 0.95; hp *= 0.95; tough *= 0.95; magic *= 1.15; }
            default -> {}
        }
        // tier-1 pieces also carry the "agua" and "folego" modifiers
        if (tier == 1) {
            b.method_57487(class_5134.field_51578, mod("agua", piece,
                0.15, class_1322.class_1323.field_6328), p.slot);
            b.method_57487(class_5134.field_51583, mod("folego", piece,
                0.50, class_1322.class_1323.field_6328), p.slot);
        }
        // The positive check skips zero stats: boots at T0 and every piece's HP at T0 add no
        // modifier.
        if (armor > 0) b.method_57487(class_5134.field_23724, mod("armor", piece, armor,
            class_1322.class_1323.field_6328), p.slot);
        if (tough > 0) b.method_57487(class_5134.field_23725, mod("toughness", piece, tough,
            class_1322.class_1323.field_6328), p.slot);
        if (hp > 0) b.method_57487(class_5134.field_23716, mod("health", piece, hp,
            class_1322.class_1323.field_6328), p.slot);
        if (magic > 0) b.method_57487(
            MmonAttributes.MAGIC_DEFENSE,
            mod("magicdef", piece, magic, class_1322.class_1323.field_6328), p.slot);
        char apt = MaterialAptitude.letterOf(matKey);
        float f = Math.max(0,Math.min(10,tier)) / 10f; // aptitude bonuses scale with tier
        switch (piece) {
            case "chestplate" -> {
                // Stacks with the "health" modifier because the id differs. Tier 10 adds 8 and
                // tier 0 adds 2.
                if (apt=='A') b.method_57487(class_5134.field_23716, mod("apt_vitalidade",piece,2+6*f, class_1322.class_1323.field_6328),p.slot);
            }
            case "leggings" -> {
                if (apt=='A') b.method_57487(class_5134.field_23718, mod("apt_firmeza",piece,0.1+0.4*f, class_1322.class_1323.field_6328),p.slot);
            }
            case "boots" -> {
                // Boots of aptitude A add 0.05 at tier 0 and 0.2 at tier 10. Boots of aptitude C
                // add 0.1 to 0.5.
                if (apt=='A') b.method_57487(class_5134.field_23719, mod("apt_agilidade",piece,0.05+0.15*f, class_1322.class_1323.field_6330),p.slot);
                if (apt=='C') b.method_57487(class_5134.field_23728, mod("apt_pulo",piece,0.1+0.4*f, class_1322.class_1323.field_6330),p.slot);
            }
        }
        // "Reforça os atributos" aptitudes: extra armor
        boolean plusStats = (piece.equals("helmet") && apt=='C') || (piece.equals("chestplate") && apt=='D')
            || (piece.equals("leggings") && apt=='B') || (piece.equals("boots") && apt=='D');
        // Adds 1 at tier 0 and 3 at tier 10. The "apt_stats" id keeps it separate from the base
        // "armor" modifier, so both apply.
        if (plusStats) b.method_57487(class_5134.field_23724, mod("apt_stats",piece,1.0f+2.0f*f, class_1322.class_1323.field_6328),p.slot);
        return b.method_57486();
    }
}
