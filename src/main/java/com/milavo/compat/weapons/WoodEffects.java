/*
 * Maps wood keys to sixteen named groups and turns each group into gameplay effects. Membership in
 * the ten-key APEX set strengthens or changes those effects. The hooks are weapon hits, hits
 * taken, block collection, a minigame start, interactions with other systems, and a per-tick pass
 * over equipped items. Most hooks clamp tier to 0..10, divide it by 10 to get mag, look up the
 * group in GRUPO and switch on it; keys with no group are either ignored or matched by name. tick
 * sums the effects of all equipped pieces and writes each total through applyMod as an attribute
 * modifier with an id in the mmon namespace. Three UUID-keyed maps hold millisecond timestamps for
 * the minigame window and two cooldowns.
 */
package com.milavo.compat.weapons;

import com.milavo.compat.MmonAttributes;
import com.milavo.compat.foods.FoodBuffManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_8103;

/**
 * Efeitos por tipo de madeira, agrupados em {@link #GRUPO}:
 *  - {@code onWeaponHit} (mainhand): bonus de dano + status ofensivos por grupo;
 *    madeiras em {@link #APEX} (mitos) elevam a potencia.
 *  - equipados: {@link #tick} aplica bonus via AttributeModifiers prefixados
 *    ({@code mmon:wood_*}) — removidos quando o bonus zera. Mitos MUDAM QUALITATIVAMENTE
 *    o efeito (nao so o numero): imunidade a kb na gigante, segunda vida na seiva...
 *  - {@code onToolCollect}: efeitos ao coletar blocos com ferramenta de madeira.
 */
public final class WoodEffects {
    /**
     * Only static members; the private constructor blocks instantiation.
     */
    private WoodEffects() {}

    /**
     * Filled once by the static block through grupo(); reads use get, which yields null for keys
     * outside every group, such as the names matched directly in onArmorHurt and tick.
     */
    private static final Map<String, String> GRUPO = new HashMap<>();
    /**
     * Each of these ten keys also appears in GRUPO, so apex status only changes behaviour inside a
     * group's case; explosiva is the only group with two apex members.
     */
    private static final Set<String> APEX = Set.of(
            "redwood", "mahogany", "ebano", "pau_ferro", "palo_verde",
            "sangue_dragao", "ebano_verde", "ghaf", "willow", "pau_brasil");
    /**
     * A later call for the same key would overwrite its group, because put replaces; in the table
     * below each key is listed once.
     */
    private static void grupo(String g, String... keys) { for (String k : keys) GRUPO.put(k, g); }

    /**
     * Returns null both for a null key and for a key that belongs to no group.
     */
    public static String grupoDe(String key) { return key == null ? null : GRUPO.get(key); }

    /**
     * A plain membership test, independent of GRUPO; a key outside APEX is treated as non-apex
     * everywhere.
     */
    private static boolean apex(String key) { return APEX.contains(key); }

    static {
        // --- madeira -> grupo ---
        grupo("solida",      "oak", "elm", "dark_oak", "granadilho");
        // Each line assigns its keys to one group; the inline notes mark which behaviour the apex
        // member of that group gets.
        grupo("agil",        "birch", "poplar", "aspen");
        grupo("firme",       "spruce", "teca", "jatoba");
        // ghaf is the apex member here, enabling the lethal-hit save in onArmorHurt and the
        // nearby-player effect in onWeaponHit.
        grupo("seiva",       "maple", "cypress", "ghaf");                       // mitos: segunda vida
        grupo("borracha",    "seringueira", "cedar", "coconut");
        grupo("precisa",     "faia", "pau_rosa", "cherry");
        // sangue_dragao is apex, enabling the early return of zero damage for sources tagged
        // class_8103.field_42246 in onArmorHurt.
        grupo("ignea",       "acacia", "crimson", "sangue_dragao");            // mitos: imunidade fogo
        grupo("luminosa",    "sugi", "pau_santo", "ebano");
        grupo("gelida",      "fir");
        grupo("perfurante",  "freixo", "larch", "ipe", "pau_ferro");
        grupo("sanguessuga", "mangrove", "muirapiranga", "willow");
        grupo("arcana",      "jacaranda", "warped", "ebano_verde");
        // redwood is apex, which makes tick write 1.0 to the wood_kb modifier instead of the
        // summed kbRes.
        grupo("gigante",     "jequitiba", "redwood");                          // mitos: imunidade a kb
        // olive's group has no case in onWeaponHit; its only effect is the food-expiry extension
        // in tick while it is held.
        grupo("oleosa",      "olive");
        grupo("explosiva",   "jungle", "palo_verde", "pau_brasil");
        // mahogany is this group's only member and is in APEX, but no sortuda branch reads the
        // apex flag.
        grupo("sortuda",     "mahogany");
    }

    /**
     * Five entries drawn uniformly by index in the apex sanguessuga branch of onToolCollect;
     * adding entries changes the odds of each.
     */
    private static final List<class_6880<class_1291>> RANDOM_BUFFS = List.of(
            class_1294.field_5904, class_1294.field_5917, class_1294.field_5907,
            class_1294.field_5924, class_1294.field_5910);

