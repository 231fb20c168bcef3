package com.milavo.compat.jobs;

import com.milavo.compat.invoker.InvokerSummons;
import com.milavo.compat.networking.MmonPayloads;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1321;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1531;
import net.minecraft.class_1665;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

/**
 * Classe "commander" — liderança em grupo:
 *
 *  - MORAL (0–100): sobe com kills na tropa e com aliados/pets por perto; cai
 *    sem eles. Amplia os buffs de proximidade da tropa; a Liderança Nata soma por rank.
 *
 *  - ORDENS DE FORMAÇÃO: ciclo entre Avançar, Manter, Recuar, Espreitar e
 *    Fogo à vontade; cada uma buffa a tropa e comanda os pets.
 *
 *  - HABILIDADES: a TROMPA (satura a liderança), a MURALHA (destrói projéteis
 *    inimigos à frente do comandante), a CARGA, o Estandarte e o Sinal de Guerra.
 */
public final class CommanderOrders {
    private CommanderOrders() {}

    /** Labels das ordens de formação — também o rótulo da barra de classe. */
    public static final String[] ORDENS = {"⚔ Avançar", "🛡 Manter", "🏃 Recuar", "🌑 Espreitar", "🎯 Fogo à vontade"};

    /**
     * Upper bound for moral. addMoral and tick clamp moral to the range 0 to CAP.
     */
    public static final float CAP = 100f;

    /** Moral por comandante (UUID do comandante). */
    private static final Map<UUID, Float> MORAL = new HashMap<>();
    /** Ordem de formação ativa (índice em ORDENS). */
    private static final Map<UUID, Integer> ORDEM = new HashMap<>();
    /** Habilidades ativas: instante (ms) de expiração. */
    private static final Map<UUID, Long> TROMPA = new HashMap<>();        // satura a magnitude
    private static final Map<UUID, Long> MURALHA = new HashMap<>();       // parede
    private static final Map<UUID, Long> CARGA = new HashMap<>();         // dano + velocidade
    /** Bandeira cravada: [0]=UUID do suporte de armadura, [1]=expira em ms. Uma por comandante. */
    private static final Map<UUID, Object[]> PONTO = new HashMap<>();
    /** Alvos MARCADOS (Sinal de Guerra): alvo UUID -> [expira em ms, comandanteUUID]. */
    private static final Map<UUID, Object[]> SINAL = new HashMap<>();
    /** Buffs aplicados por comandante (para desfazer quando alguém sai do raio). */
    private static final Map<UUID, Set<UUID>> BUFFADOS = new HashMap<>();

    /**
     * Counts every tick() call. It drives both the 5-tick and the 20-tick cadences.
     */
    private static int tickCounter = 0;

    /** É comandante? (em qualquer uma das 2 classes). */
    public static boolean isCommander(class_3222 p) {
        // Without a server there is no progress to read, so the player is treated as not a
        // commander.
        if (p == null || p.method_5682() == null) return false;
        ClassProgress cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        return "commander".equals(cp.getClassId()) || "commander".equals(cp.getSecondClassId());
    }

    public static float moral(class_3222 p) { return MORAL.getOrDefault(p.method_5667(), 0f); }

    public static void addMoral(class_3222 p, float n) {
        if (!isCommander(p)) return;
        // Non-commanders are ignored, so they never build moral. Example: 95 + 15 clamps to 100.
        MORAL.put(p.method_5667(), Math.max(0, Math.min(CAP, moral(p) + n)));
        sync(p);
    }

    public static double raio(class_3222 p) {
        // Base radius is 10 blocks, plus 1 per rank of comando_amplo. Rank 3 gives 13.
        return 10.0 + TalentEffectsHelper.getAnyClassRank(p, "comando_amplo");
    }

