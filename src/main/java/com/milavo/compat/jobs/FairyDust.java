package com.milavo.compat.jobs;

import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.weapons.WeaponActives;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

/**
 * Pó de Fada — recurso de classe da Fairy (0–100).
 *
 * - Encantos: 4 modos (Sono, Confusão, Levitação, Brilho) aplicados nos
 *   acertos da fada.
 * - Asas: tecla liga/desliga o voo; voando gasta pó (não-fada paga em mana).
 *   No chão o pó enche.
 * - Revoada: dá voo aos aliados próximos e arma a chuva de magia.
 * - Martelinho / Tiro encantado: flags temporárias que fazem o acerto levar o
 *   encanto.
 * - Pena de fada: anula o dano de queda.
 */
public final class FairyDust {

    public static final String[] ENCANTOS = {"💤 Sono", "🌀 Confusão", "🎈 Levitação", "✨ Brilho"};
    public static final float CAP = 100f;

    /**
     * All state lives in memory, keyed by UUID, and is lost on restart.
     */
    private static final Map<UUID, Float> PO = new HashMap<>();
    private static final Map<UUID, Integer> ENCANTO = new HashMap<>();
    private static final Map<UUID, Boolean> ASAS = new HashMap<>();
    private static final Map<UUID, Long> REVOADA_VOO = new HashMap<>();
    /**
     * The array is {end time in ms, rank}. A new Revoada overwrites any earlier entry.
     */
    private static final Map<UUID, long[]> CHUVA = new HashMap<>();     // {fimMs, rank}
    private static final Map<UUID, Long> MARTELINHO = new HashMap<>();
    private static final Map<UUID, Long> TIRO_ENCANTADO = new HashMap<>();

    private static final Map<UUID, Long> CONFUSO = new HashMap<>();     // uuid → fim (re-target)

    /**
     * Counts tick calls. Work runs on every 20th call, so the tickCounter % 40 check in tick
     * only fires on every other pass.
     */
    private static int tickCounter = 0;

    private FairyDust() {}

    public static boolean isFairy(class_3222 p) {
        if (p == null || p.method_5682() == null) return false;
        ClassProgress cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        return "fairy".equals(cp.getClassId()) || "fairy".equals(cp.getSecondClassId());
    }

    public static float po(class_3222 p) { return PO.getOrDefault(p.method_5667(), 0f); }

    public static void addPo(class_3222 p, float n) {
        if (!isFairy(p)) return;
        // The value is clamped to 0..CAP. Calls for non-fairies are ignored.
        PO.put(p.method_5667(), Math.max(0, Math.min(CAP, po(p) + n)));
        sync(p);
    }

    public static int encanto(class_3222 p) { return ENCANTO.getOrDefault(p.method_5667(), 0); }

    /** Cicla o encanto via ClassLoadout. */
    public static int cycleEncanto(class_3222 p) {
        int m = ClassLoadout.next(p, "fairy.encanto", encanto(p), ENCANTOS.length);
        setEncanto(p, m);
        return m;
    }

    /** Fixa o encanto direto. */
    public static void setEncanto(class_3222 p, int idx) {
        // Out-of-range indices are rejected. This keeps ENCANTOS[encanto(p)] in sync within
        // bounds.
        if (idx < 0 || idx >= ENCANTOS.length) return;
        ENCANTO.put(p.method_5667(), idx);
        sync(p);
    }

    /** Duração do efeito: 4s base × (1+0.1×encanto forte) × forca; alvo com náusea + travessura: 1.5×. */
    public static int duracaoTicks(class_3222 p, class_1309 alvo, float forca) {
        // For example, at rank 2 with forca 0.8: 80 × 1.2 × 0.8 = 76.8, truncated to 76 ticks.
        // With travessura on a nauseated target it becomes 115.
        float d = 80f * (1f + 0.1f * TalentEffectsHelper.getAnyClassRank(p, "encanto_forte")) * forca;
        if (alvo.method_6059(class_1294.field_5916) && TalentEffectsHelper.getAnyClassRank(p, "travessura") > 0) d *= 1.5f;
        return (int) d;
    }

