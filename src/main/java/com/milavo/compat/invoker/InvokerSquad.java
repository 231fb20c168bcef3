/*
 * Runs the server side of the Invoker class's summon squad. Two targeted abilities, sacrifice and
 * position swap, act on the summon chosen by pick. A hurt hook moves part of the player's damage
 * onto a nearby summon, and a death hook may raise a temporary eco that is kept in ECOS until tick
 * removes it. handleAction reads an op byte and an index from a client packet, applies the op to
 * the player's grimoire from InvokerSouls, and then resends both syncSquad and syncSouls unless it
 * returned early. tick must be called periodically for ecos to expire, and the client must read
 * each sync payload in the order its fields are written here.
 */
package com.milavo.compat.invoker;

import com.milavo.compat.foods.MobScalingConfig;
import com.milavo.compat.jobs.ClassUnlocksConfig;
import com.milavo.compat.jobs.TalentEffectsHelper;
import com.milavo.compat.jobs.Vfx;
import com.milavo.compat.networking.MmonPayloads;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.server.MinecraftServer;

/**
 * Painel da classe Invoker: ponte rede↔servidor + habilidades passivas
 * do topo da árvore (Vínculo Profundo no servidor; o eco é handle daqui).
 */
public final class InvokerSquad {
    /**
     * Only static members exist, so the class is never instantiated.
     */
    private InvokerSquad() {}

    /* ======= Alvo (invocado mirado) ======= */

    /** Invocado próprio na mira do jogador; sem nenhum na mira, o mais próximo. */
    private static class_1308 pick(class_3222 p) {
        // Candidates are the player's own summons within 16 blocks, so the fallback below never
        // reaches a farther summon.
        List<class_1308> meus = InvokerSummons.nearby(p, 16.0);
        if (meus.isEmpty()) return null;
        class_243 look = p.method_5828(1.0F);
        class_1308 best = null;
        // Both vectors are unit length, so the dot product is the cosine of the angle off the look
        // direction. A summon must be within about 41 degrees of the crosshair to count as aimed
        // at, and the most centred one wins.
        double bestDot = 0.75;
        for (class_1308 m : meus) {
            // Aims at the summon's mid-height rather than its feet, measured from the player's eye
            // position.
            class_243 to = m.method_19538().method_1031(0.0, m.method_17682() / 2.0F, 0.0)
                .method_1020(p.method_33571()).method_1029();
            double dot = to.method_1026(look);
            if (dot > bestDot) { bestDot = dot; best = m; }
        }
        if (best != null) return best;
        // No summon is close enough to the crosshair, so the nearest one by squared distance is
        // used.
        return meus.stream().min(Comparator.comparingDouble(m1 -> m1.method_5858(p))).orElse(null);
    }

    /* ======= Sacrifício ======= */

    /** Consome o invocado mirado e causa dano em área aos vivos ao redor (exceto os do próprio dono). */
    public static boolean sacrificio(class_3222 p, int rank) {
        class_1308 alvo = pick(p);
        if (alvo == null) {
            p.method_7353(class_2561.method_43470("§cNenhuma invocação sua por perto pra sacrificar."), true);
            return false;
        }
        class_3218 w = p.method_51469();
        // Damage is computed from the target before it is killed. For example, a target with 10
        // from method_6032 at rank 2 gives (3 + 6) × 1.16 = 10.44.
        float dmg = (3.0F + alvo.method_6032() * 0.6F) * (1.0F + 0.08F * rank);
        // The area is the target's box grown by 4 on each side. The target itself and every summon
        // owned by the player are excluded, so only other living mobs are hit.
        for (class_1308 m : w.method_8390(class_1308.class, alvo.method_5829().method_1014(4.0),
                x -> x.method_5805() && x != alvo && !InvokerSummons.isOwnedBy(x, p))) {
            m.method_5643(w.method_48963().method_48831(), dmg);
        }
        Vfx.burst(w, alvo.method_23317(), alvo.method_23323(0.6), alvo.method_23321(), class_2398.field_11221, 1, 0.1);
        Vfx.burst(w, alvo.method_23317(), alvo.method_23323(0.6), alvo.method_23321(), class_2398.field_22246, 24, 0.8);
        Vfx.som(w, p, class_3417.field_15152.comp_349(), 0.8F, 1.3F);
        // The target's name is read here, before method_5768 at the end removes it.
        p.method_7353(class_2561.method_43470("§5💥 " + alvo.method_5477().getString()
            + " sacrificado — " + String.format("%.1f", Float.valueOf(dmg)) + " de dano em área!"), true);
        alvo.method_5768();
        return true;
    }