    /** Kill de um membro da tropa eleva a moral dos comandantes próximos. */
    public static void onKillNaTropa(class_3222 killer) {
        if (killer.method_5682() == null) return;
        for (class_3222 c : killer.method_5682().method_3760().method_14571()) {
            if (!isCommander(c) || c.method_37908() != killer.method_37908()) continue;
            // The killer always counts. Other commanders count only when the party helper is
            // available and they share a party with the killer.
            if (c != killer && !(PartyXpHelper.isAvailable()
                    && PartyXpHelper.sameParty(c, killer))) continue;
            double r = raio(c);
            // Distances are compared squared, so the radius is squared too.
            if (c.method_5858(killer) <= r * r) addMoral(c, 15f);
        }
    }

    // ── Ordens de formação ────────────────────────────────────────────────

    public static int ordem(class_3222 p) { return ORDEM.getOrDefault(p.method_5667(), 0); }

    public static int cycleOrdem(class_3222 p) {
        int m = ClassLoadout.next(p, "commander.ordem", ordem(p), ORDENS.length);
        setOrdem(p, m);
        return m;
    }

    public static void setOrdem(class_3222 p, int idx) {
        // Out-of-range indices are dropped, which keeps ORDENS[ordem(p)] in sync within bounds.
        if (idx < 0 || idx >= ORDENS.length) return;
        ORDEM.put(p.method_5667(), idx);
        sync(p);
    }

    // ── Habilidades ───────────────────────────────────────────────────────

    private static boolean ativo(Map<UUID, Long> m, UUID u) {
        Long t = m.get(u);
        if (t == null) return false;
        // Still active at exactly the stored instant. An expired entry is removed when it is read.
        if (System.currentTimeMillis() > t) { m.remove(u); return false; }
        return true;
    }

    public static void armTrompa(class_3222 p, long durMs) {
        // Re-arming replaces the expiry instead of extending it.
        TROMPA.put(p.method_5667(), System.currentTimeMillis() + durMs);
        sync(p);
    }

    public static void armMuralha(class_3222 p, long durMs) {
        MURALHA.put(p.method_5667(), System.currentTimeMillis() + durMs);
        sync(p);
    }

    public static void armCarga(class_3222 p, long durMs) {
        CARGA.put(p.method_5667(), System.currentTimeMillis() + durMs);
        sync(p);
    }

    /** CRAVA o Estandarte: um marco estacionário que amplifica o moral/bônus
     *  perto dele; "General" estende a duração. */
    public static void fincarPonto(class_3222 p) {
        // Removing first keeps at most one banner per commander, and removes the old entity too.
        removerPonto(p); // só a bandeira mais recente conta
        class_3218 w = p.method_51469();
        class_1531 s = class_1299.field_6131.method_5883(w);
        // If no entity is created, nothing is recorded, and the previous banner is already gone.
        if (s == null) return;
        s.method_5808(p.method_23317(), p.method_23318(), p.method_23321(), p.method_36454(), 0f);
        s.method_5648(true);
        s.method_5684(true);
        s.method_5875(true);
        s.method_5665(class_2561.method_43470("§c⚑ Estandarte de " + p.method_5477().getString()));
        s.method_5880(true);
        s.method_5780("mmon_estandarte");
        w.method_8649(s);
        // "General" estende a duração do Estandarte.
        long dur = 8_000L + (TalentEffectsHelper.getAnyClassRank(p, "general") > 0 ? 4_000L : 0);
        // Stores the entity's UUID, so the lookup in ponto returns null once the entity is gone.
        PONTO.put(p.method_5667(), new Object[]{s.method_5667(), System.currentTimeMillis() + dur});
    }

    private static void removerPonto(class_3222 p) {
        Object[] o = PONTO.remove(p.method_5667());
        if (o == null) return;
        for (class_3218 w : p.method_5682().method_3738()) {
            class_1297 e = w.method_14190((UUID) o[0]);
            if (e != null) { e.method_31472(); return; }
        }
    }

