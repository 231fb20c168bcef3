package com.milavo.compat.jobs;

import com.milavo.compat.networking.MmonPayloads;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_8103;
import net.minecraft.server.MinecraftServer;

/**
 * Estados do Gigante.
 *  - PESO 0→100 (decai sem bater; Montanha pausa o decaimento parado), LIMITE em 3 faixas.
 *  - frac = PESO/100 escala os status, o dano bônus e o splash. Titã ativo = frac 1.0.
 * Os talentos vêm de qualquer slot de classe (getAnyClassRank).
 */
public final class GiantWeight {
    private GiantWeight() {}

    public static final String[] LIMITES = {"🪶 Leve", "🪨 Pesado", "🏔 Colossal"};  // índices 0/1/2
    public static final float CAP = 100f;              // peso máximo
    private static final long DECAY_GRACE_MS = 4000;   // s/ bater por esse tempo → o peso começa a decair
    private static final float ESCALA_MAX = 0.35f;     // escala máxima do peso

    /**
     * Index 0 is the weight, from 0 up to the current cap. Index 1 is unused.
     */
    private static final Map<UUID, float[]> PESO = new HashMap<>(); // [peso, reservado]
    /** Último golpe ou dano (ms), que inicia a carência do decaimento. */
    private static final Map<UUID, Long> ULTIMO_HIT = new HashMap<>();
    private static final Map<UUID, Integer> LIMITE = new HashMap<>(); // índice limite 0..2
    private static final Map<UUID, Long> TITA = new HashMap<>();       // expira em ms
    private static final Map<UUID, class_243> ULTIMA_POS = new HashMap<>();
    /**
     * Guards the splash so that the damage it deals cannot start another splash on the same
     * thread.
     */
    private static final ThreadLocal<Boolean> SPLASHING = ThreadLocal.withInitial(() -> false); // anti-recursão do splash
    /**
     * One counter is shared by all players, so the work in tick runs once per 20 calls, not once
     * per 20 ticks for each player.
     */
    private static int tickCounter = 0;                // throttle: status/sync rodam a cada 20t, não 1t

    /** É Gigante desse player? (slot primário OU secundário) */
    public static boolean isGiant(class_3222 player) {
        // With no server attached there is no class progress to read, so the player counts as not
        // a Giant.
        if (player == null || player.method_5682() == null) return false;
        ClassProgress cp = JobProgressState.get(player.method_5682()).getClassProgress(player);
        return "giant".equals(cp.getClassId()) || "giant".equals(cp.getSecondClassId());
    }

    public static float peso(class_3222 player) {
        float[] p = PESO.get(player.method_5667()); return p == null ? 0f : p[0];
    }

    /** Fração do peso 0.0–1.0 (escala/dano/status/splash lidos disto). Tita ativo = 1.0 (todos os efeitos). */
    public static float frac(class_3222 player) {
        if (titaAtivo(player)) return 1.0f;   // TITÃ: tudo no máximo
        return Math.min(1.0f, peso(player) / CAP);
    }

    /** Tita ativo? Expira sozinho ao passar o prazo. */
    public static boolean titaAtivo(class_3222 player) {
        Long t = TITA.get(player.method_5667());
        if (t == null) return false;
        // The expired entry is removed lazily, only when the player is next checked.
        if (System.currentTimeMillis() > t) { TITA.remove(player.method_5667()); return false; }
        return true;
    }

    /** Teto atual do peso: Leve limita a 40, os demais (e o Titã) a 100. */
    private static float capAtual(class_3222 player) {
        if (titaAtivo(player)) return CAP;
        // Leve caps the weight at 40, so frac stays at or below 0.4 unless Titan is active.
        return limite(player) == 0 ? 40f : CAP;
    }

    /** Acumula peso (clamp ao limite por faixa). Atualiza o timer de decaimento. */
    private static void addPeso(class_3222 player, float amount) {
        UUID id = player.method_5667();
        float[] p = PESO.computeIfAbsent(id, k -> new float[]{0f, 0f});
        // Clamps to the range 0 up to the current cap. For example, 36 under Leve plus 8 gives 40,
        // not 44.
        p[0] = Math.min(capAtual(player), Math.max(0f, p[0] + amount));
        ULTIMO_HIT.put(id, System.currentTimeMillis());
        sync(player);
    }

    /** Zera o peso. */
    public static void zerar(class_3222 player) {
        PESO.remove(player.method_5667()); sync(player);
    }