    // Contadores/cooldowns server-side.
    private static final Map<UUID, Long> NO_TARGET = new HashMap<>();
    /**
     * Last-use timestamp in milliseconds per player, read and written only by secondLifeReady; a
     * 600000 ms gap is required between saves.
     */
    private static final Map<UUID, Long> SECOND_LIFE_CD = new HashMap<>();
    /**
     * Last-trigger timestamp in milliseconds per player for the explosiva retaliation, managed by
     * retaliationReady with a 10000 ms gap.
     */
    private static final Map<UUID, Long> RETALIATION_CD = new HashMap<>();

    // ----- dano base + ataque -----

    /**
     * Efeitos do equipado na mainhand ao acertar. Retorna o BONUS de dano;
     * os status ofensivos e reacoes acontecem aqui.
     */
    public static float onWeaponHit(class_3222 atk, class_1309 tgt, String key, int tier, float baseDmg) {
        // A null attacker, target or key yields no bonus and no side effects.
        if (atk == null || tgt == null || key == null) return 0f;
        // mag clamps tier to 0..10 and scales it to 0..1: tier 7 gives 0.7, tier 15 gives 1.0, and
        // a negative tier gives 0.
        float mag = Math.max(0, Math.min(10, tier)) / 10f;
        // Unlike mag, dur and amp use the raw tier: tier 5 gives a duration of 100 and an
        // amplifier of 1; amp reaches its cap of 2 from tier 8.
        int dur = 60 + tier * 8;
        int amp = Math.min(tier / 4, 2);
        class_5819 rng = atk.method_59922();
        boolean ap = apex(key);
        float bonus = 0f;
        String g = GRUPO.get(key);
        // Keys without a group get nothing on hit; the name-matched keys are only handled in
        // onArmorHurt and tick.
        if (g == null) return 0f;
        // Arrow cases do not fall through; each group runs exactly its own block and then reaches
        // the return of bonus.
        switch (g) {
            // Adds 8% of baseDmg at tier 0, rising to 33% at tier 10; with baseDmg 6 and tier 4
            // the bonus is 6 × 0.18 = 1.08.
            case "solida" -> bonus += baseDmg * (0.08f + mag * 0.25f);      // fratura blindada
            case "agil" -> atk.method_6092(new class_1293(class_1294.field_5917, dur, amp, true, false, true));
            case "firme" -> atk.method_6092(new class_1293(class_1294.field_5907, 30 + tier * 4, 0, true, false, true));
            case "seiva" -> {                                               // cura na acao + mitos: regen em aliados proximos
                // The amount scales with baseDmg; apex at tier 10 uses 0.35 × baseDmg, non-apex at
                // tier 0 uses 0.08 × baseDmg.
                atk.method_6025(baseDmg * (ap ? 0.15f + mag * 0.2f : 0.08f + mag * 0.15f));
                // The predicate skips the attacker and any player for whom method_5805 is false;
                // the box is the attacker's method_5829 expanded by 6.
                if (ap) for (class_1657 ally : atk.method_37908().method_8390(class_1657.class,
                        atk.method_5829().method_1014(6d), a -> a != atk && a.method_5805()))
                    ally.method_6092(new class_1293(class_1294.field_5924, 100, 0, true, false, true));
            }
            // Strength is 0.4 at tier 0 and 1.1 at tier 10; the x and z arguments are the
            // attacker's coordinates minus the target's.
            case "borracha" -> tgt.method_6005(0.4 + mag * 0.7,
                    atk.method_23317() - tgt.method_23317(), atk.method_23321() - tgt.method_23321());
            case "precisa" -> {                                             // critico escalado
                // On success the bonus equals baseDmg, so the hit deals double; the chance runs
                // from 10% at tier 0 to 35% at tier 10.
                if (rng.method_43057() < 0.1f + mag * 0.25f) bonus += baseDmg;
            }
            case "ignea" -> {                                               // extra em vitima incendiada + mitos: propaga
                // The bonus check happens before method_5639 is called on the target, so only a
                // target already satisfying method_5809 gets the extra damage on this hit.
                if (tgt.method_5809()) bonus += baseDmg * (0.2f + mag * 0.5f);
                tgt.method_5639(2 + tier / 2);
                // nearbyEnemies excludes the attacker and the struck target, so splash damage
                // never lands twice on the main target.
                if (ap) for (class_1309 e : nearbyEnemies(atk, tgt, 3d)) {
                    e.method_5639(3f);
                    e.method_5643(atk.method_48923().method_48813(), baseDmg * (0.2f + mag * 0.3f));
                }
            }
            case "luminosa" -> {                                            // dano puro + mitos: marcada
                bonus += baseDmg * (0.1f + mag * 0.35f);
                // Only apex applies this effect; non-apex luminosa contributes just the bonus.
                if (ap) tgt.method_6092(new class_1293(class_1294.field_5919, dur, 0, true, false, true));
            }
            case "gelida" -> {                                              // extra em alvo congelado/lento + slowness
                // The extra is checked before this hit adds class_1294.field_5909, so a first hit
                // on an unaffected target gets no bonus but a second hit does.
                if (tgt.method_32314() || tgt.method_6059(class_1294.field_5909)) bonus += baseDmg * (0.15f + mag * 0.45f);
                tgt.method_6092(new class_1293(class_1294.field_5909, dur, amp, true, false, true));
            }
            case "perfurante" -> com.milavo.compat.jobs.ArmorBreakManager.apply(tgt,
                    ap ? 1.0f : 0.2f + mag * 0.5f, dur);
            case "sanguessuga" -> {                                         // dreno no DANO + mitos: masivo, excesso = absorcao
                float steal = baseDmg * (ap ? 0.2f + mag * 0.3f : 0.06f + mag * 0.18f);
                // Healing is capped at missing health. Only apex turns the excess into absorption,
                // which never raises total absorption past 8 nor lowers what is already held.
                // Example: steal 3, missing 1 heals 1 and adds 2 absorption.
                float falta = atk.method_6063() - atk.method_6032();
                atk.method_6025(Math.min(steal, falta));
                // The outer max keeps a value already above 8 from being reduced; with 6 held and
                // 3 excess the result is min(8, 9) = 8.
                if (ap && steal > falta) atk.method_6073(Math.max(atk.method_6067(), Math.min(8f,
                        atk.method_6067() + (steal - falta))));
            }
            case "arcana" -> {                                              // dano puro + mitos: burst
                bonus += baseDmg * (0.12f + mag * 0.45f);
                // A separate 25% roll deals direct damage from method_48831, in addition to the
                // returned bonus.
                if (ap && rng.method_43057() < 0.25f)
                    tgt.method_5643(atk.method_48923().method_48831(), baseDmg * (0.5f + mag * 0.5f));
            }
            case "gigante" -> {                                             // nocaute + mitos: empurrao enorme/AoE
                bonus += baseDmg * (0.1f + mag * 0.35f);
                tgt.method_6005(0.7 + mag, atk.method_23317() - tgt.method_23317(),
                        atk.method_23321() - tgt.method_23321());
                // Splash uses a 3.5 block box around the target; every hit mob also gets the 0.8 +
                // mag strength, pushed along its own offset to the attacker.
                if (ap) for (class_1309 e : nearbyEnemies(atk, tgt, 3.5d)) {
                    e.method_5643(atk.method_48923().method_48802(atk), baseDmg * (0.2f + mag * 0.3f));
                    e.method_6005(0.8 + mag, atk.method_23317() - e.method_23317(),
                            atk.method_23321() - e.method_23321());
                }
            }
            // aoe returns early for dmg <= 0, and its filter excludes players rather than
            // requiring class_1588, unlike nearbyEnemies; apex widens the radius from 2.5 to 4.
            case "explosiva" -> aoe(atk, tgt, baseDmg * (ap ? 0.4f + mag * 0.8f : 0.2f + mag * 0.4f), ap ? 4d : 2.5d);
            case "sortuda" -> {                                             // re-drop em golpe letal + sorte
                // The lethal test compares method_6032 with baseDmg alone, ignoring any bonus; the
                // chance runs from 15% at tier 0 to 50% at tier 10.
                if (tgt.method_6032() - baseDmg <= 0 && rng.method_43057() < 0.15f + mag * 0.35f)
                    dropLootAgain(atk, tgt);
                atk.method_6092(new class_1293(class_1294.field_5926, dur, amp, true, false, true));
            }
            case "oleosa" -> { }
            default -> { }
        }
        return bonus;
    }

