/*
 * Tracks the Pacifier class resource, harmony from 0 to 100, and the timed crowd-control states it
 * puts on mobs. All of this lives in static UUID-keyed maps shared by the whole server. Damage
 * hooks spend harmony and wake or punish mobs, while acalmar and aplicarModo place mobs in one of
 * four timed modes. tick works on every 20th call to enforce those modes, regenerate harmony, and
 * fill each nearby mob's calm counter until pacificar runs. Expiry times are wall-clock
 * milliseconds, checked lazily by readers and swept by tick, and changes reach the client through
 * sync.
 */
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
import net.minecraft.class_1588;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Serenidade do Pacificador. Recurso = HARMONIA (0-100). Golpes fora do bastão quebram a
 * serenidade; sem ferir acumula harmonia, que escala a duração do controle. Inimigos acalmados
 * largam agro / dormem / ficam hipnotizados (um contra o outro). 4 modos: Sono/Trégua/Hipnose/Silêncio.
 */
public final class PacifierSerenity {
    /**
     * The index into this array is the mode number kept in MODO; aplicarModo maps 0, 1 and 2 to
     * sleep, truce and hypnosis, and any other index to silence.
     */
    public static final String[] MODOS = {"💤 Sono", "🕊 Trégua", "🌀 Hipnose", "🤫 Silêncio"};
    public static final float CAP = 100f;
    /**
     * During this window after a non-staff hit, semFerir returns false and harmony stops
     * regenerating.
     */
    private static final long SEM_FERIR_MS = 3_000;

    /**
     * HARMONIA entries are dropped in tick for online players who do not have the class.
     */
    private static final Map<UUID, Float> HARMONIA = new HashMap<>();
    private static final Map<UUID, Integer> MODO = new HashMap<>();
    private static final Map<UUID, Long> ULTIMO_GOLPE = new HashMap<>();
    private static final Map<UUID, Boolean> EM_COMBATE = new HashMap<>(); // edge-detect de entrada em combate

    // Estado de "alvo" (mob referenciado por UUID): calma (1x1 anel), controle e janelas.
    private static final Map<UUID, Float> CALMA = new HashMap<>();          // mob -> acúmulo 0..precisa
    /**
     * PACIFICADO_POR records the owning player, so that player's own hits, or hits by others when
     * the owner lacks the talent, wake the mob.
     */
    private static final Map<UUID, Long> PACIFICADO = new HashMap<>();      // mob -> até quando (sem agro)
    private static final Map<UUID, UUID> PACIFICADO_POR = new HashMap<>();  // mob -> pacificador
    /**
     * These maps go from mob UUID to expiry time in milliseconds; ESPELHO and VOTO are keyed by
     * player UUID instead.
     */
    private static final Map<UUID, Long> TREGUA = new HashMap<>();
    private static final Map<UUID, Long> SONO = new HashMap<>();
    private static final Map<UUID, Long> HIPNOSE = new HashMap<>();
    private static final Map<UUID, Long> SILENCIO = new HashMap<>();
    private static final Map<UUID, Long> ESPELHO = new HashMap<>();
    private static final Map<UUID, Long> VOTO = new HashMap<>();

    /**
     * This counter is incremented on every tick call, and only every 20th call does any work.
     */
    private static int tickCounter = 0;

    private PacifierSerenity() {
    }

    public static boolean isPacifier(class_3222 p) {
        if (p == null || p.method_5682() == null) return false;
        ClassProgress cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        // Either of the two class slots qualifies.
        return "pacifier".equals(cp.getClassId()) || "pacifier".equals(cp.getSecondClassId());
    }

    public static float harmonia(class_3222 p) {
        return HARMONIA.getOrDefault(p.method_5667(), 0f);
    }

    public static float frac(class_3222 p) {
        // Maps harmony linearly onto a multiplier from 0.5 to 1.0: harmony 0 gives 0.5, 50 gives
        // 0.75, and 100 gives 1.0.
        return 0.5f + 0.5f * Math.min(1f, harmonia(p) / CAP);
    }

    public static void addHarmonia(class_3222 p, float n) {
        // The result is clamped to 0..CAP, so a negative n can subtract without going below zero.
        HARMONIA.put(p.method_5667(), Math.max(0, Math.min(CAP, harmonia(p) + n)));
        sync(p);
    }