    /** Aplica o encanto do modo escolhido num alvo. */
    public static void aplicarEncanto(class_3222 p, class_1309 alvo, float forca) {
        if (alvo == null || !alvo.method_5805()) return;
        int dur = duracaoTicks(p, alvo, forca);
        class_3218 w = p.method_51469();
        switch (encanto(p)) {
            case 0 -> { // SONO: cai duro (Slowness máx + cancela a meta de alvo)
                alvo.method_6092(new class_1293(class_1294.field_5909, dur, 9, false, false, true));
                // Clearing the target makes a sleeping mob drop its current aggro.
                if (alvo instanceof class_1308 m) m.method_5980(null);
                Vfx.burst(w, alvo.method_23317(), alvo.method_23320() + 0.3, alvo.method_23321(),
                        class_2398.field_11224, 3, 0.2);
            }
            case 1 -> { // CONFUSÃO: náusea e, no tick, passa a atacar o vizinho
                // Nausea outlasts the re-target window by 40 ticks. The window is dur × 50 ms, for
                // example 80 ticks → 4000 ms.
                alvo.method_6092(new class_1293(class_1294.field_5916, dur + 40, 0, false, false, true));
                CONFUSO.put(alvo.method_5667(), System.currentTimeMillis() + dur * 50L);
                Vfx.burst(w, alvo.method_23317(), alvo.method_23320() + 0.3, alvo.method_23321(),
                        class_2398.field_11249, 5, 0.3);
            }
            case 2 -> { // LEVITAÇÃO: comédia física
                // Levitation is capped at 60 ticks, however strong the enchant is.
                alvo.method_6092(new class_1293(class_1294.field_5902, Math.min(dur, 60), 1, false, false, true));
                Vfx.burst(w, alvo.method_23317(), alvo.method_23323(0.5), alvo.method_23321(),
                        class_2398.field_11207, 6, 0.3);
            }
            default -> { // BRILHO: glow + fraqueza
                alvo.method_6092(new class_1293(class_1294.field_5912, dur, 0, false, false, true));
                alvo.method_6092(new class_1293(class_1294.field_5911, dur, 1, false, false, true));
                Vfx.burst(w, alvo.method_23317(), alvo.method_23320(), alvo.method_23321(),
                        class_2398.field_29644, 6, 0.3);
            }
        }
    }

    public static boolean asasAtivas(class_3222 p) { return ASAS.getOrDefault(p.method_5667(), false); }

    /** Liga/desliga as asas (tecla). */
    public static boolean toggleAsas(class_3222 p) {
        boolean on = !asasAtivas(p);
        // Ligar exige 5 de pó (fada) ou a mana equivalente (não-fada).
        if (on) {
            if (!isFairy(p)) {
                // This only checks the mana. The per-second charge happens in tick.
                if (ResourceBridge.manaEquivalente(p, "fairy", 5f) > ManaManager.get(p)) {
                    p.method_7353(class_2561.method_43470("§9✦ Sem mana pra voar (o pó da Fairy vira mana pra você)."), true);
                    return false;
                }
            } else if (po(p) < 5f) {
                p.method_7353(class_2561.method_43470("§cSem pó pra voar — pise no chão pra juntar."), true);
                return false;
            }
        }
        // Turning the wings off needs no resource.
        ASAS.put(p.method_5667(), on);
        if (on) darVoo(p); else tirarVoo(p);
        sync(p);
        return true;
    }

    private static void darVoo(class_3222 p) {
        // Creative and spectator players are left untouched, so toggling off never strips their
        // own flight.
        if (p.method_7337() || p.method_7325()) return; // creative já voa
        p.method_31549().field_7478 = true;
        p.method_31549().field_7479 = true;
        p.method_7355();
    }

    /** Tira o voo e dá queda lenta. */
    private static void tirarVoo(class_3222 p) {
        // Wings are recorded as off even when one of the returns below keeps the player flying.
        ASAS.put(p.method_5667(), false);
        if (p.method_7337() || p.method_7325()) return;
        // Revoada flight takes priority. When it expires, tick calls tirarVoo again.
        if (REVOADA_VOO.containsKey(p.method_5667())) return; // ainda no voo da revoada
        // Quem tem as asas de construtor mantém o voo.
        if (TalentEffectsHelper.getRank(p, "builder", "builder_wings") > 0) return;
        p.method_31549().field_7478 = false;
        p.method_31549().field_7479 = false;
        p.method_7355();
        p.method_6092(new class_1293(class_1294.field_5906, 100, 0, false, false)); // desce de leve
    }

    /** Revoada: dá voo aos aliados num raio de 8 blocos (todos, sem mod de party) e arma a chuva. */
    public static int revoada(class_3222 p, int rank) {
        long voo = 10_000L + (TalentEffectsHelper.getAnyClassRank(p, "revoada_longa") > 0 ? 5000L : 0L);
        long chuva = 6_000L + (TalentEffectsHelper.getAnyClassRank(p, "revoada_longa") > 0 ? 3000L : 0L);
        int n = 0;
        // 64.0 is a squared distance, which equals 8 blocks. The caster is in the list too.
        for (class_3222 other : p.method_51469().method_18766(pl -> pl.method_5805() && pl.method_5858(p) <= 64.0)) {
            // Without party support every nearby player qualifies. With it, only the caster and
            // party members qualify.
            if (other != p && PartyXpHelper.isAvailable() && !PartyXpHelper.sameParty(p, other)) continue;
            REVOADA_VOO.put(other.method_5667(), System.currentTimeMillis() + voo);
            darVoo(other);
            Vfx.shell(p.method_51469(), other, class_2398.field_11207, 10);
            n++;
        }
        CHUVA.put(p.method_5667(), new long[]{System.currentTimeMillis() + chuva, rank});
        return n;
    }