    // ----- defesa -----

    /** Defesa da madeira do equipado ao ser atingido. Retorna o dano final. */
    public static float onArmorHurt(class_3222 p, class_1282 src, String key, int tier, float amount) {
        // Without a key the incoming amount passes through unchanged; src is dereferenced below
        // without a null check, so callers must pass one.
        if (p == null || key == null) return amount;
        float mag = Math.max(0, Math.min(10, tier)) / 10f;
        boolean ap = apex(key);
        class_5819 rng = p.method_59922();
        // att is the source's method_5529 entity when it is a class_1309 other than the player,
        // and null otherwise; several cases require it.
        class_1309 att = src.method_5529() instanceof class_1309 a && a != p ? a : null;
        String g = GRUPO.get(key);
        // Keys outside every group are matched by name here and never reach the group switch.
        if (g == null) {
            // fauna/resto (sem grupo global)
            return switch (key) {
                // Thorn-like response: needs a living attacker, and the chance goes from 15% to
                // 35% with tier; damage is never changed.
                case "aroeira" -> { if (att != null && rng.method_43057() < 0.15f + mag * 0.2f) att.method_5639(3f); yield amount; } // espinhos
                case "amendoeira" -> src.method_48789(class_8103.field_42250) ? amount * 0.8f : amount;
                case "wisteria" -> src.method_48789(class_8103.field_42250) ? amount * 0.65f : amount;
                // Multipliers for sources tagged class_8103.field_42250 step 0.8, 0.65 and 0
                // across these keys.
                case "saxaul" -> src.method_48789(class_8103.field_42250) ? 0f : amount;
                default -> amount;
            };
        }
        switch (g) {
            case "seiva" -> {                                               // mitos: segunda vida
                // The order matters: secondLifeReady stamps the cooldown as a side effect, and the
                // short circuit means it runs only for an apex wearer facing damage at least equal
                // to current health.
                if (ap && amount >= p.method_6032() && secondLifeReady(p)) {
                    p.method_6033(1f);
                    p.method_7353(net.minecraft.class_2561.method_43470("§a🌿 A seiva te segurou — meio coração!"), true);
                    return 0f;
                }
            }
            case "borracha" -> {                                            // empurra atacante corpo-a-corpo
                // method_5526 must equal the causing entity, which limits the push to direct
                // melee; a projectile's owner is left alone.
                if (att != null && src.method_5526() == att)
                    att.method_6005(0.4 + mag * 0.6, p.method_23317() - att.method_23317(),
                            p.method_23321() - att.method_23321());
            }
            case "precisa" -> { if (rng.method_43057() < 0.08f + mag * 0.15f) amount *= 0.5f; }  // chance de reduzir o dano pela metade
            case "ignea" -> {
                // Returns before the thorn branch, so a source with this tag never sets the
                // attacker on fire.
                if (ap && src.method_48789(class_8103.field_42246)) return 0f;        // mitos: imunidade a fogo
                if (ap && att != null) att.method_5639(3f);                            // mitos: espinhos ardentes
            }
            case "luminosa" -> {
                // Reduction ranges from 10% to 35% for non-apex and from 25% to 60% for apex; tier
                // 10 apex turns 10 into 4.
                if (isMagic(src)) amount *= 1f - (ap ? 0.25f + mag * 0.35f : 0.1f + mag * 0.25f); // reduz dano magico
            }
            case "gelida" -> {
                // At tier 0 the amount is multiplied by 0.6, at tier 10 by 0.1.
                if (src.method_48789(class_8103.field_42252)) amount *= 1f - (0.4f + mag * 0.5f);
            }
            case "perfurante" -> {
                // Reflects 10% of the amount before other reductions, using a source built from
                // method_48818(p); nothing is reflected when ReflectGuard.ehReflexo(src) is true.
                if (ap && att != null && !ReflectGuard.ehReflexo(src))
                    att.method_5643(p.method_48923().method_48818(p), amount * 0.1f); // mitos: reflete 10%
            }
            case "sanguessuga" -> {
                if (att != null) {                                          // dreno + cura
                    // The drain does not depend on amount: 0.5 at tier 0 up to 2.0 at tier 10,
                    // with half passed to method_6025 on the player.
                    float dreno = 0.5f + mag * 1.5f;
                    att.method_5643(p.method_48923().method_48831(), dreno);
                    p.method_6025(dreno * 0.5f);
                }
            }
            case "arcana" -> {
                if (ap) {                                                   // mitos: absorve dano com mana
                    float mana = com.milavo.compat.jobs.ManaManager.get(p);
                    // Mana pays up to the full hit; mana 5 against amount 8 leaves 3, but only if
                    // consume reports success.
                    float absorve = Math.min(mana, amount);
                    if (absorve > 0 && com.milavo.compat.jobs.ManaManager.consume(p, absorve)) amount -= absorve;
                } else if (isMagic(src)) amount *= 1f - (0.1f + mag * 0.25f);
            }
            case "explosiva" -> {                                           // retaliacao em area quando cercado (cooldown 10s)
                // retaliationReady is evaluated before the crowd count, so the 10 s cooldown
                // starts whenever an attacker is present, even if too few enemies are nearby to
                // trigger it.
                if (att != null && retaliationReady(p)) {
                    // Passing p as both self and centre makes the box centred on the player and
                    // excludes the player itself; only class_1588 mobs count.
                    List<class_1309> cerco = nearbyEnemies(p, p, 4d);
                    // Needs 3 nearby mobs, or 2 for apex; each then takes 1 + 3·mag damage (1 +
                    // 5·mag for apex) and is pushed.
                    if (cerco.size() >= (ap ? 2 : 3))
                        for (class_1309 e : cerco) {
                            e.method_5643(p.method_48923().method_48831(), 1f + mag * (ap ? 5f : 3f));
                            e.method_6005(0.6 + mag * 0.8, p.method_23317() - e.method_23317(),
                                    p.method_23321() - e.method_23321());
                        }
                }
            }
            default -> { }
        }
        // Cases that do not return early fall through to here with the amount possibly already
        // scaled.
        return amount;
    }

