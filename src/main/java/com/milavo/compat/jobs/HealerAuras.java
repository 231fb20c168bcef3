package com.milavo.compat.jobs;

import com.milavo.compat.networking.MmonPayloads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Healer: aura que cicla. Cada cura dispara (com cooldown) um pulso da
 * aura ativa nos aliados/inimigos próximos.
 */
public final class HealerAuras {

    /**
     * Order is load-bearing: pulse treats indices 0-2 as ally buffs, 3 as slow plus weakness and 4
     * as a mark, and sync shows AURAS[aura]. Reordering or inserting entries changes what each
     * aura does.
     */
    public static final String[] AURAS = {"💨 Celeridade", "💚 Vigor", "🛡 Proteção", "🐌 Lentidão+Fraqueza", "🎯 Exposição"};
    private static final Map<UUID, Integer> AURA = new HashMap<>();
    /**
     * Wall-clock millis of each healer's last pulse. onHeal and invertedHeal share it, so one 4000
     * ms cooldown covers both.
     */
    private static final Map<UUID, Long> PULSE_CD = new HashMap<>();

    // ---- Modo Cura / Dano ----
    public static final String[] MODOS = {"💚 Cura", "🔥 Dano"};
    private static final Map<UUID, Integer> MODO = new HashMap<>();

    // ---- Traços ----
    private record TrailPoint(class_243 pos, long expiry, UUID healer, class_3218 world) {}
    /**
     * Points leave this list only in tick, once their expiry has passed.
     */
    private static final List<TrailPoint> TRAIL = new ArrayList<>();

    private HealerAuras() {}

    private static boolean isHealer(class_3222 sp) {
        if (sp.method_5682() == null) return false;
        ClassProgress cp = JobProgressState.get(sp.method_5682()).getClassProgress(sp);
        return "healer".equals(cp.getClassId()) || "healer".equals(cp.getSecondClassId());
    }

    public static int aura(class_3222 sp) { return AURA.getOrDefault(sp.method_5667(), 0); }

    public static int cycleAura(class_3222 sp) {
        // The index from ClassLoadout.next is stored without a range check. It must stay within
        // 0..AURAS.length-1 or the array lookup in sync fails.
        int a = ClassLoadout.next(sp, "healer.aura", aura(sp), AURAS.length);
        AURA.put(sp.method_5667(), a); sync(sp); return a;
    }

    public static void setAura(class_3222 sp, int idx) {
        // Out-of-range indices are ignored, which keeps the AURAS lookup in sync in bounds.
        if (idx < 0 || idx >= AURAS.length) return;
        AURA.put(sp.method_5667(), idx); sync(sp);
    }

    /** Modo atual da curadora: 0=Cura, 1=Dano. */
    public static int modo(class_3222 sp) { return MODO.getOrDefault(sp.method_5667(), 0); }

    /** @return true se o modo é Dano (curas machucam inimigos). */
    public static boolean isDamageMode(class_3222 sp) { return modo(sp) == 1; }

    public static int cycleModo(class_3222 sp) {
        int m = ClassLoadout.next(sp, "healer.modo", modo(sp), MODOS.length);
        MODO.put(sp.method_5667(), m); sync(sp); return m;
    }

    public static void setModo(class_3222 sp, int idx) {
        if (idx < 0 || idx >= MODOS.length) return;
        MODO.put(sp.method_5667(), idx); sync(sp);
    }

    /** Fração da cura convertida em dano aos mobs próximos no modo Dano. */
    private static final float DANO_PULSE_FRAC = 0.5f;

    // ---- Integração com curas do mod ----

    public static void onHeal(class_3222 healer, class_1309 target, float healed) {
        // Non-healers and zero or negative heals get nothing: no talents, no damage, no pulse, and
        // the cooldown is not stamped.
        if (!isHealer(healer) || healed <= 0) return;
        // Comunhão: ao curar outro, a curadora recebe 30% da cura
        if (target != healer && TalentEffectsHelper.getAnyClassRank(healer, "comunhao") > 0) {
            // 30% of the amount healed, so 10 healed returns 3 to the healer. The talent rank only
            // gates this.
            healer.method_6025(healed * 0.30f);
        }
        // Fervor: a cura dá um efeito curto à curadora
        int fervor = TalentEffectsHelper.getAnyClassRank(healer, "fervor");
        if (fervor > 0) {
            // 40 ticks (2 s) at amplifier 0, whatever the fervor rank.
            healer.method_6092(new class_1293(class_1294.field_5904, 40, 0, true, false, true));
        }
        // Modo Dano: mobs perto do alvo (se o alvo não for um mob) levam parte da cura como dano mágico.
        if (isDamageMode(healer) && !(target instanceof class_1308)) {
            class_3218 world = healer.method_51469();
            // Each living mob within 5 blocks of the target's box takes half the heal: 8 healed
            // deals 4 to every mob hit.
            float dmg = healed * DANO_PULSE_FRAC;
            int hit = 0;
            for (class_1308 mob : world.method_8390(class_1308.class, target.method_5829().method_1014(5.0), class_1309::method_5805)) {
                mob.method_5643(world.method_48963().method_48831(), dmg);
                hit++;
            }
            // The ring is drawn only when at least one mob was hit.
            if (hit > 0) {
                Vfx.ring(world, target.method_23317(), target.method_23318() + 0.3, target.method_23321(), 5, class_2398.field_11249, 16);
            }
        }
        long now = System.currentTimeMillis();
        Long last = PULSE_CD.get(healer.method_5667());
        // The cooldown is checked after the talents and damage, so those apply on every heal. Only
        // the pulse is limited to once per 4000 ms.
        if (last != null && now - last < 4000) return;
        PULSE_CD.put(healer.method_5667(), now);
        pulse(healer, target);
    }

