package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.networking.MmonPayloads;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

/**
 * Berserker: a Fúria sobe com golpes corpo a corpo e com dano recebido. A POSTURA
 * contínua (modo) escala com o % de vida PERDIDO e só vale com fúria acumulada.
 */
public final class BerserkerFury {

    /**
     * The index into this array is the posture: 0 Massacre feeds damageBonus, 1 Vendaval feeds
     * applyVendaval, and 2 Sangue feeds lifestealFrac.
     */
    public static final String[] POSTURAS = {"🗡 Massacre", "🌪 Vendaval", "🩸 Sangue"};
    private static final float CAP = 20f;
    /**
     * Decay extra depois de 5s sem ganhar nem gastar fúria.
     */
    private static final long DECAY_GRACE_MS = 5_000;

    /**
     * A one-element array lets tick change the value in place without calling put.
     */
    private static final Map<UUID, float[]> FURY = new HashMap<>(); // [stacks]
    /**
     * Último ganho/gasto de fúria (ms).
     */
    private static final Map<UUID, Long> LAST_FURY_MS = new HashMap<>();
    private static final Map<UUID, Integer> POSTURA = new HashMap<>();
    /**
     * [ms de expiração, bits da fúria queimada] — Explosão da Fúria.
     */
    private static final Map<UUID, long[]> BURST = new HashMap<>();
    /**
     * [ms de expiração, bits da fração]: casca de fúria — reduz o dano recebido.
     */
    private static final Map<UUID, long[]> CASCA_FURIA = new HashMap<>();
    /**
     * Sede de matança: janela (ms) em que cada kill gera fúria.
     */
    private static final Map<UUID, Long> SEDE_MATANCA = new HashMap<>();
    /**
     * Carnificina: janela (ms) em que cada kill reduz as recargas.
     */
    private static final Map<UUID, Long> CARNIFICINA = new HashMap<>();
    private static int tickCounter = 0;

    private BerserkerFury() {
    }

    public static boolean isBerserker(class_3222 p) {
        if (p.method_5682() == null) return false;
        ClassProgress cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        return "berserker".equals(cp.getClassId()) || "berserker".equals(cp.getSecondClassId());
    }

    /**
     * Fração da vida PERDIDA (0 = cheio, →1 = à beira da morte).
     */
    private static float missingFrac(class_3222 p) {
        // Max health is floored at 1 so the division never divides by 0. For example, 5 of 20
        // health gives 0.75.
        return 1.0f - (p.method_6032() / Math.max(1f, p.method_6063()));
    }

    /**
     * Se o talento pertence à árvore do berserker.
     */
    public static boolean isBerserkerAbility(String talentId) {
        ClassTalentConfig cfg = MMONCompat.getClassTalentConfig();
        if (cfg == null || talentId == null) return false;
        for (TalentConfig.TalentDef d : cfg.getTalents("berserker")) if (talentId.equals(d.id())) return true;
        return false;
    }

    /**
     * Gasta fúria (skills berserker). Mínimo 0 — não vira negativo.
     */
    public static void consume(class_3222 p, float amount) {
        // Spending goes through addFury, so it also resets the 5s decay grace.
        addFury(p, -amount);
    }

    public static float stacks(class_3222 p) {
        float[] s = FURY.get(p.method_5667());
        return s == null ? 0f : s[0];
    }

    private static void addFury(class_3222 p, float amount) {
        float[] s = FURY.computeIfAbsent(p.method_5667(), k -> new float[]{0f});
        // The value is clamped to 0..20, and every call syncs.
        s[0] = Math.min(CAP, Math.max(0f, s[0] + amount));
        LAST_FURY_MS.put(p.method_5667(), System.currentTimeMillis());
        sync(p);
    }

    /**
     * Ataque melee do berserker: gera fúria. Golpe cheio (cooldown >= 90%) gera o dobro.
     */
    public static void onMeleeHit(class_3222 p, float cooledFrac) {
        if (!isBerserker(p)) return;
        // For example, cooledFrac 0.9 gives 1.0 and 0.89 gives 0.5.
        addFury(p, cooledFrac >= 0.9f ? 1.0f : 0.5f);
    }

    /**
     * Dano RECEBIDO: aplica a Casca de Fúria e gera fúria (até 4 por hit).
     * "🩸 Sangue quente": fúria gerada ×1.5.
     */
    public static float modifyDamageTaken(class_3222 p, float amount) {
        // Casca de fúria: reduz o dano recebido enquanto ativa.
        long[] casca = CASCA_FURIA.get(p.method_5667());
        // The shell is applied before the berserker check, so it works on anyone it was armed on.
        // With frac 0.3, 10 damage becomes 7.
        if (casca != null) {
            if (System.currentTimeMillis() > casca[0]) CASCA_FURIA.remove(p.method_5667());
            else amount *= (float) (1.0 - Double.longBitsToDouble(casca[1]));
        }
        if (!isBerserker(p) || amount <= 0) return amount;
        float mult = TalentEffectsHelper.getAnyClassRank(p, "sangue_quente") > 0 ? 1.5f : 1.0f;
        // Fury is based on damage after the shell. The cap of 4 is applied before the multiplier:
        // 20 damage gives 4, or 6 with sangue_quente.
        addFury(p, Math.min(4f, amount * 0.25f) * mult);
        return amount;
    }