    /* ======= Troca de Posto ======= */

    /** Troca de posição com o invocado mirado. */
    public static boolean trocaDePosto(class_3222 p) {
        class_1308 alvo = pick(p);
        if (alvo == null) {
            p.method_7353(class_2561.method_43470("§cNenhuma invocação sua por perto pra trocar."), true);
            return false;
        }
        class_3218 w = p.method_51469();
        // Both positions are captured before either entity moves; otherwise the second move would
        // use the already changed spot.
        class_243 posP = p.method_19538();
        class_243 posM = alvo.method_19538();
        // This first effect plays around the player before the teleport.
        Vfx.shell(w, p, class_2398.field_11214, 14);
        // The player keeps their own facing; only the position changes.
        p.method_14251(w, posM.field_1352, posM.field_1351, posM.field_1350, p.method_36454(), p.method_36455());
        alvo.method_5808(posP.field_1352, posP.field_1351, posP.field_1350, alvo.method_36454(), alvo.method_36455());
        Vfx.shell(w, alvo, class_2398.field_11214, 14);
        Vfx.som(w, p, class_3417.field_14879, 0.9F, 1.2F);
        p.method_7353(class_2561.method_43470("§5⇄ Troca de posto com " + alvo.method_5477().getString() + "!"), true);
        return true;
    }

    /* ======= Vínculo Profundo (servidor, leve) ======= */

    private static final float VINCULO_FRAC = 0.30f;
    /**
     * Only summons within 8 blocks can take the diverted damage.
     */
    private static final double VINCULO_RANGE = 8.0;

    /** Redireciona parte do dano recebido pro invocado vivo mais próximo. Retorna o dano restante. */
    public static float vinculoOnHurt(class_3222 p, float amount) {
        // Zero or negative damage passes through unchanged.
        if (amount <= 0) return amount;
        int rank = TalentEffectsHelper.getAnyClassRank(p, "vinculo_profundo");
        // The talent rank only gates the effect; the 30% share does not grow with rank.
        if (rank <= 0) return amount;
        List<class_1308> meus = InvokerSummons.nearby(p, VINCULO_RANGE);
        // The nearest living summon takes the hit, so a summon that is already dead is skipped.
        class_1308 tanque = meus.stream().filter(class_1309::method_5805)
                .min(Comparator.comparingDouble(m -> m.method_5858(p))).orElse(null);
        if (tanque == null) return amount;
        // For example, 10 incoming damage sends 3 to the summon and returns 7 for the player.
        float desviado = amount * VINCULO_FRAC;
        tanque.method_5643(p.method_51469().method_48963().method_48830(), desviado);
        Vfx.beam(p.method_51469(), p.method_19538().method_1031(0.0, 1.0, 0.0),
            tanque.method_19538().method_1031(0.0, 1.0, 0.0),
            class_2398.field_38002, 6);
        return amount - desviado;
    }

