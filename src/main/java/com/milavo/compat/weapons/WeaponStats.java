/*
 * Turns a weapon type name and a forged tier into attribute values and a set of modifiers for the
 * hand slot. Each type maps to a Profile of six base values. scale multiplies a base by (floor +
 * cap × t / 10), with t clamped to 0..10; damage uses the floor PISO_DANO and a final
 * multiplication by ESCALA_EQUIP. modifiers builds the same values into modifiers with fixed ids.
 * Unknown types give 0, the player base attack speed, or an empty modifier set.
 */
package com.milavo.compat.weapons;

import java.util.Map;

import net.minecraft.class_1322;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_9274;
import net.minecraft.class_9285;

/**
 * Atributos vanilla por TIPO DE ARMA × tier forjado. Fórmula:
 *   valor = BASE × (piso + CAP × tier/10), com tier limitado a 0..10.
 * O piso é 1.0, exceto no dano (PISO_DANO), que ainda é multiplicado
 * por ESCALA_EQUIP.
 */
public final class WeaponStats {
    /**
     * Each cap is the share of the base added at tier 10. Damage goes from 1.5× to 4.5× its base
     * before ESCALA_EQUIP; speed and movement go from 1× to 2×, range to 1.5×, knockback to 3× and
     * defense to 4×.
     */
    private static final float CAP_DAMAGE = 3.0f;
    private static final float CAP_SPEED = 1.0f;
    private static final float CAP_RANGE = 0.5f;
    private static final float CAP_MOVE = 1.0f;
    private static final float CAP_KB = 2.0f;
    private static final float CAP_DEF = 3.0f;
    private static final double PLAYER_ATTACK_SPEED_BASE = 4.0;

    private WeaponStats() {}

    private record Profile(float dmg, float atkSpd, float range, float movePct, float kb, float def) {}

    //           type         dmg  atkSpd range  move%  kb   def
    // Ordem: do mais rápido ao mais lento
    private static final java.util.Map<String, Profile> PROFILES = java.util.Map.ofEntries(
        java.util.Map.entry("gloves",       new Profile(0.50f, 1.30f, -0.30f,  4.0f, -0.10f, 0.0f)),
        java.util.Map.entry("dagger",       new Profile(0.75f, 1.20f, -0.20f,  3.0f, -0.20f, 0.0f)),
        java.util.Map.entry("katana",       new Profile(1.00f, 1.10f,  0.20f,  2.0f,  0.10f, 0.0f)),
        java.util.Map.entry("quarterstaff", new Profile(1.00f, 0.90f,  0.60f,  0.0f,  0.00f, 1.0f)),
        java.util.Map.entry("sword",        new Profile(1.25f, 0.80f,  0.10f,  0.0f,  0.20f, 0.5f)),
        java.util.Map.entry("scythe",       new Profile(1.25f, 0.75f,  0.30f,  1.0f,  0.50f, 0.0f)),
        java.util.Map.entry("spear",        new Profile(1.25f, 0.60f,  1.00f, -1.0f,  0.20f, 0.0f)),
        java.util.Map.entry("cleaver",      new Profile(1.50f, 0.60f,  0.00f, -3.0f,  0.60f, 0.5f)),
        java.util.Map.entry("axe",          new Profile(1.75f, 0.50f,  0.00f, -3.0f,  0.40f, 0.25f)),
        java.util.Map.entry("hammer",       new Profile(2.00f, 0.40f,  0.00f, -5.0f,  1.00f, 0.75f))
    );

    /** Piso do tier aplicado ao dano (armas e flechas); os demais atributos
     *  usam piso 1.0. */
    private static final float PISO_DANO = 1.5f;
    /** Multiplicador final do dano. */
    public static final float ESCALA_EQUIP = 2.2f;

    private static float scale(float base, float cap, int tier) {
        return scale(base, cap, tier, 1.0f);
    }

    /**
     * Tiers above 10 act as 10, and negative tiers act as 0. Negative bases grow more negative
     * with tier: hammer movement of -5 becomes -10 at tier 10. Example: sword damage at tier 5 is
     * 1.25 × (1.5 + 3.0 × 5 / 10) = 3.75, then × 2.2 = 8.25.
     */
    private static float scale(float base, float cap, int tier, float piso) { // ×(piso + cap·t/10)
        int t = Math.max(0, Math.min(10, tier));
        return base * (piso + cap * t / 10f);
    }

