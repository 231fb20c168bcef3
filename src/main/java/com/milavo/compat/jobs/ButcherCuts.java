package com.milavo.compat.jobs;

import com.milavo.compat.networking.MmonPayloads;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Açougueiro. Recursos:
 *  • CARNE: +1 (ou +2) por corte aplicado; cap 10 + rank do talento "Estoque".
 *  • CORTE atual: 🦵 Pernas / 💪 Braços / 🫀 Tronco / 🗡 Pescoço — aplicado no golpe carregado
 *    (onMeleeHit); o ciclo manual não causa dano.
 *  • 🫀 Tronco acumula sangramento (DoT a cada segundo).
 *  • 🗡 Pescoço: abaixo de 20% de vida mata o alvo; senão causa dano.
 *  • "Acougueiro Frio": um corte diferente do anterior em até 6s reaplica o anterior em força 3.
 *  • Abatedouro: ao matar com ele ativo, os cooldowns caem 2min e a carne lota.
 */
public final class ButcherCuts {
    public static final String[] CORTES = {"🦵 Pernas", "💪 Braços", "🫀 Tronco", "🗡 Pescoço"};
    /** item id do pedaço que cada corte dropa. */
    public static final String[] PEDACOS = {"pedaco_perna", "pedaco_braco", "pedaco_tronco", "pedaco_pescoco"};
    /** cap da carne sem talentos. */
    private static final float CAP_BASE = 10f;
    /** teto do sangramento acumulado por alvo. */
    private static final float BLEED_CAP = 20f;

    /**
     * These maps are static and in memory only. They are cleared on restart.
     */
    private static final Map<UUID, Float> CARNE = new HashMap<>();
    private static final Map<UUID, Integer> CORTE = new HashMap<>(); // índice do corte ATUAL
    private static final Map<UUID, Long> ABATEDOURO = new HashMap<>(); // expira
    /** [expira, corte] — último corte aplicado no alvo. */
    private static final Map<UUID, long[]> CORTADO = new HashMap<>();
    /** cooldown de 4s do drop de pedaço por alvo. */
    private static final Map<UUID, Long> ULTIMO_PEDACO = new HashMap<>();

    private static final class Bleed {
        class_1309 target;
        UUID source;
        float stacks;
        int counter;
    }
    /**
     * Keyed by target UUID: one shared bleed per target, whoever applied it.
     */
    private static final Map<UUID, Bleed> BLEED = new HashMap<>();

    private ButcherCuts() {}

    public static boolean isButcher(class_3222 p) {
        if (p == null || p.method_5682() == null) return false;
        ClassProgress cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        // Counts as butcher if either class slot holds "butcher".
        return "butcher".equals(cp.getClassId()) || "butcher".equals(cp.getSecondClassId());
    }

    // ===== CARNE =====
    public static float carne(class_3222 p) { return CARNE.getOrDefault(p.method_5667(), 0f); }
    public static float cap(class_3222 p) { return CAP_BASE + TalentEffectsHelper.getAnyClassRank(p, "estoque"); }

    public static void addCarne(class_3222 p, float amount) {
        if (!isButcher(p)) return;
        // Clamped to 0..cap. e.g. cap 10 + Estoque rank 3 = 13, so 12 + 2 gives 13.
        CARNE.put(p.method_5667(), Math.max(0f, Math.min(cap(p), carne(p) + amount)));
        sync(p);
    }

    /** consome a carne inteira e retorna o total. */
    public static float consumeAll(class_3222 p) {
        // Value is read before the removal. With no entry, this returns 0.
        float c = carne(p);
        CARNE.remove(p.method_5667());
        sync(p);
        return c;
    }

    // ===== CORTE =====
    public static int corte(class_3222 p) { return CORTE.getOrDefault(p.method_5667(), 0); }

    /** ciclo manual do corte. NÃO causa dano — o dano é no golpe (onMeleeHit). */
    public static int cycleCorte(class_3222 p) {
        int next = ClassLoadout.next(p, "butcher.corte", corte(p), CORTES.length);
        setCorte(p, next);
        return next;
    }

    public static void setCorte(class_3222 p, int idx) {
        // Out-of-range indexes are ignored, which keeps CORTES[corte(p)] in sync() in bounds.
        if (idx < 0 || idx >= CORTES.length) return;
        CORTE.put(p.method_5667(), idx);
        sync(p);
    }

    /** alvo cortado nos últimos 6s. */
    public static boolean isCortado(class_1309 alvo) {
        long[] data = CORTADO.get(alvo.method_5667());
        if (data == null) return false;
        // Expired records are removed lazily when read.
        if (System.currentTimeMillis() > data[0]) { CORTADO.remove(alvo.method_5667()); return false; }
        return true;
    }

