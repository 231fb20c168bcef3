package com.milavo.compat.weapons;

import com.milavo.compat.jobs.ActiveAbilityHandler;
import com.milavo.compat.jobs.ArmorBreakManager;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.minecraft.class_8103;

/**
 * Efeitos dos reagentes de armas e armaduras.
 *
 * A intensidade escala com o tier do reagente (0..10 vira 0..1); a duração e o
 * amplificador dos efeitos também crescem com o tier.
 *
 *  Arma (onWeaponHit) — efeitos ao acertar um alvo; devolve o bônus de dano.
 *  Armadura/defesa (onArmorHurt) — reativo quando o portador LEVA o hit.
 */
public final class ReagentEffects {

    private ReagentEffects() {}

    /**
     * Aplica o efeito do reagente ao acertar e devolve o bônus de dano
     * (normalmente 0).
     */
    public static float onWeaponHit(class_3222 attacker, class_1309 target, String reagent, int reagTier, float baseDamage) {
        // A null attacker, target or reagent gives no bonus and applies no effect.
        if (attacker == null || target == null || reagent == null) return 0.0F;
        // The tier is clamped to 0..10 before scaling: tier 7 gives 0.7, tier 15 gives 1.0, and a
        // negative tier gives 0.
        float scale = Math.max(0, Math.min(10, reagTier)) / 10.0F;
        // This uses the raw, unclamped tier. Tier 5 gives 60 + 40 = 100 ticks, and tier 10 gives
        // 140.
        int dur = 60 + reagTier * 8;                 // duração do buff/debuff (ticks)
        // Integer division caps the amplifier at 2: tiers 0-3 give 0, 4-7 give 1, and 8 or more
        // give 2.
        int amp = Math.min(reagTier / 4, 2);         // amplificador base

        class_5819 rng = attacker.method_59922();
        float bonus = 0.0F;

        switch (reagent) {
            case "amethyst" -> {
                // chance de acerto crítico: +50% do dano base
                if (rng.method_43057() < 0.1F + scale * 0.3F) {
                    bonus += baseDamage * 0.5F;
                }
            }
            case "slime_ball" -> // reagente gosmento → atola: Slowness no alvo
                    target.method_6092(new class_1293(class_1294.field_5909, dur, amp));
            case "glow_ink_sac" -> // pinta o alvo: Glowing
                    target.method_6092(new class_1293(class_1294.field_5912, dur, 0));
            case "fermented_spider_eye" -> {
                // chance de envenenar o alvo
                if (rng.method_43057() < 0.3F + scale * 0.5F) {
                    MmonPoison.apply(target, attacker, dur);
                }
            }
            case "gunpowder" -> // pólvora → dano em área em volta do alvo
                    aoe(attacker, target, baseDamage * (0.3F + scale));
            case "morkite" -> // morkite: Resistance curta no portador
                    attacker.method_6092(new class_1293(class_1294.field_5907, 40, 0, true, false, true));
            case "nautilus_shell" -> // Jump Boost no portador
                    attacker.method_6092(new class_1293(class_1294.field_5913, dur, amp, true, false, true));
            case "rabbit_foot" -> // Luck no portador
                    attacker.method_6092(new class_1293(class_1294.field_5926, dur, amp, true, false, true));
            case "turtle_scute" -> // Resistance I no portador
                    attacker.method_6092(new class_1293(class_1294.field_5907, dur, 0, true, false, true));
            case "goat_horn" -> // Speed no portador
                    attacker.method_6092(new class_1293(class_1294.field_5904, dur, amp, true, false, true));
            case "blaze_powder" -> {
                // calor de blaze → chance de incendiar
                if (rng.method_43057() < 0.3F + scale * 0.5F) {
                    // The fire time is 2 + tier/2 in integer steps, so tier 5 gives 4.
                    target.method_5639(2 + reagTier / 2);
                }
            }
            case "crying_obsidian" -> // Water Breathing no portador
                    attacker.method_6092(new class_1293(class_1294.field_5923, dur, 0, true, false, true));
            case "emerald" -> // Haste no portador
                    attacker.method_6092(new class_1293(class_1294.field_5917, dur, amp, true, false, true));
            case "magma_cream" -> {
                // creme de magma → incendeia + empurrão
                target.method_5639(2 + reagTier / 2);
                // The vector points from the target toward the attacker, so the knockback pushes
                // the target away from the attacker.
                target.method_6005(0.4 + scale * 0.6, attacker.method_23317() - target.method_23317(),
                    attacker.method_23321() - target.method_23321());
            }
            case "ghast_tear" -> // cura o portador em parte do dano
                    attacker.method_6025(baseDamage * (0.2F + scale * 0.3F));
            case "heart_of_the_sea" -> // Regeneration no portador
                    attacker.method_6092(new class_1293(class_1294.field_5924, dur, amp, true, false, true));
            case "echo_shard" -> // quebra de armadura do alvo no registrador centralizado
                    ArmorBreakManager.apply(target, 0.25F + scale * 0.5F, dur);
            case "wither_skeleton_skull" -> // Wither no alvo
                    target.method_6092(new class_1293(class_1294.field_5920, dur, amp));
            case "breeze_rod" -> { // impulso do portador na direção em que olha
                class_243 dir = attacker.method_5720();
                attacker.method_5762(dir.field_1352 * 0.6, 0.2, dir.field_1350 * 0.6);
                attacker.field_6037 = true; // sincroniza a velocidade com o cliente
            }
            case "chorus_fruit" -> {
                // chance de teleportar o mob atingido
                if (rng.method_43057() < scale && target instanceof class_1308 m) chorusTp(m);
            }
            case "end_crystal" -> { // chance de Levitation curta no alvo
                if (rng.method_43057() < scale) {
                    // Tier 5 gives a 40-tick Levitation.
                    target.method_6092(new class_1293(class_1294.field_5902, 20 + reagTier * 4, 0));
                }
            }
            case "ominous_bottle" -> {
                // cara ou coroa: Strength no portador ou Weakness no alvo
                if (rng.method_43056()) {
                    attacker.method_6092(new class_1293(class_1294.field_5910, dur, amp, true, false, true));
                } else {
                    target.method_6092(new class_1293(class_1294.field_5911, dur, amp));
                }
            }
            case "shulker_shell" -> // empurrão forte no alvo
                    target.method_6005(0.5 + scale, attacker.method_23317() - target.method_23317(),
                    attacker.method_23321() - target.method_23321());
            case "wither_rose" -> {
                // executa alvo debilitado (vida abaixo de um limiar)
                if (target.method_6032() < target.method_6063() * (0.15F + scale * 0.15F)) {
                    bonus += baseDamage * 2.0F;   // = 3× total
                }
            }
            case "heavy_core" -> // bônus de dano proporcional ao tier
                    bonus += baseDamage * scale * 0.5F;
            case "dragon_breath" -> // dano em área em volta do alvo
                    aoe(attacker, target, baseDamage * (0.3F + scale));
            case "nether_star" -> {
                // chance de Slowness forte no alvo
                if (rng.method_43057() < scale) {
                    // The duration is short but the amplifier is fixed at 4: tier 5 gives 20
                    // ticks.
                    target.method_6092(new class_1293(class_1294.field_5909, 15 + reagTier, 4));
                }
            }
            default -> {} // reagente sem efeito ao acertar
        }
        // Only amethyst, wither_rose and heavy_core change this value; all other reagents return
        // 0.
        return bonus;
    }

