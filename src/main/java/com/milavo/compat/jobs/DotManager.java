package com.milavo.compat.jobs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

// Gerencia DOTs (Damage Over Time) ativos por mob
public class DotManager {

    /**
     * One DOT instance. Several of the same kind from one source may coexist, up to MAX_STACKS.
     */
    private static final class Dot {
        UUID source;
        float dmgPerTick;
        int interval;
        int counter; // ticks desde o último dano
        int ticksLeft;
        String kind; // tipo do DOT
    }

    private static final class Bundle {
        class_1309 target;
        final List<Dot> dots = new ArrayList<>();
    }

    private static final Map<UUID, Bundle> active = new HashMap<>();

    private static final int MAX_STACKS = 5;

    // Aplica um DOT ao alvo, limitando stacks do mesmo tipo vindos da mesma source
    public static void apply(class_1309 target,
                             class_3222 source,
                             float dmgPerTick, int durationTicks, int interval, String kind) {
        Bundle b = active.computeIfAbsent(target.method_5667(), k -> new Bundle());
        // Keeps the entity reference from the most recent apply for this UUID.
        b.target = target;

        // Conta stacks do mesmo tipo vindos da mesma source
        long sameKind = b.dots.stream()
            .filter(d -> d.kind.equals(kind) && d.source.equals(source.method_5667()))
            .count();
        // At the cap, no stack is added and no contribution is recorded; only the earliest added
        // matching stack gets its duration reset.
        if (sameKind >= MAX_STACKS) {
            // Refresh apenas o mais antigo (reinicia a duration)
            b.dots.stream().filter(d -> d.kind.equals(kind) && d.source.equals(source.method_5667()))
                .findFirst().ifPresent(d -> d.ticksLeft = durationTicks);
            return;
        }

        Dot d = new Dot();
        d.source = source.method_5667();
        d.dmgPerTick = dmgPerTick;
        d.interval = interval;
        d.counter = 0;
        d.ticksLeft = durationTicks;
        d.kind = kind;
        b.dots.add(d);

        // Registra contribuição para partilha de XP na morte
        ContributionTracker.recordContribution(target.method_5667(), source.method_5667());
    }

    // Retorna true se o mob possui pelo menos um DOT ativo
    public static boolean hasDot(UUID target) {
        Bundle b = active.get(target);
        return b != null && !b.dots.isEmpty();
    }

    public static void tick(MinecraftServer server) {
        if (active.isEmpty()) return;
        // Spreads are applied after the walk: apply adds to the map being iterated.
        List<Runnable> spreads = new ArrayList<>();
        Iterator<Map.Entry<UUID, Bundle>> it = active.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            Bundle b = entry.getValue();
            // Bundles for missing, removed or dead targets are dropped whole before any of their
            // DOTs tick.
            if (b.target == null || b.target.method_31481() || !b.target.method_5805()) {
                it.remove();
                continue;
            }
            Iterator<Dot> dotIt = b.dots.iterator();
            while (dotIt.hasNext()) {
                Dot d = dotIt.next();
                d.ticksLeft--;
                d.counter++;
                // Damage lands every interval ticks while ticksLeft drops every tick. Interval 20
                // over 100 ticks gives 5 hits, the last on the expiry tick; an interval of 1 or
                // less hits every tick.
                if (d.counter >= d.interval) {
                    d.counter = 0;
                    // Dano com bônus de Deep Wounds do source
                    class_3222 src = server.method_3760().method_14602(d.source);
                    float dmg = d.dmgPerTick;
                    // With the source offline, the DOT deals base damage and no talent applies.
                    if (src != null) {
                        int dw = TalentEffectsHelper.getAnyClassRank(src, "deep_wounds");
                        // Rank 3 adds 15%, so 4.0 becomes 4.6.
                        if (dw > 0) dmg *= 1.0f + dw * 0.05f;
                    }
                    // Taken before the hit, so Soul Eater heals only on the killing hit.
                    boolean wasAlive = b.target.method_5805();
                    b.target.method_5643(b.target.method_48923().method_48831(), dmg);
                    // Soul Eater: kill via DOT cura o caster
                    if (src != null && wasAlive && !b.target.method_5805()
                            && TalentEffectsHelper.getAnyClassRank(src, "soul_eater") > 0) {
                        src.method_6025(2f);
                    }
                    // Creeping Death: chance de espalhar
                    if (src != null && b.target.method_5805() && Math.random() < 0.10
                            && TalentEffectsHelper.getAnyClassRank(src, "creeping_death") > 0) {
                        class_3218 sw = (class_3218) b.target.method_37908();
                        var near = sw.method_8390(
                            class_1308.class,
                            b.target.method_5829().method_1014(4.0),
                            e -> e.method_5805() && e != b.target && !hasDot(e.method_5667()));
                        if (!near.isEmpty()) {
                            spreads.add(() -> apply(near.get(0), src, d.dmgPerTick, 40, d.interval, d.kind));
                        }
                    }
                }
                if (d.ticksLeft <= 0) {
                    dotIt.remove();
                }
            }
            // Also drops the bundle when this tick's damage killed the target.
            if (b.dots.isEmpty() || !b.target.method_5805()) {
                it.remove();
            }
        }
        spreads.forEach(Runnable::run);
    }
}
