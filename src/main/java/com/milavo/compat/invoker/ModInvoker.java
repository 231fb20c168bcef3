/*
 * Hooks the Invoker's server-side events: a dying mob tagged "mmonmark.<uuid>" becomes a soul in
 * that online owner's grimoire, and a dying tracked summon is removed from tracking and its soul
 * put to rest. Damage events retarget the owner's summons, disconnects recall them, and a
 * once-per-second tick prunes dead summons, recalls those in another dimension, teleports
 * stragglers and heals them. Every path reads and changes the per-owner summon lists kept by
 * InvokerSummons. Network receivers hand their work to the server thread with execute.
 */
package com.milavo.compat.invoker;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.MmonAdvancements;
import com.milavo.compat.foods.MobScalingHandler;
import com.milavo.compat.jobs.ClassUnlocksConfig;
import com.milavo.compat.jobs.JokerMinions;
import com.milavo.compat.jobs.TalentEffectsHelper;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.tamer.TamerPets;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2398;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Eventos do Invoker: captura de almas de mobs marcados, morte de invocados,
 * mira dos invocados, follow periodico e receivers de rede.
 */
public final class ModInvoker {

    private ModInvoker() {}

    /** Distancia (ao quadrado) maxima do invocado antes do tp-follow. */
    private static final double FOLLOW_TP_DIST_SQ = 32.0 * 32.0;

