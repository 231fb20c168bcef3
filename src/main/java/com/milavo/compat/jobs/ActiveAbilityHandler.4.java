package com.milavo.compat.jobs;

import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.weapons.EnchantHelper;
import com.milavo.compat.weapons.WeaponAffinity;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3486;

public class ActiveAbilityHandler {

    /**
     * Per player UUID, maps talent id to the absolute end time in epoch milliseconds, not to a
     * remaining duration. Expired entries stay in the map until removed.
     */
    private static final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();

    public static float manaCost(String talentId) {
        // Custo baseado na duração do cooldown: quanto maior o CD, maior o custo.
        long cd = COOLDOWN_DURATIONS.getOrDefault(talentId, 30000L);
        // Bounds are inclusive. For example, an unknown talent gets the 30000 ms default and so
        // costs 6 mana.
        if (cd <= 10_000L) return 4f;   // habilidade rápida → 4 mana
        if (cd <= 30_000L) return 6f;   // habilidade média → 6 mana
        if (cd <= 90_000L) return 8f;   // habilidade longa → 8 mana
        return 12f;                      // ultimate/longa → 12 mana
    }

    private static boolean isOnCooldown(class_3222 player, String talentId) {
        Map<String, Long> playerCDs = cooldowns.get(player.method_5667());
        if (playerCDs == null) return false;
        Long end = playerCDs.get(talentId);
        if (end == null) return false;
        return System.currentTimeMillis() < end;
    }

    public static void clearCooldown(class_3222 player, String talentId) {
        Map<String, Long> playerCDs = cooldowns.get(player.method_5667());
        if (playerCDs != null) playerCDs.remove(talentId);
    }

    // Reduz os cooldowns de todas as habilidades exceto exceptId.
    public static void reduceCooldowns(class_3222 player, long ms, String exceptId) {
        Map<String, Long> playerCDs = cooldowns.get(player.method_5667());
        if (playerCDs == null) return;
        for (Map.Entry<String, Long> e : playerCDs.entrySet()) {
            if (!e.getKey().equals(exceptId)) {
                // Lowering the stored end time moves expiry earlier. exceptId keeps its end time.
                // setValue during iteration is allowed because the map's structure is not changed.
                e.setValue(e.getValue() - ms);
            }
        }
    }

    private static long getCooldownRemaining(class_3222 player, String talentId) {
        Map<String, Long> playerCDs = cooldowns.get(player.method_5667());
        if (playerCDs == null) return 0;
        Long end = playerCDs.get(talentId);
        if (end == null) return 0;
        // Clamped so an expired cooldown reports 0, never a negative value.
        return Math.max(0, end - System.currentTimeMillis());
    }

    private static void setCooldown(class_3222 player, String talentId, long durationMs) {
        // The end time is stored as an absolute time, while the client is sent the duration.
        cooldowns.computeIfAbsent(player.method_5667(), k -> new HashMap<>())
                .put(talentId, System.currentTimeMillis() + durationMs);
        MmonPayloads.sendAbilityCooldown(player, talentId, durationMs);
    }

    // Reduces all cooldowns for a player by deltaMs milliseconds.
    public static void reduceCooldowns(class_3222 player, long deltaMs) {
        Map<String, Long> cd = cooldowns.get(player.method_5667());
        if (cd != null)
            cd.replaceAll((k, v) -> Math.max(0L, v - deltaMs));
    }

    // Remove todos os cooldowns do jogador.
    public static void clearCooldowns(class_3222 player) {
        cooldowns.remove(player.method_5667());
    }

    // Searches the destination column for a Y with 2 free blocks and no lava right below,
    // trying currentY first and then alternating below/above up to 6 blocks away.
    // Returns NaN when there is no safe position.
    public static double safeBlinkYOrNaN(class_3218 world, double x, double z, double currentY) {
        int xi = (int) Math.floor(x);
        int zi = (int) Math.floor(z);
        int cy = (int) Math.floor(currentY);
        int minY = world.method_31607();
        // Top limit is min + height.
        int maxY = world.method_31607() + world.method_31605();

        for (int d = 0; d <= 6; d++) {
            // Candidate order is 0, -1, +1, -2, +2 … -6, +6, so the lower spot wins at each
            // distance. At most 13 heights are tried.
            int[] offs = (d == 0) ? new int[] { 0 } : new int[] { -d, d };
            for (int s : offs) {
                int y = cy + s;
                // maxY is exclusive, so the head block at y + 1 must also be below it.
                if (y < minY || y + 1 >= maxY) continue;   // need 2 blocks of headroom
                if (blinkPassable(world, xi, y, zi) && blinkPassable(world, xi, y + 1, zi)
                        && !lavaAbaixo(world, xi, y, zi)) {
                    return y;
                }
            }
        }
        return Double.NaN;  // no safe spot
    }

