package com.milavo.compat.jobs;

import com.milavo.compat.networking.MmonPayloads;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * KEEPER "Sentinela": classe de suporte/defesa.
 *
 * A VIGÍLIA (0–100) sobe quando mobs miram o keeper ou quando ele bloqueia
 * golpes, e decai se ninguém o mira. Os postos (guarda, vigor, alerta)
 * aplicam efeitos nos mobs e buffs nos aliados do grupo dentro do cone.
 * Os buffs são modificadores de atributo com chave mmon:keeper_*.
 */
public final class KeeperSentinel {

    private KeeperSentinel() {}

    public static final String[] POSTOS = {"🛡 Guarda", "💚 Vigor", "👁 Alerta"};
    /** Vigília máxima. */
    public static final float CAP = 100.0F;

    /** Decaimento só após ninguém mirar por 5s. */
    private static final long DECAY_GRACE_MS = 5_000L;

    /** playerUid -> [vigilia, reservado]. */
    private static final Map<UUID, float[]> VIGILIA = new HashMap<>();
    /** playerUid -> último ganho de Vigília (ms). */
    private static final Map<UUID, Long> ULTIMO_GANHO = new HashMap<>();
    /** playerUid -> posto (0..2). */
    private static final Map<UUID, Integer> POSTO = new HashMap<>();
    /** playerUid -> expiração da aura (ms). */
    private static final Map<UUID, Long> AURA = new HashMap<>();
    /** playerUid -> expiração da Muralha Viva (ms). */
    private static final Map<UUID, Long> MURALHA = new HashMap<>();
    /** Quem recebeu buff de grupo no último tick, por keeper (pra limpar
     *  quando sai do cone ou o jogador deixa de ser keeper). */
    private static final Map<UUID, Set<UUID>> BUFFADOS = new HashMap<>();
    /** TALENTO posto_firme: posição do keeper no último tick (parado=firme). */
    private static final Map<UUID, net.minecraft.class_243> ULTIMA_POS = new HashMap<>();
    /** Segundos seguidos parado. */
    private static final Map<UUID, Integer> PARADO_S = new HashMap<>();

    private static int tickCounter = 0;

    public static boolean isKeeper(net.minecraft.class_3222 p) {
        if (p == null || p.method_5682() == null) return false;
        ClassProgress cp =
                JobProgressState.get(p.method_5682()).getClassProgress(p);
        return "keeper".equals(cp.getClassId())
                || "keeper".equals(cp.getSecondClassId());
    }

    public static float vigilia(net.minecraft.class_3222 p) {
        float[] s = VIGILIA.get(p.method_5667());
        return s == null ? 0F : s[0];
    }

    /** Fração da Vigília 0..1 — MURALHA VIVA conta como 1.0. */
    public static float frac(net.minecraft.class_3222 p) {
        // During Muralha Viva, frac ignores the stored Vigília, which stays unchanged underneath.
        if (muralhaAtiva(p)) return 1.0F;
        return Math.min(1.0F, vigilia(p) / CAP);
    }

    public static void addVigilia(net.minecraft.class_3222 p, float n) {
        if (!isKeeper(p)) return;
        float[] s = VIGILIA.computeIfAbsent(p.method_5667(), k -> new float[]{0F, 0F});
        // Vigília is clamped to 0..CAP, so a negative n drains it. Only a positive gain resets the
        // 5s decay grace.
        s[0] = Math.min(CAP, Math.max(0F, s[0] + n));
        if (n > 0) ULTIMO_GANHO.put(p.method_5667(), System.currentTimeMillis()); // marca o último ganho
        sync(p);
    }

    // ── Gatilhos ────────────────────────────────────────────────────────────