    /** aplica o efeito do CORTE no alvo e dá a recompensa (carne + pedaço). Retorna true. */
    public static boolean applyCut(class_3222 p, class_1309 alvo, int idx, float forca, boolean pedaco) {
        if (alvo == null || !alvo.method_5805()) return false;
        class_3218 sw = p.method_51469();
        long now = System.currentTimeMillis();

        // "Acougueiro Frio": corte diferente do anterior dentro de 6s → reaplica o anterior em força 3.
        long[] antes = CORTADO.get(alvo.method_5667());
        // Duration scales with força: 60 at 1, 120 at 2, 180 at 3. Amplifier is 2 from força 2 up,
        // otherwise 1. Arms use 1 or 0.
        int dur = (int) (60f * forca);
        switch (idx) {
            case 0 -> alvo.method_6092(new class_1293(class_1294.field_5909, dur, forca >= 2f ? 2 : 1));
            case 1 -> alvo.method_6092(new class_1293(class_1294.field_5911, dur, forca >= 2f ? 1 : 0));
            // Stacks for Tronco: e.g. Lâmina Afiada rank 2 gives 4 at força 1 and 12 at força 3.
            // addBleed then clamps the total to BLEED_CAP.
            case 2 -> addBleed(alvo, p, (3f + 0.5f * TalentEffectsHelper.getAnyClassRank(p, "lamina_afiada")) * forca);
            case 3 -> { // pescoço: finisher abaixo de 20%
                if (alvo.method_6032() <= alvo.method_6063() * 0.2f) {
                    // Deals current health plus 1, so the hit exceeds what is left.
                    alvo.method_5643(sw.method_48963().method_48802(p), alvo.method_6032() + 1f);
                    Vfx.burst(sw, alvo.method_23317(), alvo.method_23323(0.8), alvo.method_23321(),
                            class_2398.field_11205, 20, 0.5);
                } else {
                    alvo.method_5643(sw.method_48963().method_48802(p), 1f * forca);
                }
            }
            default -> { }
        }
        // Acougueiro Frio
        if (antes != null && now <= antes[0] && (int) antes[1] != idx
                && TalentEffectsHelper.getAnyClassRank(p, "acougueiro_frio") > 0 && forca < 3f) {
            // The nested call runs at força 3, so it skips this branch and the CORTADO write and
            // returns before giving carne. It cannot recurse again. The record is then set to the
            // new cut.
            applyCut(p, alvo, (int) antes[1], 3f, false); // reaplica o corte anterior em força 3
            CORTADO.put(alvo.method_5667(), new long[]{now + 6000L, idx});
        } else if (forca < 3f) {
            CORTADO.put(alvo.method_5667(), new long[]{now + 6000L, idx}); // guarda o corte por 6s
        }

        if (forca >= 3f) return true; // reaplicação do Acougueiro Frio não gera carne

        // onMeleeHit always passes força 1, so a normal hit gives +1.
        addCarne(p, forca >= 2f ? 2f : 1f);
        if (pedaco) rollPedaco(p, alvo, idx);
        Vfx.burst(sw, alvo.method_23317(), alvo.method_23323(0.6), alvo.method_23321(), class_2398.field_11209, 4, 0.3);
        return true;
    }

    /** chance de dropar 1 pedaço desse corte. */
    private static void rollPedaco(class_3222 p, class_1309 alvo, int idx) {
        long now = System.currentTimeMillis();
        Long ult = ULTIMO_PEDACO.get(alvo.method_5667());
        // Per-target 4000 ms cooldown. It only starts on a successful roll, so failed rolls can
        // retry on the next hit.
        if (ult != null && now - ult < 4000L) return;
        // Base 30%, +5% per Talho Preciso rank: rank 4 gives 0.50.
        float chance = 0.30f + 0.05f * TalentEffectsHelper.getAnyClassRank(p, "talho_preciso");
        if (p.method_59922().method_43057() >= chance) return;
        // Stamped before the item lookup, so a missing item id still starts the 4s wait.
        ULTIMO_PEDACO.put(alvo.method_5667(), now);
        class_1792 item = class_7923.field_41178
                .method_17966(class_2960.method_60655("mmon-compat", PEDACOS[idx])).orElse(null);
        if (item == null) return;
        class_3218 sw = p.method_51469();
        class_1542 ie = new class_1542(
                sw, alvo.method_23317(), alvo.method_23323(0.5), alvo.method_23321(), new class_1799(item));
        // Horizontal spread within ±0.1, fixed 0.25 upward.
        ie.method_18800((p.method_59922().method_43058() - 0.5) * 0.2, 0.25,
                (p.method_59922().method_43058() - 0.5) * 0.2);
        sw.method_8649(ie);
        Vfx.som(sw, alvo, class_3417.field_15197, 0.6f, 0.6f);
    }

    // ===== HOOKS =====

    /** golpe carregado (≥0,9) aplica o corte atual. */
    public static void onMeleeHit(class_3222 p, class_1309 alvo, float cooledFrac) {
        // Only hits charged to 90% or more apply the cut.
        if (!isButcher(p) || cooledFrac < 0.9f) return;
        applyCut(p, alvo, corte(p), 1f, true);
    }