    // --- POSTURA contínua (modo, escala com perda de vida) ---

    public static int postura(class_3222 p) {
        return POSTURA.getOrDefault(p.method_5667(), 0);
    }

    public static int cyclePostura(class_3222 p) {
        int m = ClassLoadout.next(p, "berserker.postura", postura(p), POSTURAS.length);
        POSTURA.put(p.method_5667(), m);
        sync(p);
        return m;
    }

    public static void setPostura(class_3222 p, int idx) {
        if (idx < 0 || idx >= POSTURAS.length) return;
        POSTURA.put(p.method_5667(), idx);
        sync(p);
    }

    private static boolean posturaAtiva(class_3222 p) {
        // Postures give nothing while fury is 0.
        return isBerserker(p) && stacks(p) > 0;
    }

    /**
     * Magnitude da postura: baseFrac × vida perdida, ampliada pela Explosão da Fúria
     * enquanto a janela estiver ativa.
     */
    private static float magnitude(class_3222 p, float baseFrac) {
        if (!posturaAtiva(p)) return 0f;
        // For example, Massacre's 0.50 at half health gives 0.25.
        float mag = baseFrac * missingFrac(p);
        long[] b = BURST.get(p.method_5667());
        // Each burned fury adds 5%, so burning 20 doubles the magnitude. An expired window is
        // removed when read.
        if (b != null) {
            if (System.currentTimeMillis() > b[0]) BURST.remove(p.method_5667());
            else mag *= 1f + (float) Double.longBitsToDouble(b[1]) * 0.05f; // cada fúria queimada vira +5%.
        }
        return mag;
    }

    /**
     * Bônus de dano quando em Postura 0 (Massacre) — escala com vida perdida.
     */
    public static float damageBonus(class_3222 attacker) {
        return postura(attacker) == 0 ? magnitude(attacker, 0.50f) : 0f;
    }

    /**
     * Fração de cura por melee quando em Postura 2 (Sangue) — escala com vida perdida.
     */
    public static float lifestealFrac(class_3222 attacker) {
        return postura(attacker) == 2 ? magnitude(attacker, 0.40f) : 0f;
    }

    /**
     * Explosão da Fúria: queima toda a fúria acumulada e abre uma janela de 10s
     * que amplia a postura conforme a fúria queimada.
     *
     * @return fúria queimada, ou -1 se sem fúria suficiente.
     */
    public static int igniteBurst(class_3222 p) {
        float burned = stacks(p);
        if (burned < 1f) return -1;
        // Fury becomes 0, which makes posturaAtiva false. The burst amplifies only after fury is
        // regained inside the 10s window, and LAST_FURY_MS is not touched.
        FURY.remove(p.method_5667());
        BURST.put(p.method_5667(), new long[]{System.currentTimeMillis() + 10_000, Double.doubleToLongBits(burned)});
        sync(p);
        // The result is truncated, so 7.5 burned returns 7.
        return (int) burned;
    }

    /**
     * CASCA DE FÚRIA: por durMs recebe a fração frac a menos de dano.
     */
    public static void armCasca(class_3222 p, double frac, long durMs) {
        CASCA_FURIA.put(p.method_5667(), new long[]{System.currentTimeMillis() + durMs, Double.doubleToLongBits(frac)});
    }

    /**
     * SEDE DE MATANÇA: abre a janela em que kills geram fúria.
     */
    public static void armSede(class_3222 p, long durMs) {
        SEDE_MATANCA.put(p.method_5667(), System.currentTimeMillis() + durMs);
    }

    /**
     * CARNIFICINA: abre a janela em que kills reduzem as recargas.
     */
    public static void armCarnificina(class_3222 p, long durMs) {
        CARNIFICINA.put(p.method_5667(), System.currentTimeMillis() + durMs);
    }

    /**
     * Kill registrada: alimenta a Sede de Matança (+2 fúria, +0.5/rank)
     * e a Carnificina (reduz as recargas em 2s).
     */
    public static void onKill(class_3222 p) {
        long now = System.currentTimeMillis();
        Long sede = SEDE_MATANCA.get(p.method_5667());
        if (sede != null) {
            // A kill after the window ends clears the entry. Inside the window, rank 2 gives 3
            // fury.
            if (now > sede) SEDE_MATANCA.remove(p.method_5667());
            else addFury(p, 2.0f + TalentEffectsHelper.getAnyClassRank(p, "sede_de_matanca") * 0.5f);
        }
        Long carn = CARNIFICINA.get(p.method_5667());
        if (carn != null) {
            if (now > carn) CARNIFICINA.remove(p.method_5667());
            else ActiveAbilityHandler.reduceCooldowns(p, 2000L, "");
        }
    }

