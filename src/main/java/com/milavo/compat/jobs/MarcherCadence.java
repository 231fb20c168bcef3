/*
 * Tracks a rhythm value for players whose primary or secondary class is marcher. Every server tick
 * it grows the rhythm from horizontal movement. Every 20 ticks it decays the rhythm while the
 * player stands still, may double it at low health, and turns it into attribute modifiers on the
 * marcher and nearby party members. forca scales the modifier for the selected step, or for all
 * steps while Triunfal is active, and BUFFADOS records who was buffed so that players no longer
 * covered are reset. Timed states are wall-clock expiry times that are removed lazily when
 * queried, and damageBonus reads the same movement and mark state for combat.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.networking.MmonPayloads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

/**
 * Marcher: ritmo sobe andando e decai parado; 3 passos com buffs via
 * atributos; Rufar/Triunfal amplificam.
 */
public final class MarcherCadence {
    private MarcherCadence() {}

    /**
     * The index into PASSOS is the step value stored in PASSO and shown by sync; setPasso ignores
     * indices outside this array.
     */
    public static final String[] PASSOS = {"🛡 Marcha Lenta", "💨 Marcha Rápida", "⚔ Marcha de Guerra"};
    /**
     * Milliseconds without movement after which a marcher's rhythm starts to decay; also the base
     * of the emMarcha window.
     */
    private static final long PARADO_MS = 2000;

    /**
     * Rhythm per marcher, kept at zero or above; entries are removed for non-marchers on the
     * 20-tick pass.
     */
    private static final Map<UUID, Float> RITMO = new HashMap<>();
    private static final Map<UUID, Integer> PASSO = new HashMap<>();
    /**
     * Holds the time of the last real movement for every online player, not only marchers, because
     * allies' movement decides whether they get buffed.
     */
    private static final Map<UUID, Long> ULTIMO_MOV = new HashMap<>();
    /**
     * Position from the previous tick; a player's first tick only seeds it.
     */
    private static final Map<UUID, class_243> ULTIMA_POS = new HashMap<>();
    /**
     * Marcher UUID mapped to the UUIDs that received modifiers from that marcher on its last
     * aplicar pass.
     */
    private static final Map<UUID, Set<UUID>> BUFFADOS = new HashMap<>();
    /**
     * RUFAR, TRIUNFAL and FAGULHA hold expiry times in ms; SEGUNDO_FOLEGO holds the time of the
     * last trigger for its 90 s cooldown.
     */
    private static final Map<UUID, Long> RUFAR = new HashMap<>();
    private static final Map<UUID, Long> TRIUNFAL = new HashMap<>();
    private static final Map<UUID, Long> SEGUNDO_FOLEGO = new HashMap<>();
    private static final Map<UUID, Long> FAGULHA = new HashMap<>();
    /**
     * Counts server ticks for the 20-tick pass and for the 40-tick footprint effect in aplicar.
     */
    private static int tickCounter = 0;

    public static boolean isMarcher(class_3222 p) {
        // A null player or a player with no server is never a marcher.
        if (p == null || p.method_5682() == null) return false;
        ClassProgress cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        return "marcher".equals(cp.getClassId()) || "marcher".equals(cp.getSecondClassId());
    }

    public static float ritmo(class_3222 p) { return RITMO.getOrDefault(p.method_5667(), 0f); }

    /** força 0..2 (1 com 100 de ritmo). Rufar/Triunfal elevam a ≥1. */
    public static float forca(class_3222 p) {
        float r = ritmo(p);
        // Saturating curve: r=0 gives 0, r=100 gives 200/200 = 1, r=300 gives 600/400 = 1.5, and
        // it approaches 2 as r grows.
        float f = 2f * r / (r + 100f);
        // Only lifts values below 1; stronger values are kept.
        if (rufarAtivo(p) || triunfalAtiva(p)) f = Math.max(1f, f);
        return f;
    }

    public static void addRitmo(class_3222 p, float n) {
        if (!isMarcher(p)) return;
        // A negative n can lower the rhythm, but the result is clamped at 0; non-marchers are
        // ignored.
        RITMO.put(p.method_5667(), Math.max(0f, ritmo(p) + n));
        sync(p);
    }

    /** movendo de verdade? (janela 2s +500ms por Disciplina) */
    public static boolean emMarcha(class_3222 p, class_3222 marcher) {
        Long t = ULTIMO_MOV.get(p.method_5667());
        // The window uses the marcher's disciplina rank, not that of the player being checked; for
        // example, rank 2 gives 3000 ms.
        long janela = PARADO_MS + 500L * TalentEffectsHelper.getAnyClassRank(marcher, "disciplina");
        // A player never seen moving is never marching.
        return t != null && System.currentTimeMillis() - t <= janela;
    }

