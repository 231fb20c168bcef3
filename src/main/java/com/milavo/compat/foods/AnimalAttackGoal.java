/*
 * Drives a melee chase for a mob against whatever target it already holds. The start and continue
 * checks share valido. Each tick the mob turns and paths toward the target, and a countdown spaces
 * hits 20 ticks apart once the target is within reach. The stop hook calls into the same object
 * the tick uses for pathing.
 */
package com.milavo.compat.foods;

import java.util.EnumSet;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1657;
import net.minecraft.class_3218;

/**
 * Goal de combate do animal promovido: persegue o alvo que o próprio vanilla já colocou
 * e, a cada swing (20 ticks), aplica o dano corpo a corpo contra ele. Player em criativo
 * ou spectator não é alvo válido.
 */
public class AnimalAttackGoal extends class_1352 {

    /**
     * Ticks between hits; reset on every hit and counted down in method_6268.
     */
    private static final int COOLDOWN_TICKS = 20;

    private final class_1308 mob;
    private final double velocidade;
    private final float dano;
    private int cooldown;

    public AnimalAttackGoal(class_1308 mob, double velocidade, float dano) {
        this.mob = mob;
        this.velocidade = velocidade;
        this.dano = dano;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        return valido(mob.method_5968());
    }

    @Override
    public boolean method_6266() {
        class_1309 alvo = mob.method_5968();
        // The second test compares a squared distance, so 1024 is 32 squared; past it the goal
        // ends even if the target stays valid.
        return valido(alvo) && mob.method_5858(alvo) < 1024.0; // desiste a 32 blocos do alvo
    }

    private static boolean valido(class_1309 alvo) {
        if (alvo == null || !alvo.method_5805()) return false;
        return !(alvo instanceof class_1657 jogador) || !(jogador.method_7337() || jogador.method_7325());
    }

    @Override
    public void method_6269() {
        // Zero on start lets the first hit land on the first tick the target is in reach.
        this.cooldown = 0;
    }

    @Override
    public void method_6270() {
        this.mob.method_5942().method_6340();
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public void method_6268() {
        class_1309 alvo = mob.method_5968();
        // With no valid target the countdown is also frozen, not decremented.
        if (!valido(alvo)) return;
        mob.method_5988().method_6226(alvo, 30.0F, 30.0F);
        mob.method_5942().method_6335(alvo, velocidade);
        if (cooldown > 0) cooldown--;
        // Squared reach: with mob method_17681 0.9 and target 0.6 this is 0.81·4 + 0.6 = 3.84,
        // compared against method_5858, the same squared measure used in method_6266.
        double alcance = mob.method_17681() * mob.method_17681() * 4.0 + alvo.method_17681();
        // Damage is applied only when the mob's world is a class_3218, which also supplies the
        // damage source below.
        if (cooldown <= 0 && mob.method_5858(alvo) <= alcance
                && mob.method_37908() instanceof class_3218 mundo) {
            cooldown = COOLDOWN_TICKS;
            mob.method_6104(mob.method_6058());
            alvo.method_5643(mundo.method_48963().method_48812(mob), dano);
        }
    }
}