    /** Dano no keeper: +10 Vigília por golpe bloqueado. Com Vigília >=50%
     *  e escudo_de_ferro, devolve 20% do dano ao atacante. */
    public static void onDamageTaken(net.minecraft.class_3222 p,
                                     net.minecraft.class_1282 source, float amount) {
        if (!isKeeper(p) || amount <= 0) return;
        if (p.method_6039()) { // bloqueando
            addVigilia(p, 10f);
            // frac is read after the +10 from this block, so the block itself can cross 50%.
            // Example: 40 becomes 50. Reflection is 20% of the incoming amount: 10 damage reflects
            // 2.
            if (frac(p) >= 0.5F && TalentEffectsHelper.getAnyClassRank(p, "escudo_de_ferro") > 0
                    && source.method_5529() instanceof net.minecraft.class_1309 atk && atk != p) {
                atk.method_5643(p.method_48923().method_48831(), amount * 0.2F); // espinhos de aço
            }
        }
    }

    /**
     * TALENTO guardiao: 20% do dano que um aliado do grupo tomaria vai pro
     * primeiro keeper que o tem no cone. Retorna o dano restante pro aliado.
     * Recursão guardada pelo flag ThreadLocal (o dano redirecionado não
     * redireciona de novo).
     */
    public static float redirect(net.minecraft.class_3222 vitima, float amount) {
        if (REDIRECIONANDO.get() || amount <= 0) return amount;
        net.minecraft.server.MinecraftServer server = vitima.method_5682();
        if (server == null) return amount;
        for (net.minecraft.class_3222 k : server.method_3760().method_14571()) {
            if (k == vitima || !isKeeper(k) || k.method_37908() != vitima.method_37908()) continue;
            if (TalentEffectsHelper.getAnyClassRank(k, "guardiao") == 0) continue;
            if (!PartyXpHelper.isAvailable() || !PartyXpHelper.sameParty(k, vitima)) continue;
            if (!inCone(k, vitima)) continue;
            // Only the first qualifying keeper in the player list takes a share. Example: 10
            // damage puts 2 on the keeper and leaves 8 for the ally.
            float parte = amount * 0.2F;
            REDIRECIONANDO.set(true);
            try {
                k.method_5643(k.method_48923().method_48831(), parte);
            } finally {
                REDIRECIONANDO.set(false);
            }
            Vfx.burst(k.method_51469(), k.method_23317(), k.method_23323(0.8),
                    k.method_23321(), net.minecraft.class_2398.field_11205, 4, 0.3);
            return amount - parte;
        }
        return amount;
    }

    private static final ThreadLocal<Boolean> REDIRECIONANDO = ThreadLocal.withInitial(() -> false);

    // ── TALENTO olhar_pesado (+2%/rank dano em quem ELE olha) ────────────

    /** Bônus de dano contra o alvo vindo dos keepers (o próprio atacante ou
     *  do grupo dele). Retorna o MAIOR, não soma — dois keepers olhando não
     *  duplicam. */
    public static float damageBonusOnTarget(net.minecraft.class_3222 attacker,
                                            net.minecraft.class_1309 alvo) {
        if (!(alvo instanceof net.minecraft.class_1308) || attacker.method_5682() == null) return 0F;
        float best = 0F;
        for (net.minecraft.class_3222 k : attacker.method_5682().method_3760().method_14571()) {
            if (!isKeeper(k) || k.method_37908() != alvo.method_37908()) continue;
            int r = TalentEffectsHelper.getAnyClassRank(k, "olhar_pesado");
            if (r == 0) continue;
            // keeper lutando (ou do grupo) e mirando o alvo
            if (k != attacker && (!PartyXpHelper.isAvailable() || !PartyXpHelper.sameParty(k, attacker))) continue;
            // The bonus is 0.02 per rank; rank 3 gives 0.06. It takes the maximum across keepers.
            if (inCone(k, alvo)) best = Math.max(best, 0.02F * r);
        }
        return best;
    }

    // ── Postura / cone ──────────────────────────────────────────────────────

    public static boolean auraAtiva(net.minecraft.class_3222 p) {
        Long t = AURA.get(p.method_5667());
        if (t == null) return false;
        // Expired entries are removed lazily on read. Expiry uses wall-clock time, not server
        // ticks.
        if (System.currentTimeMillis() > t) { AURA.remove(p.method_5667()); return false; }
        return true;
    }