    /** Ferir quebra a serenidade — EXCETO com o bastão: aí golpe é gratuito. */
    public static void onDealtDamage(class_3222 p, class_1309 alvo) {
        if (!isPacifier(p)) return;
        boolean bastao = "quarterstaff".equals(WeaponActives.typeOf(p.method_6047()));
        // Only hits without the quarterstaff stamp the time and cost harmony. The cost is 20 minus
        // 2 per "perdao" rank, floored at 2: rank 3 costs 14, and rank 9 or higher costs 2.
        if (!bastao) {
            ULTIMO_GOLPE.put(p.method_5667(), System.currentTimeMillis());
            addHarmonia(p, -Math.max(2f, 20f - 2f * TalentEffectsHelper.getAnyClassRank(p, "perdao")));
        }
        // Acordar mob pacificado pelo próprio Pacificador
        if (alvo != null && p.method_5667().equals(PACIFICADO_POR.get(alvo.method_5667()))) {
            acordar(alvo);
        }
    }

    public static boolean semFerir(class_3222 p) {
        Long t = ULTIMO_GOLPE.get(p.method_5667());
        // True if the player has never been stamped or if more than 3000 ms have passed since the
        // last stamp.
        return t == null || System.currentTimeMillis() - t > SEM_FERIR_MS;
    }

    /** Atacar um mob pacificado por outro jogador o acorda — salvo se o dono tem Pé de Lótus. */
    public static void onAllyHit(class_3222 atacante, class_1309 alvo) {
        UUID dono = PACIFICADO_POR.get(alvo.method_5667());
        // Mobs with no owner are left alone here, and so are hits by the owner.
        if (dono == null || dono.equals(atacante.method_5667())) return;
        class_3222 d = atacante.method_5682() == null ? null
                : atacante.method_5682().method_3760().method_14602(dono);
        if (d != null && TalentEffectsHelper.getAnyClassRank(d, "pes_de_lotus") > 0) {
            return; // com Pé de Lótus o mob segue pacificado
        }
        acordar(alvo);
    }

    /**
     * Clears pacification, owner, calm progress and truce only; sleep, hypnosis and silence timers
     * keep running.
     */
    private static void acordar(class_1309 alvo) {
        PACIFICADO.remove(alvo.method_5667());
        PACIFICADO_POR.remove(alvo.method_5667());
        CALMA.remove(alvo.method_5667());
        TREGUA.remove(alvo.method_5667());
    }

    // ───────── modo / uso de carga ─────────

    public static int modo(class_3222 p) {
        return MODO.getOrDefault(p.method_5667(), 0);
    }

    public static int cycleModo(class_3222 p) {
        // ClassLoadout.next picks the following index from the current one and MODOS.length, under
        // the key "pacifier.modo".
        int m = ClassLoadout.next(p, "pacifier.modo", modo(p), MODOS.length);
        setModo(p, m);
        return m;
    }

    public static void setModo(class_3222 p, int idx) {
        // Out-of-range indices are ignored, which keeps MODOS[modo(p)] in sync within bounds.
        if (idx < 0 || idx >= MODOS.length) return;
        MODO.put(p.method_5667(), idx);
        sync(p);
    }

    private static long duracaoMs(class_3222 p) {
        // Base 6000 ms times frac, plus 10% per "modo_duradouro" rank. Full harmony at rank 2
        // gives 6000 × 1.0 × 1.2 = 7200 ms. Empty harmony at rank 0 gives 3000 ms.
        return (long) (6_000f * frac(p) * (1f + 0.1f * TalentEffectsHelper.getAnyClassRank(p, "modo_duradouro")));
    }

