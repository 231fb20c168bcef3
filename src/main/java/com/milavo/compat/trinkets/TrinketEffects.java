/*
 * Turns equipped trinkets into gameplay effects in three ways. tick sets or clears named attribute
 * modifiers and re-applies a status effect for the lantern. everyTick pulls nearby dropped items
 * toward magnet wearers on every fifth call. The combat hooks return damage bonuses, change
 * incoming damage, or act on attacker and target. Every check reads the equipped slots from
 * TrinketState for the player's server, so effects follow what is equipped at the moment of each
 * call; the only mutable field here is magnetCounter.
 */
package com.milavo.compat.trinkets;

import com.milavo.compat.MmonAttributes;
import com.milavo.compat.weapons.ReflectGuard;

import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1542;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_8103;
import net.minecraft.server.MinecraftServer;

/**
 * Efeitos contínuos dos trinkets equipados (tick de atributos + pontos de
 * hook chamados da pipeline de combate).
 */
public final class TrinketEffects {
    private TrinketEffects() {}

    // ── efeitos ──────────────────────────────────────────────────────
    private static final double VIGOR_HP = 4.0;
    /**
     * Fraction of total movement speed, applied with operation field_6330 rather than the flat
     * field_6328 used for the other bonuses.
     */
    private static final double CELERIDADE_SPEED = 0.06;
    /**
     * Fraction of dealt damage healed in afterHit: a 10 damage hit heals 0.3.
     */
    private static final float VAMPIRO_LIFESTEAL = 0.03f;
    /**
     * Fraction of taken damage that onHurt deals back to the attacker: 20 taken sends 3 back.
     */
    private static final float ESPINHOS_REFLECT = 0.15f;
    private static final double PEDRA_ARMOR = 2.0;
    private static final double ALMA_MAGIC_DEF = 6.0;
    private static final float PUNHO_MELEE = 0.06f;
    private static final float FALCAO_RANGED = 0.06f;
    private static final double ARCANO_MP = 6.0;
    private static final double PRONTIDAO_CDR = 0.08;
    private static final double SOMBRAS_DETECT_MULT = 0.75; // percepção de 75%
    private static final float EXECUTOR_BONUS = 0.12f;
    /**
     * Compared with current over max health; a target with 20 max health qualifies below 6.
     */
    private static final float EXECUTOR_THRESHOLD = 0.30f;
    private static final double MAGNET_RANGE = 6.0;
    /**
     * Length of the motion vector given to each pulled item, whatever its distance.
     */
    private static final double MAGNET_PULL = 0.25;
    /**
     * Halves damage from sources tagged field_42250 in onHurt.
     */
    private static final float ALBATROZ_FALL_MULT = 0.5f;
    private static final double GUELRAS_OXYGEN = 1.0;
    private static final double GUELRAS_WATER_SPEED = 0.30;
    private static final double TREVO_LUCK = 1.0;
    private static final double MOLA_STEP = 0.6;

    /**
     * Looks TrinketState up afresh on each call; a null player or a player with no server counts
     * as not wearing it.
     */
    public static boolean has(class_3222 p, String trinketId) {
        if (p == null || p.method_5682() == null) return false;
        return TrinketState.get(p.method_5682()).hasEquipped(p.method_5667(), trinketId);
    }

