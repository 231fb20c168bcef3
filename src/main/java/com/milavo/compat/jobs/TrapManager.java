package com.milavo.compat.jobs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1569;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

/**
 * Armadilhas do {@code trap_place}: ficam no bloco onde o dono estava e só ele
 * as vê (as partículas vão só pra ele). O primeiro inimigo que pisa nela a
 * dispara: leva dano e fica preso (lentidão forte + brilho), ambos crescendo
 * com o rank. A trap some ao disparar ou quando a duração acaba.
 */
public final class TrapManager {

    private TrapManager() {}

    private static final class Trap {
        final UUID owner;
        final class_3218 world;
        final class_2338 pos;
        final int rank;
        int ticksLeft;

        Trap(UUID owner, class_3218 world, class_2338 pos, int rank, int ticksLeft) {
            this.owner = owner;
            this.world = world;
            this.pos = pos;
            this.rank = rank;
            this.ticksLeft = ticksLeft;
        }
    }

    private static final List<Trap> TRAPS = new ArrayList<>();

    /** Partículas pro dono a cada 10 ticks. */
    private static final int SHOW_INTERVAL = 10;

    public static void placeTrap(class_3222 owner, class_2338 pos, int durationTicks, int rank) {
        TRAPS.add(new Trap(owner.method_5667(), owner.method_51469(), pos.method_10062(), rank, durationTicks));
    }

    /** Chamado a cada tick do server: expira, mostra ao dono e dispara. */
    public static void tick() {
        Iterator<Trap> it = TRAPS.iterator();
        while (it.hasNext()) {
            Trap t = it.next();
            if (--t.ticksLeft <= 0) { it.remove(); continue; }
            class_3222 dono = t.world.method_8503().method_3760().method_14602(t.owner);
            // inimigo = monstro, ou mob mirando o dono
            List<class_1308> pisando = t.world.method_8390(class_1308.class, new class_238(t.pos),
                    m -> m.method_5805() && (m instanceof class_1569 || (dono != null && m.method_5968() == dono)));
            if (!pisando.isEmpty()) {
                it.remove();
                dispara(t, dono, pisando.get(0));
                continue;
            }
            // visível só pro dono, e só no mundo dele
            if (dono != null && dono.method_51469() == t.world && t.world.method_8510() % SHOW_INTERVAL == 0) {
                t.world.method_14166(dono, class_2398.field_11240, false,
                        t.pos.method_10263() + 0.5, t.pos.method_10264() + 0.1, t.pos.method_10260() + 0.5,
                        3, 0.3, 0.05, 0.3, 0.01);
            }
        }
    }

    /** Dano 4 + 2 × rank; preso (Slowness VII + brilho) por 40 + 20 × rank ticks. */
    private static void dispara(Trap t, class_3222 dono, class_1308 alvo) {
        float dano = 4.0f + 2.0f * t.rank;
        int preso = 40 + 20 * t.rank;
        alvo.method_5643(dono != null
                ? t.world.method_48963().method_48802(dono)
                : t.world.method_48963().method_48831(), dano);
        alvo.method_6092(new class_1293(class_1294.field_5909, preso, 6));
        alvo.method_6092(new class_1293(class_1294.field_5912, preso, 0));
        alvo.method_18800(0, 0, 0);
        Vfx.burst(t.world, t.pos.method_10263() + 0.5, t.pos.method_10264() + 0.3, t.pos.method_10260() + 0.5,
                class_2398.field_11205, 12, 0.4);
        Vfx.som(t.world, alvo, class_3417.field_24063, 1.0f, 1.2f);
        if (dono != null) {
            dono.method_7353(class_2561.method_43470("§6✦ Trap disparada em §f"
                    + alvo.method_5477().getString() + "§6!"), true);
        }
    }
}