    // Total method: never returns NaN — falls back to currentY when there is no safe spot.
    public static double safeBlinkY(class_3218 world, double x, double z, double currentY) {
        double y = safeBlinkYOrNaN(world, x, z, currentY);
        // A NaN check is required here because NaN never compares equal to anything, itself
        // included.
        return Double.isNaN(y) ? currentY : y;
    }

    private static boolean blinkPassable(class_3218 world, int x, int y, int z) {
        class_2338 p = new class_2338(x, y, z);
        class_2680 st = world.method_8320(p);
        // A position is passable only with an empty collision shape and no lava fluid.
        return st.method_26220(world, p).method_1110() && !st.method_26227().method_15767(class_3486.field_15518);
    }

    // Returns true only when lava is the first non-passable thing found within 3 blocks
    // below the landing spot. Solid ground above that lava stops the fall safely, and
    // passable fluid (water) keeps the search going lower.
    private static boolean lavaAbaixo(class_3218 world, int x, int landingY, int z) {
        // Only the three blocks below are checked, so lava four or more blocks down is not
        // detected.
        for (int i = 1; i <= 3; i++) {
            class_2338 p = new class_2338(x, landingY - i, z);
            class_2680 st = world.method_8320(p);
            if (st.method_26227().method_15767(class_3486.field_15518)) return true;      // lava first → danger
            if (!st.method_26220(world, p).method_1110()) return false; // solid floor → safe
            // passable fluid (water) → keep looking lower
        }
        return false; // no lava within the 3-block fall → safe
    }

    public static long getCooldownDuration(String talentId) {
        return COOLDOWN_DURATIONS.getOrDefault(talentId, 30000L);
    }

    private static float applyMageSpellDamage(class_3222 player, float baseDamage) {
        float result = baseDamage;

        // +1% dano mágico por ponto de "magic_damage"
        double magicDmg = TalentEffectsHelper.getAnyClassValue(player, "magic_damage");
        // For example, magic_damage 20 gives ×1.2.
        if (magicDmg > 0) result *= 1.0f + (float)(magicDmg * 0.01f);

        // "arcane_power" como bônus fixo no dano de habilidades mágicas
        double arcanePower = TalentEffectsHelper.getAnyClassValue(player, "arcane_power");
        if (arcanePower > 0) result += (float) arcanePower;

        // multiplicador de domínio com bastões
        result = com.milavo.compat.weapons.WeaponAffinity.casterSpellDamage(player, result);

        // Encantamento "Reverberação": chance de dobrar o dano da skill mágica.
        double reverb = com.milavo.compat.weapons.EnchantHelper.magnitude(
                player.method_6047(), "reverberacao", 0.40);
        if (reverb > 0 && player.method_59922().method_43057() < reverb) {
            result *= 2.0f;
            player.method_7353(class_2561.method_43470("§d✦ Reverberação!"), true);
        }

        // Encantamento "Sifão": recupera mana proporcional ao dano.
        double sifao = com.milavo.compat.weapons.EnchantHelper.magnitude(
                player.method_6047(), "sifao", 0.30);
        if (sifao > 0) {
            // Mana is restored from the final damage, including any Reverberação doubling.
            com.milavo.compat.jobs.ManaManager.restore(player, result * (float) sifao);
        }

        return result;
    }

    private static int applyElementalMastery(class_3222 player, int baseDurationTicks) {
        // +5% duração de efeitos por rank de "elemental_mastery"
        int elemRank = TalentEffectsHelper.getAnyClassRank(player, "elemental_mastery");
        if (elemRank > 0) {
            double multiplier = 1.0 + elemRank * 0.05;
            // For example, rank 3 gives ×1.15, so 100 ticks become 115. The cast truncates toward
            // zero.
            return (int) (baseDurationTicks * multiplier);
        }
        return baseDurationTicks;
    }
}