    /** Raio de aura do Estandarte: "General" amplia (×1.5) o alcance. */
    private static double raioPonto(class_3222 p) {
        // The aura radius is 6 blocks, or 9 with General.
        return 6.0 * (TalentEffectsHelper.getAnyClassRank(p, "general") > 0 ? 1.5 : 1.0);
    }

    /** Posição ativa do Estandarte do comandante, ou null se expirou/foi destruído. */
    private static class_243 ponto(class_3222 p) {
        Object[] o = PONTO.get(p.method_5667());
        if (o == null) return null;
        if (System.currentTimeMillis() > (long) o[1]) { removerPonto(p); return null; }
        class_1297 e = p.method_51469().method_14190((UUID) o[0]);
        return e == null ? null : e.method_19538();
    }

    /** Magnitude da influência do comandante NESTA posição: moral + Liderança Nata;
     *  a Trompa satura; no Estandarte amplia. Usada nos buffs da tropa
     *  e no bônus de dano do hit. */
    private static float magnitude(class_3222 c, class_243 onde) {
        // Moral maps linearly onto 0.5 to 1.0: 0 gives 0.5, 50 gives 0.75, 100 gives 1.0. This is
        // then multiplied by 1 + 0.02 per lider_nato rank, so full moral at rank 5 gives 1.1.
        float f = (0.5f + 0.5f * Math.min(1f, moral(c) / CAP))
                * (1f + 0.02f * TalentEffectsHelper.getAnyClassRank(c, "lider_nato"));
        // The Trompa lifts the factor to at least 1 and keeps any higher value.
        if (ativo(TROMPA, c.method_5667())) f = Math.max(1f, f); // a trompa satura a liderança
        class_243 pt = ponto(c);
        // The doubling applies per position. Full moral with the Trompa, inside the banner radius,
        // gives 2.0.
        if (pt != null && pt.method_1025(onde) <= raioPonto(c) * raioPonto(c)) f *= 2f; // ponto ampliado
        return f;
    }

    /** Marca um alvo com o Sinal de Guerra: a tropa ganha bônus de dano contra ele. */
    public static void marcarSinal(class_3222 c, class_1309 alvo) {
        // Marks are keyed by target, so a new mark from any commander replaces the old one. The
        // effect's 120 ticks match the 6 s mark at 20 ticks per second.
        SINAL.put(alvo.method_5667(), new Object[]{System.currentTimeMillis() + 6_000L, c.method_5667()});
        alvo.method_6092(new class_1293(class_1294.field_5912, 120, 0, false, false, true));
    }

    private static class_3222 comandanteDoSinal(MinecraftServer server, class_1309 alvo) {
        Object[] o = SINAL.get(alvo.method_5667());
        if (o == null) return null;
        if (System.currentTimeMillis() > (long) o[0]) { SINAL.remove(alvo.method_5667()); return null; }
        // An offline commander yields null, so the mark gives no bonus. It stays stored until it
        // expires.
        return server.method_3760().method_14602((UUID) o[1]);
    }

    /** Bônus de DANO para a tropa contra {@code alvo} (ordem ofensiva + carga + Sinal de Guerra). */
    public static float damageBonus(class_3222 attacker, class_1309 alvo, boolean projectile) {
        if (attacker.method_5682() == null) return 0f;
        float b = 0f;
        // O alvo está marcado por um comandante da minha tropa? ganha o bônus contra ele.
        class_3222 cs = comandanteDoSinal(attacker.method_5682(), alvo);
        // The mark counts only if the marking commander is the attacker or shares a party with
        // them.
        if (cs != null && (cs == attacker || (PartyXpHelper.isAvailable()
                && PartyXpHelper.sameParty(cs, attacker)))) {
            // Example: a tatico rank of 2 gives 0.15 + 0.06 = 0.21.
            b += 0.15f + 0.03f * TalentEffectsHelper.getAnyClassRank(cs, "tatico");
        }
        // Bonuses from every qualifying commander in range add up.
        for (class_3222 c : attacker.method_5682().method_3760().method_14571()) {
            if (!isCommander(c) || c.method_37908() != attacker.method_37908()) continue;
            if (c != attacker && !(PartyXpHelper.isAvailable()
                    && PartyXpHelper.sameParty(c, attacker))) continue;
            double r = raio(c);
            // Distance runs from the attacker to each commander, using that commander's own
            // radius.
            if (attacker.method_5858(c) > r * r) continue;
            // "Fogo à vontade": projéteis da tropa causam mais dano.
            if (projectile && ordem(c) == 4) b += 0.15f * magnitude(c, attacker.method_19538());
            // Carga: bônus de dano para a tropa.
            if (ativo(CARGA, c.method_5667())) b += 0.2f;
        }
        return b;
    }

