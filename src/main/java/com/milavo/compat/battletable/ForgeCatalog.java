package com.milavo.compat.battletable;

import com.milavo.compat.weapons.MaterialTier;
import com.milavo.compat.weapons.ModArrows;
import com.milavo.compat.weapons.ModItems;
import com.milavo.compat.weapons.ModTorches;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** The Battle Table craft catalog: every equipment type and the tier-cost curve. */
public final class ForgeCatalog {

    /**
     * Static holder; no instances.
     */
    private ForgeCatalog() {}

    /** An equipment type: its item-id suffix and its display name. */
    public record EquipType(String key, String display) {}

    /** Equipment types for the Battle Table UI, grouped by index. */
    public static final List<EquipType> TYPES = List.of(
            // (a) MELEE WEAPONS
            new EquipType("sword", "Sword"),
            new EquipType("katana", "Katana"),
            new EquipType("cleaver", "Cleaver"),
            new EquipType("scythe", "Scythe"),
            new EquipType("dagger", "Dagger"),
            new EquipType("spear", "Spear"),
            new EquipType("quarterstaff", "Quarterstaff"),
            new EquipType("gloves", "Gloves"),
            new EquipType("hammer", "Hammer"),
            new EquipType("axe", "Axe"),
            // (e) CASTER FOCI (mace abaixo é coringa: conta nos dois índices)
            new EquipType("wand", "Wand"),
            new EquipType("staff", "Staff"),
            new EquipType("book", "Book"),
            new EquipType("medalion", "Medalion"),
            new EquipType("symbol", "Symbol"),
            // coringas / defesa / utilidade
            new EquipType("mace", "Mace"),             // (a) arma + (e) foco
            new EquipType("shield", "Shield"),
            // (b) RANGED WEAPONS (single, material-based)
            new EquipType("bow", "Bow"),
            new EquipType("crossbow", "Crossbow"),
            // (c) AMMO BACK INDEX
            new EquipType("arrow", "Flecha"),
            new EquipType("torch", "Tocha"),
            new EquipType("saddle", "Sela"),
            // invocadores
            new EquipType("creeper_spawner", "Invocador de Creeper"),
            new EquipType("tnt_planter", "Plantador de TNT"),
            // (d) WARMONGER INSTRUMENTS
            new EquipType("drum", "Drum"),
            new EquipType("lyre", "Lyre"),
            new EquipType("horn", "Horn"),
            // (f) JOB TOOLS
            new EquipType("pickaxe", "Pickaxe"),
            new EquipType("shovel", "Shovel"),
            new EquipType("hoe", "Hoe"),
            new EquipType("fishing_rod", "Fishing Rod"),
            new EquipType("shears", "Tesoura"),
            // ARMOR
            new EquipType("helmet", "Helmet"),
            new EquipType("chestplate", "Chestplate"),
            new EquipType("leggings", "Leggings"),
            new EquipType("boots", "Boots"));

    /**
     * The item granted by crafting, or null if none. Arrow → vanilla arrow at tier 0, otherwise
     * the mod's arrow of the material's tier; saddle → the vanilla saddle for any known material;
     * torch → the mod's torch of the material's tier; anything else →
     * {@code mmon-compat:<material>_<type>}.
     */
    public static class_1792 resolveItem(String material, String type) {
        if ("arrow".equals(type)) {
            // A negative tier means the material key is unknown, and then no item is granted.
            int t = MaterialTier.tierForKey(material);
            if (t < 0) return null;
            // tier 0 = vanilla arrow; every higher tier = the mod's arrow of that tier
            return t == 0 ? class_1802.field_8107
                    : ModArrows.ofTier(t);
        }
        // Every known material yields the same vanilla saddle. The material is only checked for
        // validity.
        if ("saddle".equals(type)) {
            int t = MaterialTier.tierForKey(material);
            return t < 0 ? null : class_1802.field_8175;
        }
        if ("torch".equals(type)) {
            int t = MaterialTier.tierForKey(material);
            // An unknown material gives null here, like arrows.
            return t < 0 ? null : ModTorches.ofTier(t);
        }
        // key form: "diamond" → mmon-compat:diamond_wand
        return class_7923.field_41178
                .method_17966(class_2960.method_60655("mmon-compat", material + "_" + type))
                .orElse(null);
    }

    /**
     * The cost curve, with the tier clamped to 0..10:
     * cost(tier) = 1 + t(t+1)/2 (tier 0: 1, tier 10: 56).
     */
    public static int cost(int tier) {
        // Tiers outside 0..10 are clamped, not rejected. Tier 15 costs the same as tier 10, and -2
        // costs the same as 0.
        int t = Math.max(0, Math.min(10, tier));
        // Worked values: tier 3 gives 1 + 3·4/2 = 7, and tier 10 gives 1 + 10·11/2 = 56. The
        // product peaks at 110, so it cannot overflow.
        return 1 + t * (t + 1) / 2;
    }

    /** Every material's key whose combat tier is 0..maxTier. */
    public static List<String> materialsUpToTier(int maxTier) {
        List<String> out = new ArrayList<>();
        for (String m : ModItems.materials()) {
            int t = MaterialTier.tierForKey(m);
            // t >= 0 drops unknown materials. A negative maxTier gives an empty list. Output order
            // follows ModItems.materials().
            if (t >= 0 && t <= maxTier) out.add(m);
        }
        return out;
    }

    /** Every material at EXACTLY tier {@code exact}. */
    public static List<String> materialsOfTier(int exact) {
        List<String> out = new ArrayList<>();
        for (String m : ModItems.materials()) {
            // Plain equality with no clamping, unlike cost(); a tier no material has gives an
            // empty list.
            if (MaterialTier.tierForKey(m) == exact) out.add(m);
        }
        return out;
    }
}
