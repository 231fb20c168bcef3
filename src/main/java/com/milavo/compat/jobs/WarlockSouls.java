package com.milavo.compat.jobs;

import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.weapons.MmonPoison;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Bruxo — Almas e Destinos. O Bruxo acumula 1 ALMA por mob derrubado (cap 20) e as gasta pra alimentar um
 * de 5 DESTINOS. O recurso é guardado em ClassResourceState e sincronizado com o cliente via
 * {@link MmonPayloads#sendClassResource}.
 *
 * <p>DESTINOS: Vida (cura), Mana (restaura mana), Tempo (reduz cooldowns), Poder (buff de dano em %),
 * Praga (debuffs em mobs). O rank escala a POTÊNCIA da conversão.</p>
 *
 * <p>Efeitos: Vida (heal agora), Mana (mana agora), Tempo (resfria skills via
 * {@link ActiveAbilityHandler#reduceCooldowns}), Praga (debuffs em mobs), Poder (buff de dano
 * lido por {@link #powerBonus(class_3222)}).</p>
 *
 * <p>{@code combust(p,alvo)} = consome TODOS os DoTs do alvo.</p>
 */
public final class WarlockSouls {

    private WarlockSouls() {}

    public static final String[] DESTINOS = { "❤ Vida", "✦ Mana", "⏳ Tempo", "⚔ Poder", "☠ Praga" };
    /**
     * Float so fractional gains are possible. Sent to the client as int 20.
     */
    private static final float CAP = 20f;
    private static final float SPEND = 5f;

    /**
     * Held only in memory, not in ClassResourceState. A missing entry reads as 0 (Vida).
     */
    private static final Map<UUID, Integer> DESTINO = new HashMap<>();
    /** uuid → {expiraMs, longBits(bônus)} do buff Poder. */
    private static final Map<UUID, long[]> POWER = new HashMap<>();

    private static boolean isWarlock(class_3222 p) {
        // With no server there is no progress to read, so the player is treated as not a warlock.
        if (p.method_5682() == null) return false;
        ClassProgress cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        return "warlock".equals(cp.getClassId()) || "warlock".equals(cp.getSecondClassId());
    }

    public static int classLevel(class_3222 p) {
        if (p.method_5682() == null) return 0;
        ClassProgress cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        // The main class is checked before the second class.
        return "warlock".equals(cp.getClassId()) ? cp.getLevel()
                : "warlock".equals(cp.getSecondClassId()) ? cp.getSecondLevel() : 0;
    }

    public static float souls(class_3222 p) {
        return ClassResourceState.get(p.method_5682()).getF(p.method_5667(), "almas", 0f);
    }

    /** Ganha {@code n} almas (até o cap). */
    public static void gain(class_3222 p, float n) {
        if (!isWarlock(p)) return;
        // Clamped to CAP, e.g. 19.5 + 1 gives 20.
        ClassResourceState.get(p.method_5682()).setF(p.method_5667(), "almas", Math.min(CAP, souls(p) + n));
        sync(p);
    }

    /** Gasta {@code n} almas. true se tinha o suficiente. */
    public static boolean spend(class_3222 p, float n) {
        // Non-warlocks never spend, even if a soul value is stored.
        if (!isWarlock(p) || souls(p) < n) return false;
        ClassResourceState.get(p.method_5682()).setF(p.method_5667(), "almas", souls(p) - n);
        sync(p);
        return true;
    }

    /** +1 alma a cada mob derrubado (hook no kill). */
    public static void onKill(class_3222 p) { gain(p, 1f); }

    public static int destino(class_3222 p) { return DESTINO.getOrDefault(p.method_5667(), 0); }

    public static int cycleDestino(class_3222 p) {
        int idx = ClassLoadout.next(p, "warlock.destino", destino(p), DESTINOS.length);
        DESTINO.put(p.method_5667(), idx);
        sync(p);
        return idx;
    }

    /** Seta o destino por índice (ignora índices fora da lista). */
    public static void setDestino(class_3222 p, int idx) {
        if (idx < 0 || idx >= DESTINOS.length) return;
        DESTINO.put(p.method_5667(), idx);
        sync(p);
    }

    /** Bônus de dano (fração) do buff Poder ativo, ou 0 se ausente ou expirado. */
    public static double powerBonus(class_3222 attacker) {
        long[] b = POWER.get(attacker.method_5667());
        if (b == null) return 0.0;
        // Expired entries are only removed here, when read.
        if (System.currentTimeMillis() > b[0]) { POWER.remove(attacker.method_5667()); return 0.0; }
        // The bonus is stored as raw double bits so it fits in the long[] beside the expiry.
        return Double.longBitsToDouble(b[1]);
    }

    /** Aliados próximos (o próprio + membros da party dentro de {@code raio}). */
    private static List<class_3222> allies(class_3222 caster, double raio) {
        List<class_3222> out = new ArrayList<>();
        out.add(caster);
        if (PartyXpHelper.isAvailable()) {
            for (class_3222 m : PartyXpHelper.getNearbyPartyMembers(caster)) {
                // Compares squared distances, e.g. raio 10 means 100 or less.
                if (m.method_5858(caster) <= raio * raio) out.add(m);
            }
        }
        return out;
    }

    /**
     * Converte almas no DESTINO escolhido. O rank escala a potência: fator = 1 + 0.06*rank.
     * Com Avareza e 10+ almas: +25% da potência (comum a todos os destinos).
     * Devolve quantas almas foram GASTAS (0 se tinha menos de 1).
     */
    public static float convert(class_3222 p, int rank) {
        float have = souls(p);
        if (have < 1f) return 0f;
        // Avareza (rank > 0) com 10+ almas: +25% de potência na conversão.
        float avareza = have >= 10f && TalentEffectsHelper.getAnyClassRank(p, "avareza") > 0 ? 1.25f : 1f;
        // Gasta até SPEND almas; a potência é proporcional ao que foi gasto.
        float burn = Math.min(SPEND, have);
        // Written directly, without the isWarlock check in spend. The client is synced once at the
        // end.
        ClassResourceState.get(p.method_5682()).setF(p.method_5667(), "almas", have - burn);
        // For example, burn 5 with Avareza and rank 5 gives 5 × 1.25 × 1.3 = 8.125.
        float pot = burn * avareza * (1 + 0.06f * rank);
        class_3218 world = p.method_51469();
        switch (destino(p)) {
            case 1 -> { // Mana — mana restaurada
                for (class_3222 a : allies(p, 10)) {
                    ManaManager.restore(a, pot * 1.5f);
                    Vfx.burst(world, a.method_23317(), a.method_23323(1), a.method_23321(), class_2398.field_11215, 10, 0.5);
                }
            }
            case 2 -> { // Tempo — reduz cooldowns (ms)
                for (class_3222 a : allies(p, 10)) {
                    // The caster gets twice the allies' reduction. Pot 5 gives 3500 ms for the
                    // caster and 1750 ms for allies.
                    long ms = (long) (pot * (a == p ? 700 : 350));
                    ActiveAbilityHandler.reduceCooldowns(a, ms, "liberar_almas");
                    Vfx.burst(world, a.method_23317(), a.method_23323(1), a.method_23321(), class_2398.field_29643, 8, 0.5);
                }
            }
            case 3 -> { // Poder — buff de dano em %
                // Reaches the 50% cap at pot 10. Pot 8.125 gives about 0.406.
                double bonus = Math.min(0.50, 0.05 * pot); // até +50%
                for (class_3222 a : allies(p, 10)) {
                    // Lasts 8 seconds and replaces any active buff rather than stacking.
                    POWER.put(a.method_5667(), new long[]{ System.currentTimeMillis() + 8000, Double.doubleToLongBits(bonus) });
                    Vfx.burst(world, a.method_23317(), a.method_23323(1), a.method_23321(), class_2398.field_11231, 6, 0.5);
                }
            }
            case 4 -> { // Praga — debuffs nos mobs próximos
                // Duration in ticks, e.g. pot 5 gives 60 + 75 = 135 ticks at amplifier 0.
                int dur = (int) (60 + pot * 15);
                for (class_1308 m : world.method_8390(class_1308.class,
                        p.method_5829().method_1014(8), class_1309::method_5805)) {
                    m.method_6092(new class_1293(class_1294.field_5911, dur, 0));
                    m.method_6092(new class_1293(class_1294.field_5909, dur, 0));
                    Vfx.burst(world, m.method_23317(), m.method_23323(0.8), m.method_23321(), class_2398.field_11251, 6, 0.3);
                }
            }
            default -> { // 0 Vida — cura
                for (class_3222 a : allies(p, 10)) {
                    // Heals pot × 1.2, e.g. pot 5 heals 6.
                    a.method_6025(pot * 1.2f);
                    Vfx.burst(world, a.method_23317(), a.method_23323(1), a.method_23321(), class_2398.field_11201, 8, 0.5);
                }
            }
        }
        sync(p);
        return burn;
    }

    /** Consome os DoTs do alvo (wither, veneno e VENENO do MMON), causa dano pela soma escalada e gera 1 alma por DoT. */
    public static int combust(class_3222 p, class_1309 target) {
        int dots = 0; float dmg = 0f;
        var wi = target.method_6112(class_1294.field_5920);
        // Damage is seconds left × (amplifier + 1), e.g. 100 ticks at amplifier 1 gives 5 × 2 =
        // 10.
        if (wi != null) { dmg += (wi.method_5584() / 20f) * (wi.method_5578() + 1); target.method_6016(class_1294.field_5920); dots++; }
        var po = target.method_6112(class_1294.field_5899);
        // Poison uses a 25-tick divisor, so it counts for less than wither.
        if (po != null) { dmg += (po.method_5584() / 25f) * (po.method_5578() + 1); target.method_6016(class_1294.field_5899); dots++; }
        // VENENO may be null, so it is only looked up when present.
        var ve = MmonPoison.VENENO == null ? null : target.method_6112(MmonPoison.VENENO);
        if (ve != null) {
            dmg += (ve.method_5584() / 20f) * MmonPoison.dps(ve.method_5578() + 1);
            target.method_6016(MmonPoison.VENENO); dots++;
        }
        // With no DoT there is no damage and no souls gained.
        if (dots == 0) return 0;
        target.method_5643(p.method_51469().method_48963().method_48831(), dmg);
        // Goes through gain, so the cap and the warlock check still apply.
        gain(p, dots); // cada DoT consumido vira uma alma
        return dots;
    }

    public static void sync(class_3222 p) {
        if (!isWarlock(p)) return;
        MmonPayloads.sendClassResource(p, "almas", souls(p), (int) CAP, destino(p), DESTINOS[destino(p)], 0);
    }
}
