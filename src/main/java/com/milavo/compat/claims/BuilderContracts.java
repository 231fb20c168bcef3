/*
 * Keeps, per guild, a map from builder UUID to contract expiry in epoch milliseconds, as
 * persistent world state. Expiry is checked against System.currentTimeMillis() only when queried:
 * contratado deletes an expired entry it meets, while contratadosDe just filters. Every change
 * calls method_80() so it gets saved.
 */
package com.milavo.compat.claims;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Contratos de Construtor com VALIDADE de 7 DIAS. Por guilda: mapa builderUuid -> vencimento(ms).
 * Expirado = precisa renovar.
 */
public class BuilderContracts extends class_18 {
	private static final String KEY = "mmon_builder_contracts";
	/**
	 * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, added to the current time on each hire or renewal.
	 */
	public static final long DURACAO_MS = 7L * 24 * 60 * 60 * 1000; // 7 dias

	private final Map<UUID, Map<UUID, Long>> contratos = new HashMap<>(); // guilda -> builder -> vencimento

	public static BuilderContracts get(MinecraftServer server) {
		// There is one instance per server under KEY. It is built empty on first use and read back
		// through fromNbt afterwards.
		return (BuilderContracts) server.method_3847(class_1937.field_25179).method_17983()
				.method_17924(new class_18.class_8645(BuilderContracts::new, BuilderContracts::fromNbt, null), KEY);
	}

	/** Contrato VÁLIDO (existe e não expirou). Expirado é removido. */
	public boolean contratado(UUID guilda, UUID builder) {
		Map<UUID, Long> m = contratos.get(guilda);
		if (m == null) return false;
		Long t = m.get(builder);
		if (t == null) return false;
		// A contract still counts at the exact expiry millisecond; only a later time removes it
		// and saves. The emptied guild map stays in contratos.
		if (System.currentTimeMillis() > t) { m.remove(builder); method_80(); return false; }
		return true;
	}

	/** Contrata/renova por +7 dias a partir de agora. */
	public void contratar(UUID guilda, UUID builder) {
		// Renewing overwrites the old expiry rather than extending it: a contract with 2 days left
		// becomes 7 days from now.
		contratos.computeIfAbsent(guilda, k -> new HashMap<>()).put(builder, System.currentTimeMillis() + DURACAO_MS);
		method_80();
	}

	public boolean demitir(UUID guilda, UUID builder) {
		Map<UUID, Long> m = contratos.get(guilda);
		// Returns true whenever an entry existed, expired or not, and saves only in that case.
		boolean r = m != null && m.remove(builder) != null;
		if (r) method_80();
		return r;
	}

	/** Guildas de onde o builder tem contrato VÁLIDO. */
	public Set<UUID> guildasDe(UUID builder) {
		Set<UUID> out = new LinkedHashSet<>();
		// Because each check goes through contratado, scanning also deletes this builder's expired
		// entries in every guild.
		for (Map.Entry<UUID, Map<UUID, Long>> e : contratos.entrySet())
			if (contratado(e.getKey(), builder)) out.add(e.getKey());
		return out;
	}

	/** builder -> vencimento(ms) dos contratados VÁLIDOS da guilda. */
	public Map<UUID, Long> contratadosDe(UUID guilda) {
		Map<UUID, Long> m = contratos.getOrDefault(guilda, Collections.emptyMap());
		Map<UUID, Long> out = new LinkedHashMap<>();
		long now = System.currentTimeMillis();
		for (Map.Entry<UUID, Long> e : m.entrySet())
			if (now <= e.getValue()) out.put(e.getKey(), e.getValue());
		return out;
	}

	@Override
	public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
		class_2487 g = new class_2487();
		for (Map.Entry<UUID, Map<UUID, Long>> e : contratos.entrySet()) {
			class_2499 l = new class_2499();
			for (Map.Entry<UUID, Long> c : e.getValue().entrySet()) l.add(class_2519.method_23256(c.getKey() + "=" + c.getValue()));
			// Guilds with no entries are not written, so they are gone after the next load.
			if (!l.isEmpty()) g.method_10566(e.getKey().toString(), l);
		}
		nbt.method_10566("guildas", g);
		return nbt;
	}

	public static BuilderContracts fromNbt(class_2487 nbt, class_7225.class_7874 lookup) {
		BuilderContracts st = new BuilderContracts();
		class_2487 g = nbt.method_10562("guildas");
		for (String k : g.method_10541()) {
			try {
				UUID gid = UUID.fromString(k);
				Map<UUID, Long> m = new HashMap<>();
				for (class_2520 el : g.method_10554(k, 8)) {
					String[] p = el.method_10714().split("=");
					// Each "builder=millis" string is split on "=". A bad UUID, a bad number or a
					// missing part throws, and the catch drops that guild's whole map.
					m.put(UUID.fromString(p[0]), Long.parseLong(p[1]));
				}
				st.contratos.put(gid, m);
			} catch (Exception ignored) {}
		}
		return st;
	}
}
