package com.milavo.compat.foods;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1352;
import net.minecraft.class_243;

/**
 * Comportamento de combate: enquanto tem alvo por perto, o mob dá de vez em
 * quando uma curta estocada lateral (strafe) em volta do alvo — contornando-o
 * em vez de avançar reto — e mantém o olhar nele.
 */
public class CombatStrafeGoal extends class_1352 {

	// ~15 ticks de duração por esquiva
	private static final int DURACAO_TICKS = 15;


	private static final double VELOCIDADE = 1.2;
	// 8 blocos ao quadrado
	private static final double ALCANCE_SQ = 8.0 * 8.0;

	private final class_1314 mob;
	private int ticks;

	public CombatStrafeGoal(class_1314 mob) {
		this.mob = mob;
		// SÓ MOVE: o olhar fica livre para os outros goals
		this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
	}

	@Override
	public boolean method_6264() {
		class_1309 alvo = mob.method_5968();
		if (alvo == null || !alvo.method_5805()) return false;
		// Compares squared distances, so this means more than 8 blocks.
		if (mob.method_5858(alvo) > ALCANCE_SQ) return false;
		// ~1/30 por tick de chance de esquivar
		return mob.method_59922().method_43048(30) == 0;
	}

	@Override
	public void method_6269() {
		ticks = DURACAO_TICKS;
		class_1309 alvo = mob.method_5968();
		if (alvo == null) return;

		// Estocada só para o lado (perpendicular à direção do alvo no plano XZ)
		class_243 dir = alvo.method_19538().method_1020(mob.method_19538());
		// The floor of 0.01 avoids dividing by zero when mob and target share the same X and Z.
		double len = Math.max(0.01, Math.sqrt(dir.field_1352 * dir.field_1352 + dir.field_1350 * dir.field_1350));
		double lado = mob.method_59922().method_43056() ? 1.0 : -1.0;
		// curto: 2–3.5 blocos
		double dist = 2.0 + mob.method_59922().method_43058() * 1.5;
		// (-dz, dx)/len is the direction to the target turned 90° in XZ, and lado picks the side.
		// With the target due +X and lado 1, the mob moves dist blocks toward +Z.
		double px = mob.method_23317() + (-dir.field_1350 / len) * lado * dist;
		double pz = mob.method_23321() + (dir.field_1352 / len) * lado * dist;
		mob.method_5942().method_6337(px, mob.method_23318(), pz, VELOCIDADE);
	}

	@Override
	public boolean method_6266() {
		class_1309 alvo = mob.method_5968();
		// Ends after DURACAO_TICKS ticks, when the target is gone or dead, or when method_6357
		// reports true.
		return ticks > 0
				&& alvo != null && alvo.method_5805()
				&& !mob.method_5942().method_6357();
	}

	@Override
	public boolean method_38846() {
		return true;
	}

	@Override
	public void method_6268() {
		ticks--;
		class_1309 alvo = mob.method_5968();
		if (alvo != null) {
			mob.method_5988().method_6226(alvo, 30.0f, 30.0f);
		}
	}

	@Override
	public void method_6270() {
		mob.method_5942().method_6340();
	}
}