    /** Atualiza atributos e passivos dos trinkets equipados. */
    public static void tick(class_3222 p) {
        if (p == null || p.method_5682() == null) return;
        // One pass sets one flag per trinket. A duplicate id only sets the same flag again, so two
        // copies do not stack their attribute bonus.
        String[] slots = TrinketState.get(p.method_5682()).getSlots(p.method_5667());

        boolean vigor = false, celeridade = false, pedra = false, alma = false,
                arcano = false, trevo = false, mola = false, guelras = false,
                lanterna = false, sapatos = false;
        for (String id : slots) {
            // Trinkets without a case here act only through the hooks below, or not at all in this
            // class.
            switch (id) {
                case "pingente_vigor" -> vigor = true;
                case "anel_celeridade" -> celeridade = true;
                case "talisma_pedra" -> pedra = true;
                case "escudo_alma" -> alma = true;
                case "orbe_arcano" -> arcano = true;
                case "trevo_dourado" -> trevo = true;
                case "mola_oculta" -> mola = true;
                case "guelras_falsas" -> guelras = true;
                case "lanterna_alma" -> lanterna = true;
                case "sapatos_de_palhaco" -> sapatos = true;
                default -> {}
            }
        }

        // Every modifier is refreshed on each call, with 0 meaning remove, so unequipping takes
        // effect on the next tick.
        applyMod(p, class_5134.field_23716,
                "trinket_vigor", vigor ? VIGOR_HP : 0, class_1322.class_1323.field_6328);
        // Celeridade and the Joker shoes both add to attribute field_23719 under separate ids, so
        // wearing both gives 6% plus 8%.
        applyMod(p, class_5134.field_23719,
                "trinket_celeridade", celeridade ? CELERIDADE_SPEED : 0, class_1322.class_1323.field_6330);
        applyMod(p, class_5134.field_23724,
                "trinket_pedra", pedra ? PEDRA_ARMOR : 0, class_1322.class_1323.field_6328);
        applyMod(p, MmonAttributes.MAGIC_DEFENSE,
                "trinket_alma", alma ? ALMA_MAGIC_DEF : 0, class_1322.class_1323.field_6328);
        applyMod(p, MmonAttributes.MAGIC_POWER,
                "trinket_arcano", arcano ? ARCANO_MP : 0, class_1322.class_1323.field_6328);
        applyMod(p, class_5134.field_23726,
                "trinket_trevo", trevo ? TREVO_LUCK : 0, class_1322.class_1323.field_6328);
        applyMod(p, class_5134.field_47761,
                "trinket_mola", mola ? MOLA_STEP : 0, class_1322.class_1323.field_6328);
        applyMod(p, class_5134.field_51583,
                "trinket_guelras_ar", guelras ? GUELRAS_OXYGEN : 0, class_1322.class_1323.field_6328);
        // The gills drive two modifiers on different attributes from one flag.
        applyMod(p, class_5134.field_51578,
                "trinket_guelras_nado", guelras ? GUELRAS_WATER_SPEED : 0, class_1322.class_1323.field_6328);
        applyMod(p, class_5134.field_23719,
                "trinket_sapatos", sapatos ? SHOE_SPEED : 0, class_1322.class_1323.field_6330);

        // The effect lasts 300 ticks and is re-applied on every call while equipped. Nothing here
        // removes it after unequipping, so it runs out on its own.
        if (lanterna) {
            p.method_6092(new class_1293(
                    class_1294.field_5925, 300, 0, true, false, true));
        }
    }

    /** Aplica ou remove um modificador NOMEADO; só recria o modificador
     *  quando o valor muda. */
    private static void applyMod(class_3222 p,
                                 class_6880<class_1320> attr,
                                 String idPath, double value, class_1322.class_1323 op) {
        // Attributes the player does not have are skipped.
        class_1324 inst = p.method_5996(attr);
        if (inst == null) return;
        // Modifier ids use the "mmon" namespace, unlike the items, and each idPath names one
        // modifier on its attribute.
        class_2960 id = class_2960.method_60655("mmon", idPath);
        class_1322 existing = inst.method_6199(id);
        if (value > 0) {
            // Only a changed value rebuilds the modifier, so steady ticks leave it alone. The old
            // one is removed first so the same id is never added twice.
            if (existing == null || existing.comp_2449() != value) {
                if (existing != null) inst.method_6200(id);
                inst.method_26835(new class_1322(id, value, op));
            }
        } else if (existing != null) {
            inst.method_6200(id);
        }
    }

    /**
     * Shared by all players and never reset; only its remainder modulo 5 matters.
     */
    private static int magnetCounter = 0;