    /** Borracha: atacantes corpo-a-corpo levam knockback. */
    public static void onHeldHurt(class_3222 p, class_1282 src, String key, int tier) {
        // Only the held-item counterpart of the borracha armour case; every other group returns
        // immediately.
        if (p == null || key == null || !"borracha".equals(GRUPO.get(key))) return;
        // Same direct-melee test as the armour case: the causing entity must be a class_1309, not
        // the player, and also the direct source.
        if (src.method_5529() instanceof class_1309 att && att != p && src.method_5526() == att) {
            float mag = Math.max(0, Math.min(10, tier)) / 10f;
            att.method_6005(0.4 + mag * 0.6, p.method_23317() - att.method_23317(),
                    p.method_23321() - att.method_23321());
        }
    }

    // ----- coleta / mineracao (madeira na inhand) -----

    /** Efeitos por bloco coletado com FERRAMENTA de madeira equipada. */
    public static void onToolCollect(class_3218 sw, class_3222 sp, class_2338 pos,
                                     class_2680 state, net.minecraft.class_1799 tool, String key, int tier) {
        // Returns before anything else when the player or key is missing; state, pos and sw are
        // assumed to be valid.
        if (sp == null || key == null) return;
        float mag = Math.max(0, Math.min(10, tier)) / 10f;
        boolean ap = apex(key);
        class_5819 rng = sp.method_59922();
        String g = GRUPO.get(key);
        // Name-matched keys outside GRUPO get no collection effect, unlike in the hurt and tick
        // hooks.
        if (g == null) return;                                      // madeira de fauna/resto: sem efeito
        switch (g) {
            case "seiva" -> {                                               // cura na coleta + mitos: regen junto
                sp.method_6025(0.5f + mag * 1.0f);
                if (ap) sp.method_6092(new class_1293(class_1294.field_5898, 200, 0, true, false, true));
            }
            // The chance is 10% at tier 0 and 30% at tier 10.
            case "precisa" -> {                                             // 10..30%
                if (rng.method_43057() < 0.1f + mag * 0.2f)
                    com.milavo.compat.weapons.ToolAptitude.fortune(sw, pos, state, sp, tool);
            }
            case "ignea" -> {                                               // smelt auto; mitos: assa + fortuna
                // Apex always calls autoSmelt and then rolls mag × 0.5 (0 at tier 0) for fortune;
                // non-apex only rolls 25%..75% for autoSmelt.
                if (ap) {
                    com.milavo.compat.weapons.ToolAptitude.autoSmelt(sw, pos, state, sp, tool);
                    if (rng.method_43057() < mag * 0.5f)
                        com.milavo.compat.weapons.ToolAptitude.fortune(sw, pos, state, sp, tool);
                } else if (rng.method_43057() < 0.25f + mag * 0.5f)
                    com.milavo.compat.weapons.ToolAptitude.autoSmelt(sw, pos, state, sp, tool);
            }
            case "luminosa" -> {                                            // XP extra + mitos: DOBRO
                // Uses raw tier with integer division: tier 7 gives 3 orbs' worth, doubled to 6
                // for apex.
                int xp = 1 + tier / 3;
                net.minecraft.class_1303.method_31493(sw, net.minecraft.class_243.method_24953(pos),
                        ap ? xp * 2 : xp);
            }
            case "gelida" -> {                                              // quebra um bloco adjacente do mesmo tipo
                // Scans the 3x3x3 cube around pos, which includes pos itself, and stops at the
                // first position whose block equals alvo, so at most one extra block per trigger.
                if (rng.method_43057() < 0.15f + mag * 0.25f) {
                    class_2248 alvo = state.method_26204();
                    for (class_2338 n : class_2338.method_10097(pos.method_10069(-1, -1, -1), pos.method_10069(1, 1, 1)))
                        if (sw.method_8320(n).method_26204() == alvo) { sw.method_8651(n.method_10062(), true, sp); break; }
                }
            }
            case "sanguessuga" -> {                                         // vida por bloco + mitos: buff aleatorio
                sp.method_6025(0.25f + mag * 0.75f);
                if (ap && rng.method_43057() < 0.05f + mag * 0.1f) {
                    // Picks a uniform index into RANDOM_BUFFS and applies that entry with duration
                    // 400 and amplifier 0.
                    class_6880<class_1291> sorteio = RANDOM_BUFFS.get(rng.method_43048(RANDOM_BUFFS.size()));
                    sp.method_6092(new class_1293(sorteio, 400, 0, true, false, true));
                }
            }
            case "arcana" -> {                                              // fortuna em minerios + mitos: chance dobrada
                String path = net.minecraft.class_7923.field_41175
                        .method_10221(state.method_26204()).method_12832();
                // Ore detection relies only on the registry path suffix of the block's id.
                boolean ore = path.endsWith("_ore");
                // The chance doubles for apex: at mag 0.5 it is 12.5% normally and 25% for apex.
                if (ore && rng.method_43057() < (ap ? 2 : 1) * (0.05f + mag * 0.15f))
                    com.milavo.compat.weapons.ToolAptitude.fortune(sw, pos, state, sp, tool);
            }
            case "gigante" -> {                                             // escavacao ampla + mitos: sempre
                // Apex skips the roll, so every collected block triggers excavate.
                if (ap || rng.method_43057() < 0.1f + mag * 0.2f)
                    com.milavo.compat.weapons.ToolAptitude.excavate(sw, sp, pos, tool, state);
            }
            case "explosiva" -> {                                           // colheita em area em plantacoes, senao escavacao
                if (rng.method_43057() < 0.1f + mag * 0.25f) {
                    // Blocks that are class_2302 instances get harvestAoe with size 1 + tier/3
                    // (tier 6 gives 3); all others go to excavate.
                    if (state.method_26204() instanceof class_2302)
                        com.milavo.compat.weapons.ToolAptitude.harvestAoe(sw, sp, pos, 1 + tier / 3);
                    else com.milavo.compat.weapons.ToolAptitude.excavate(sw, sp, pos, tool, state);
                }
            }
            // No base chance: at tier 0 this never fires, at tier 10 it fires half the time.
            case "sortuda" -> { if (rng.method_43057() < mag * 0.5f)
                com.milavo.compat.weapons.ToolAptitude.fortune(sw, pos, state, sp, tool); }
            default -> { }
        }
    }

