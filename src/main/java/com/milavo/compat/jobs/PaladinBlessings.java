package com.milavo.compat.jobs;

import com.milavo.compat.MmonAttributes;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.weapons.WeaponActives;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Paladino (Tank): Bênçãos. Bloquear dá 1 carga e acertar com o martelo dá
 * 0,25–0,5 (cap 3). Liberar consome todas as cargas e aplica o efeito do
 * Tipo (espinhos/escudo/armadura/arm. mágica/resist. mágica) conforme o Modo:
 * Bênção afeta o Paladino e aliados de party em 8 blocos; MALDIÇÃO afeta mobs
 * em 8 blocos. {@link #fillAndDouble} enche as cargas e dobra a próxima
 * liberação. "Devoção" alonga a duração; "Baluarte" reflete dano ao bloquear
 * com as bênçãos cheias; "Fé Recompensada" cura os aliados na liberação.
 *
 * <p>Espinhos ficam em {@link #thornsFrac}; buffs temporários são modifiers com
 * expiração, varridos em {@link #tick}.
 */
public final class PaladinBlessings {

    private PaladinBlessings() {}

    public static final String[] TIPOS = {"🌵 Espinhos", "🛡 Escudo", "⛨ Armadura",
            "🔮 Arm. Mágica", "✨ Resist Mágica"};
    public static final String[] MODOS = {"Bênção", "MALDIÇÃO"};
    /**
     * Charges are floats in [0, CAP].
     */
    private static final float CAP = 3f;

    private static final Map<UUID, Float> CHARGES = new HashMap<>();
    private static final Map<UUID, Integer> TIPO = new HashMap<>();
    private static final Map<UUID, Integer> MODO = new HashMap<>();
    private static final Map<UUID, Boolean> DOUBLE_NEXT = new HashMap<>();
    /**
     * Espinhos ativos: player → {@code [expiresMs, reflectFracBits(double)]}. O
     * registro expira na leitura.
     */
    private static final Map<UUID, long[]> THORNS = new HashMap<>();

    /**
     * Modifiers temporários com expiração, varridos pelo {@link #tick}:
     * {@code {entidade, Holder do attr, chave do modifier, expiresAtMillis}}.
     */
    private record TimedMod(UUID entity, net.minecraft.class_6880<net.minecraft.class_1320> attr,
                            String key, long expiry) { }

    private static final List<TimedMod> MODS = new ArrayList<>();
    private static int tickCounter = 0;

    private static boolean isPaladin(class_3222 player) {
        if (player.method_5682() == null) return false;
        ClassProgress cp = JobProgressState.get(player.method_5682()).getClassProgress(player);
        return "tank".equals(cp.getClassId()) || "tank".equals(cp.getSecondClassId());
    }

    public static float charges(class_3222 p) {
        return CHARGES.getOrDefault(p.method_5667(), 0f);
    }

    public static int tipo(class_3222 p) {
        return TIPO.getOrDefault(p.method_5667(), 0);
    }

    public static int modo(class_3222 p) {
        return MODO.getOrDefault(p.method_5667(), 0);
    }

    /* --- Ciclo de tipo/modo --- */

    public static int cycleTipo(class_3222 p) {
        int v = ClassLoadout.next(p, "tank.tipo", tipo(p), TIPOS.length);
        TIPO.put(p.method_5667(), v);
        sync(p);
        return v;
    }

    public static int cycleModo(class_3222 p) {
        int v = ClassLoadout.next(p, "tank.modo", modo(p), MODOS.length);
        MODO.put(p.method_5667(), v);
        sync(p);
        return v;
    }

    /** Seleção direta por índice; índice fora do intervalo é ignorado. */
    public static void setTipo(class_3222 p, int idx) {
        if (idx < 0 || idx >= TIPOS.length) return;
        TIPO.put(p.method_5667(), idx);
        sync(p);
    }

    public static void setModo(class_3222 p, int idx) {
        if (idx < 0 || idx >= MODOS.length) return;
        MODO.put(p.method_5667(), idx);
        sync(p);
    }

    /** Consome todas as cargas de uma vez; retorna quanto havia (0 se vazio). */
    public static float consumeAll(class_3222 p) {
        float cur = charges(p);
        // DOUBLE_NEXT is left set here, so a pending doubling carries over to the next release().
        if (cur <= 0f) return 0f;
        CHARGES.remove(p.method_5667());
        sync(p);
        return cur;
    }

    /** Enche as bênçãos e marca a próxima liberação como dobrada. */
    public static void fillAndDouble(class_3222 p) {
        // This skips the isPaladin check. Only the HUD sync is skipped for non-paladins.
        CHARGES.put(p.method_5667(), CAP);
        DOUBLE_NEXT.put(p.method_5667(), true);
        sync(p);
    }

    /* --- Carga por defesa --- */

    /** Bloqueio: +1 carga (até o cap). */
    public static void onBlock(class_3222 p, float blockedAmount,
                               net.minecraft.class_1309 attacker) {
        if (!isPaladin(p)) return;
        float cur = charges(p);
        // Baluarte (talento): com as bênçãos cheias, refleta dano ao atacante.
        if (cur >= CAP && attacker != null
                && TalentEffectsHelper.getAnyClassRank(p, "baluarte") > 0) {
            attacker.method_5643(p.method_48923().method_48818(p),
                    blockedAmount * 0.40f);
        }
        // This always pays +1, even at the cap. Example: 2.5 → 3, not 3.5.
        CHARGES.put(p.method_5667(), Math.min(CAP, cur + 1f));
        sync(p);
    }

    /* --- Carga por ataque de martelo --- */

    /** Acerto com martelo: +0.5 carga com ataque carregado (≥ 90%), senão +0.25. */
    public static void onMeleeHit(class_3222 p, float cooledFrac) {
        if (!isPaladin(p)) return;
        // Arma da mão principal.
        net.minecraft.class_1799 held = p.method_6047();
        if (!"hammer".equals(WeaponActives.typeOf(held))) return;
        float cur = charges(p);
        // Already full: this returns without changing anything or syncing.
        if (cur >= CAP) return;
        // Example: 2.9 charges plus a charged hit (+0.5) is capped to 3.
        CHARGES.put(p.method_5667(), Math.min(CAP, cur + (cooledFrac >= 0.9f ? 0.5f : 0.25f)));
        sync(p);
    }

    /* --- Espinhos --- */

    /** Fração de reflexão dos espinhos ativos (0 se não houver). */
    public static float thornsFrac(UUID player) {
        long[] t = THORNS.get(player);
        if (t == null) return 0f;
        // An expired entry is removed only when read. Until then it stays in THORNS.
        if (System.currentTimeMillis() > t[0]) { THORNS.remove(player); return 0f; }
        return (float) Double.longBitsToDouble(t[1]);
    }

    /* --- Liberação --- */

    /**
     * Libera TODAS as bênçãos (exige ao menos 1 carga). O {@code rank} soma à
     * potência de cada efeito. Retorna as cargas consumidas (0 = nada liberado).
     */
    public static float release(class_3222 p, int rank) {
        float tiradas = charges(p);
        // Below 1 charge nothing is released and the partial charge (for example 0.75) is kept.
        if (tiradas < 1f) return 0f;
        CHARGES.remove(p.method_5667());
        boolean dobro = Boolean.TRUE.equals(DOUBLE_NEXT.remove(p.method_5667()));
        // Example: 3 charges doubled → 2.0; 1.5 charges not doubled → 0.5.
        float potency = tiradas / CAP * (dobro ? 2f : 1f);
        // Example: 3 charges with devocao rank 2 → 6000 + 2000 + 3000 = 11000 ms.
        long dur = 6000L // 6 s base
                + TalentEffectsHelper.getAnyClassRank(p, "devocao") * 1000L
                + (long) (tiradas * 1000);
        class_3218 world = p.method_51469();
        // This box is used only by the MALDIÇÃO branch below. Allies are filtered by distance
        // instead.
        net.minecraft.class_238 area = p.method_5829().method_1014(8.0);
        boolean maldicao = modo(p) == 1;
        int tp = tipo(p);

        if (!maldicao) {
            // Bênção: aliados do Paladino (party via PartyXpHelper) + ele mesmo.
            List<class_3222> allies = new ArrayList<>();
            allies.add(p);
            // Party members are gathered only when isAvailable() finds the FTB Teams class.
            // Otherwise only the Paladin is blessed.
            if (PartyXpHelper.isAvailable()) {
                for (class_3222 ally : PartyXpHelper.getNearbyPartyMembers(p)) {
                    // 64 is 8 squared. The party lookup already limits members to 80 blocks in the
                    // same world, and this narrows them to 8.
                    if (ally.method_5858(p) <= 64) allies.add(ally); // ~8 blocos
                }
            }
            for (class_3222 a : allies) {
                switch (tp) {
                    // This replaces any active thorns entry. The fraction is stored as raw double
                    // bits in the long[]. Example: potency 1, rank 2 → 0.20 + 0.08 = 0.28.
                    case 0 -> THORNS.put(a.method_5667(), new long[]{
                            System.currentTimeMillis() + dur,
                            Double.doubleToLongBits((0.20 * potency) + 0.04 * rank)});
                    // Absorption never exceeds 20. Example: max health 20, potency 1 → +3.
                    case 1 -> a.method_6073(Math.min(20f,
                            a.method_6067() + p.method_6063() * 0.15f * potency));
                    case 2 -> timedMod(a, net.minecraft.class_5134.field_23724,
                            "bencao_armadura", (4.0 * potency) + rank, dur,
                            net.minecraft.class_1322.class_1323.field_6328);
                    case 3 -> timedMod(a, MmonAttributes.MAGIC_DEFENSE,
                            "bencao_arm_magica", (3.0 * potency) + rank, dur,
                            net.minecraft.class_1322.class_1323.field_6328);
                    // This covers index 4 and any other value of tp.
                    default -> timedMod(a, MmonAttributes.MAGIC_DEFENSE,
                            "bencao_resist", (0.15 * potency) + 0.03 * rank, dur,
                            net.minecraft.class_1322.class_1323.field_6331); // multiplicado
                }
                com.milavo.compat.jobs.Vfx.shell(world, a,
                        net.minecraft.class_2398.field_11207, 10);
            }
            // Fé Recompensada (talento): cura os aliados.
            if (TalentEffectsHelper.getAnyClassRank(p, "fe_recompensada") > 0) {
                for (class_3222 a : allies) {
                    // Example: potency 1 → 4 health to each ally, including the Paladin.
                    a.method_6025(2f + 2f * potency);
                }
            }
        } else {
            // MALDIÇÃO: mesmo toque nos inimigos em 8 blocos.
            for (net.minecraft.class_1308 m : world.method_8390(
                    net.minecraft.class_1308.class, area,
                    e -> e.method_5805())) {
                switch (tp) {
                    case 0 -> {
                        m.method_5643(world.method_48963()
                                .method_48818(p), 2f + 3f * potency);
                        m.method_6092(new net.minecraft.class_1293(
                                net.minecraft.class_1294.field_5920,
                                (int) (dur / 50), 0));
                    }
                    case 1 -> m.method_6073(0f); // remove o escudo de absorção
                    case 2 -> timedMod(m, net.minecraft.class_5134.field_23724,
                            "maldicao_armadura", -((3.0 * potency) + rank), dur,
                            net.minecraft.class_1322.class_1323.field_6328);
                    case 3 -> timedMod(m, MmonAttributes.MAGIC_DEFENSE,
                            "maldicao_arm_magica", -((3.0 * potency) + rank), dur,
                            net.minecraft.class_1322.class_1323.field_6328);
                    default -> timedMod(m, net.minecraft.class_5134.field_23721,
                            "maldicao_fraqueza",
                            -Math.min(0.5, 0.15 * potency + 0.03 * rank), dur,
                            net.minecraft.class_1322.class_1323.field_6331);
                }
                com.milavo.compat.jobs.Vfx.burst(world, m.method_23317(),
                        m.method_23323(0.8), m.method_23321(),
                        net.minecraft.class_2398.field_11251, 8, 0.3);
            }
        }
        sync(p);
        return tiradas;
    }

    /**
     * One modifier per key per entity: an existing one with the same id is removed before the new
     * value is added.
     */
    static void timedMod(net.minecraft.class_1309 e,
                         net.minecraft.class_6880<net.minecraft.class_1320> attr,
                         String key, double val, long durMs,
                         net.minecraft.class_1322.class_1323 op) {
        net.minecraft.class_1324 inst = e.method_5996(attr);
        if (inst == null) return;
        net.minecraft.class_2960 id = net.minecraft.class_2960.method_60655("mmon", key);
        if (inst.method_6199(id) != null) inst.method_6200(id);
        MODS.removeIf(r -> r.entity().equals(e.method_5667()) && r.key().equals(key));
        inst.method_26835(new net.minecraft.class_1322(id, val, op));
        // Every call appends a record; an older one for the same key was dropped above.
        MODS.add(new TimedMod(e.method_5667(), attr, key,
                System.currentTimeMillis() + durMs));
    }

    /** Remove os buffs temporários expirados (a cada 20 ticks). */
    public static void tick(net.minecraft.server.MinecraftServer server) {
        // Expiry is checked once every 20 ticks, so buffs can outlast their time by up to 20
        // ticks.
        if (++tickCounter % 20 != 0 || MODS.isEmpty()) return;
        long now = System.currentTimeMillis();
        Iterator<TimedMod> it = MODS.iterator();
        while (it.hasNext()) {
            TimedMod m = it.next();
            if (now < m.expiry) continue;
            // The entity is looked up in every world. The search stops at the first living match.
            for (class_3218 w : server.method_3738()) {
                net.minecraft.class_1297 e = w.method_14190(m.entity);
                if (e instanceof net.minecraft.class_1309 le) {
                    net.minecraft.class_1324 inst = le.method_5996(m.attr);
                    if (inst != null) inst.method_6200(
                            net.minecraft.class_2960.method_60655("mmon", m.key));
                    break;
                }
            }
            // The record is dropped whether or not the entity was found.
            it.remove();
        }
    }

    /** Envia ao HUD o recurso de classe "bencaos" com tipo/modo; só para paladinos. */
    public static void sync(class_3222 p) {
        if (!isPaladin(p)) return;
        // tipo() and modo() must stay within the array bounds. The setters and cycles keep them
        // there.
        MmonPayloads.sendClassResource(p, "bencaos", charges(p), (int) CAP, tipo(p),
                (TIPOS[tipo(p)] + " · " + MODOS[modo(p)])
                        + (Boolean.TRUE.equals(DOUBLE_NEXT.get(p.method_5667()))
                                ? " §6(2×!)" : ""), 0);
    }
}