    /** Tick de servidor: puxa itens dropados até o jogador (ímã do coletor).
     *  Só roda 1 a cada 5 ticks. */
    public static void everyTick(MinecraftServer server) {
        // With the pre-increment, calls 5, 10, 15 and so on proceed, and the other four of every
        // five return at once.
        if (++magnetCounter % 5 != 0) return;
        TrinketState state = TrinketState.get(server);
        for (class_3222 p : server.method_3760().method_14571()) {
            if (!state.hasEquipped(p.method_5667(), "ima_coletor")) continue;
            // The search box is the player's bounding box grown by 6 blocks on every side.
            class_238 area = p.method_5829().method_1014(MAGNET_RANGE);
            for (class_1542 item : p.method_51469()
                    .method_8390(class_1542.class, area,
                            i -> i.method_5805() && i.method_6985() > 40)) {
                // Items are aimed at a point half a block above the player's position.
                class_243 dir = p.method_19538()
                        .method_1031(0, 0.5, 0).method_1020(item.method_19538());
                double dist = dir.method_1033();
                // Items within half a block are left alone, which also keeps the division below
                // away from zero.
                if (dist < 0.5) continue;
                // Scaling by 0.25/dist gives every item a motion of length 0.25; at 4 blocks the
                // factor is 0.0625.
                item.method_18799(dir.method_1021(MAGNET_PULL / dist));
                item.field_6037 = true;
            }
        }
    }

    // ── pontos de dano ───────────────────────────────────────────────

    /** Bônus de dano do atacante com base nos trinkets dele + alvo. */
    public static float meleeDamageBonus(class_3222 attacker,
                                         class_1309 target, float amount) {
        // Returns only the extra, not amount plus extra. Each part is a fraction of the original
        // amount, so the parts add rather than compound: a 10 hit with the fist, on a low target,
        // with two mobs aiming gives 0.6 + 1.2 + 0.6 = 2.4.
        float bonus = 0;
        if (has(attacker, "punho_bronze")) bonus += amount * PUNHO_MELEE;
        bonus += executorBonus(attacker, target, amount);
        bonus += cartolaBonus(attacker, amount); // exclusivo do Joker
        return bonus;
    }

    public static float rangedDamageBonus(class_3222 attacker,
                                          class_1309 target, float amount) {
        // Same sum as melee, with the falcon's 6% in place of the fist's.
        float bonus = 0;
        if (has(attacker, "olho_falcao")) bonus += amount * FALCAO_RANGED;
        bonus += executorBonus(attacker, target, amount);
        bonus += cartolaBonus(attacker, amount); // exclusivo do Joker
        return bonus;
    }

    /** Cartola do Provocador: +3% de dano por mob te mirando perto
     *  (máx 5). */
    private static float cartolaBonus(class_3222 attacker, float amount) {
        if (!has(attacker, "cartola_provocador")) return 0;
        int n = 0;
        // Counts live class_1308 mobs within 16 blocks whose method_5968 is this attacker.
        for (class_1308 m : attacker.method_51469()
                .method_8390(class_1308.class,
                        attacker.method_5829().method_1014(16),
                        e -> e.method_5805() && e.method_5968() == attacker)) {
            // The break at 5 caps the bonus at 15%; three mobs on a 10 hit give 0.9.
            if (++n >= 5) break;
        }
        return amount * 0.03f * n;
    }

    private static float executorBonus(class_3222 attacker,
                                       class_1309 target, float amount) {
        if (target == null || !has(attacker, "medalhao_executor")) return 0;
        // The test is strictly below, so a target at exactly 30% gets no bonus. With 40 max and 11
        // current, the extra is 12% of the hit.
        return target.method_6032() < target.method_6063() * EXECUTOR_THRESHOLD
                ? amount * EXECUTOR_BONUS : 0;
    }