    // ----- minigame -----

    /** Chamado no inicio do minigame: mobs proximos param de mirar enquanto a janela vale. */
    public static void onMinigameOpen(class_3222 sp, net.minecraft.class_1799 tool) {
        // Only firme tools open the window; empty or ungrouped keys do nothing.
        String key = tool.method_57824(ModComponents.WOOD);
        if (key == null || key.isEmpty() || !"firme".equals(GRUPO.get(key))) return;
        int tier = Math.max(0, MaterialTier.tierOf(tool));
        // Window length grows one second per tier: tier 2 gives 5000 ms, stored as an absolute
        // deadline.
        long ms = (3 + tier) * 1000L;
        NO_TARGET.put(sp.method_5667(), System.currentTimeMillis() + ms);
        // Only mobs within 16 blocks whose method_5968 is this player have it cleared; later
        // targeting is left to callers checking noTargetActive.
        for (class_1308 m : sp.method_37908().method_8390(class_1308.class,
                sp.method_5829().method_1014(16d), m -> m.method_5968() == sp))
            m.method_5980(null);
    }

    /**
     * The expired entry is removed lazily, only when this check runs at or after the deadline.
     */
    public static boolean noTargetActive(class_3222 sp) {
        Long until = NO_TARGET.get(sp.method_5667());
        if (until == null) return false;
        if (System.currentTimeMillis() >= until) { NO_TARGET.remove(sp.method_5667()); return false; }
        return true;
    }