    public static int passo(class_3222 p) { return PASSO.getOrDefault(p.method_5667(), 0); }
    /** ciclo rotativo dos passos via ClassLoadout */
    public static int cyclePasso(class_3222 p) {
        // ClassLoadout.next receives the current index and the count; setPasso stores the result
        // and syncs it.
        int m = ClassLoadout.next(p, "marcher.passo", passo(p),
                PASSOS.length);
        setPasso(p, m);
        return m;
    }
    public static void setPasso(class_3222 p, int idx) {
        if (idx < 0 || idx >= PASSOS.length) return;
        PASSO.put(p.method_5667(), idx);
        sync(p);
    }

    public static boolean rufarAtivo(class_3222 p) {
        Long t = RUFAR.get(p.method_5667());
        if (t == null) return false;
        // Expired entries are removed only when read.
        if (System.currentTimeMillis() > t) { RUFAR.remove(p.method_5667()); return false; }
        return true;
    }
    public static boolean triunfalAtiva(class_3222 p) {
        Long t = TRIUNFAL.get(p.method_5667());
        if (t == null) return false;
        if (System.currentTimeMillis() > t) { TRIUNFAL.remove(p.method_5667()); return false; }
        return true;
    }
    public static void armRufar(class_3222 p, long durMs) {
        // Re-arming replaces the previous expiry with now plus durMs, so the window is not
        // extended.
        RUFAR.put(p.method_5667(), System.currentTimeMillis() + durMs);
        sync(p);
    }
    public static void armTriunfal(class_3222 p, long durMs) {
        TRIUNFAL.put(p.method_5667(), System.currentTimeMillis() + durMs);
        sync(p);
    }

    /** raio de abrangência (8 + 1 por rank de passo_largo) */
    public static double raio(class_3222 p) {
        // For example, passo_largo rank 3 gives a radius of 11 blocks.
        return 8 + TalentEffectsHelper.getAnyClassRank(p, "passo_largo");
    }

    /** tropa: ele + membros próximos da party dentro do raio */
    public static List<class_3222> tropa(class_3222 p) {
        List<class_3222> out = new ArrayList<>();
        out.add(p);
        // Without the party helper, the troop is just the marcher.
        if (!PartyXpHelper.isAvailable()) return out;
        double r = raio(p);
        for (class_3222 a : PartyXpHelper.getNearbyPartyMembers(p))
            if (a != p && a.method_5858(p) <= r * r) out.add(a);
        return out;
    }

    /** marca a fagulha no alvo (6s + 1s por rank de fagulha_viva) */
    public static void marcarFagulha(class_3222 marcher, class_1309 alvo) {
        // For example, rank 2 gives 8000 ms; marking again resets the expiry.
        long dur = 6000 + 1000L * TalentEffectsHelper.getAnyClassRank(marcher, "fagulha_viva");
        FAGULHA.put(alvo.method_5667(), System.currentTimeMillis() + dur);
    }
    public static boolean fagulhaAtiva(class_1309 alvo) {
        Long t = FAGULHA.get(alvo.method_5667());
        if (t == null) return false;
        if (System.currentTimeMillis() > t) { FAGULHA.remove(alvo.method_5667()); return false; }
        return true;
    }

    /** bônus de dano: +15% sobre alvo com fagulha quando o ATACANTE marcha (ou Rufar); Vanguarda +10% com 2+ na marcha */
    public static float damageBonus(class_3222 attacker, class_1309 alvo) {
        if (attacker.method_5682() == null) return 0f;
        float b = 0f;
        boolean marcado = fagulhaAtiva(alvo);
        // Considers each online marcher in the attacker's world who is the attacker or shares the
        // attacker's party, and who is within that marcher's own radius.
        for (class_3222 m : attacker.method_5682().method_3760().method_14571()) {
            if (!isMarcher(m) || m.method_37908() != attacker.method_37908()) continue;
            if (m != attacker && !(PartyXpHelper.isAvailable() && PartyXpHelper.sameParty(m, attacker)))
                continue;
            double r = raio(m);
            if (attacker.method_5858(m) > r * r) continue;
            // The fagulha bonus is capped at 0.15 however many marchers qualify; it needs the
            // attacker moving within that marcher's window, or that marcher's Rufar.
            if (marcado && (emMarcha(attacker, m) || rufarAtivo(m))) b = Math.max(b, 0.15f);
            // Vanguarda counts only when the attacker is the marcher: two or more moving allies
            // add 0.10, so a marked target plus two marching allies gives 0.25.
            if (m == attacker && TalentEffectsHelper.getAnyClassRank(m, "vanguarda") > 0) {
                int n = 0;
                for (class_3222 a : tropa(m)) if (a != m && emMarcha(a, m)) n++;
                if (n >= 2) b += 0.10f;
            }
        }
        return b;
    }