    public static boolean muralhaAtiva(net.minecraft.class_3222 p) {
        Long t = MURALHA.get(p.method_5667());
        if (t == null) return false;
        if (System.currentTimeMillis() > t) { MURALHA.remove(p.method_5667()); return false; }
        return true;
    }

    /** Alcance da presença: 12 + 1 por rank de presenca. */
    public static double alcance(net.minecraft.class_3222 p) {
        return 12.0 + TalentEffectsHelper.getAnyClassRank(p, "presenca");
    }

    /** Cone de visão do keeper: meia-abertura 30° + 2.5°/rank olhos_de_aguia.
     *  Com aura ou Muralha Viva ativa, vale todo o raio em volta. */
    public static boolean inCone(net.minecraft.class_3222 k, net.minecraft.class_1297 e) {
        if (e == null || e == k || !e.method_5805()) return false;
        double alc = alcance(k);
        // This compares squared distances. Example: presenca rank 3 gives range 15, compared
        // against 225.
        if (k.method_5858(e) > alc * alc) return false;
        if (auraAtiva(k) || muralhaAtiva(k)) return true;
        double half = Math.toRadians(30.0 + 2.5 * TalentEffectsHelper.getAnyClassRank(k, "olhos_de_aguia"));
        net.minecraft.class_243 look = k.method_5720().method_18805(1, 0, 1).method_1029();
        // Y is zeroed on both vectors, so height differences never affect the angle; only the
        // range check is 3D.
        net.minecraft.class_243 to = e.method_19538().method_1020(k.method_19538()).method_18805(1, 0, 1);
        // Within 0.5 blocks horizontally the direction is unstable, so the entity counts as in the
        // cone.
        if (to.method_1027() < 0.25) return true; // colado em mim
        // The angle is clamped to [-1, 1] because the dot product of two normalized vectors can
        // drift just past 1, and acos would return NaN. With olhos_de_aguia rank 2 the half-angle
        // is 35°, a 70° cone.
        return Math.acos(Math.max(-1, Math.min(1, look.method_1026(to.method_1029())))) <= half;
    }

    /** Aliado do grupo no cone do keeper (o mais próximo), ou null se não houver. */
    public static net.minecraft.class_3222 aliadoNoCone(net.minecraft.class_3222 k) {
        if (!PartyXpHelper.isAvailable()) return null;
        net.minecraft.class_3222 melhor = null;
        double melhorD = Double.MAX_VALUE;
        for (net.minecraft.class_3222 a : PartyXpHelper.getNearbyPartyMembers(k)) {
            if (a == k || !inCone(k, a)) continue;
            double d = k.method_5858(a);
            if (d < melhorD) { melhorD = d; melhor = a; }
        }
        return melhor;
    }

    // ── Postura ─────────────────────────────────────────────────────────────

    public static int posto(net.minecraft.class_3222 p) {
        return POSTO.getOrDefault(p.method_5667(), 0);
    }

    /** Ciclo de posturas via ClassLoadout. */
    public static int cyclePosto(net.minecraft.class_3222 p) {
        int m = com.milavo.compat.jobs.ClassLoadout.next(p, "keeper.posto", posto(p), POSTOS.length);
        setPosto(p, m);
        return m;
    }

    public static void setPosto(net.minecraft.class_3222 p, int idx) {
        // Out-of-range indexes are ignored, so POSTO only holds 0..2 and sync can index POSTOS
        // directly.
        if (idx < 0 || idx >= POSTOS.length) return;
        POSTO.put(p.method_5667(), idx);
        sync(p);
    }

    // ── Habilidades ─────────────────────────────────────────────────────────

    /** Ativa a aura por durMs. */
    public static void armAura(net.minecraft.class_3222 p, long durMs) {
        // Re-arming replaces the expiry with now + durMs rather than adding to the time left.
        AURA.put(p.method_5667(), System.currentTimeMillis() + durMs);
        sync(p);
    }

