/*
 * Stores personal chunk claims per owner as "dimension;cx;cz" strings, along with a per-owner
 * chunk limit that defaults to 2 and a per-owner set of trusted players. Readers return the stored
 * set, or an immutable empty set for an unknown owner. Mutators call method_80(), so method_75
 * writes all three maps and fromNbt rebuilds them.
 */
package com.milavo.compat.claims;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_26;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Estado dos chunks claimados PESSOALMENTE: por dono, as chaves "dimensão;cx;cz",
 * limite de chunks por jogador e confiados.
 */
public class PersonalClaimsState extends class_18 {
	private static final String KEY = "mmon_personal_claims";
	private final Map<UUID, Set<String>> claims = new HashMap<>();
	private final Map<UUID, Integer> limites = new HashMap<>();
	private final Map<UUID, Set<UUID>> confiados = new HashMap<>();

	public static PersonalClaimsState get(MinecraftServer server) {
		class_26 m = server.method_30002().method_17983();
		// There is one instance per server under KEY, created empty on first use.
		return (PersonalClaimsState) m.method_17924(new class_18.class_8645(PersonalClaimsState::new, PersonalClaimsState::fromNbt, null), KEY);
	}

	public static String key(String dim, int cx, int cz) {
		// For example, key("minecraft:overworld", 3, -2) gives "minecraft:overworld;3;-2". add and
		// remove only match keys built in this same form.
		return dim + ";" + cx + ";" + cz;
	}

	public Set<String> of(UUID p) {
		// Returns the stored set itself, not a copy.
		return claims.getOrDefault(p, Collections.emptySet());
	}

	public void add(UUID p, String k) {
		// add does not consult limite. Adding a key that is already present leaves the set
		// unchanged but still saves.
		claims.computeIfAbsent(p, x -> new LinkedHashSet<>()).add(k);
		method_80();
	}

	public void remove(UUID p, String k) {
		Set<String> s = claims.get(p);
		// Saves only if the key was actually present.
		if (s != null && s.remove(k)) method_80();
	}

	public Set<UUID> confiadosDe(UUID dono) {
		return confiados.getOrDefault(dono, Collections.emptySet());
	}

	public boolean confia(UUID dono, UUID quem) {
		return confiadosDe(dono).contains(quem);
	}

	public void confiar(UUID dono, UUID quem, boolean sim) {
		if (sim) confiados.computeIfAbsent(dono, x -> new LinkedHashSet<>()).add(quem);
		else {
			Set<UUID> s = confiados.get(dono);
			if (s != null) s.remove(quem);
		}
		// Saves on every call, even when the trust already existed or was already absent. Revoking
		// leaves an empty set behind.
		method_80();
	}

	public int limite(UUID p) {
		// Owners never given a limit get 2.
		return limites.getOrDefault(p, 2);
	}

	public void setLimite(UUID p, int v) {
		// Any int is stored, including zero or negative values.
		limites.put(p, v);
		method_80();
	}

	@Override
	public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
		class_2487 c = new class_2487();
		for (Map.Entry<UUID, Set<String>> e : claims.entrySet()) {
			class_2499 l = new class_2499();
			for (String s : e.getValue()) l.add(class_2519.method_23256(s));
			// Owners with an empty set are still written.
			c.method_10566(e.getKey().toString(), l);
		}
		nbt.method_10566("claims", c);
		class_2487 lim = new class_2487();
		for (Map.Entry<UUID, Integer> e : limites.entrySet()) lim.method_10569(e.getKey().toString(), e.getValue());
		nbt.method_10566("limites", lim);
		class_2487 conf = new class_2487();
		for (Map.Entry<UUID, Set<UUID>> e : confiados.entrySet()) {
			class_2499 l = new class_2499();
			for (UUID u : e.getValue()) l.add(class_2519.method_23256(u.toString()));
			conf.method_10566(e.getKey().toString(), l);
		}
		nbt.method_10566("confiados", conf);
		return nbt;
	}

	public static PersonalClaimsState fromNbt(class_2487 nbt, class_7225.class_7874 lookup) {
		PersonalClaimsState st = new PersonalClaimsState();
		class_2487 c = nbt.method_10562("claims");
		for (String k : c.method_10541()) {
			Set<String> s = new LinkedHashSet<>();
			// Nothing here catches errors: an owner key or trusted entry that is not a UUID makes
			// UUID.fromString throw out of fromNbt.
			for (class_2520 el : c.method_10554(k, 8)) s.add(el.method_10714());
			st.claims.put(UUID.fromString(k), s);
		}
		class_2487 lim = nbt.method_10562("limites");
		// Limits come back as ints keyed by owner UUID.
		for (String k : lim.method_10541()) st.limites.put(UUID.fromString(k), lim.method_10550(k));
		class_2487 conf = nbt.method_10562("confiados");
		for (String k : conf.method_10541()) {
			Set<UUID> s = new LinkedHashSet<>();
			for (class_2520 el : conf.method_10554(k, 8)) s.add(UUID.fromString(el.method_10714()));
			st.confiados.put(UUID.fromString(k), s);
		}
		return st;
	}
}