    /**
     * Armadura/defesa reativa quando LEVA o hit. Recebe o dano e devolve o dano
     * reduzido/modificado.
     */
    public static float onArmorHurt(class_3222 wearer, class_1282 source, String key, int keyTier, float amount) {
        // A null wearer or key returns the damage unchanged.
        if (wearer == null || key == null) return amount;
        float scale = Math.max(0, Math.min(10, keyTier)) / 10.0F;
        class_5819 rng = wearer.method_59922();
        // atacante vivo (e que não seja o próprio portador)
        class_1309 atkr = source.method_5529() instanceof class_1309 a && a != wearer ? a : null;
        int dur = 60 + keyTier * 8;
        int amp = Math.min(keyTier / 4, 2);

        switch (key) {
            case "amethyst" -> // chance de reduzir o dano a 0.5×
                    { if (rng.method_43057() < 0.1F + scale * 0.3F) amount *= 0.5F; }
            case "morkite" -> // chance de reduzir o dano a 0.6×
                    { if (rng.method_43057() < 0.1F + scale * 0.3F) amount *= 0.6F; }
            case "rabbit_foot" -> // chance de esquivar por completo
                    { if (rng.method_43057() < scale * 0.4F) amount = 0.0F; }
            case "turtle_scute" -> // carapaça → reduz dano forte
                    { if (amount > 6.0F && rng.method_43057() < scale) amount *= 0.6F; }
            case "blaze_powder", "magma_cream" -> { // reduz dano de fogo
                // Fire damage is cut by up to 60%: tier 5 leaves 0.7× of the damage.
                if (source.method_48789(class_8103.field_42246)) amount *= 1.0F - scale * 0.6F;
                // magma também incendeia o atacante
                if (atkr != null && "magma_cream".equals(key)) atkr.method_5639(2 + keyTier / 2);
            }
            case "crying_obsidian" -> // reduz o dano de fontes com a tag correspondente
                    { if (source.method_48789(class_8103.field_42249)) amount *= 1.0F - scale * 0.6F; }
            case "heavy_core" -> // reduz todo dano
                    amount *= 1.0F - scale * 0.2F;
            case "slime_ball", "goat_horn", "breeze_rod" -> {
                // empurra o atacante para longe
                if (atkr != null) {
                    atkr.method_6005(0.4 + scale * 0.6, wearer.method_23317() - atkr.method_23317(),
                        wearer.method_23321() - atkr.method_23321());
                }
            }
            case "fermented_spider_eye" -> { // chance de envenenar o atacante
                if (atkr != null && rng.method_43057() < scale) MmonPoison.apply(atkr, wearer, dur);
            }
            case "wither_skeleton_skull" -> { // chance de devolver Wither ao atacante
                if (atkr != null && rng.method_43057() < scale) {
                    atkr.method_6092(new class_1293(class_1294.field_5920, dur, amp));
                }
            }
            case "ghast_tear", "heart_of_the_sea" -> // Regeneration curta no portador
                    wearer.method_6092(new class_1293(class_1294.field_5924, 40, amp, true, false, true));
            case "wither_rose" -> { // Weakness no atacante
                if (atkr != null) {
                    atkr.method_6092(new class_1293(class_1294.field_5911, dur, amp));
                }
            }
            case "chorus_fruit" -> {         // chance de teleportar o mob atacante
                // chorusTp accepts any class_1309, so this instanceof check is what limits it to
                // mobs.
                if (atkr instanceof class_1308 && rng.method_43057() < scale) chorusTp(atkr);
            }
            case "end_crystal", "shulker_shell" -> { // chance de Levitation curta no atacante
                if (atkr != null && rng.method_43057() < scale) {
                    // This grows half as fast as the weapon version: tier 5 gives 30 ticks.
                    atkr.method_6092(new class_1293(class_1294.field_5902, 20 + keyTier * 2, 0));
                }
            }
            case "gunpowder" -> // chance de empurrão forte no atacante
                    { if (atkr != null && rng.method_43057() < scale) {
                        atkr.method_6005(0.8 + scale, wearer.method_23317() - atkr.method_23317(),
                            wearer.method_23321() - atkr.method_23321()); } }
            case "ender_pearl" -> // tenta teleportar-se por perto ao tomar mais de 30% da vida máxima
                { if (amount > wearer.method_6063() * 0.3F && rng.method_43057() < scale
                      && wearer.method_37908() instanceof class_3218 sw) {
                    // It makes up to 4 tries, each within ±4 blocks on X/Z. If every try returns
                    // NaN, the wearer stays put.
                    for (int tenta = 0; tenta < 4; tenta++) {
                        double nx = wearer.method_23317() + (rng.method_43058() - 0.5) * 8.0;
                        double nz = wearer.method_23321() + (rng.method_43058() - 0.5) * 8.0;
                        double ny = ActiveAbilityHandler
                            .safeBlinkYOrNaN(sw, nx, nz, wearer.method_23318());
                        if (!Double.isNaN(ny)) {
                            // The wearer is centered on the chosen block.
                            wearer.method_5859(Math.floor(nx) + 0.5, ny, Math.floor(nz) + 0.5);
                            break;
                        }
                    }
                } }
            case "ominous_bottle" -> // 50%: anula o dano; senão, dano 1.5×
                    { if (rng.method_43057() < 0.5F) amount = 0.0F; else amount *= 1.5F; }
            case "phantom_membrane" -> // reduz o dano de fontes com a tag correspondente
                    { if (source.method_48789(class_8103.field_42250)) amount *= 1.0F - (0.3F + scale * 0.5F); }
            default -> {} // reagente sem efeito defensivo
        }
        // Every factor stays between 0 and 1.5, so non-negative input stays non-negative.
        return amount;
    }

