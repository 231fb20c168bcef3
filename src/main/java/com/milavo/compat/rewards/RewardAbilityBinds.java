package com.milavo.compat.rewards;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Definições das abilities de prêmio: cada id aponta pra flag permanente
 * ({@code PlayerFlagsState}) que a libera, com nome e descrição.
 */
public final class RewardAbilityBinds {
	private RewardAbilityBinds() {
	}

	/**
	 * Definição de uma ability de prêmio.
	 * @param flag chave da flag permanente (ver {@code PlayerFlagsState})
	 * @param nome nome curto
	 * @param desc descrição
	 */
	public record Def(String flag, String nome, String desc) {
	}

	/**
	 * Insertion order is kept, so todas() lists the abilities in the order they are added. It
	 * returns this same map, not a copy.
	 */
	private static final Map<String, Def> POR_ID = new LinkedHashMap<>();

	static {
		// The flag strings must match the ones RewardAbilities checks ("float", "fire_res").
		POR_ID.put("flutuar", new Def("float", "Flutuar",
				"Prêmio do nível 110: não cai por 10 s (sem gravidade + Queda Lenta). Cooldown 1m30."));
		POR_ID.put("extinguir", new Def("fire_res", "Extinguir",
				"Prêmio do nível 170: apaga o fogo em você e dá Resistência a Fogo por 8 s. Cooldown 1m30."));
	}

	/** Todas as abilities de prêmio (id → Def). */
	public static Map<String, Def> todas() {
		return POR_ID;
	}

	public static boolean isRewardAbility(String talentId) {
		return POR_ID.containsKey(talentId);
	}
}