    // ----- interacoes com outros sistemas -----

    /** Bonus de resistencia de mineracao (vidas) com ferramenta do grupo agil. */
    public static int minerLifeBonus(net.minecraft.class_1799 tool) {
        // Returns 0 for any tool outside agil; tier 5 adds 3 + 5/2 = 5 with integer division.
        String key = tool.method_57824(ModComponents.WOOD);
        if (key == null || !"agil".equals(GRUPO.get(key))) return 0;
        return 3 + Math.max(0, MaterialTier.tierOf(tool)) / 2;
    }

    /** Fator de tempo de corte de arvore (evento timber) — grupo agil corta mais rapido. */
    public static double timberSpeedFactor(net.minecraft.class_1799 tool) {
        // Returns 1.0 for non-agil tools; tier 5 gives 1 − 0.2 = 0.8. Tier is not clamped to 10
        // here.
        String key = tool.method_57824(ModComponents.WOOD);
        if (key == null || !"agil".equals(GRUPO.get(key))) return 1.0;
        return 1.0 - (0.10 + 0.02 * Math.max(0, MaterialTier.tierOf(tool)));
    }

    // ----- tick: bonus dos equipados + auras -----

    public static void tick(class_3222 p) {
        // Totals are rebuilt from zero each call, so a removed piece drops out of the next
        // applyMod pass.
        double armor = 0, move = 0, kbRes = 0, tough = 0, hp = 0, luck = 0, magDef = 0;
        boolean fogo = false, gelo = false, kbImune = false;
        float regen = 0f, drenoAura = 0f;
        boolean folego = false;
        // Contributions from every item returned by method_5661 add up: two solida pieces at tier
        // 5 give armor 2 × 2.0 = 4.0.
        for (net.minecraft.class_1799 piece : p.method_5661()) {
            String key = piece.method_57824(ModComponents.WOOD);
            if (key == null || key.isEmpty()) continue;
            // Negative tiers are raised to 0 before mag is computed, so mag stays in 0..1.
            int tier = Math.max(0, MaterialTier.tierOf(piece));
            float mag = Math.min(10, tier) / 10f;
            boolean ap = apex(key);
            String g = GRUPO.get(key);
            // Ungrouped keys are matched by name for flat bonuses, then skip the group switch.
            if (g == null) {
                switch (key) {                                              // fauna/resto: bonus pontuais
                    case "nogueira" -> armor += 0.5 + mag;
                    case "eucalipto" -> folego = true;
                    case "joshua" -> move += 0.01 + mag * 0.03;
                    default -> { }
                }
                continue;
            }
            switch (g) {
                case "solida" -> armor += 1.0 + mag * 2.0;                   // carvalhos = armadura pesada
                case "agil" -> move += 0.02 + mag * 0.04;
                case "firme" -> kbRes += 0.05 + mag * 0.1;
                case "seiva" -> regen += ap ? 0.5f + mag : 0.25f + mag * 0.5f;  // regen passivo
                case "perfurante" -> tough += 0.5 + mag * 1.5;               // armor toughness
                case "gigante" -> { hp += 2.0 + mag * 4.0; if (ap) kbImune = true; }
                case "sortuda" -> luck += 0.5 + mag * 1.5;
                case "arcana" -> magDef += 1.0 + mag * 2.0;
                case "ignea" -> fogo = true;                                 // resistencia a fogo passiva
                case "gelida" -> gelo = true;                                // resistencia a slowness passiva
                // Only apex sanguessuga contributes; the drain is applied once per second in the
                // aura block below.
                case "sanguessuga" -> { if (ap) drenoAura += 0.25f + mag * 0.5f; } // mitos: aura (tick 1s)
                default -> { }
            }
        }
        applyMod(p, class_5134.field_23724, "wood_armor", armor, class_1322.class_1323.field_6328);
        applyMod(p, class_5134.field_23719, "wood_move", move, class_1322.class_1323.field_6330);
        // Apex gigante replaces the summed kbRes with a flat 1.0 rather than adding to it.
        applyMod(p, class_5134.field_23718, "wood_kb", kbImune ? 1.0 : kbRes, class_1322.class_1323.field_6328);
        applyMod(p, class_5134.field_23725, "wood_tough", tough, class_1322.class_1323.field_6328);
        applyMod(p, class_5134.field_23716, "wood_hp", hp, class_1322.class_1323.field_6328);
        applyMod(p, class_5134.field_23726, "wood_luck", luck, class_1322.class_1323.field_6328);
        // Every attribute is written on every tick; applyMod touches the instance only when a
        // value changes or drops to zero.
        applyMod(p, MmonAttributes.MAGIC_DEFENSE, "wood_magdef", magDef, class_1322.class_1323.field_6328);

        // Runs on ticks where field_6012 is a multiple of 20, so these effects fire once every
        // twenty ticks.
        if (p.field_6012 % 20 == 0) {                                        // auras (1s)
            if (regen > 0 && p.method_6032() < p.method_6063()) p.method_6025(regen);
            if (fogo) p.method_6092(new class_1293(class_1294.field_5918, 40, 0, true, false, false));
            // Clears an existing class_1294.field_5909 effect each second rather than blocking it
            // from being applied.
            if (gelo && p.method_6059(class_1294.field_5909)) p.method_6016(class_1294.field_5909);
            // Each nearby class_1588 mob takes drenoAura, and the player gets half of it back per
            // mob, so three mobs give 1.5 × drenoAura.
            if (drenoAura > 0) for (class_1309 e : nearbyEnemies(p, p, 4d)) {  // mitos: dreno de aura
                e.method_5643(p.method_48923().method_48831(), drenoAura);
                p.method_6025(drenoAura * 0.5f);
            }
        }
        // Adds one unit of method_5669 every other tick while method_5869 is true, capped at
        // method_5748.
        if (folego && p.method_5869() && p.method_5669() < p.method_5748() && p.field_6012 % 2 == 0)
            p.method_5855(Math.min(p.method_5748(), p.method_5669() + 1));   // recupera ar debaixo d'agua

        // Item na mao: bonus de quebra para ferramentas + preservacao de comida (oleosa).
        net.minecraft.class_1799 held = p.method_6047();
        // Only the item from method_6047 is read here; wood on other held items does not affect
        // quebra.
        String hw = held.method_57824(ModComponents.WOOD);
        double quebra = 0;
        if (hw != null && !hw.isEmpty()) {
            int htier = Math.max(0, MaterialTier.tierOf(held));
            float hmag = Math.min(10, htier) / 10f;
            String hg = GRUPO.get(hw);
            String path = net.minecraft.class_7923.field_41178.method_10221(held.method_7909()).method_12832();
            // Tool detection uses only the item's registry path suffix.
            boolean ferramenta = path.endsWith("_pickaxe") || path.endsWith("_axe") || path.endsWith("_shovel") || path.endsWith("_hoe");
            if (ferramenta && "solida".equals(hg)) quebra = 0.1 + hmag * 0.3;
            // Overrides the solida value; a key has one group, so at most one of the two lines
            // applies.
            if (ferramenta && "perfurante".equals(hg)) quebra = apex(hw) ? 0.3 + hmag * 0.5 : 0.08 + hmag * 0.22; // mitos: bem mais
            // Extends food buffs once every twenty ticks by round(20 × (0.15 + hmag × 0.25)): 3 at
            // tier 0 and 8 at tier 10.
            if ("oleosa".equals(hg) && p.field_6012 % 20 == 0)               // preservacao de comida
                FoodBuffManager.extendExpiry(p, (int) Math.round(20 * (0.15 + hmag * 0.25)));
        }
        // A held item that is not a qualifying tool leaves quebra at 0, which removes any earlier
        // modifier.
        applyMod(p, class_5134.field_49076, "wood_quebra", quebra, class_1322.class_1323.field_6330);
    }