    // ── helpers ───────────────────────────────────────────

    // dano em área em volta do centro (nem atacante, nem centro, nem jogadores recebem)
    private static void aoe(class_3222 attacker, class_1309 center, float dmg) {
        // Zero or negative damage skips the entity search.
        if (dmg <= 0.0F) return;
        // The box is the center's bounding box grown by 2.5 blocks on every side.
        for (class_1309 e : center.method_37908().method_8390(
                class_1309.class, center.method_5829().method_1014(2.5),
                x -> x != attacker && x != center && x.method_5805() && !(x instanceof class_1657))) {
            e.method_5643(attacker.method_48923().method_48831(), dmg);
        }
    }

    // teleporta a entidade para um ponto aleatório até 8 blocos em X/Z, numa altura segura
    private static void chorusTp(class_1309 e) {
        class_1937 world = e.method_37908();
        if (!(world instanceof class_3218 sw)) return;
        // The offset on each axis falls in [-8, 8).
        double x = e.method_23317() + (e.method_59922().method_43058() - 0.5) * 16.0;
        double z = e.method_23321() + (e.method_59922().method_43058() - 0.5) * 16.0;
        double y = ActiveAbilityHandler.safeBlinkYOrNaN(sw, x, z, e.method_23318());
        if (Double.isNaN(y)) return;
        e.method_5859(Math.floor(x) + 0.5, y, Math.floor(z) + 0.5);
    }
}
