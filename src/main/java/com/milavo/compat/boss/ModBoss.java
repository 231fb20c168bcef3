package com.milavo.compat.boss;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.foods.MobAbilityExecutor;
import com.milavo.compat.foods.MobAbilityManager;
import com.milavo.compat.jobs.PartyXpHelper;
import com.milavo.compat.leaderboard.LifetimeStats;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1259;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1550;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/** Registro dos ídolos, boss bar, kit e crédito de morte dos chefes do mod.
 *
 *  Chefes são reconhecidos pela tag "mmon_boss". Kit e passivas ficam no MobAbilityManager.
 *  Morte → +1 boss.<id> no LifetimeStats para o matador e a party próxima. */
public final class ModBoss {
    private ModBoss() {}

    /** Kit padrão do Ancião. */
    public static final List<String> KIT = List.of("arcane_bolt", "entangle", "nova");
    /** Passivas padrão do Ancião. */
    public static final List<String> PASSIVES = List.of("thorns");

    /** O Ídolo — definido por ModBoss.register(). */
    public static ElderIdolBlock ELDER_IDOL;

    // Boss bar por chefe vivo; WeakHashMap para não segurar entidades descarregadas.
    private static final Map<class_1309, class_3213> BOSSES = new WeakHashMap<>();
    private static final double BOSSBAR_RAIO = 48.0;

    public static void register() {
        ELDER_IDOL = new ElderIdolBlock(class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_15980)
                .method_9632(2.0f)
                .method_9626(class_2498.field_27197)
                .method_9631(s -> 7));
        class_2960 id = class_2960.method_60655("mmon-compat", "elder_idol");
        class_2378.method_10230(class_7923.field_41175, id, ELDER_IDOL);