    /** Aplica um modo a UM inimigo. Retorna false se nulo ou morto. */
    public static boolean aplicarModo(class_3222 p, class_1308 m, int idx, long durMs) {
        if (m == null || !m.method_5805()) return false;
        // The expiry is wall-clock time, compared against System.currentTimeMillis by every
        // reader.
        long ate = System.currentTimeMillis() + durMs;
        class_3218 w = p.method_51469();
        switch (idx) {
            // Although listed first, default matches only indices other than 0, 1 and 2.
            default -> { // Silêncio
                SILENCIO.put(m.method_5667(), ate);
                Vfx.burst(w, m.method_23317(), m.method_23320() + 0.3, m.method_23321(), class_2398.field_11251, 4, 0.2);
            }
            case 0 -> { // Sono: paralisado
                SONO.put(m.method_5667(), ate);
                // Clearing the target drops current aggro at once, and tick keeps clearing it
                // while the entry lasts.
                m.method_5980(null);
                // Milliseconds become 50 ms ticks, so 6000 ms turns into 120 ticks, at amplifier
                // 9.
                m.method_6092(new class_1293(class_1294.field_5909, (int) (durMs / 50), 9, false, false, true));
                Vfx.burst(w, m.method_23317(), m.method_23320() + 0.3, m.method_23321(), class_2398.field_11224, 3, 0.2);
            }
            case 1 -> { // Trégua: larga o agro
                TREGUA.put(m.method_5667(), ate);
                m.method_5980(null);
                Vfx.burst(w, m.method_23317(), m.method_23320() + 0.3, m.method_23321(), class_2398.field_11201, 2, 0.2);
            }
            case 2 -> { // Hipnose: ataca o próprio grupo (aplicado no tick de hostis)
                // Only the timer is set here; tick later points the mob at its nearest
                // non-hypnotized neighbour.
                HIPNOSE.put(m.method_5667(), ate);
                Vfx.burst(w, m.method_23317(), m.method_23320() + 0.3, m.method_23321(), class_2398.field_11249, 6, 0.3);
            }
        }
        return true;
    }

    /** Aplica o modo ativo aos mobs no raio. Retorna quantos. */
    public static int acalmar(class_3222 p, double raio) {
        int n = 0;
        int idx = modo(p);
        long dur = duracaoMs(p);
        // quantos mobs a Hipnose afeta no cast (2 com Olhar Hipnótico)
        int limiteHip = TalentEffectsHelper.getAnyClassRank(p, "olhar_hipnotico") > 0 ? 2 : 1;
        // Takes every living mob inside the player's bounding box grown by raio in each direction.
        // Unlike the halo in tick, it does not narrow the scan to class_1588.
        for (class_1308 m : p.method_51469().method_8390(class_1308.class,
                p.method_5829().method_1014(raio), class_1309::method_5805)) {
            if (idx == 2) { // Hipnose: poucos alvos, duração dobrada
                if (limiteHip <= 0) break;
                limiteHip--;
                // Hypnosis uses twice the normal duration, for example 14400 ms instead of 7200
                // ms.
                if (aplicarModo(p, m, idx, dur * 2)) n++;
            } else if (aplicarModo(p, m, idx, dur)) {
                n++;
            }
        }
        return n;
    }

    public static boolean isSilenciado(UUID mob) {
        Long t = SILENCIO.get(mob);
        // Lazy expiry: an expired entry is removed when read.
        if (t == null) return false;
        if (System.currentTimeMillis() > t) {
            SILENCIO.remove(mob);
            return false;
        }
        return true;
    }

    public static boolean isPacificado(class_1309 m) {
        Long t = PACIFICADO.get(m.method_5667());
        if (t == null) return false;
        // When the pacification has expired, acordar also clears the owner, calm progress and
        // truce.
        if (System.currentTimeMillis() > t) {
            acordar(m);
            return false;
        }
        return true;
    }

    // ───────── especializações ─────────

    /** Espelho da Paz armado por durMs. */
    public static void armEspelho(class_3222 p, long durMs) {
        ESPELHO.put(p.method_5667(), System.currentTimeMillis() + durMs);
        sync(p);
    }

    /** Voto do Pacificador armado por durMs. */
    public static void armVoto(class_3222 a, long durMs) {
        VOTO.put(a.method_5667(), System.currentTimeMillis() + durMs);
    }

    /**
     * Shared lazy-expiry check used for the player-keyed armed maps.
     */
    private static boolean ativo(Map<UUID, Long> m, UUID u) {
        Long t = m.get(u);
        if (t == null) return false;
        if (System.currentTimeMillis() > t) {
            m.remove(u);
            return false;
        }
        return true;
    }

    /** Espelho da Paz: ao receber dano de uma criatura, limpa os debuffs de controle do Pacificador
     *  e enfraquece e desacelera o atacante por 2s. */
    public static void onDamageTaken(class_3222 p, class_1282 source) {
        // The mirror is not used up by a hit; it fires on every qualifying hit until its time runs
        // out.
        if (!ativo(ESPELHO, p.method_5667())) return;
        // Only a living attacker that is not the player itself triggers the effect.
        if (!(source.method_5529() instanceof class_1309 atk) || atk == p) return;

        limparControle(p);
        // 40 ticks is 2 seconds.
        atk.method_6092(new class_1293(class_1294.field_5909, 40, 2));
        atk.method_6092(new class_1293(class_1294.field_5911, 40, 1));
        Vfx.burst(p.method_51469(), p.method_23317(), p.method_23320(), p.method_23321(), class_2398.field_11208, 8, 0.4);
    }