    /** tick: acumula ritmo andando; o resto a cada 20t */
    public static void tick(MinecraftServer server) {
        // One timestamp is shared by the whole pass.
        long now = System.currentTimeMillis();
        // a cada tick: ritmo real por deslocamento horizontal
        for (class_3222 p : server.method_3760().method_14571()) {
            class_243 pos = p.method_19538();
            // put stores the new position and returns the old one in a single step.
            class_243 ant = ULTIMA_POS.put(p.method_5667(), pos);
            if (ant == null) continue;
            // Y is scaled to zero so that vertical motion such as jumping or falling does not
            // count.
            double d = ant.method_18805(1, 0, 1).method_1022(pos.method_18805(1, 0, 1));
            if (d > 0.02 && d < 8) { // ignora parado e teleportes
                ULTIMO_MOV.put(p.method_5667(), now);
                if (isMarcher(p)) {
                    // For example, 0.3 blocks with cadencia rank 2 gives 0.36, which is doubled
                    // while method_5624 is true and marcha_forcada is held.
                    float g = (float) d * (1f + 0.10f * TalentEffectsHelper.getAnyClassRank(p, "cadencia"));
                    if (p.method_5624() && TalentEffectsHelper.getAnyClassRank(p, "marcha_forcada") > 0)
                        g *= 2f;
                    RITMO.merge(p.method_5667(), g, Float::sum);
                }
            }
        }
        // Everything below runs once every 20 ticks.
        if (++tickCounter % 20 != 0) return;
        // Buffs granted by marchers who are no longer online are removed from their allies.
        for (UUID m : new ArrayList<>(BUFFADOS.keySet()))
            if (server.method_3760().method_14602(m) == null) limpar(server, m);
        for (class_3222 p : server.method_3760().method_14571()) {
            // A player who is not a marcher loses any buffs they had granted and their rhythm.
            if (!isMarcher(p)) {
                if (BUFFADOS.containsKey(p.method_5667())) limpar(server, p.method_5667());
                RITMO.remove(p.method_5667());
                continue;
            }
            float r = ritmo(p);
            Long mov = ULTIMO_MOV.get(p.method_5667());
            if (r > 0 && (mov == null || now - mov > PARADO_MS)) {
                // Decay of 4 per pass, cut by 10% per folego_de_ferro rank and capped at 90%: rank
                // 3 gives 2.8, and rank 9 or higher gives 0.4.
                float dec = 4f * (1f - Math.min(0.9f, 0.10f * TalentEffectsHelper.getAnyClassRank(p, "folego_de_ferro")));
                RITMO.put(p.method_5667(), Math.max(0f, r - dec));
            }
            // Segundo Fôlego: <30% HP + ritmo + CD 90s → dobra
            if (p.method_6032() < p.method_6063() * 0.3f && ritmo(p) > 0
                    && TalentEffectsHelper.getAnyClassRank(p, "segundo_folego") > 0) {
                Long sf = SEGUNDO_FOLEGO.get(p.method_5667());
                // The cooldown is 90 000 ms from the last trigger; the doubling applies to the
                // rhythm after this pass's decay.
                if (sf == null || now - sf > 90000) {
                    SEGUNDO_FOLEGO.put(p.method_5667(), now);
                    RITMO.put(p.method_5667(), ritmo(p) * 2f);
                    p.method_7353(class_2561.method_43470("§6🥁 Segundo Fôlego: ritmo em dobro!"), true);
                }
            }
            // Produces output only while MmonDebug.enabled is set.
            MmonDebug.msg(p, String.format(
                    "ritmo=%.1f forca=%.2f emMarcha=%s ultMov=%s", ritmo(p), forca(p),
                    emMarcha(p, p), mov == null ? "null" : (now - mov) + "ms"));
            // Recomputes the troop modifiers, then sends the updated rhythm and label to the
            // marcher.
            aplicar(server, p);
            sync(p);
        }
    }

