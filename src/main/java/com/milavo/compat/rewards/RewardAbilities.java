package com.milavo.compat.rewards;

import com.milavo.compat.stats.StatsNetworking;
import com.milavo.compat.weapons.RandomGear;
import com.milavo.compat.weapons.WeaponActives;
import com.milavo.compat.weapons.WeaponAffinity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Registro das abilities e itens de prêmio.
 *
 * <ul>
 *   <li><b>Flutuação</b> (player nv 110): sem gravidade + Queda Lenta por 10 s.</li>
 *   <li><b>Extinguir</b> (player nv 170): apaga o fogo + Resistência a Fogo por 8 s.</li>
 * </ul>
 * Também guarda as escolhas de Maestria de Arma e Sinergia Arma×Classe.
 *
 * <p>Flutuar = NoGravity + Slow Falling, com revogação por tempo
 * (e no disconnect).
 */
public final class RewardAbilities {
	private RewardAbilities() {
	}

	/** Duração do buff voador em ticks (10 s). */
	public static final int FLOAT_TICKS = 200;

	/** player → tick (gameTime do mundo do player) até o qual está flutuando. */
	private static final Map<UUID, Long> FLUTUANDO = new HashMap<>();

	public static void register() {
		class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mmon-compat", "passe_upgrade_menor"),
				new UpgradePassItem(new class_1792.class_1793().method_7889(16)));
		ClassRescroll.register();
		JobResetScroll.register();
		XpScroll.register();
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			class_3222 p = handler.method_32311();
			// Floating is revoked on disconnect, so the player does not come back floating with no
			// timer left to end it.
			if (FLUTUANDO.remove(p.method_5667()) != null) {
				p.method_5875(false);
			}
		});
	}

	/** Extinguir: tira o fogo do player + Resistência a Fogo por 8 s. */
	public static boolean extinguir(class_3222 p) {
		if (!PlayerFlagsState.get(p.method_5682()).has(p.method_5667(), "fire_res")) {
			p.method_7353(class_2561.method_43470("§cExtinguir é prêmio do nível 170 de player."), true);
			return false;
		}
		p.method_5646();
		// 160 ticks = 8 s.
		p.method_6092(new class_1293(class_1294.field_5918, 160, 0, true, false, true));
		p.method_7353(class_2561.method_43470("§6🔥 Extinguir: fogo apagado, resistência por 8 s"), true);
		return true;
	}

	/** Flutuar: liberado no nível 110 de player (via flag "float").
	 * NoGravity + Slow Falling, com revogação por tempo
	 * (e no disconnect). */
	public static boolean flutuar(class_3222 p) {
		if (!PlayerFlagsState.get(p.method_5682()).has(p.method_5667(), "float")) {
			p.method_7353(class_2561.method_43470("§cFlutuar é prêmio do nível 110 de player."), true);
			return false;
		}
		// End tick = current game time + 200, e.g. 1000 → 1200. Using it again while floating
		// restarts the timer from now.
		FLUTUANDO.put(p.method_5667(), p.method_37908().method_8510() + FLOAT_TICKS);
		p.method_5875(true);
		p.method_18800(p.method_18798().field_1352, 0.0, p.method_18798().field_1350);
		p.field_6037 = true;
		// 240 ticks (12 s) outlasts the 10 s float by 2 s.
		p.method_6092(new class_1293(class_1294.field_5906, 240, 0, true, false, true));
		p.method_7353(class_2561.method_43470("§b☁ Flutuando por 10 s"), true);
		return true;
	}

	/** Tick (server): segura o player no ar, gera partículas, expira o tempo. */
	public static void tick(MinecraftServer server) {
		// Quick exit on the common tick where nobody is floating.
		if (FLUTUANDO.isEmpty()) {
			return;
		}
		Iterator<Map.Entry<UUID, Long>> it = FLUTUANDO.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<UUID, Long> e = it.next();
			class_3222 p = server.method_3760().method_14602(e.getKey());
			// A player who is no longer online is dropped without any revert.
			if (p == null) {
				it.remove();
				continue;
			}
			// When the player is dead or time is up, the entry is revoked and removed. The message
			// is sent only to living players.
			if (!p.method_5805() || p.method_37908().method_8510() >= e.getValue()) {
				p.method_5875(false);
				it.remove();
				if (p.method_5805()) {
					p.method_7353(class_2561.method_43470("§7☁ A flutuação acabou."), true);
				}
				continue;
			}
			// Segura a queda: zera a velocidade vertical (pra baixo).
			if (p.method_18798().field_1351 < 0) {
				p.method_18800(p.method_18798().field_1352, 0.0, p.method_18798().field_1350);
				p.field_6037 = true;
			}
			// Particles appear every 4th tick, i.e. 5 times per second.
			if (p.method_37908().method_8510() % 4 == 0) {
				p.method_51469().method_14199(class_2398.field_11204,
						p.method_23317(), p.method_23318() - 0.1, p.method_23321(), 2, 0.3, 0.05, 0.3, 0.01);
			}
		}
	}

	// ── Maestria de Arma (prêmio nv 115): escolhe 1 categoria ──

	/** Categoria de maestria escolhida, ou null. */
	public static String masteryCategory(class_3222 p) {
		PlayerFlagsState flags = PlayerFlagsState.get(p.method_5682());
		// A stored choice counts only while the flag is held.
		if (!flags.has(p.method_5667(), "weapon_mastery")) {
			return null;
		}
		return flags.escolha(p.method_5667(), "weapon_mastery");
	}

	/** Bônus de maestria ativo agora? (empunhando a arma da categoria escolhida) */
	public static boolean masteryActive(class_3222 p) {
		String cat = masteryCategory(p);
		// Compares the choice with the category of the main-hand item; a null category never
		// matches.
		return cat != null && cat.equals(WeaponAffinity.categoryOf(p.method_6047()));
	}

	/** Categorias escolhíveis. */
	public static final String[] MASTERY_CATEGORIES = {
			"sword", "dagger", "pole", "glove", "axe", "mace", "shield", "bow", "crossbow",
			"wand", "staff", "book", "medalion", "symbol" };

	// ── Sinergia Arma×Classe ──────────────────────────────────────────────

	/** Sinergia Arma×Classe escolhida ("categoria:classe"), ou null. */
	public static String weaponCross(class_3222 p) {
		PlayerFlagsState flags = PlayerFlagsState.get(p.method_5682());
		if (!flags.has(p.method_5667(), "weapon_cross")) {
			return null;
		}
		return flags.escolha(p.method_5667(), "weapon_cross");
	}

	/** Escolhe a sinergia ({@code "categoria:classe"}) — permanente, uma vez. */
	public static void chooseWeaponCross(class_3222 p, String valor) {
		PlayerFlagsState flags = PlayerFlagsState.get(p.method_5682());
		if (!flags.has(p.method_5667(), "weapon_cross")) {
			p.method_7353(class_2561.method_43470("§cSinergia de Arma é prêmio do nível 210."), true);
			return;
		}
		// The choice is one-time; it can only be cleared through desescolher.
		if (flags.escolha(p.method_5667(), "weapon_cross") != null) {
			p.method_7353(class_2561.method_43470("§cSinergia já escolhida — reset na loja de Gemas."), true);
			return;
		}
		// The value must be "arma:classe" with a non-empty weapon part. A null value, a missing
		// colon or a leading colon returns with no message. For example, "sword:xyz" gives arma
		// "sword" and cls "xyz".
		int i = valor == null ? -1 : valor.indexOf(':');
		if (i <= 0) {
			return;
		}
		String arma = valor.substring(0, i);
		String cls = valor.substring(i + 1);
		// The choice is saved only when that class's bonus map has an entry for the weapon.
		Map<String, String> bonus = WeaponActives.CLASS_BONUS.get(cls);
		if (bonus == null || !bonus.containsKey(arma)) {
			p.method_7353(class_2561.method_43470("§cEssa classe não tem bônus nessa arma."), true);
			return;
		}
		flags.escolher(p.method_5667(), "weapon_cross", valor);
		p.method_7353(class_2561.method_43470("§a⚔✦ Sinergia: " + RandomGear.categoriaNome(arma)
				+ " + " + cls.toUpperCase() + " — " + bonus.get(arma)), false);
		// Reenvia os stats pro client.
		StatsNetworking.sendSync(p);
	}

	/** Escolhe a maestria ({@code cat}) — permanente, uma vez. */
	public static void chooseWeaponMastery(class_3222 p, String cat) {
		PlayerFlagsState flags = PlayerFlagsState.get(p.method_5682());
		if (!flags.has(p.method_5667(), "weapon_mastery")) {
			p.method_7353(class_2561.method_43470("§cMaestria de Arma é prêmio do nível 115."), true);
			return;
		}
		if (flags.escolha(p.method_5667(), "weapon_mastery") != null) {
			p.method_7353(class_2561.method_43470("§cMaestria já escolhida — é permanente."), true);
			return;
		}
		boolean ok = false;
		// The match is exact and case-sensitive; an unknown category is ignored with no message.
		for (String c : MASTERY_CATEGORIES) {
			if (c.equals(cat)) {
				ok = true;
			}
		}
		if (!ok) {
			return;
		}
		flags.escolher(p.method_5667(), "weapon_mastery", cat);
		p.method_7353(class_2561.method_43470(
				"§a⚔ Maestria de Arma: " + cat + " — +5% dano, +5% velocidade, −5% cooldown das ativas."), false);
		// Reenvia os stats pro client.
		StatsNetworking.sendSync(p);
	}

}