    /** Efeitos após um golpe aplicado (atacante). */
    public static void afterHit(class_3222 attacker,
                                class_1309 target, float amount) {
        // Lifesteal skips hits of zero or less.
        if (amount > 0 && has(attacker, "colar_vampiro")) {
            attacker.method_6025(amount * VAMPIRO_LIFESTEAL);
        }
        // Baralho Marcado: 15% de aplicar um debuff aleatório (3s) no alvo.
        if (amount > 0 && target != null && target.method_5805()
                && has(attacker, "baralho_marcado")
                && attacker.method_59922().method_43057() < 0.15f) {
            // Uniform pick among three effects, each lasting 60 ticks at amplifier 0.
            class_6880<class_1291> ef =
                    switch (attacker.method_59922().method_43048(3)) {
                        case 0 -> class_1294.field_5909;
                        case 1 -> class_1294.field_5911;
                        default -> class_1294.field_5919;
                    };
            target.method_6092(new class_1293(ef, 60, 0));
            attacker.method_7353(class_2561.method_43470("§d🃏 Carta marcada!"), true);
        }
    }

    /** Efeitos quando o jogador recebe dano. Retorna o dano final (pena de
     *  albatroz reduz dano de queda). */
    public static float onHurt(class_3222 player, class_1282 source,
                               float amount) {
        // Zero or negative damage passes through and no trinket reacts.
        if (amount <= 0) return amount;
        if (source.method_48789(class_8103.field_42250)
                && has(player, "pena_albatroz")) {
            // Halving runs before the checks below, so any reflect is based on the reduced value.
            amount *= ALBATROZ_FALL_MULT;
        }
        // Sapatos de Palhaço: 10% de esquiva (dano com atacante, não queda).
        if (has(player, "sapatos_de_palhaco")
                && !source.method_48789(class_8103.field_42250)
                && source.method_5529() != null
                && player.method_59922().method_43057() < 0.1f) { // 10%
            // Only hits that have an attacker and are not tagged as falls can be dodged.
            player.method_7353(class_2561.method_43470("§e🃏 Esquivou!"), true);
            // A dodge returns at once, so Nariz Vermelho and the thorns reflect do not run for
            // that hit.
            return 0;
        }
        // Nariz Vermelho: chance de fazer o mob que te acertar RIR,
        // perdendo a mira.
        if (has(player, "nariz_vermelho")
                && source.method_5529() instanceof class_1308 mob
                && player.method_59922().method_43057() < NOSE_CHANCE) { // 25%
            // Both effects last 30 ticks at amplifier 2.
            mob.method_6092(new class_1293(
                    class_1294.field_5911, 30, 2));
            mob.method_6092(new class_1293(
                    class_1294.field_5909, 30, 2));
            // Setting the mob's target to null makes it drop its aim.
            mob.method_5980(null);
        }
        // Thorns reflects 15% of the damage after any fall halving, and skips sources tagged
        // field_42247.
        if (has(player, "amuleto_espinhos")
                // Não refletir o dano que já é um reflexo, senão dois
                // jogadores com espinhos entram num ping-pong de dano.
                && !ReflectGuard.ehReflexo(source)
                && source.method_5529() instanceof class_1309 attacker
                && attacker != player
                && !source.method_48789(class_8103.field_42247)) {
            // The reflected damage uses a source from the player's damage-source factory that
            // names the player as its cause.
            attacker.method_5643(player.method_48923().method_48818(player), amount * ESPINHOS_REFLECT);
        }
        // Every path except a dodge returns the possibly fall-reduced amount.
        return amount;
    }

    /** Fração de redução de cooldown (Bracelete). */
    public static double cdrFraction(class_3222 p) {
        // Returns 0.08 when the bracelet is worn and 0 otherwise; how cooldowns use it is left to
        // the caller.
        return has(p, "bracelete_prontidao") ? PRONTIDAO_CDR : 0;
    }

    /** Multiplicador de percepção de mobs (Véu de Sombras). */
    public static double detectionMultiplier(class_3222 p) {
        // Below 1.0, mobs notice the player from nearer; 1.0 leaves detection as it is.
        return has(p, "veu_sombras") ? SOMBRAS_DETECT_MULT : 1.0;
    }

    // ── exclusivos do Joker ─────────────────────────────────────────
    private static final float NOSE_CHANCE = 0.25f;
    /**
     * Methods may use it even though it is declared last in the class.
     */
    private static final double SHOE_SPEED = 0.08;
}