    /** Golpe corpo a corpo: +8 com ataque carregado (≥0.9), +4 se desferido cedo; Massa Bruta aumenta. */
    public static void onMeleeHit(class_3222 player, float cooledFrac) {
        if (!isGiant(player)) return;
        // With massa_bruta at rank 5, a charged hit gives 8 × 1.2 = 9.6 and an early hit gives 4 ×
        // 1.2 = 4.8.
        float ganho = (cooledFrac >= 0.9f ? 8f : 4f) * (1f + 0.04f * TalentEffectsHelper.getAnyClassRank(player, "massa_bruta"));
        addPeso(player, ganho);
    }

    /** Bônus de dano escalado ao peso: (0.4 + Musculatura) × frac. */
    public static float damageBonus(class_3222 attacker) {
        if (!isGiant(attacker)) return 0f;
        float f = frac(attacker); if (f <= 0f) return 0f;
        // With musculatura at rank 10 and frac 0.5, this is (0.4 + 0.1) × 0.5 = 0.25. Under Titan,
        // frac is 1, so it becomes 0.5 × 1.25 = 0.625.
        float b = (0.40f + 0.01f * TalentEffectsHelper.getAnyClassRank(attacker, "musculatura")) * f;
        return titaAtivo(attacker) ? b * 1.25f : b;         // TITÃ: +25%
    }

    /** Splash: metade do dano atinge os mobs em volta da vítima (só no limite Colossal com frac ≥0.7). */
    public static void splash(class_3222 attacker, class_1309 vitima, float amount) {
        if (SPLASHING.get() || !isGiant(attacker) || amount <= 0f) return;
        // Only Colossal with frac at or above 0.7 splashes. Leve can never reach 0.7 outside
        // Titan.
        if (limite(attacker) != 2 || frac(attacker) < 0.7f) return;
        double raio = 2.0 + 0.3 * TalentEffectsHelper.getAnyClassRank(attacker, "envergadura");
        // Set before any damage is dealt. The finally block clears it even if damage throws, so
        // later splashes are not blocked.
        SPLASHING.set(true);
        try {
            class_3218 world = attacker.method_51469();
            for (class_1308 mob : world.method_8390(class_1308.class,
                    vitima.method_5829().method_1014(raio), m -> m.method_5805() && m != vitima)) {
                mob.method_5643(world.method_48963().method_48802(attacker), amount * 0.5f);
                class_243 kb = mob.method_19538().method_1020(attacker.method_19538()).method_1029();
                // The components are negated because this knockback call pushes opposite to the
                // vector given, so the mobs move away from the attacker.
                mob.method_6005(0.6, -kb.field_1352, -kb.field_1350);
            }
            Vfx.ring(world, vitima.method_23317(), vitima.method_23318() + 0.2, vitima.method_23321(), raio,
                    class_2398.field_11204, 10);
        } finally { SPLASHING.set(false); }
    }

    /** Dano recebido segura o decaimento do peso; dano da tag de vento aumenta até +25% (×frac). */
    public static float modifyDamageTaken(class_3222 player, class_1282 source, float amount) {
        if (!isGiant(player) || amount <= 0f) return amount;
        float[] p = PESO.get(player.method_5667());
        // This only delays decay when a weight entry exists. Taking damage never adds weight.
        if (p != null) ULTIMO_HIT.put(player.method_5667(), System.currentTimeMillis()); // levar dano adia o decaimento do peso
        // At frac 1, wind-tagged damage is multiplied by 1.25. At frac 0.4, it is multiplied by
        // 1.1.
        if (source.method_48789(class_8103.field_42247)) return amount * (1f + 0.25f * frac(player)); // fraqueza ao vento
        return amount;
    }

    /** Gigante Faminto: kill com peso ≥50% → +10% da vida máxima. */
    public static void onKill(class_3222 player) {
        if (!isGiant(player) || frac(player) < 0.5f) return;
        if (TalentEffectsHelper.getAnyClassRank(player, "gigante_faminto") > 0) {
            // Heals 10% of max health. For example, with 20 max health it heals 2.
            player.method_6025(player.method_6063() * 0.10f);
        }
    }

    public static int limite(class_3222 player) {
        // A player who never chose a limit counts as Pesado.
        return LIMITE.getOrDefault(player.method_5667(), 1);   // Pesado(1) = limite padrão
    }

