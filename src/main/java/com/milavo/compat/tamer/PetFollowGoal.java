/*
 * A mob goal walks the pet toward its owner, who is found by UUID in the server's player list, but
 * only while the pet has no live target and both are in the same world. It starts past 6 blocks
 * (squared distance 36) and runs until within 3 blocks (9), so the pet doesn't stutter at a single
 * threshold. The start check caches the owner in dono for the continue check and the tick, and
 * stop clears it.
 */
package com.milavo.compat.tamer;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.class_1308;
import net.minecraft.class_1352;
import net.minecraft.class_3222;

/** Faz o pet seguir o dono: comeca a andar a mais de 6 blocos e para a 3. */
public class PetFollowGoal extends class_1352 {

    private final class_1308 mob;
    private final UUID owner;
    private final double speed;
    private class_3222 dono;
    private int recalc;

    public PetFollowGoal(class_1308 mob, UUID owner, double speed) {
        this.mob = mob;
        this.owner = owner;
        this.speed = speed;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    private class_3222 dono() {
        // Without a server the owner is null, so the goal never starts.
        if (mob.method_5682() == null) return null;
        return mob.method_5682().method_3760().method_14602(owner);
    }

    public boolean method_6264() {
        if (mob.method_5968() != null && mob.method_5968().method_5805()) return false; // prioridade: atacar
        this.dono = dono();
        return dono != null && dono.method_37908() == mob.method_37908()
                && mob.method_5858(dono) > 36.0; // > 6 blocos -> comeca a andar
    }

    public boolean method_6266() {
        return dono != null && dono.method_5805() && dono.method_37908() == mob.method_37908()
                && (mob.method_5968() == null || !mob.method_5968().method_5805())
                && mob.method_5858(dono) > 9.0; // > 3 blocos para
    }

    public void method_6269() {
        // Zero makes the first tick repath at once: --recalc gives -1, a path is set and recalc
        // becomes 10, so later repaths come every 10 ticks.
        recalc = 0;
    }

    public void method_6270() {
        mob.method_5942().method_6340();
        dono = null;
    }

    public void method_6268() {
        if (dono == null) return;
        mob.method_5988().method_6226(dono, 10.0F, mob.method_5978());
        if (--recalc <= 0) {
            recalc = 10; // 0.5s
            mob.method_5942().method_6335(dono, speed);
        }
    }
}