    // ----- helpers -----

    private static boolean secondLifeReady(class_3222 p) {
        // Both checks and records: a true result stamps the current time, so callers must call it
        // only when they will use the save.
        long now = System.currentTimeMillis();
        Long last = SECOND_LIFE_CD.get(p.method_5667());
        if (last != null && now - last < 600_000) return false;     // 10min
        SECOND_LIFE_CD.put(p.method_5667(), now);
        return true;
    }

    /**
     * Same check-and-stamp pattern as secondLifeReady with a 10000 ms gap; a false result leaves
     * the old timestamp.
     */
    private static boolean retaliationReady(class_3222 p) {
        long now = System.currentTimeMillis();
        Long last = RETALIATION_CD.get(p.method_5667());
        if (last != null && now - last < 10_000) return false;      // 10s
        RETALIATION_CD.put(p.method_5667(), now);
        return true;
    }

    /**
     * Counts as magic either by tag class_8103.field_42248 or by a message id of magic or
     * indirectMagic.
     */
    private static boolean isMagic(class_1282 src) {
        return src.method_48789(class_8103.field_42248)
                || "magic".equals(src.method_48792().comp_1242())
                || "indirectMagic".equals(src.method_48792().comp_1242());
    }

    /**
     * Keeps only living class_1588 instances inside the expanded box, excluding both self and
     * center; players are never returned.
     */
    private static java.util.List<class_1309> nearbyEnemies(class_3222 self, class_1309 center, double radius) {
        return center.method_37908().method_8390(class_1309.class,
                center.method_5829().method_1014(radius),
                x -> x != self && x != center && x.method_5805() && x instanceof class_1588);
    }