    /** Arma o Martelinho por um tempo. */
    public static void armMartelinho(class_3222 p, long durMs) {
        MARTELINHO.put(p.method_5667(), System.currentTimeMillis() + durMs);
        sync(p);
    }

    /** Arma o Tiro encantado — o próximo projétil leva o encanto. */
    public static void armTiroEncantado(class_3222 p, long durMs) {
        TIRO_ENCANTADO.put(p.method_5667(), System.currentTimeMillis() + durMs);
    }

    private static boolean ativo(Map<UUID, Long> m, UUID u) {
        Long t = m.get(u);
        if (t == null) return false;
        // Expired entries are only removed when queried.
        if (System.currentTimeMillis() > t) { m.remove(u); return false; }
        return true;
    }

    // ---------- Hooks ----------

    /** Acerto da fada: martelinho / tiro encantado. */
    public static void onHit(class_3222 p, class_1309 alvo, class_1282 source, boolean projectile) {
        if (!isFairy(p)) return;
        if (!projectile) {
            if (ativo(MARTELINHO, p.method_5667()) && "hammer".equals(WeaponActives.typeOf(p.method_6047())))
                aplicarEncanto(p, alvo, 0.6f);
            return;
        }
        // A lunar arrow is recognised by a tag on the source entity and always applies the enchant
        // at full strength.
        boolean lunar = source.method_5526() != null
                && source.method_5526().method_5752().contains("mmon_flecha_lunar");
        // Voando (ou com as asas ligadas) todo projétil leva o encanto.
        boolean voando = p.method_31549().field_7479 || asasAtivas(p);
        if (lunar || voando || ativo(TIRO_ENCANTADO, p.method_5667())) {
            // Any qualifying projectile hit uses up the armed Tiro encantado, including flight or
            // lunar hits.
            TIRO_ENCANTADO.remove(p.method_5667());
            aplicarEncanto(p, alvo, lunar ? 1.0f : 0.8f);
        }
    }

    /** Pena de fada — anula o dano de queda. */
    public static float onFall(class_3222 p, float amount) {
        if (isFairy(p) && TalentEffectsHelper.getAnyClassRank(p, "pena_de_fada") > 0) return 0f;
        return amount;
    }

    /** Tick de servidor (1Hz): fim da revoada, confusão, pó, asas, martelo, chuva. */
    public static void tick(MinecraftServer server) {
        // At 20 ticks per second this is one pass per second. All dust rates below are per pass.
        if (++tickCounter % 20 != 0) return;
        long now = System.currentTimeMillis();

        // Fim do voo da revoada.
        Iterator<Map.Entry<UUID, Long>> it = REVOADA_VOO.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> e = it.next();
            if (now <= e.getValue()) continue;
            class_3222 a = server.method_3760().method_14602(e.getKey());
            if (a == null) continue;
            it.remove();
            // A player with wings on keeps flying after Revoada ends. Everyone else loses flight.
            if (!asasAtivas(a)) tirarVoo(a);
        }

        // Confusão: troca de meta pro vizinho.
        Iterator<Map.Entry<UUID, Long>> ic = CONFUSO.entrySet().iterator();
        while (ic.hasNext()) {
            Map.Entry<UUID, Long> e = ic.next();
            if (now > e.getValue()) { ic.remove(); continue; }
            for (class_3218 w : server.method_3738()) {
                // Worlds are scanned until the entity is found. Entries for missing or non-mob
                // entities stay until they expire.
                if (!(w.method_14190(e.getKey()) instanceof class_1308 m)) continue;
                class_1308 viz = w.method_8390(class_1308.class, m.method_5829().method_1014(6.0),
                        o -> o.method_5805() && o != m).stream()
                        .min(Comparator.comparingDouble(o -> o.method_5858(m))).orElse(null);
                if (viz != null) m.method_5980(viz);
                break;
            }
        }