    /** aplica/recalcula os buffs da tropa sob a marcha do marcher */
    private static void aplicar(MinecraftServer server, class_3222 m) {
        float f = forca(m);
        boolean todos = triunfalAtiva(m);
        boolean rufar = rufarAtivo(m);
        int idx = passo(m);
        List<class_3222> tropa = tropa(m);
        int emMarchaN = 0;
        for (class_3222 a : tropa) if (a != m && emMarcha(a, m)) emMarchaN++;
        // tambor_vivo adds 3% per rank per moving ally; for example, rank 2 with 3 allies
        // multiplies f by 1.18.
        f *= 1f + 0.03f * TalentEffectsHelper.getAnyClassRank(m, "tambor_vivo") * emMarchaN;

        Set<UUID> antes = BUFFADOS.computeIfAbsent(m.method_5667(), k -> new HashSet<>());
        Set<UUID> agora = new HashSet<>();
        boolean ferro = TalentEffectsHelper.getAnyClassRank(m, "passo_de_ferro") > 0;

        for (class_3222 a : tropa) {
            // Rufar or Triunfal buffs the whole troop regardless of movement; otherwise each
            // member must be moving within this marcher's window. Skipped members, or everyone
            // when f is 0, stay out of agora and are reset below.
            boolean marcha = rufar || todos || emMarcha(a, m);
            if (!marcha || f <= 0) continue;
            agora.add(a.method_5667());
            // Each step owns one key; non-selected steps get 0, which removes that key, while
            // Triunfal sets all three. marcher_ferro adds a flat 1.0 that does not depend on f.
            applyModifier(a, class_5134.field_23724, "marcher_lenta",
                    (todos || idx == 0) ? 3.0 * f : 0, class_1322.class_1323.field_6328);
            applyModifier(a, class_5134.field_23719, "marcher_rapida",
                    (todos || idx == 1) ? 0.15 * f : 0, class_1322.class_1323.field_6331);
            applyModifier(a, class_5134.field_23721, "marcher_guerra",
                    (todos || idx == 2) ? 0.10 * f : 0, class_1322.class_1323.field_6331);
            applyModifier(a, class_5134.field_23718, "marcher_ferro",
                    ferro ? 1.0 : 0, class_1322.class_1323.field_6328);
            // Footprint particles appear only on allies, every 40 ticks, which is every other
            // pass.
            if (a != m && tickCounter % 40 == 0)
                Vfx.burst(a.method_51469(), a.method_23317(), a.method_23323(0.2), a.method_23321(),
                        class_2398.field_11224, 1, 0.2); // pegadas
        }
        // Players covered last pass but not now lose all four modifiers; offline players are
        // skipped.
        for (UUID u : antes) if (!agora.contains(u)) {
            class_3222 a = server.method_3760().method_14602(u);
            if (a != null) zerar(a);
        }
        BUFFADOS.put(m.method_5667(), agora);
    }

    /**
     * A value of 0 makes applyModifier remove each key.
     */
    private static void zerar(class_3222 a) {
        applyModifier(a, class_5134.field_23724, "marcher_lenta", 0, class_1322.class_1323.field_6328);
        applyModifier(a, class_5134.field_23719, "marcher_rapida", 0, class_1322.class_1323.field_6331);
        applyModifier(a, class_5134.field_23721, "marcher_guerra", 0, class_1322.class_1323.field_6331);
        applyModifier(a, class_5134.field_23718, "marcher_ferro", 0, class_1322.class_1323.field_6328);
    }

    private static void limpar(MinecraftServer server, UUID m) {
        // Removes the marcher's record and resets every listed player who is still online.
        Set<UUID> antes = BUFFADOS.remove(m);
        if (antes == null) return;
        for (UUID u : antes) {
            class_3222 a = server.method_3760().method_14602(u);
            if (a != null) zerar(a);
        }
    }

    private static void applyModifier(class_3222 p, class_6880<class_1320> attr,
                                      String key, double val, class_1322.class_1323 op) {
        class_1324 inst = p.method_5996(attr);
        if (inst == null) return;
        // Ids depend only on the key, so a player holds at most one modifier per key, and the
        // value applied last wins.
        class_2960 id = class_2960.method_60655("mmon", key);
        class_1322 existing = inst.method_6199(id);
        // Rounding to three decimals keeps small changes in f from recreating the modifier; for
        // example, 0.15 × 1.23456 = 0.185184 becomes 0.185.
        double arred = Math.round(val * 1000.0) / 1000.0;
        if (arred != 0.0) {
            // The modifier is replaced only when the rounded value differs, removing the old one
            // first because an id holds one modifier.
            if (existing == null || existing.comp_2449() != arred) {
                if (existing != null) inst.method_6200(id);
                inst.method_26835(new class_1322(id, arred, op));
            }
        } else if (existing != null) inst.method_6200(id);
    }

    public static void sync(class_3222 p) {
        if (!isMarcher(p)) return;
        // The § codes are Minecraft chat formatting; strength is shown with two decimals, plus
        // tags for active Rufar or Triunfal.
        String label = PASSOS[passo(p)] + String.format(" §7×%.2f", forca(p))
                + (rufarAtivo(p) ? " §e(RUFAR)" : "") + (triunfalAtiva(p) ? " §6(TRIUNFAL!)" : "");
        // Rhythm is floored and sent against a fixed 100, together with the step index and label.
        MmonPayloads.sendClassResource(p, "ritmo", (float) Math.floor(ritmo(p)), 100, passo(p), label, 0);
    }
}