    /**
     * Skips when dmg <= 0; hits every living entity in range except the attacker, the centre and
     * players.
     */
    private static void aoe(class_3222 atk, class_1309 center, float dmg, double radius) {
        if (dmg <= 0) return;
        for (class_1309 e : center.method_37908().method_8390(class_1309.class,
                center.method_5829().method_1014(radius),
                x -> x != atk && x != center && x.method_5805() && !(x instanceof class_1657)))
            e.method_5643(atk.method_48923().method_48831(), dmg);
    }

    /** Drop extra: roda a loot table do mob de novo (grupo sortuda). */
    public static void dropLootAgain(class_3222 atk, class_1309 tgt) {
        // Only worlds that are class_3218 instances are used; otherwise nothing drops.
        if (!(tgt.method_37908() instanceof net.minecraft.class_3218 sw)) return;
        try {
            // Looks up the table by the target's method_5989 key; any exception in building or
            // rolling is swallowed below.
            net.minecraft.class_52 table = sw.method_8503().method_58576()
                    .method_58295(tgt.method_5989());
            net.minecraft.class_8567 params = new net.minecraft.class_8567.class_8568(sw)
                    .method_51874(net.minecraft.class_181.field_1226, tgt)
                    .method_51874(net.minecraft.class_181.field_24424, tgt.method_19538())
                    .method_51874(net.minecraft.class_181.field_1231, atk.method_48923().method_48802(atk))
                    .method_51877(net.minecraft.class_181.field_1230, atk)
                    .method_51875(net.minecraft.class_173.field_1173);
            // Rolls the table with the target's method_51851 seed and hands each generated stack
            // to tgt.method_5775.
            table.method_51880(params, tgt.method_51851(), tgt::method_5775);
        } catch (Exception ignored) { /* loot table pode nao existir */ }
    }

    /**
     * Owns the modifier with id mmon:<idPath> on one attribute; callers pass the desired total and
     * a value of zero or less means absent.
     */
    private static void applyMod(class_3222 p, class_6880<net.minecraft.class_1320> attr, String idPath,
                                 double value, class_1322.class_1323 op) {
        net.minecraft.class_1324 inst = p.method_5996(attr);
        // A player without this attribute instance is left untouched.
        if (inst == null) return;
        class_2960 id = class_2960.method_60655("mmon", idPath);
        class_1322 existing = inst.method_6199(id);
        if (value > 0) {
            // Exact comparison means an unchanged total leaves the modifier alone; any change
            // removes it before adding, since two modifiers cannot share this id.
            if (existing == null || existing.comp_2449() != value) {
                if (existing != null) inst.method_6200(id);
                inst.method_26835(new class_1322(id, value, op));
            }
        } else if (existing != null) {
            inst.method_6200(id);
            // Losing wood_hp can leave method_6032 above the new method_6063, so it is lowered to
            // that maximum.
            if (attr == class_5134.field_23716 && p.method_6032() > p.method_6063())
                p.method_6033(p.method_6063());
        }
    }
}