    /** Avança para o próximo limite (Leve→Pesado→Colossal→Leve) via ClassLoadout. */
    public static int cycleLimite(class_3222 player) {
        int next = ClassLoadout.next(player, "giant.limite", limite(player), LIMITES.length);
        setLimite(player, next); return next;
    }
    public static void setLimite(class_3222 player, int idx) {
        // An out-of-range index is ignored with no sync.
        if (idx < 0 || idx >= LIMITES.length) return;
        LIMITE.put(player.method_5667(), idx);
        float[] p = PESO.get(player.method_5667());
        // Switching to Leve cuts the weight down to 40 for good. Switching back does not restore
        // what was lost.
        if (p != null) p[0] = Math.min(capAtual(player), p[0]);  // Leve corta o peso, Colossal deixa crescer
        sync(player);                                             // (o PESO 0–100 é compartilhado entre limites)
    }

    /** TITÃ: peso máximo e status plenos por durMs. */
    public static void igniteTita(class_3222 player, long durMs) {
        // The deadline counts from now and replaces any Titan already running.
        TITA.put(player.method_5667(), System.currentTimeMillis() + durMs);
        float[] p = PESO.computeIfAbsent(player.method_5667(), k -> new float[]{0f, 0f});
        p[0] = CAP; ULTIMO_HIT.put(player.method_5667(), System.currentTimeMillis());   // TITÃ arranca no PESO MÁXIMO (escala 0.35)
        applyAll(player);                                // liga o status pleno NA HORA (sem esperar o tick)
        sync(player);
    }

    /** Tick do Gigante: decaimento, Titã e status, a cada 20 ticks. */
    public static void tick(MinecraftServer server) {
        if (++tickCounter % 20 != 0) return;   // status/sync/decay ~1×/s
        long now = System.currentTimeMillis();
        for (class_3222 player : server.method_3760().method_14571()) {
            if (!isGiant(player)) {                                // deixou a classe: remove tudo uma vez
                // PESO.remove runs first and always. The attribute check looks at the scale and
                // knockback modifiers as markers before calling clearAll.
                if (PESO.remove(player.method_5667()) != null || hasAny(player)) clearAll(player);
                continue;
            }
            float[] p = PESO.get(player.method_5667());
            boolean mudou = false;                                 // sync esparso (HUD de peso muda ~1/s)
            // A dead player loses the weight entry. The next hit starts again from 0.
            if (player.method_29504() && p != null) { PESO.remove(player.method_5667()); p = null; mudou = true; } // mortes ZERAM o peso
            // MONTANHA: parado pausa o decaimento.
            class_243 pos = player.method_19538();
            // put returns the position from the previous run. On the first run there is none, so
            // the player is treated as moving.
            class_243 ant = ULTIMA_POS.put(player.method_5667(), pos);
            // A squared distance below 0.01 means the player moved less than 0.1 blocks since the
            // previous run, about one second ago.
            boolean parado = ant != null && ant.method_1025(pos) < 0.01;
            // DECAIMENTO: some fixo e DEVAGAR (4/s, sem acelerar) após 4s sem bater; Inércia reduz até 80%; Montanha para quieto.
            if (p != null && p[0] > 0f && !titaAtivo(player) && now - ULTIMO_HIT.getOrDefault(player.method_5667(), 0L) > DECAY_GRACE_MS) {
                boolean montanha = parado && TalentEffectsHelper.getAnyClassRank(player, "montanha") > 0;
                if (!montanha) {
                    // With inercia at rank 5, decay is 4 × (1 − 0.4) = 2.4 per run. From rank 10
                    // up, the reduction stops at 80%, so decay is 0.8 per run.
                    float dec = 4.0f * (1f - Math.min(0.8f, 0.08f * TalentEffectsHelper.getAnyClassRank(player, "inercia")));
                    p[0] = Math.max(0f, p[0] - dec); mudou = true;
                }
            }
            // Keeps the weight at the cap for the whole Titan, even if it was cut or removed
            // meanwhile.
            if (titaAtivo(player) && p != null && p[0] < CAP) { p[0] = CAP; mudou = true; }   // TITÃ = escala máxima todo o tempo
            if (p != null && p[0] > capAtual(player)) { p[0] = capAtual(player); mudou = true; }
            // This runs every second even when nothing changed. applyModifier skips attributes
            // whose value is unchanged.
            applyAll(player);
            if (mudou) sync(player);
        }
    }