    /** Ativa a Muralha Viva por durMs. */
    public static void armMuralha(net.minecraft.class_3222 p, long durMs) {
        MURALHA.put(p.method_5667(), System.currentTimeMillis() + durMs);
        sync(p);
    }

    // ── Tick (1×/s) ─────────────────────────────────────────────────────────

    public static void tick(net.minecraft.server.MinecraftServer server) {
        // The tick is called every server tick but only runs on every 20th call. The per-second
        // figures used below (gain cap 6, decay 3, the 3 seconds for pedra) assume that rate.
        if (++tickCounter % 20 != 0) return;
        long now = System.currentTimeMillis();
        // Keeper que saiu do servidor: tira os buffs que ele deu aos aliados.
        BUFFADOS.entrySet().removeIf(e -> {
            if (server.method_3760().method_14602(e.getKey()) != null) return false;
            for (UUID u : e.getValue()) {
                net.minecraft.class_3222 a = server.method_3760().method_14602(u);
                if (a == null) continue;
                tirarBuffs(a, e.getKey());
            }
            return true;
        });
        for (net.minecraft.class_3222 p : server.method_3760().method_14571()) {
            if (!isKeeper(p)) {
                // Every keeper tick leaves a BUFFADOS entry, even an empty one. So anyone who was
                // a keeper at an earlier check gets their allies' buffs and their own
                // posto_firme/pedra modifiers cleared here.
                if (BUFFADOS.containsKey(p.method_5667())) {
                    limparTodos(server, p);
                }
                // Losing the class drops the Vigília, so becoming a keeper again starts from 0.
                VIGILIA.remove(p.method_5667());
                continue;
            }
            net.minecraft.class_3218 w = p.method_51469();
            // TALENTO posto_firme: parado desde o último tick ganha armadura;
            // parado há >=3s com sentinela_de_pedra ganha resistência a
            // knockback e reforça os efeitos do posto.
            net.minecraft.class_243 pos = p.method_19538();
            net.minecraft.class_243 ant = ULTIMA_POS.put(p.method_5667(), pos);
            // The first check has no previous position, so it never counts as still. A squared
            // distance under 0.01 means the keeper moved less than 0.1 blocks since the last
            // check.
            boolean parado = ant != null && ant.method_1025(pos) < 0.01;
            int paradoS = parado ? PARADO_S.merge(p.method_5667(), 1, Integer::sum) : 0;
            if (!parado) PARADO_S.remove(p.method_5667());
            // paradoS counts consecutive still checks. Pedra needs the third one in a row, and any
            // movement resets the count to 0.
            boolean pedra = paradoS >= 3
                    && TalentEffectsHelper.getAnyClassRank(p, "sentinela_de_pedra") > 0;
            applyModifier(p, net.minecraft.class_5134.field_23724, "keeper_posto_firme",
                    parado ? 0.5 * TalentEffectsHelper.getAnyClassRank(p, "posto_firme") : 0,
                    net.minecraft.class_1322.class_1323.field_6328);
            applyModifier(p, net.minecraft.class_5134.field_23718, "keeper_pedra",
                    pedra ? 1.0 : 0, net.minecraft.class_1322.class_1323.field_6328);
            double alc = alcance(p);
            // The box is a cube around the keeper. Mobs in its corners still count toward
            // "mirando", while the cone check below also enforces the spherical range.
            java.util.List<net.minecraft.class_1308> mobs = w.method_8390(
                    net.minecraft.class_1308.class,
                    p.method_5829().method_1014(alc),
                    net.minecraft.class_1309::method_5805);

            // ── VIGÍLIA: ser mirado gera, ficar sem alvo decai ─────
            int mirando = 0;
            boolean inimigoNoCone = false;
            for (net.minecraft.class_1308 m : mobs) {
                if (m.method_5968() == p) mirando++;
                if (!inimigoNoCone && inCone(p, m)) inimigoNoCone = true;
            }
            // The tick edits the array directly instead of going through addVigilia, and sends a
            // single sync at the end.
            float[] s = VIGILIA.computeIfAbsent(p.method_5667(), k -> new float[]{0F, 0F});
            if (mirando > 0) {
                // Gain is mobs targeting × (2 + 0.5 × provocador rank), capped at 6 per second.
                // Example: 2 mobs at rank 2 give 2 × 3 = 6, and 3 mobs at rank 0 also hit the cap.
                float g = Math.min(6f, mirando * (2f + 0.5f
                        * TalentEffectsHelper.getAnyClassRank(p, "provocador")));
                s[0] = Math.min(CAP, s[0] + g);
                ULTIMO_GANHO.put(p.method_5667(), now);
            } else if (s[0] > 0F
                    && now - ULTIMO_GANHO.getOrDefault(p.method_5667(), 0L) > DECAY_GRACE_MS
                    // TALENTO vigia_eterno: a Vigília não cai com inimigo no cone.
                    && !(inimigoNoCone
                            && TalentEffectsHelper.getAnyClassRank(p, "vigia_eterno") > 0)) {
                // Decay is 3 × (1 − min(0.9, 0.1 × vigilia_de_ferro rank)) per second. Rank 4
                // gives 1.8, and rank 9 or more bottoms out at 0.3. It only starts once 5s have
                // passed since the last gain.
                s[0] = Math.max(0F, s[0] - 3f
                        * (1f - Math.min(0.9f, 0.1f
                        * TalentEffectsHelper.getAnyClassRank(p, "vigilia_de_ferro"))));
            }

            float f = frac(p);
            // Magnitude: 0,5 + 0,5×Vigília, ×1,5 com sentinela_de_pedra.
            float mag = (0.5f + 0.5f * f) * (pedra ? 1.5f : 1f);
            boolean todos = muralhaAtiva(p);
            int idx = posto(p);

            // ── Efeitos dos postos nos mobs do cone (Muralha Viva: todos) ──
            for (net.minecraft.class_1308 m : mobs) {
                if (!inCone(p, m)) continue;
                // Effects last 40 ticks and are reapplied every 20, so they stay on while the mob
                // is in the cone and lapse about 2s after it leaves.
                if (todos || idx == 0) // guarda
                    m.method_6092(new net.minecraft.class_1293(
                            net.minecraft.class_1294.field_5911, 40, mag >= 1.2f ? 1 : 0, false, false, true));
                if (todos || idx == 1) // vigor
                    m.method_6092(new net.minecraft.class_1293(
                            net.minecraft.class_1294.field_5909, 40, mag >= 1.2f ? 1 : 0, false, false, true));
                if (todos || idx == 2) { // alerta
                    m.method_6092(new net.minecraft.class_1293(
                            net.minecraft.class_1294.field_5912, 40, 0, false, false, true));
                    ArmorBreakManager.apply(m, 0.25f * mag, 40);
                }
            }

            // ── Buff de posto pro grupo no cone ──
            Set<UUID> antes = BUFFADOS.computeIfAbsent(p.method_5667(), k -> new HashSet<>());
            Set<UUID> agora = new HashSet<>();
            if (PartyXpHelper.isAvailable()) {
                // If the party system is unavailable, "agora" stays empty, and the loop below
                // strips the buffs from everyone buffed before.
                for (net.minecraft.class_3222 a : PartyXpHelper.getNearbyPartyMembers(p)) {
                    if (a == p || !inCone(p, a)) continue;
                    agora.add(a.method_5667());
                    // guarda: armadura (+0,5/rank de muro_vivo) escalada por mag
                    double arm = (todos || idx == 0)
                            ? (2.0 + 0.5 * TalentEffectsHelper.getAnyClassRank(p, "muro_vivo")) * mag : 0;
                    applyModifier(a, net.minecraft.class_5134.field_23724,
                            "keeper_guarda_" + p.method_5667(), arm, net.minecraft.class_1322.class_1323.field_6328);
                    // alerta: +10% × mag
                    applyModifier(a, net.minecraft.class_5134.field_23723,
                            "keeper_alerta_" + p.method_5667(), (todos || idx == 2) ? 0.10 * mag : 0,
                            net.minecraft.class_1322.class_1323.field_6331);
                    // vigor
                    if (todos || idx == 1)
                        a.method_6092(new net.minecraft.class_1293(
                                net.minecraft.class_1294.field_5924, 40, mag >= 1.2f ? 1 : 0, false, false, true));
                }
            }
            for (UUID u : antes) {
                if (agora.contains(u)) continue;
                // Players not found online are skipped. The set is then replaced by "agora", so
                // they are not retried.
                net.minecraft.class_3222 a = server.method_3760().method_14602(u);
                if (a == null) continue;
                tirarBuffs(a, p.method_5667());
            }
            BUFFADOS.put(p.method_5667(), agora);

            // ── Partículas quando há aliado ou inimigo no cone ────────────
            if (!agora.isEmpty() || inimigoNoCone) {
                Vfx.burst(w, p.method_23317(), p.method_23320(), p.method_23321(),
                        net.minecraft.class_2398.field_11207, 1, 0.1);
            }
            sync(p);
        }
    }