        class_1792 item = class_2378.method_10230(class_7923.field_41178, id,
                new class_1747(ELDER_IDOL, new class_1792.class_1793()));
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).register(e -> e.method_45421(item));

        // Um ídolo por chefe do BossRoster.
        List<class_1792> idolos = new ArrayList<>();
        for (BossRoster.BossDef def : BossRoster.DEFS) {
            BossIdolBlock bloco = new BossIdolBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15980)
                    .method_9632(2.0f)
                    .method_9626(class_2498.field_27197)
                    .method_9631(s -> 7), def);
            class_2960 bid = class_2960.method_60655("mmon-compat", BossRoster.idolName(def));
            class_2378.method_10230(class_7923.field_41175, bid, bloco);
            idolos.add(class_2378.method_10230(class_7923.field_41178, bid,
                    new class_1747(bloco, new class_1792.class_1793())));
        }
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).register(e -> idolos.forEach(e::method_45421));

        // ── Morte: +1 boss.<id> ao matador e aos membros da party próximos ──
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Untagged deaths are ignored. When no roster def matches the tags, the credit key
            // falls back to "anciao".
            if (!entity.method_5752().contains(ElderIdolBlock.BOSS_TAG)) return;
            // Identifica QUAL chefe caiu — o id vai no tag boss.<id> das stats.
            BossRoster.BossDef def = BossRoster.fromTags(entity.method_5752());
            String bossId = def != null ? def.id() : "anciao";
            // Only a player killer earns credit; other deaths of a boss add nothing.
            if (!(source.method_5529() instanceof class_3222 killer)) return;
            LifetimeStats ls = LifetimeStats.get(killer.method_5682());
            // A Set keeps the killer from being counted twice if the party lookup also returns
            // them.
            Set<UUID> creditados = new HashSet<>();
            creditados.add(killer.method_5667());
            try {
                var membros = PartyXpHelper.getNearbyPartyMembers(killer);
                for (var m : membros) creditados.add(m.method_5667());
            } catch (Throwable ignored) { }
            for (UUID u : creditados) {
                ls.add(u, "boss." + bossId, 1);
            }
        });

        // ── Load: aplica kit + passivas, cria BossBar ──
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (!(entity instanceof class_1309 mob)) return;
            if (!entity.method_5752().contains(ElderIdolBlock.BOSS_TAG)) return;
            // Sem def no roster, usa o padrão do Ancião.
            BossRoster.BossDef def = BossRoster.fromTags(entity.method_5752());
            List<String> kit = def != null ? def.kit() : KIT;
            List<String> passivas = def != null ? def.passives() : PASSIVES;
            int tier = def != null ? def.tier() : 1;
            String nome = def != null ? def.nome() : "§3Ancião Guardião";
            class_1259.class_1260 cor = def != null ? def.cor() : class_1259.class_1260.field_5780;
            // computeIfAbsent keeps the existing bar when the same entity object loads again.
            BOSSES.computeIfAbsent(mob, b -> new class_3213(class_2561.method_43470(nome), cor, class_1259.class_1261.field_5795));

            // Não reaplica se o kit já está registrado, para não cancelar um cast em andamento
            // a cada recarga do mob.
            MobAbilityManager.MobInfo mi = MobAbilityManager.get(entity.method_5667());
            // Only the first kit entry is checked, so a kit must never be empty or get(0) throws.
            if (mi != null && mi.hasAbility(kit.get(0))) return; // já aplicado
            // Any stale record is cleared before the fresh kit and passives are stored.
            MobAbilityManager.untrack(entity.method_5667());
            MobAbilityManager.put(entity.method_5667(), tier, kit,
                    world.method_27983().method_29177().toString(), passivas, System.currentTimeMillis());
            if (mob instanceof class_1308 me) MobAbilityExecutor.applyPassives(me, passivas);
        });

        // ── Tick: BossBar + voo do Ancião fora da água ──
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (BOSSES.isEmpty()) return;
            Iterator<Map.Entry<class_1309, class_3213>> it = BOSSES.entrySet().iterator();
            while (it.hasNext()) {
                var entry = it.next();
                class_1309 b = entry.getKey();
                class_3213 bar = entry.getValue();
                // Removal goes through the iterator so the map can shrink while it is walked.
                // Clearing the bar first drops every viewer.
                if (b == null || b.method_31481() || !b.method_5805()) {
                    if (bar != null) bar.method_14094();
                    it.remove();
                    continue;
                }
                if (bar != null) {
                    // The bar shows health as a fraction held to 0–1. For example, 30 of 50 health
                    // gives 0.6.
                    bar.method_5408(class_3532.method_15363(b.method_6032() / b.method_6063(), 0.0f, 1.0f));
                    // Subscribe players within the radius
                    for (class_3222 sp : ((class_3218) b.method_37908()).method_18456()) {
                        // Squared distances are compared, so the threshold is 48² = 2304.
                        boolean dentro = sp.method_5805() && sp.method_5858(b) < BOSSBAR_RAIO * BOSSBAR_RAIO;
                        if (dentro) {
                            bar.method_14088(sp);
                        } else {
                            bar.method_14089(sp);
                        }
                    }
                    // The viewer set is copied because players are removed while it is iterated.
                    // This catches viewers who left this world, which the loop above never visits.
                    for (class_3222 sp : List.copyOf(bar.method_14092())) {
                        if (!sp.method_31481() && sp.method_37908() == b.method_37908()) continue;
                        bar.method_14089(sp);
                    }
                }
                // Ancião na água com alvo na água (ou sem alvo) nada normalmente; senão paira
                // acima do chão e segue o alvo.
                if (b instanceof class_1550 me) {
                    class_1309 tgt = me.method_5968();
                    boolean alvoNaAgua = tgt != null && tgt.method_5805() && tgt.method_5799();
                    // In water with no target, or with the target also in water, hovering is
                    // skipped for this tick.
                    if (me.method_5799() && (tgt == null || alvoNaAgua)) {
                        me.method_5875(false);
                        continue;
                    }
                    me.method_5875(true);
                    // Altitude alvo: 2 acima do primeiro bloco sólido ou de água até 12 abaixo.
                    class_1937 w = b.method_37908();
                    class_2338 bp = b.method_24515();
                    // If nothing solid or watery is found within 12 blocks below, the ground is
                    // taken as 12 below.
                    double groundY = b.method_23318() - 12;
                    for (int dy = 0; dy <= 12; dy++) {
                        class_2338 p = bp.method_10087(dy);
                        if (!w.method_8320(p).method_26220(w, p).method_1110()
                                || w.method_8316(p).method_15767(class_3486.field_15517)) {
                            // The ground is the top of the first hit block. For example, a hit at
                            // y = 60 gives groundY 61 and a hover height of 63.
                            groundY = p.method_10264() + 1;
                            break;
                        }
                    }
                    double hoverY = groundY + 2.0;
                    // Horizontal speed keeps 80% each tick, so a push decays rather than building
                    // without limit.
                    class_243 vel = b.method_18798().method_18805(0.8, 1.0, 0.8);
                    if (tgt != null && tgt.method_5805()) {
                        // Aproxima na horizontal enquanto estiver a mais de 3 blocos do alvo.
                        double dx = tgt.method_23317() - b.method_23317(), dz = tgt.method_23321() - b.method_23321();
                        double dist2 = dx * dx + dz * dz;
                        // 9.0 is 3², the horizontal distance at which the approach stops.
                        if (dist2 > 9.0) {
                            double n = Math.sqrt(dist2);
                            vel = vel.method_1031(dx / n * 0.12, 0, dz / n * 0.12);
                        }
                        // Fica acima do alvo, no máximo 6 acima do chão.
                        hoverY = Math.max(hoverY, Math.min(tgt.method_23318() + 1.0, groundY + 6));
                        me.method_5988().method_35111(tgt);
                    }
                    // Velocidade vertical amortecida rumo à altitude alvo, limitada a [-0.25, 0.35].
                    double dy = hoverY - b.method_23318();
                    // For example, with vertical speed 0 and dy 4: 0.4 is held to 0.35. With dy
                    // −5: −0.5 is held to −0.25.
                    double vy = class_3532.method_15350(vel.field_1351 * 0.55 + dy * 0.10, -0.25, 0.35);
                    b.method_18800(vel.field_1352, vy, vel.field_1350);
                    b.field_6037 = true;
                    b.field_6017 = 0f;
                }
            }
        });

        MMONCompat.LOGGER.info("[MMON] Ídolo do Ancião registrado (primeiro boss, kit {} + {})", KIT, PASSIVES);
    }
}