    /** Status proporcionais ao peso (frac 0–1): escala, lentidão, alcance, armadura e resistência a KB. */
    private static void applyAll(class_3222 player) {
        float f = frac(player);
        // escala do peso
        applyModifier(player, class_5134.field_47760, "giant_escala", ESCALA_MAX * f,
                class_1322.class_1323.field_6331);
        // lentidão proporcional ao peso: até -25%
        applyModifier(player, class_5134.field_23719, "giant_lento", -0.25 * f,
                class_1322.class_1323.field_6331);
        // alcance: (0.6 + 0.15×rank) × frac
        double alc = (0.60 + 0.15 * TalentEffectsHelper.getAnyClassRank(player, "alcance_de_tita")) * f;
        applyModifier(player, class_5134.field_47759, "giant_alcance",
                alc, class_1322.class_1323.field_6328);
        // Pele de Pedra: +0.5 armadura por rank (×frac)
        double arm = 0.5 * TalentEffectsHelper.getAnyClassRank(player, "pele_de_pedra") * f;
        applyModifier(player, class_5134.field_23724, "giant_pele", arm,
                class_1322.class_1323.field_6328);
        // Ossos Pesados: +0.05 por rank; Inabalável com frac>=0.3 dá resistência total ao KB
        double kb = 0.05 * TalentEffectsHelper.getAnyClassRank(player, "ossos_pesados")
                + (f >= 0.3f && TalentEffectsHelper.getAnyClassRank(player, "inabalavel") > 0 ? 1.0 : 0.0);
        applyModifier(player, class_5134.field_23718, "giant_ossos", kb,
                class_1322.class_1323.field_6328);
    }
    /**
     * The order must match the attribute array in clearAll, which pairs them by index.
     */
    private static final String[] KEYS = {"giant_escala","giant_lento","giant_alcance","giant_pele","giant_ossos"};
    private static boolean hasAny(class_3222 player) {
        var inst = player.method_5996(class_5134.field_47760);
        var kb = player.method_5996(class_5134.field_23718);
        return (inst != null && inst.method_6199(class_2960.method_60655("mmon", "giant_escala")) != null)
                || (kb != null && kb.method_6199(class_2960.method_60655("mmon", "giant_ossos")) != null);
    }
    @SuppressWarnings("unchecked")
    private static void clearAll(class_3222 player) {
        class_6880<class_1320>[] attrs = new class_6880[]{
            class_5134.field_47760, class_5134.field_23719,
            class_5134.field_47759, class_5134.field_23724,
            class_5134.field_23718};
        for (int i = 0; i < KEYS.length; i++) {
            var inst = player.method_5996(attrs[i]);
            if (inst != null) inst.method_6200(class_2960.method_60655("mmon", KEYS[i]));
        }
        ULTIMA_POS.remove(player.method_5667()); TITA.remove(player.method_5667());
    }

    private static void applyModifier(class_3222 player, class_6880<class_1320> attr,
                                      String key, double val, class_1322.class_1323 op) {
        var inst = player.method_5996(attr);
        if (inst == null) return;
        var id = class_2960.method_60655("mmon", key);
        var existing = inst.method_6199(id);
        // Rounds to 3 decimals. For example, 0.12345 becomes 0.123, so tiny float drift does not
        // swap the modifier every second.
        double arred = Math.round(val * 1000) / 1000.0;     // arredonda p/ não reaplicar por ruído de float
        // A zero value removes the modifier instead of keeping a no-op one.
        if (arred == 0) { if (existing != null) inst.method_6200(id); return; }
        if (existing != null && existing.comp_2449() == arred) return;
        // The old modifier must be removed first, because the same id cannot be added twice.
        if (existing != null) inst.method_6200(id);
        inst.method_26835(new class_1322(id, arred, op));
    }

    /** Estágio do peso: 0–29% Normal · 30–69% Grande · 70–100% Colossal. */
    public static String estagio(class_3222 player) {
        float f = frac(player);
        // Under Leve, frac never exceeds 0.4, so COLOSSAL only shows during Titan.
        return f >= 0.70f ? "COLOSSAL" : (f >= 0.30f ? "Grande" : "Normal");
    }

    /** Envia o recurso "peso" (limite, estágio e Titã no rótulo) ao cliente. */
    public static void sync(class_3222 player) {
        if (!isGiant(player)) return;
        String desc = LIMITES[limite(player)] + " · " + estagio(player) + (titaAtivo(player) ? " §6(TITÃ!)" : "");
        // The maximum sent is always CAP, even when Leve limits the weight to 40.
        MmonPayloads.sendClassResource(player, "peso", peso(player), (int) CAP, limite(player), desc, 0);
    }
}