    private static void limparTodos(net.minecraft.server.MinecraftServer server, net.minecraft.class_3222 p) {
        Set<UUID> antes = BUFFADOS.remove(p.method_5667());
        if (antes == null) return;
        for (UUID u : antes) {
            net.minecraft.class_3222 a = server.method_3760().method_14602(u);
            if (a == null) continue;
            tirarBuffs(a, p.method_5667());
        }
        applyModifier(p, net.minecraft.class_5134.field_23724, "keeper_posto_firme", 0,
                net.minecraft.class_1322.class_1323.field_6328);
        applyModifier(p, net.minecraft.class_5134.field_23718, "keeper_pedra", 0,
                net.minecraft.class_1322.class_1323.field_6328);
    }

    /** Tira do aliado os buffs de guarda e alerta que aquele keeper deu. */
    private static void tirarBuffs(net.minecraft.class_3222 a, UUID keeper) {
        applyModifier(a, net.minecraft.class_5134.field_23724,
                "keeper_guarda_" + keeper, 0, net.minecraft.class_1322.class_1323.field_6328);
        applyModifier(a, net.minecraft.class_5134.field_23723,
                "keeper_alerta_" + keeper, 0, net.minecraft.class_1322.class_1323.field_6331);
    }

    private static void applyModifier(net.minecraft.class_3222 p,
            net.minecraft.class_6880<net.minecraft.class_1320> attr,
            String key, double val, net.minecraft.class_1322.class_1323 op) {
        net.minecraft.class_1324 inst = p.method_5996(attr);
        if (inst == null) return;
        net.minecraft.class_2960 id = net.minecraft.class_2960.method_60655("mmon", key);
        net.minecraft.class_1322 existing = inst.method_6199(id);
        // Rounding to three decimals keeps float noise in mag from changing the value each second.
        // Without it, the equality check below would fail and the modifier would be removed and
        // re-added on every tick.
        double arred = Math.round(val * 1000.0) / 1000.0;
        // Zero means "no buff". Callers pass 0 to clear a key, which is how a posto change or
        // leaving the cone drops an old modifier.
        if (arred == 0) {
            if (existing != null) inst.method_6200(id);
            return;
        }
        // The id is fixed per key, so an existing modifier must be removed before a new value is
        // added. Equal values return early and leave the attribute untouched.
        if (existing != null && existing.comp_2449() == arred) return;
        if (existing != null) inst.method_6200(id);
        inst.method_26835(new net.minecraft.class_1322(id, arred, op));
    }

    /** Envia Vigília + posto + estados pro cliente. */
    public static void sync(net.minecraft.class_3222 p) {
        if (!isKeeper(p)) return;
        String label = POSTOS[posto(p)]
                + (auraAtiva(p) ? " §b(AURA)" : "")
                + (muralhaAtiva(p) ? " §6(MURALHA VIVA!)" : "");
        MmonPayloads.sendClassResource(p, "vigilia", vigilia(p), (int) CAP, posto(p), label, 0);
    }
}