    /** Bônus de DANO para um PET da tropa (Sinal de Guerra contra o alvo marcado + Carga).
     *  Complementa {@link #damageBonus} (que cobre golpes do jogador). */
    public static float petDamageBonus(class_1308 pet, class_1309 alvo) {
        class_3222 dono = donoDoPet(pet);
        if (dono == null || dono.method_5682() == null) return 0f;
        float b = 0f;
        class_3222 cs = comandanteDoSinal(dono.method_5682(), alvo);
        if (cs != null && (cs == dono || (PartyXpHelper.isAvailable()
                && PartyXpHelper.sameParty(cs, dono)))) b += 0.15f;
        for (class_3222 c : dono.method_5682().method_3760().method_14571()) {
            if (!isCommander(c) || c.method_37908() != pet.method_37908()) continue;
            if (c != dono && !(PartyXpHelper.isAvailable() && PartyXpHelper.sameParty(c, dono)))
                continue;
            double r = raio(c);
            if (pet.method_5858(c) > r * r) continue;
            if (ativo(CARGA, c.method_5667())) b += 0.2f;
        }
        return b;
    }

    /** O DONO de um pet amigo: pelo dono (domesticável) OU pelo registro de invocações. */
    private static class_3222 donoDoPet(class_1308 m) {
        // The tameable owner is checked first. The summons registry is used only when there is no
        // such owner.
        if (m instanceof class_1321 t
                && t.method_35057() instanceof class_3222 d) return d;
        UUID u = InvokerSummons.ownerOf(m.method_5667());
        // A registered owner resolves only while online. Otherwise the mob counts as ownerless.
        if (u != null && m.method_5682() != null) return m.method_5682().method_3760().method_14602(u);
        return null;
    }

    private static List<class_1308> pets(class_3222 c) {
        List<class_1308> out = new ArrayList<>();
        double r = raio(c);
        // The search box is grown by r on every axis. It is a cube, so mobs in its corners beyond
        // r are included.
        for (class_1308 m : c.method_51469().method_8390(
                class_1308.class,
                c.method_5829().method_1014(r), class_1309::method_5805)) {
            // Pets com dono ou invocados, do comandante ou de alguém da party.
            class_3222 dono = donoDoPet(m);
            if (dono == null) continue;
            if (dono != c && !(PartyXpHelper.isAvailable()
                    && PartyXpHelper.sameParty(c, dono))) continue;
            out.add(m);
        }
        return out;
    }

    /** Tropa = o comandante + aliados na party próximos. */
    private static List<class_3222> tropa(class_3222 c) {
        List<class_3222> out = new ArrayList<>();
        // The commander is always first, so tropa.size() - 1 is the ally count.
        out.add(c);
        // Without the party helper, the troop is only the commander.
        if (PartyXpHelper.isAvailable()) {
            double r = raio(c);
            for (class_3222 a : PartyXpHelper.getNearbyPartyMembers(c)) {
                if (a != c && a.method_5858(c) <= r * r) out.add(a);
            }
        }
        return out;
    }