    /**
     * Tick 1s: drenagem da fúria + modificadores de postura e torrente.
     */
    public static void tick(MinecraftServer server) {
        // The logic runs on every 20th call.
        if (++tickCounter % 20 != 0) return;
        long now = System.currentTimeMillis();
        for (class_3222 p : server.method_3760().method_14571()) {
            if (!isBerserker(p)) {
                applyModifier(p, class_5134.field_23719, "postura_vendaval_mv", 0);
                applyModifier(p, class_5134.field_23723, "postura_vendaval_atk", 0);
                applyModifier(p, class_5134.field_23719, "torrente_furia", 0);
                continue;
            }

            // Drenagem contínua de 0.5/s (Fúria eficiente reduz) e -1/s extra depois da grace.
            float[] s = FURY.get(p.method_5667());
            boolean mudou = false;
            if (s != null && s[0] > 0f) {
                // Limiar: sem drenagem contínua abaixo de 20% de vida.
                boolean gratis = TalentEffectsHelper.getAnyClassRank(p, "limiar") > 0
                        && (p.method_6032() / Math.max(1f, p.method_6063())) < 0.2f;
                if (!gratis) {
                    // Each rank cuts the drain by 6%, capped at 30%, so rank 5 or more drains
                    // 0.35/s.
                    s[0] = Math.max(0f, s[0] - 0.5f * (1f - Math.min(0.30f, TalentEffectsHelper.getAnyClassRank(p, "furia_eficiente") * 0.06f)));
                    mudou = true;
                }
                Long last = LAST_FURY_MS.get(p.method_5667());
                // The drain does not update LAST_FURY_MS, so after 5s idle the extra -1/s repeats
                // every second until fury reaches 0.
                if (last != null && now - last > DECAY_GRACE_MS) {
                    s[0] = Math.max(0f, s[0] - 1f);
                    mudou = true;
                }
            }
            // These run even without fury, so the modifiers are removed when the value drops to 0.
            applyVendaval(p);
            applyTorrente(p);
            if (mudou) sync(p);
        }
    }

    // Vendaval: velocidade de movimento e de ataque escalando com a vida perdida.
    private static void applyVendaval(class_3222 p) {
        float mag = postura(p) == 1 ? magnitude(p, 0.30f) : 0f;
        applyModifier(p, class_5134.field_23719, "postura_vendaval_mv", mag);
        // The same magnitude goes to both attributes. For example, 0.30 at half health gives 0.15.
        applyModifier(p, class_5134.field_23723, "postura_vendaval_atk", mag);
    }

    // Torrente de fúria: velocidade proporcional à fúria, 0.002 por rank e ponto.
    private static void applyTorrente(class_3222 p) {
        int rank = TalentEffectsHelper.getAnyClassRank(p, "torrente_de_furia");
        double val = rank > 0 ? Math.round(rank * 0.002 * stacks(p) * 1000) / 1000.0 : 0;
        // Its own id lets it stack with Vendaval on the same attribute. Rank 3 at 20 fury gives
        // 0.12.
        applyModifier(p, class_5134.field_23719, "torrente_furia", val);
    }

    private static void applyModifier(class_3222 p, class_6880<class_1320> attr, String key, double val) {
        class_1324 inst = p.method_5996(attr);
        if (inst == null) return;
        class_2960 id = class_2960.method_60655("mmon", key);
        class_1322 existing = inst.method_6199(id);
        // Rounding to 3 decimals keeps tiny float changes from replacing the modifier every
        // second.
        double arred = Math.round(val * 1000) / 1000.0;
        if (arred > 0) {
            if (existing == null || existing.comp_2449() != arred) {
                if (existing != null) inst.method_6200(id);
                inst.method_26835(new class_1322(id, arred, class_1322.class_1323.field_6331));
            }
        } else if (existing != null) {
            inst.method_6200(id);
        }
    }

    public static void sync(class_3222 p) {
        if (!isBerserker(p)) return;
        long[] b = BURST.get(p.method_5667());
        // The burst label reflects the window only at the moment the sync is sent.
        boolean bursting = b != null && System.currentTimeMillis() <= b[0];
        MmonPayloads.sendClassResource(p, "furia", stacks(p), (int) CAP,
                postura(p), POSTURAS[postura(p)] + (bursting ? " §c(EXPLOSÃO!)" : ""), 0);
    }
}