    /** Dano do disparo: besta usa base 1.267, os demais 1.333, na mesma
     *  curva do dano das armas. */
    public static double arrowDamage(String type, int tier) {
        // This needs no profile, so any type string works. At tier 0 a crossbow gives 1.267 × 1.5
        // × 2.2 ≈ 4.18, and any other type gives 1.333 × 1.5 × 2.2 ≈ 4.40.
        float base = "crossbow".equals(type) ? 1.267f : 1.333f;
        return scale(base, CAP_DAMAGE, tier, PISO_DANO) * ESCALA_EQUIP;
    }

    /**
     * The null check comes before the lookup because maps built by Map.ofEntries throw on a null
     * key.
     */
    public static boolean has(String type) { return type != null && PROFILES.containsKey(type); }

    public static double damage(String type, int tier) {
        Profile p = PROFILES.get(type);
        return p == null ? 0 : scale(p.dmg, CAP_DAMAGE, tier, PISO_DANO) * ESCALA_EQUIP;
    }
    public static double attackSpeed(String type, int tier) {
        Profile p = PROFILES.get(type);
        // sem perfil: velocidade de ataque base do jogador (4)
        return p == null ? PLAYER_ATTACK_SPEED_BASE : scale(p.atkSpd, CAP_SPEED, tier);
    }
    public static double range(String type, int tier) {
        Profile p = PROFILES.get(type);
        return p == null ? 0 : scale(p.range, CAP_RANGE, tier);
    }
    /**
     * The result is the percentage as stored in the profile. modifiers divides it by 100 before
     * use.
     */
    public static double moveSpeed(String type, int tier) {
        Profile p = PROFILES.get(type);
        return p == null ? 0 : scale(p.movePct, CAP_MOVE, tier);
    }
    public static double knockback(String type, int tier) {
        Profile p = PROFILES.get(type);
        return p == null ? 0 : scale(p.kb, CAP_KB, tier);
    }
    public static double defense(String type, int tier) {
        Profile p = PROFILES.get(type);
        return p == null ? 0 : scale(p.def, CAP_DEF, tier);
    }

    // ── Modificadores ──────────────────────────────────────────────

    private static class_1322 mod(String id, double value,
            class_1322.class_1323 op) {
        return new class_1322(class_2960.method_60655("mmon", id), value, op);
    }

    /** Modificadores de atributo da arma na mão; alcance, movimento,
     *  knockback e defesa só entram quando ≠ 0. */
    public static class_9285 modifiers(String type, int tier) {
        Profile p = PROFILES.get(type);
        // Types without a profile get field_49326, and no builder is created.
        if (p == null) return class_9285.field_49326;
        class_9274 hand = class_9274.field_49217;
        class_9285.class_9286 b = class_9285.method_57480();

        b.method_57487(class_5134.field_23721,
                mod("weapon_damage", damage(type, tier),
                        class_1322.class_1323.field_6328), hand);
        // The added value is the scaled speed minus PLAYER_ATTACK_SPEED_BASE. A dagger gives 1.2 -
        // 4.0 = -2.8 at tier 0 and 2.4 - 4.0 = -1.6 at tier 10.
        b.method_57487(class_5134.field_23723,
                mod("weapon_speed", scale(p.atkSpd, CAP_SPEED, tier) - PLAYER_ATTACK_SPEED_BASE,
                        class_1322.class_1323.field_6328), hand);
        // A zero base scales to zero at every tier, so skipping these entries drops only modifiers
        // that would be zero.
        if (p.range != 0f)
            b.method_57487(class_5134.field_47759,
                    mod("weapon_range", scale(p.range, CAP_RANGE, tier),
                            class_1322.class_1323.field_6328), hand);
        // This entry uses field_6330 instead of field_6328, with the value divided by 100. Gloves
        // at tier 10 give 4 × 2 = 8, stored as 0.08.
        if (p.movePct != 0f)
            b.method_57487(class_5134.field_23719,
                    mod("weapon_move", scale(p.movePct, CAP_MOVE, tier) / 100.0,
                            class_1322.class_1323.field_6330), hand);
        if (p.kb != 0f)
            b.method_57487(class_5134.field_23722,
                    mod("weapon_kb", scale(p.kb, CAP_KB, tier),
                            class_1322.class_1323.field_6328), hand);
        if (p.def != 0f)
            b.method_57487(class_5134.field_23724,
                    mod("weapon_def", scale(p.def, CAP_DEF, tier),
                            class_1322.class_1323.field_6328), hand);

        return b.method_57486();
    }
}