    /* ======= Necromante de Bolso (servidor) =======
     * Ao morrer um invocado próprio, chance de erguer um ECO temporário (efêmero, radiante). */
    private static final long ECO_MS = 8000;
    public static void tryEco(MinecraftServer server, class_1309 morto, UUID dono) {
        // The owner must be online; otherwise no eco is raised.
        class_3222 p = server.method_3760().method_14602(dono);
        if (p == null) return;
        int rank = TalentEffectsHelper.getAnyClassRank(p, "necromante_de_bolso");
        // The chance grows with rank: with a roll in [0, 1), rank 2 passes when the roll is below
        // 0.30.
        if (rank <= 0 || p.method_59922().method_43057() >= 0.15f * rank) return;
        class_3218 sw = (class_3218) morto.method_37908();
        class_1642 eco = class_1299.field_6051.method_5883(sw);
        if (eco == null) return;
        eco.method_5808(morto.method_23317(), morto.method_23318(), morto.method_23321(), morto.method_36454(), 0f);
        eco.method_5665(class_2561.method_43470("§7Eco de " + morto.method_5477().getString()));
        eco.method_5880(true);
        // Health is capped at 8 so the eco stays weak, even when method_6063 returns more.
        eco.method_6033(Math.min(eco.method_6063(), 8.0f));
        eco.method_6092(new class_1293(class_1294.field_5912, 160, 0, true, false));
        // The tags mark the eco with its owner's id and as an eco, for code that looks up entities
        // by tag.
        eco.method_5780("mmoni." + dono);
        eco.method_5780("mmon_eco");
        sw.method_8649(eco);
        // Expiry uses wall-clock time, 8000 ms after spawn, which matches the 8s in the message.
        ECOS.add(new Eco(eco, System.currentTimeMillis() + ECO_MS));
        Vfx.burst(sw, eco.method_23317(), eco.method_23323(0.6), eco.method_23321(),
            class_2398.field_38002, 16, 0.5);
        p.method_7353(class_2561.method_43470("§5☽ Necromante de bolso: um ECO se levanta por 8s!"), true);
    }
    /**
     * Pairs a spawned eco with the wall-clock millisecond at which tick should remove it.
     */
    private record Eco(class_1309 ent, long expira) {}
    /**
     * Shared state: tryEco adds to this list and only tick removes from it.
     */
    private static final List<Eco> ECOS = new ArrayList<>();
    /**
     * Walks ECOS once per call. Entries whose entity method_31481 reports as gone are dropped
     * silently; entries past their expiry get a burst effect, then method_31472 on the entity, and
     * are removed. Removal goes through the iterator so the list can shrink during the loop.
     */
    public static void tick(MinecraftServer server) {
        if (ECOS.isEmpty()) return;
        long now = System.currentTimeMillis();
        Iterator<Eco> it = ECOS.iterator();
        while (it.hasNext()) {
            Eco e = it.next();
            if (e.ent().method_31481()) { it.remove(); continue; }
            if (now < e.expira()) continue;
            if (e.ent().method_37908() instanceof class_3218 sw) {
                Vfx.burst(sw, e.ent().method_23317(), e.ent().method_23323(0.5),
                    e.ent().method_23321(), class_2398.field_11251, 10, 0.4);
            }
            e.ent().method_31472();
            it.remove();
        }
    }

    /* ======= Grimório (rede) ======= */

    /** Grimório cru: nome da variante, tier, repouso, base. */
    public static void syncSouls(class_3222 p) {
        // Nothing is sent without a server to reach the grimoire store.
        if (p.method_5682() == null) return;
        InvokerSouls.Grimoire g =
            InvokerSouls.get(p.method_5682()).of(p.method_5667());
        MobScalingConfig cfg = MobScalingConfig.get();
        class_2540 buf = PacketByteBufs.create();
        // Only the first n souls in list order are written, where n is the starred count. The
        // client reads n and then n records.
        int n = InvokerSouls.starredCount(g);
        buf.method_10804(n);
        for (int i = 0; i < n; i++) {
            InvokerSouls.Soul s = g.souls.get(i);
            MobScalingConfig.Variant v = cfg != null ? cfg.variant(s.variantId) : null;
            // Each record is the variant's display name, falling back to the raw id when the
            // config or variant is missing; then tier, resting flag, and base, which is sent as ""
            // when unknown.
            buf.method_10814(v != null ? v.name() : s.variantId);
            buf.method_10804(s.tier);
            buf.method_52964(s.resting());
            String base = cfg != null ? cfg.baseOf(s.variantId) : null;
            buf.method_10814(base != null ? base : "");
        }
        ServerPlayNetworking.send(p,
            new MmonPayloads.SyncInvokerSouls(MmonPayloads.toBytes(buf)));
    }

    /* ======= Sync → SyncInvokerSquad ======= */