    /** Remove os efeitos negativos de controle. */
    public static void limparControle(class_1309 e) {
        e.method_6016(class_1294.field_5909);
        e.method_6016(class_1294.field_5911);
        e.method_6016(class_1294.field_5916);
        e.method_6016(class_1294.field_5919);
        e.method_6016(class_1294.field_5901);
    }

    // ───────── tick: halo de paz + hostis + recarga ─────────

    public static void tick(MinecraftServer server) {
        // Works on one call in 20, so all per-pass amounts (harmony +5, calm +1) assume roughly
        // one pass per second if tick runs every server tick.
        if (++tickCounter % 20 != 0) return; // ~1x/s
        long now = System.currentTimeMillis();

        // processa hostis ativos (trégua/hipnose/sono) a cada varredura
        for (class_3218 w : server.method_3738()) {
            Iterator<Map.Entry<UUID, Long>> it = TREGUA.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, Long> e = it.next();
                if (now > e.getValue()) {
                    it.remove();
                    continue;
                }
                // Truce only clears a target the mob already has.
                if (w.method_14190(e.getKey()) instanceof class_1308 m && m.method_5968() != null) m.method_5980(null);
            }
            it = SONO.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, Long> e = it.next();
                if (now > e.getValue()) {
                    it.remove();
                    continue;
                }
                if (w.method_14190(e.getKey()) instanceof class_1308 m) {
                    m.method_5980(null);
                    // Horizontal velocity is zeroed while vertical velocity is kept, so a sleeping
                    // mob still falls.
                    m.method_18800(0, m.method_18798().field_1351, 0); // "dormindo" = paralisado
                }
            }
            it = HIPNOSE.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, Long> e = it.next();
                if (now > e.getValue()) {
                    it.remove();
                    // On expiry, the target is cleared in every world, because the current pass
                    // may be a world the mob is not in.
                    for (class_3218 ow : server.method_3738()) {
                        if (ow.method_14190(e.getKey()) instanceof class_1308 m) m.method_5980(null);
                    }
                    continue;
                }
                if (w.method_14190(e.getKey()) instanceof class_1308 m) {
                    // Picks the closest living mob within 8 blocks that is neither itself nor
                    // hypnotized; if there is none, the target is cleared.
                    class_1308 alvo = w.method_8390(class_1308.class, m.method_5829().method_1014(8.0),
                            outro -> outro.method_5805() && outro != m && !HIPNOSE.containsKey(outro.method_5667()))
                            .stream().min(Comparator.comparingDouble(outro -> outro.method_5858(m)))
                            .orElse(null);
                    if (alvo != null) m.method_5980(alvo); else m.method_5980(null);
                }
            }
            // Pacificado da 1x1 larga o agro contra jogadores
            it = PACIFICADO.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, Long> e = it.next();
                if (now > e.getValue()) {
                    it.remove();
                    PACIFICADO_POR.remove(e.getKey());
                    continue;
                }
                // Only player targets are cleared.
                if (w.method_14190(e.getKey()) instanceof class_1308 m && (m.method_5968() instanceof class_3222)) m.method_5980(null);
            }
        }

        // halo de paz por pacificador
        for (class_3222 p : server.method_3760().method_14571()) {
            // A player without the class loses their harmony entry.
            if (!isPacifier(p)) {
                HARMONIA.remove(p.method_5667());
                continue;
            }
            class_3218 w = p.method_51469();
            boolean combate = CombatState.inCombat(p.method_5667(), now);
            // The previous combat flag lets Palavra Mansa fire only on the pass where combat turns
            // from false to true.
            boolean antes = EM_COMBATE.getOrDefault(p.method_5667(), false);
            // Palavra Mansa: ENTRAR em combate com Harmonia baixa => inicia em 50% (1x por entrada).
            if (combate && !antes && TalentEffectsHelper.getAnyClassRank(p, "palavra_mansa") > 0
                    && harmonia(p) < 50f) {
                HARMONIA.put(p.method_5667(), 50f);
            }
            EM_COMBATE.put(p.method_5667(), combate);
            boolean calmo = semFerir(p);
            // While calm, harmony gains 5 plus the "paz_interior" rank per pass, capped at 100.
            if (calmo && harmonia(p) < CAP) HARMONIA.put(p.method_5667(), Math.min(CAP, harmonia(p) + 5f + TalentEffectsHelper.getAnyClassRank(p, "paz_interior")));
            // Aura Serena: raio do halo escala (base 6 + 0,5/rank)
            double raio = 6d + 0.5 * TalentEffectsHelper.getAnyClassRank(p, "aura_serena");
            // The number of calm passes needed is 5 minus 0.3 per "voz_calma" rank, floored at
            // 1.5. Rank 3 needs 4.1, so the fifth pass pacifies.
            float precisa = Math.max(1.5f, 5f - 0.3f * TalentEffectsHelper.getAnyClassRank(p, "voz_calma")); // Voz Calma: menos segundos
            float melhor = 0f;
            for (class_1308 m : w.method_8390(class_1308.class, p.method_5829().method_1014(raio),
                    mob -> mob.method_5805() && mob instanceof class_1588)) {
                if (isPacificado(m)) continue;
                // A recent hit resets calm progress for every nearby mob.
                if (!calmo) {
                    CALMA.remove(m.method_5667());
                    continue;
                }
                float c = CALMA.merge(m.method_5667(), 1f, Float::sum);
                // melhor keeps the highest progress fraction among nearby mobs, for the HUD label.
                melhor = Math.max(melhor, c / precisa);
                if (c >= precisa) {
                    pacificar(p, m);
                    // Calm progress is removed after pacifying, so the next count starts fresh
                    // once the 30 s run out.
                    CALMA.remove(m.method_5667());
                } else if (c >= 1f) {
                    Vfx.burst(w, m.method_23317(), m.method_23320() + 0.4, m.method_23321(), class_2398.field_11201, 1, 0.1); // anel enchendo
                }
            }
            // Sends the progress of the mob closest to being pacified; a value of 0 hides the
            // percentage.
            sync(p, melhor);
        }
    }

    /** Pacificação da 1x1: sem agro por 30s; concede a XP de PACIFY. */
    private static void pacificar(class_3222 p, class_1308 m) {
        // The 30 s duration is fixed and does not depend on harmony.
        long dur = 30_000;
        PACIFICADO.put(m.method_5667(), System.currentTimeMillis() + dur);
        PACIFICADO_POR.put(m.method_5667(), p.method_5667());
        m.method_5980(null);
        // The entity type's registry id is passed to grantClassXp as the PACIFY target.
        String id = class_7923.field_41177.method_10221(m.method_5864()).toString();
        JobXpHandler.grantClassXp(p, "PACIFY", id);
        if (TalentEffectsHelper.getAnyClassRank(p, "santo_pacifico") > 0) {
            // With any "santo_pacifico" rank, the player is healed by 10% of their maximum health.
            p.method_6025(p.method_6063() * 0.1f);
        }
        p.method_7353(class_2561.method_43470(
                "§a🕊 " + m.method_5477().getString() + " pacificado(a)."), true);
        Vfx.ring(p.method_51469(), m.method_23317(), m.method_23318() + 0.2, m.method_23321(), 1.2, class_2398.field_11201, 8);
        Vfx.som(p.method_51469(), m, class_3417.field_26980, 0.8f, 1.2f);
    }

    // ───────── sync ─────────

    public static void sync(class_3222 p) {
        sync(p, 0f);
    }

    private static void sync(class_3222 p, float anel) {
        // Only players with the class receive the payload.
        if (!isPacifier(p)) return;
        // The percentage is capped at 99: anel 0.8 appends " · pacificando 80%", while 0.999 shows
        // 99%.
        String label = MODOS[modo(p)] + (anel > 0 ? String.format(" §7· pacificando %d%%", Math.min(99, Math.round(anel * 100))) : "")
                + (ativo(ESPELHO, p.method_5667()) ? " §b(Espelho)" : "");
        // Sends harmony, the cap of 100, the mode index and the label.
        MmonPayloads.sendClassResource(p, "harmonia", harmonia(p), (int) CAP, modo(p), label, 0);
    }
}