    /** Por tick do servidor: muralha a cada 5 ticks; moral, buffs de proximidade e ordens dos pets a cada 20. */
    public static void tick(MinecraftServer server) {
        tickCounter++;

        // MURALHA: a cada 5 ticks, destrói projéteis inimigos em voo na área à frente do comandante.
        if (tickCounter % 5 == 0) {
            // Iterates over a copy because ativo() removes expired keys.
            for (UUID u : new ArrayList<>(MURALHA.keySet())) {
                class_3222 p = server.method_3760().method_14602(u);
                // An offline commander is skipped without calling ativo(), so their entry is kept.
                if (p == null || !ativo(MURALHA, u)) continue;
                // The look vector is flattened to horizontal and normalized, so pitch does not
                // tilt the area.
                class_243 look = p.method_5720().method_18805(1, 0, 1).method_1029();
                class_243 centro = p.method_19538().method_1019(look.method_1021(2.5));
                // The box is 6 wide and 6 deep around a center 2.5 ahead. It runs from 1 below to
                // 3 above the center's height.
                class_238 area = new class_238(centro.method_1023(3, 1, 3), centro.method_1031(3, 3, 3));
                // Projéteis que não são de jogadores não atravessam a parede.
                for (class_1665 pr : p.method_51469().method_8390(
                        class_1665.class, area,
                        e -> !e.method_24828() && !(e.method_24921() instanceof class_3222))) {
                    Vfx.burst(p.method_51469(), pr.method_23317(), pr.method_23318(), pr.method_23321(),
                            class_2398.field_11205, 4, 0.1);
                    pr.method_31472();
                }
                if (tickCounter % 20 == 0) { // anel emissor suave (a cada 1s)
                    Vfx.ring(p.method_51469(), centro.field_1352, p.method_23318() + 1.0, centro.field_1350, 3.0,
                            class_2398.field_11207, 10);
                }
            }
        }

        // Everything below runs once every 20 ticks.
        if (tickCounter % 20 != 0) return;

        // Comandante offline: a tropa dele perde os buffs (reaplicados quando ele voltar).
        for (UUID u : new ArrayList<>(BUFFADOS.keySet())) {
            if (server.method_3760().method_14602(u) != null) continue;
            for (UUID au : BUFFADOS.remove(u)) {
                class_3222 a = server.method_3760().method_14602(au);
                if (a != null) zerar(a);
            }
        }

        for (class_3222 c : server.method_3760().method_14571()) {
            if (!isCommander(c)) {
                // A classe saiu (troca/remoção): desfaz os buffs e o Estandarte.
                if (BUFFADOS.containsKey(c.method_5667())) limpar(server, c);
                // A player who drops the class and takes it back starts at 0 moral.
                MORAL.remove(c.method_5667()); // não acumular moral órfão
                continue;
            }
            class_3218 w = c.method_51469();
            List<class_3222> tropa = tropa(c);
            List<class_1308> pets = pets(c);

            // Moral: cresce com a tropa ao redor; decai sem ela. Liderar É estar perto.
            int aliados = tropa.size() - 1;
            // Gain per pass is 2 per ally and 1 per pet, times 1 + 0.3 per tropa_fiel rank, capped
            // at 8. Two allies and one pet at rank 1 give 6.5.
            float g = (aliados * 2f + pets.size() * 1f)
                    * (1f + 0.3f * TalentEffectsHelper.getAnyClassRank(c, "tropa_fiel"));
            g = Math.min(8f, g);
            float m = moral(c);
            if (g > 0) {
                m = Math.min(CAP, m + g);
            } else if (!(aliados >= 2
                    && TalentEffectsHelper.getAnyClassRank(c, "veterano_de_guerra") > 0)) {
                // Decay is 3 per pass, reduced by 10% per moral_de_aco rank up to 90%. Rank 4
                // gives 1.8, and the value never goes below 0.
                m = Math.max(0, m - 3f * (1f - Math.min(0.9f,
                        0.1f * TalentEffectsHelper.getAnyClassRank(c, "moral_de_aco"))));
            }
            // Written directly, without addMoral. The client sees it through the sync at the end
            // of the pass.
            MORAL.put(c.method_5667(), m);

            int ordem = ordem(c);
            boolean carga = ativo(CARGA, c.method_5667());
            boolean estandarte = TalentEffectsHelper.getAnyClassRank(c, "estandarte_vivo") > 0;

            // Buffs de proximidade para TODA a tropa (aplica e atualiza; zera quem saiu).
            Set<UUID> antes = BUFFADOS.computeIfAbsent(c.method_5667(), k -> new HashSet<>());
            Set<UUID> agora = new HashSet<>();
            for (class_3222 a : tropa) {
                // The factor is worked out at each ally's position, so only allies near the banner
                // get the ×2.
                float f = magnitude(c, a.method_19538());
                agora.add(a.method_5667());
                // Bônus contínuos ampliados pelo Estandarte (f já soma o ×2 dele).
                applyModifier(a, class_5134.field_23719, "cmd_avancar",
                        (ordem == 0 ? 0.15 * f : 0.0) + (carga ? 0.2 : 0.0),
                        class_1322.class_1323.field_6331);
                // Each key is one modifier id. A value of 0 removes it, so changing the order
                // drops the old bonus on the next pass. Avançar at full moral with Carga gives
                // 0.15 + 0.2 = 0.35.
                applyModifier(a, class_5134.field_23724, "cmd_manter",
                        ordem == 1 ? 3.0 * f : 0.0,
                        class_1322.class_1323.field_6328);
                applyModifier(a, class_5134.field_23718, "cmd_carga_kb",
                        carga ? 1.0 : 0.0,
                        class_1322.class_1323.field_6328);
                // Level 1 applies from f ≥ 1.2, e.g. moral 20 inside the banner: 0.6 × 2. The 40
                // ticks outlast the 20-tick pass, so the effect does not lapse.
                if (ordem == 2) a.method_6092(new class_1293(
                        class_1294.field_5924, 40, f >= 1.2f ? 1 : 0, false, false, true));
                // "Espreitar": mobs a mais de 8 blocos que miravam o aliado perdem o alvo.
                if (ordem == 3) {
                    // A mob counts when its squared distance is above 64, which is beyond 8
                    // blocks, inside a 24-block box.
                    for (class_1308 mob : w.method_8390(
                            class_1308.class,
                            a.method_5829().method_1014(24.0),
                            e -> e.method_5805() && e.method_5968() == a && e.method_5858(a) > 64.0)) {
                        mob.method_5980(null);
                    }
                }
                if (estandarte) { // Estandarte Vivo: limpa efeitos da tropa
                    a.method_6016(class_1294.field_5916);
                    a.method_6016(class_1294.field_5919);
                }
            }
            // Anyone missing from this pass has all three modifiers zeroed.
            for (UUID u : antes) { // quem saiu do raio perde os buffs
                if (agora.contains(u)) continue;
                class_3222 a = server.method_3760().method_14602(u);
                if (a != null) zerar(a);
            }
            BUFFADOS.put(c.method_5667(), agora);

            // Pets obedecem: atacar o alvo mirado, parar e seguir o comandante, ou parar.
            boolean mestre = TalentEffectsHelper.getAnyClassRank(c, "mestre_de_pets") > 0;
            class_1309 alvoMirado = null;
            // The cone is a cosine above 0.85, about 32° off the look direction. Mobs with an
            // owner and tamed mobs are excluded, and the nearest one wins.
            if (ordem == 0) { // mob sem dono mais próximo dentro do cone do olhar do comandante
                class_243 look = c.method_5720();
                alvoMirado = w.method_8390(class_1308.class,
                        c.method_5829().method_1014(16.0),
                        e -> e.method_5805() && donoDoPet(e) == null
                                && (!(e instanceof class_1321 t) || !t.method_6181()))
                        .stream()
                        .filter(e -> e.method_19538().method_1020(c.method_19538()).method_1029().method_1026(look) > 0.85)
                        .min(Comparator.comparingDouble(e -> e.method_5858(c)))
                        .orElse(null);
            }
            for (class_1308 pet : pets) {
                // The 40-tick effects are renewed every 20-tick pass.
                if (mestre) pet.method_6092(new class_1293(
                        class_1294.field_5910, 40, 0, false, false, true));
                if (carga) pet.method_6092(new class_1293(
                        class_1294.field_5904, 40, 0, false, false, true));
                switch (ordem) {
                    case 0 -> { if (alvoMirado != null) pet.method_5980(alvoMirado); }
                    // Manter / Recuar: para de atacar e cola no dono.
                    case 1, 2 -> {
                        pet.method_5980(null);
                        // Only pets beyond 3 blocks (squared 9) are sent back, at speed 1.2.
                        if (pet.method_5858(c) > 9.0) pet.method_5942().method_6335(c, 1.2);
                    }
                    case 3 -> { // Espreitar: larga o alvo e para
                        pet.method_5980(null);
                        pet.method_5942().method_6340();
                    }
                    default -> {} // Fogo à vontade: livre
                }
            }

            // Called only for its side effect of removing an expired banner.
            ponto(c); // expira o Estandarte vencido
            sync(c, aliados, pets.size());
        }
    }