    /** Pulso de aura ao redor do alvo curado. */
    private static void pulse(class_3222 healer, class_1309 center) {
        class_3218 world = healer.method_51469();
        int a = aura(healer);
        class_238 area = center.method_5829().method_1014(5.0);
        if (a <= 2) { // Celeridade / Vigor / Proteção: aliados ao redor
            List<class_3222> allies = new ArrayList<>();
            // Every player in the world counts, the healer included, with no team check.
            for (class_3222 ally : world.method_18456()) {
                if (area.method_1006(ally.method_19538())) allies.add(ally);
            }
            for (class_3222 ally : allies) {
                switch (a) {
                    case 1 -> ally.method_6092(new class_1293(class_1294.field_5924, 80, 0, true, false, true));
                    case 2 -> ally.method_6092(new class_1293(class_1294.field_5907, 80, 0, true, false, true));
                    // Also covers aura 0.
                    default -> ally.method_6092(new class_1293(class_1294.field_5904, 80, 0, true, false, true));
                }
            }
        } else { // Lentidão+Fraqueza / Exposição: penaliza inimigos
            for (class_1308 mob : world.method_8390(class_1308.class, area, class_1309::method_5805)) {
                if (a == 3) {
                    // 80 ticks (4 s) on each mob in the area.
                    mob.method_6092(new class_1293(class_1294.field_5909, 80, 0));
                    mob.method_6092(new class_1293(class_1294.field_5911, 80, 0));
                } else {
                    // Exposição: marca o mob
                    MarkManager.mark(mob, 0.15F, 80);
                }
            }
        }
        Vfx.ring(world, center.method_23317(), center.method_23318() + 0.3, center.method_23321(), 5, class_2398.field_11207, 20);
    }

    /**
     * Cura invertida: o inimigo sofre 80% da cura como dano mágico e a
     * curadora recupera 40% desse dano. O pulso da aura também acontece.
     */
    public static void invertedHeal(class_3222 healer, class_1309 enemy, float healAmount) {
        // A 10 heal deals 8 damage and returns 3.2 to the healer. Only the pulse below requires
        // the healer class.
        float dmg = healAmount * 0.8f;
        enemy.method_5643(healer.method_51469().method_48963().method_48831(), dmg);
        healer.method_6025(dmg * 0.4f);
        healer.method_7353(class_2561.method_43470(
            "§d☯ Cura Invertida: §c" + String.format("%.1f", dmg) + " §7de dano, §a+"
                + String.format("%.1f", dmg * 0.4f) + " §7pra você."), true);
        // Pulso de aura ainda acontece, respeitando o cooldown
        long now = System.currentTimeMillis();
        Long last = PULSE_CD.get(healer.method_5667());
        // The cooldown is stamped only when a pulse actually fires.
        if (isHealer(healer) && (last == null || now - last >= 4000)) {
            PULSE_CD.put(healer.method_5667(), now);
            pulse(healer, enemy);
        }
        Vfx.beam(healer.method_51469(), healer.method_33571(),
            enemy.method_19538().method_1031(0, enemy.method_17682() * 0.6, 0), class_2398.field_11249, 12);
    }

    /** Traça um caminho de curas: pontos intermediários visíveis, somam cura aos aliados. */
    public static void layTrail(class_3222 healer, class_243 from, class_243 to, long durMs) {
        long expiry = System.currentTimeMillis() + durMs;
        double dist = from.method_1022(to);
        // At least 2 segments, about one every 1.2 blocks. 6 blocks gives 5 steps and 6 points,
        // both ends included.
        int steps = Math.max(2, (int) (dist / 1.2));
        for (int i = 0; i <= steps; i++) {
            TRAIL.add(new TrailPoint(from.method_35590(to, i / (double) steps), expiry, healer.method_5667(), healer.method_51469()));
        }
    }

    private static int tickCounter = 0;

    /** Tick: a cada 20 ticks expira os traços e cura aliados que passam por eles. */
    public static void tick(MinecraftServer server) {
        // Runs every 20th call, once per second at 20 ticks per second. A player near several
        // points is healed once per point.
        if (++tickCounter % 20 == 0 && !TRAIL.isEmpty()) {
            long now = System.currentTimeMillis();
            Iterator<TrailPoint> it = TRAIL.iterator();
            while (it.hasNext()) {
                TrailPoint tp = it.next();
                if (now > tp.expiry) { it.remove(); continue; }
                Vfx.burst(tp.world, tp.pos.field_1352, tp.pos.field_1351 + 0.2, tp.pos.field_1350, class_2398.field_11207, 2, 0.2);
                for (class_3222 ally : tp.world.method_18456()) {
                    // 2.25 is the squared distance, a 1.5 block radius. Only injured players get
                    // the 1.0 heal.
                    if (ally.method_19538().method_1025(tp.pos) <= 2.25 && ally.method_6032() < ally.method_6063()) {
                        ally.method_6025(1.0f);
                    }
                }
            }
        }
    }

    public static void sync(class_3222 sp) {
        if (!isHealer(sp)) return;
        // Non-healers get no update. The label joins the mode and aura names.
        MmonPayloads.sendClassResource(sp, "aura", 1f, 1, aura(sp), MODOS[modo(sp)] + " · " + AURAS[aura(sp)], 0);
    }
}