        for (class_3222 p : server.method_3760().method_14571()) {
            // Non-fairies keep no dust. With wings on, they pay 5 dust worth of mana per pass, but
            // only while actually flying.
            if (!isFairy(p)) { PO.remove(p.method_5667()); if (ASAS.getOrDefault(p.method_5667(), false)) {
                // Não-fada voando paga em mana; sem mana, desce.
                if (p.method_31549().field_7479 && !ResourceBridge.cobraConvertido(p, "fairy", 5f, false)) {
                    ASAS.put(p.method_5667(), false); tirarVoo(p);
                    p.method_7353(class_2561.method_43470("§9✦ Acabou a mana — descendo de leve."), true);
                }
                continue; } limparMartelo(p); continue; }
            class_3218 w = p.method_51469();
            boolean voando = asasAtivas(p) && p.method_31549().field_7479;

            // Pó: gasta voando, acumula no chão (+4/s), no ar em combate (+2/s).
            if (voando) {
                // For example, asas_leves rank 3 costs 4.1 per second. Rank 14 and above hits the
                // floor of 1.
                float gasto = Math.max(1f, 5f - 0.3f * TalentEffectsHelper.getAnyClassRank(p, "asas_leves"));
                PO.put(p.method_5667(), Math.max(0, po(p) - gasto));
                if (po(p) <= 0) {
                    // Acabou o pó: desce de leve (Slow Falling curto).
                    tirarVoo(p);
                    p.method_7353(class_2561.method_43470("§dAcabou o pó — descendo de leve."), true);
                } else if (tickCounter % 40 == 0) {
                    Vfx.burst(w, p.method_23317(), p.method_23318() + 0.3, p.method_23321(),
                            class_2398.field_11207, 2, 0.3);
                }
            } else if (p.method_24828()) {
                PO.put(p.method_5667(), Math.min(CAP, po(p) + 4f + TalentEffectsHelper.getAnyClassRank(p, "po_brilhante")));
            } else if (CombatState.inCombat(p.method_5667(), now)) {
                PO.put(p.method_5667(), Math.min(CAP, po(p) + 2f));
            }
            // Restores flight the player lost while the wings stayed on.
            if (asasAtivas(p) && !p.method_31549().field_7478 && !p.method_7337())
                darVoo(p); // asas ligadas mas voo perdido: devolve

            // Martelo: +100% velocidade de ataque e -50% dano enquanto empunhar martelo.
            boolean martelo = "hammer".equals(WeaponActives.typeOf(p.method_6047()));
            // Reapplied every pass. A value of 0 removes the modifier, so switching weapons undoes
            // it within a second.
            applyModifier(p, class_5134.field_23723, "fairy_martelo_spd", martelo ? 1.0 : 0.0, class_1322.class_1323.field_6331);
            applyModifier(p, class_5134.field_23721, "fairy_martelo_dmg", martelo ? -0.5 : 0.0, class_1322.class_1323.field_6331);

            // Chuva de magia: dano mágico + encanto nos mobs em volta enquanto durar.
            long[] ch = CHUVA.get(p.method_5667());
            if (ch != null) {
                if (now > ch[0]) CHUVA.remove(p.method_5667());
                else {
                    float dmg = 2.0f + 0.5f * TalentEffectsHelper.getAnyClassRank(p, "chuva_densa");
                    for (class_1308 m : w.method_8390(class_1308.class, p.method_5829().method_1014(8.0),
                            class_1309::method_5805)) {
                        // Every living mob within 8 blocks takes this damage each second and is
                        // re-enchanted at 0.7 strength.
                        m.method_5643(w.method_48963().method_48831(), dmg);
                        aplicarEncanto(p, m, 0.7f);
                        Vfx.burst(w, m.method_23317(), m.method_23318() + 2.5, m.method_23321(),
                                class_2398.field_11207, 4, 0.3);
                    }
                }
            }
            sync(p);
        }
    }

    /** Remove os modificadores do martelo. */
    private static void limparMartelo(class_3222 p) {
        applyModifier(p, class_5134.field_23723, "fairy_martelo_spd", 0.0, class_1322.class_1323.field_6331);
        applyModifier(p, class_5134.field_23721, "fairy_martelo_dmg", 0.0, class_1322.class_1323.field_6331);
    }

    private static void applyModifier(class_3222 p, class_6880<class_1320> attr,
                                      String key, double val, class_1322.class_1323 op) {
        class_1324 inst = p.method_5996(attr);
        if (inst == null) return;
        class_2960 id = class_2960.method_60655("mmon", key);
        class_1322 existing = inst.method_6199(id);
        if (val != 0) {
            // The modifier is replaced only when the amount changes, so the per-second call
            // usually does nothing.
            if (existing == null || existing.comp_2449() != val) {
                if (existing != null) inst.method_6200(id);
                inst.method_26835(new class_1322(id, val, op));
            }
        } else if (existing != null) {
            inst.method_6200(id);
        }
    }

    /**
     * Non-fairies never receive resource updates.
     */
    public static void sync(class_3222 p) {
        if (!isFairy(p)) return;
        MmonPayloads.sendClassResource(p, "po", po(p), (int) CAP,
                encanto(p), ENCANTOS[encanto(p)] + (asasAtivas(p) ? " §d(VOANDO)" : "")
                        + (ativo(MARTELINHO, p.method_5667()) ? " §e(martelinho)" : ""), 0);
    }
}