    private static void zerar(class_3222 a) {
        applyModifier(a, class_5134.field_23719, "cmd_avancar", 0, class_1322.class_1323.field_6331);
        applyModifier(a, class_5134.field_23724, "cmd_manter", 0, class_1322.class_1323.field_6328);
        applyModifier(a, class_5134.field_23718, "cmd_carga_kb", 0, class_1322.class_1323.field_6328);
    }

    private static void limpar(MinecraftServer server, class_3222 c) {
        Set<UUID> antes = BUFFADOS.remove(c.method_5667());
        if (antes == null) return;
        for (UUID u : antes) {
            class_3222 a = server.method_3760().method_14602(u);
            if (a != null) zerar(a);
        }
        removerPonto(c); // deixar de liderar dissolve o Estandarte
    }

    private static void applyModifier(class_3222 p, class_6880<class_1320> attr,
                                      String key, double val, class_1322.class_1323 op) {
        class_1324 inst = p.method_5996(attr);
        if (inst == null) return;
        class_2960 id = class_2960.method_60655("mmon", key);
        class_1322 existing = inst.method_6199(id);
        // Rounding to 3 decimals stops small magnitude drifts from rebuilding the modifier every
        // pass. For example, 0.11268 becomes 0.113.
        double arred = Math.round(val * 1000.0) / 1000.0;
        if (arred == 0.0) {
            if (existing != null) inst.method_6200(id);
            return;
        }
        // The operation is not compared. Each key here is always used with the same operation.
        if (existing == null || existing.comp_2449() != arred) {
            if (existing != null) inst.method_6200(id);
            inst.method_26835(new class_1322(id, arred, op));
        }
    }

    /** Envia o estado da barra de classe ao cliente (moral + ordem + habilidades ativas). */
    public static void sync(class_3222 p) { sync(p, -1, -1); }

    private static void sync(class_3222 p, int aliados, int pets) {
        if (!isCommander(p)) return;
        // The counts are omitted when aliados is -1, which is the case for calls made outside
        // tick().
        String label = ORDENS[ordem(p)]
                + (aliados >= 0 ? " §7· " + aliados + " aliado(s), " + pets + " pet(s)" : "")
                + (ativo(TROMPA, p.method_5667()) ? " §e(trompa)" : "")
                + (ativo(CARGA, p.method_5667()) ? " §c(CARGA!)" : "");
        // The maximum of 100 matches CAP.
        MmonPayloads.sendClassResource(p, "moral", moral(p), (int) CAP, ordem(p), label, 0);
    }
}