    /**
     * Registers the three living-entity and connection handlers, the tick handler and the three
     * payload receivers, then logs the soul cap of 6.
     */
    public static void register() {
        // Morte: mob marcado vira alma no grimorio; invocado morto poe a
        // alma em descanso.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // The soul branch never returns, so a marked mob that is also a tracked summon still
            // reaches the summon handling further down.
            if (entity instanceof class_1308 morto
                    && entity.method_5682() != null) {
                // Loops over a snapshot of the tags. Every path that gets past the prefix check
                // ends in break, so only the first "mmonmark." tag is ever handled.
                for (String t : List.copyOf(morto.method_5752())) {
                    if (!t.startsWith("mmonmark.")) continue;
                    try {
                        // If the suffix is not a valid UUID, fromString throws. The catch below
                        // then breaks, and no soul is made.
                        UUID dono = UUID.fromString(
                                t.substring("mmonmark.".length()));
                        // The mark is cleared before the online check, so it is dropped even when
                        // the owner is offline and the soul is lost.
                        InvokerMarks.limpar(dono, morto.method_5667());
                        class_3222 p = entity.method_5682()
                                .method_3760().method_14602(dono);
                        if (p == null) break;
                        // Variante pela identidade gravada no mob (tag mmonv).
                        String variantId = null;
                        // If the mob has several "mmonv." tags, the last one read wins. With none,
                        // there is no variant and no capture.
                        for (String vt : morto.method_5752())
                            if (vt.startsWith("mmonv.")) variantId = vt.substring("mmonv.".length());
                        if (variantId == null) break;
                        InvokerSouls souls =
                                InvokerSouls.get(entity.method_5682());
                        // Clamped so a mob whose tags give tier 0 or less still yields a tier 1
                        // soul.
                        int tier = Math.max(1,
                                MobScalingHandler.tierFromTags(morto));
                        // Capacidade: 6 base + desbloqueios "almas".
                        int capAlmas = ClassUnlocksConfig
                                .count(p, "almas", 6);
                        // A false return means the grimoire is full. The owner then sees the cap
                        // and, when nextCountLevel gives a level of 0 or more, the level that
                        // unlocks more room.
                        if (!souls.capture(dono, variantId, tier, capAlmas)) {
                            int prox = ClassUnlocksConfig.nextCountLevel(p, "almas", capAlmas);
                            p.method_7353(class_2561.method_43470(
                                    "§eGrimório cheio (" + capAlmas + ") — a alma marcada se perdeu."
                                            + (prox >= 0 ? " §7Mais almas no nível " + prox + "." : "")), true);
                            break;
                        }
                        MmonAdvancements.grant(p, "alma");
                        ((class_3218) morto.method_37908()).method_14199(
                                class_2398.field_23114,
                                morto.method_23317(), morto.method_23323(0.5), morto.method_23321(), 24, 0.5, 0.6, 0.5, 0.04);
                        p.method_17356(class_3417.field_23060.comp_349(),
                                class_3419.field_15248, 1f, 0.7f);
                        // Read after the capture, so the count includes the new soul: with 3 souls
                        // stored before and a cap of 6, the message shows "(4/6)".
                        InvokerSouls.Grimoire g = souls.of(dono);
                        p.method_7353(class_2561.method_43470(
                                "§5✦ Alma capturada: §f" + morto.method_5477().getString()
                                        + " §7[T" + tier + "] §5(" + g.souls.size() + "/" + capAlmas + ")"), true);
                        break;
                    } catch (IllegalArgumentException ignore) { break; }
                }
            }
            // The record and its owner are looked up before untrack, which deletes the record from
            // every owner's list.
            InvokerSummons.ActiveSummon s = InvokerSummons.findByEntity(entity.method_5667());
            if (s == null) return;
            UUID owner = InvokerSummons.ownerOf(entity.method_5667());
            InvokerSummons.untrack(entity.method_5667());
            JokerMinions.removePersistent(entity.method_5667());
            MinecraftServer server = entity.method_5682();
            // Tracking and the persistent Joker owner are already cleared here, even if the
            // handler stops early.
            if (server == null || owner == null) return;
            // Pet de combate tem tratamento proprio.
            if (s.variantId().startsWith("pet:")) {
                TamerPets.onPetDeath(server, owner, s);
                return;
            }
            // The chat message gives 60 seconds per tier, with a minimum of 1 tier: a tier 3
            // summon reads "180s".
            InvokerSouls.get(server).rest(owner, s.variantId());
            if ((Object) entity instanceof class_1309 morto)
                InvokerSquad.tryEco(server, morto, owner);
            class_3222 p = server.method_3760().method_14602(owner);
            if (p != null) {
                p.method_7353(class_2561.method_43470(
                        "§5☽ Seu invocado caiu — a alma descansa por "
                                + (60L * Math.max(1, s.tier())) + "s."), true);
                // Vinganca: efeito nivel II por 10s nos invocados vivos.
                if (TalentEffectsHelper
                        .getAnyClassRank(p, "vengeance") > 0) {
                    // The dead summon was untracked above, so only the other live summons are
                    // counted. The effect lasts 200 ticks (10 s) at amplifier 1, which shows as
                    // level II.
                    int vingaram = 0;
                    for (InvokerSummons.ActiveSummon outro
                            : InvokerSummons.of(owner)) {
                        class_1297 e2 = findEntity(server, outro);
                        if (e2 instanceof class_1308 m
                                && m.method_5805()) {
                            m.method_6092(new class_1293(
                                    class_1294.field_5910,
                                            200, 1, true, false, true));
                            vingaram++;
                        }
                    }
                    if (vingaram > 0)
                        p.method_7353(class_2561.method_43470(
                                "§c⚔ Vingança! " + vingaram + " invocado(s) enfurecido(s)."), true);
                }
                // Runs after untrack so the synergy check sees the reduced squad. It only runs
                // while the owner is online.
                InvokerSummons.refreshSynergy(server, owner);
            }
        });

        // Dano: invocados defendem o dono e seguem os alvos que ele acerta.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((victim, source,
                baseDmg, dmgTaken, blocked) -> {
            // Blocked hits and hits that deal no damage never redirect summons.
            if (blocked || dmgTaken <= 0f) return;
            // Dono apanhou de um mob que nao e dele: todos os invocados
            // trocam de alvo.
            if (victim instanceof class_3222 p
                    && source.method_5529() instanceof class_1309 atk
                    && !(atk instanceof class_3222)
                    && !InvokerSummons.isOwnedBy(atk, p)) {
                // force is true here, so summons that are already fighting switch to the attacker.
                // Other players and the owner's own summons are excluded above.
                aimSummons(p, atk, true);
                return;
            }
            // Dono acertou um mob: invocados sem briga vao atras dele.
            if (source.method_5529() instanceof class_3222 p
                    && victim instanceof class_1308 m
                    && !InvokerSummons.isOwnedBy(m, p)) {
                // force is false here, so only summons with no live target join the owner's fight.
                aimSummons(p, m, false);
            }
        });

        // Disconnect: recall de todos os invocados.
        ServerPlayConnectionEvents.DISCONNECT.register(
                (handler, server) -> InvokerSummons.recallAll(server, handler.method_32311().method_5667()));

        // Manutencao periodica dos invocados: limpeza, dimensao, follow e vigor.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // The tick counter moves 20 times per second, so this body runs once a second.
            if (server.method_3780() % 20 != 0) return; // so a cada segundo
            // Loops over copies of the entries because recallAll, recall and untrack change the
            // map and its lists during the loop.
            for (Map.Entry<UUID, List<InvokerSummons.ActiveSummon>> e :
                    List.copyOf(InvokerSummons.all().entrySet())) {
                UUID ownerId = e.getKey();
                class_3222 owner = server.method_3760().method_14602(ownerId);
                // An owner who is no longer in the player list loses all summons, just as on
                // disconnect.
                if (owner == null) { InvokerSummons.recallAll(server, ownerId); continue; }
                for (InvokerSummons.ActiveSummon s : List.copyOf(e.getValue())) {
                    class_1297 ent = findEntity(server, s);
                    // A summon not found in its recorded dimension, or found dead, only loses its
                    // tracking and its Joker record. No entity is removed.
                    if (ent == null || !ent.method_5805()) {
                        InvokerSummons.untrack(s.entityId());
                        JokerMinions.removePersistent(s.entityId());
                        continue;
                    }
                    // Dimensao diferente do dono: recall.
                    if (ent.method_37908() != owner.method_37908()) {
                        InvokerSummons.recall(server, s); continue;
                    }
                    // Follow: teleporta ate o dono alem de 32 blocos.
                    double dist = ent.method_5858(owner);
                    // The distance is squared, so it is compared with 1024: 33 blocks away (1089)
                    // teleports, 32 blocks away (1024) does not.
                    if (dist > FOLLOW_TP_DIST_SQ && ent instanceof class_1309 liv) {
                        // The summon lands on the owner's exact coordinates; the true flag turns
                        // on teleport particles.
                        liv.method_6082(owner.method_23317(), owner.method_23318(), owner.method_23321(), true);
                        ((class_3218) ent.method_37908()).method_14199(
                                class_2398.field_11214, ent.method_23317(), ent.method_23318() + 0.6, ent.method_23321(), 8, 0.3, 0.4, 0.3, 0.02);
                    }
                    // Vigor compartilhado.
                    if (server.method_3780() % 200 == 0 && ent instanceof class_1308 mob) {
                        int vigor = TalentEffectsHelper
                                .getAnyClassRank(owner, "shared_vigor");
                        if (vigor > 0 && mob.method_6032() < mob.method_6063())
                            mob.method_6025(vigor); // +1 HP por rank, a cada 10s
                    }
                    // Particulas de marcacao do invocado.
                    ((class_3218) ent.method_37908()).method_14199(class_2398.field_28479,
                            ent.method_23317(), ent.method_23318() + 0.15, ent.method_23321(), 2, 0.25, 0.05, 0.25, 0.0);
                }
            }
        });

        // Receivers server-side.
        ServerPlayNetworking.registerGlobalReceiver(
                MmonPayloads.RequestGrimoire.ID,
                (payload, context) -> context.server().execute(
                        () -> GrimoireService.open(context.player())));
        // Squad sync is done on the server thread, not the network thread.
        ServerPlayNetworking.registerGlobalReceiver(
                MmonPayloads.RequestInvokerSquad.ID,
                (payload, context) -> context.server().execute(
                        () -> InvokerSquad.syncSquad(context.player())));
        // The payload becomes a buffer on the network thread. handleAction then reads it later, on
        // the server thread.
        ServerPlayNetworking.registerGlobalReceiver(
                MmonPayloads.InvokerSoulAction.ID,
                (payload, context) -> {
                    class_2540 buf = payload.toBuf();
                    context.server().execute(
                            () -> InvokerSquad.handleAction(context.player(), buf));
                });

        // The logged cap is a fixed 6. It does not read ClassUnlocksConfig, so it omits any extra
        // soul unlocks.
        MMONCompat.LOGGER.info("[MMON] Invoker registrado: grimório de almas (cap {}), invocados por orçamento de nível",
                6);
    }

    /** Re-targeta os invocados vivos do dono sobre o alvo. {@code force}
     *  (dono apanhou) troca tambem quem ja tem alvo; sem force so puxa
     *  invocados sem alvo vivo. */
    private static void aimSummons(class_3222 owner,
            class_1309 target, boolean force) {
        // A player with no server has no summons to aim.
        MinecraftServer server = owner.method_5682();
        if (server == null) return;
        // Uses a copy of the owner's list, so targets can be set freely while looping.
        for (InvokerSummons.ActiveSummon s : InvokerSummons.of(owner.method_5667())) {
            class_1297 e = findEntity(server, s);
            if (!(e instanceof class_1308 mob) || !mob.method_5805())
                continue;
            // Sem force, invocado ja em briga mantem o alvo atual.
            if (!force && mob.method_5968() != null && mob.method_5968().method_5805())
                continue;
            // Sets the summon's target directly. Summons owned by the same player are filtered out
            // before this method is called.
            mob.method_5980(target);
        }
    }

    /**
     * Looks for the entity only in the world whose registry key matches the dimension stored when
     * the summon was tracked. It returns that world's lookup result, even when that is null,
     * without checking other worlds.
     */
    private static class_1297 findEntity(MinecraftServer server, InvokerSummons.ActiveSummon s) {
        for (class_3218 w : server.method_3738()) {
            if (!w.method_27983().method_29177().toString().equals(s.dimId())) continue;
            return w.method_14190(s.entityId());
        }
        return null;
    }
}