    public static void syncSquad(class_3222 p) {
        if (p.method_5682() == null) return;
        InvokerSouls.Grimoire g =
            InvokerSouls.get(p.method_5682()).of(p.method_5667());
        MobScalingConfig cfg = MobScalingConfig.get();
        class_2540 buf = PacketByteBufs.create();
        // Header order is budget, used points, active summon count, MAX_SOULS, selected index,
        // soul count. Every soul follows as a record of seven fields.
        buf.method_10804(InvokerSummons.budget(p));
        buf.method_10804(InvokerSummons.usedPoints(p));
        buf.method_10804(InvokerSummons.of(p.method_5667()).size());
        buf.method_10804(InvokerSouls.MAX_SOULS);
        buf.method_10804(g.selected);
        buf.method_10804(g.souls.size());
        long now = System.currentTimeMillis();
        for (InvokerSouls.Soul s : g.souls) {
            MobScalingConfig.Variant v = cfg != null ? cfg.variant(s.variantId) : null;
            buf.method_10814(v != null ? v.name() : s.variantId);
            buf.method_10814(s.variantId);
            buf.method_10814(GrimoireService.iconIdFor(cfg != null
                ? cfg.baseOf(s.variantId) : null));
            buf.method_10804(s.tier);
            buf.method_10804(InvokerSummons.costOf(s.tier));
            // Remaining rest time is sent in whole seconds, truncated but never below 1 while
            // resting. For example, 2500 ms gives 2 and 400 ms gives 1; a soul that is not resting
            // sends 0.
            buf.method_10791(s.resting() ? Math.max(1L, (s.restUntil - now) / 1000L) : 0L);
            buf.method_52964(s.starred);
        }
        ServerPlayNetworking.send(p,
            new MmonPayloads.SyncInvokerSquad(MmonPayloads.toBytes(buf)));
    }

    /* ======= Ações (payload InvokerSquadAction) ======= */

    /** Ops: 0 Invocar(idx) · 1 atalho(idx) · 2 liberar(idx)
     *  · 3 vincular/desvincular(idx) · 4 recolher agora. */
    public static void handleAction(class_3222 p, class_2540 buf) {
        // Both fields are read before any check, so the buffer is consumed even when the action is
        // rejected.
        byte op = buf.readByte();
        int idx = buf.method_10816();
        if (p.method_5682() == null) return;
        // A negative level means the player is not an Invoker, and nothing is changed or synced.
        if (InvokerSummons.invokerLevel(p) < 0) {
            p.method_7353(class_2561.method_43470("§cSó a classe Invoker tem esquadrão."), false);
            return;
        }
        InvokerSouls souls = InvokerSouls.get(p.method_5682());
        InvokerSouls.Grimoire g = souls.of(p.method_5667());
        switch (op) {
            case 0 -> GrimoireService.invoke(p, idx);
            // An out-of-range index is ignored; otherwise the selection is stored and method_80 is
            // called on the store.
            case 1 -> { if (idx >= 0 && idx < g.souls.size()) { g.selected = idx; souls.method_80(); } }
            case 2 -> {
                InvokerSouls.Soul rel = souls.release(p.method_5667(), idx);
                p.method_7353(class_2561.method_43470(rel == null ? "§7Nada pra liberar."
                    : "§5☽ Alma liberada."), true);
            }
            case 3 -> {                                     // vincular / desvincular
                // Inside this block, break exits the switch, so the resync below still runs.
                if (idx < 0 || idx >= g.souls.size()) break;
                boolean ligar = !g.souls.get(idx).starred;
                // The star cap applies only when binding; unbinding always goes through.
                int capStars = ClassUnlocksConfig.count(p, "estrelas", Integer.MAX_VALUE);
                if (ligar && InvokerSouls.starredCount(g) >= capStars) {
                    // A negative result means no later level raises the cap, so the message omits
                    // the level hint.
                    int prox = ClassUnlocksConfig.nextCountLevel(p, "estrelas", capStars);
                    p.method_7353(class_2561.method_43470("§c🔒 Só " + capStars + " alma(s) bindável(is)"
                        + (prox >= 0 ? " — mais uma no nível " + prox + "." : ".")), true);
                    break;
                }
                souls.setStarred(p.method_5667(), idx, ligar);
            }
            case 4 -> { InvokerSummons.recallAll(p.method_5682(), p.method_5667());
                p.method_7353(class_2561.method_43470("§e⤺ Invocados recolhidos."), true); }
            default -> { }
        }
        // Both views are resent after every op, including unknown ops and rejected ones, so the
        // client mirrors server state.
        syncSquad(p);
        syncSouls(p);
    }
}