    /** bônus de dano: +3%/rank vs alvo cortado (Mão Pesada) + "Corte Limpo" vs sangrando. */
    public static float damageBonus(class_3222 p, class_1309 alvo) {
        if (!isButcher(p)) return 0f;
        float bonus = 0f;
        // e.g. Mão Pesada rank 5 gives +0.15. Corte Limpo adds a flat 0.5 at any rank above 0.
        if (isCortado(alvo)) bonus += 0.03f * TalentEffectsHelper.getAnyClassRank(p, "mao_pesada");
        if (bleedStacks(alvo) > 0f && TalentEffectsHelper.getAnyClassRank(p, "corte_limpo") > 0) {
            bonus += 0.5f; // vs sangrando
        }
        return bonus;
    }

    public static float bleedStacks(class_1309 alvo) {
        Bleed b = BLEED.get(alvo.method_5667());
        return b == null ? 0f : b.stacks;
    }

    public static void addBleed(class_1309 alvo, class_3222 source, float stacks) {
        if (alvo == null || !alvo.method_5805() || stacks <= 0f) return;
        Bleed b = BLEED.computeIfAbsent(alvo.method_5667(), k -> new Bleed());
        b.target = alvo;
        // The last butcher to apply owns the bleed for the tick's talents and carne. Earlier
        // stacks stay.
        b.source = source.method_5667();
        b.stacks = Math.min(BLEED_CAP, b.stacks + stacks);
        ContributionTracker.recordContribution(alvo.method_5667(), source.method_5667());
    }

    // ===== ABATEDOURO =====
    public static void armAbatedouro(class_3222 p, long durMs) {
        // Arming again replaces the expiry; it does not add to it.
        ABATEDOURO.put(p.method_5667(), System.currentTimeMillis() + durMs);
        sync(p);
    }

    public static boolean abatedouroAtivo(class_3222 p) {
        Long t = ABATEDOURO.get(p.method_5667());
        if (t == null) return false;
        if (System.currentTimeMillis() > t) { ABATEDOURO.remove(p.method_5667()); return false; }
        return true;
    }

    /** kill com Abatedouro ativo → reduz os cooldowns em 2min + enche a carne. */
    public static void onKill(class_3222 p) {
        if (!isButcher(p) || !abatedouroAtivo(p)) return;
        // 120000 ms = 2 min off the cooldowns.
        ActiveAbilityHandler.reduceCooldowns(p, 120000L, "abatedouro"); // 2min
        // Sets carne straight to cap, without going through addCarne.
        CARNE.put(p.method_5667(), cap(p));
        sync(p);
        Vfx.shell(p.method_51469(), p, class_2398.field_11209, 8);
    }

    // ===== TICK (sangramento) =====
    public static void tick(MinecraftServer server) {
        if (BLEED.isEmpty()) return;
        Iterator<Map.Entry<UUID, Bleed>> it = BLEED.entrySet().iterator();
        while (it.hasNext()) {
            Bleed b = it.next().getValue();
            // Gone or dead targets are dropped through the iterator before any damage.
            if (b.target == null || b.target.method_31481() || !b.target.method_5805()) { it.remove(); continue; }
            b.counter++;
            // The counter is per bleed and starts at 0 on creation. Each target ticks on its own
            // 20-call cycle.
            if (b.counter < 20) continue; // 1/s
            b.counter = 0;
            class_3222 src = server.method_3760().method_14602(b.source);
            // 0.2 damage per stack: the full cap of 20 gives 4 per second.
            float dmg = 0.2f * b.stacks;
            b.target.method_5643(b.target.method_48923().method_48831(), dmg);
            if (b.target.method_37908() instanceof class_3218 sw) {
                sw.method_14199(class_2398.field_11209, b.target.method_23317(), b.target.method_23323(0.6),
                        b.target.method_23321(), Math.max(1, (int) (b.stacks / 4f)), 0.3, 0.3, 0.3, 0.02);
            }
            // decai + "Sede de Sangue"/"Sangue Frio"
            float perda = 0.30f;
            if (src != null) {
                // Each Sangue Frio rank lowers decay by 0.02, floored at 0.1 from rank 10. With
                // the source offline, the base 0.30 applies and no carne is rolled.
                perda = Math.max(0.1f, perda - 0.02f * TalentEffectsHelper.getAnyClassRank(src, "sangue_frio"));
                if (TalentEffectsHelper.getAnyClassRank(src, "sede_de_sangue") > 0
                        && src.method_59922().method_43057() < 0.2f) {
                    addCarne(src, 1f);
                }
            }
            // e.g. 20 stacks at 0.30 decay leave 14 for the next second.
            b.stacks *= (1f - perda);
            // Dropped below 0.5 stacks, or when the damage just killed the target.
            if (b.stacks < 0.5f || !b.target.method_5805()) it.remove();
        }
    }

    // ===== sync =====
    public static void sync(class_3222 p) {
        if (!isButcher(p)) return;
        String label = CORTES[corte(p)] + (abatedouroAtivo(p) ? " §c(ABATEDOURO!)" : "");
        MmonPayloads.sendClassResource(p, "carne", carne(p), (int) cap(p), corte(p), label, 0);
    }
}
