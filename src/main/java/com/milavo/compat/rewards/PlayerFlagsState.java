/*
 * Stores per-player data in the overworld's saved state under KEY: a set of string flags per UUID
 * and a map of one-time choices (key to value) per UUID. Each mutator that changes something marks
 * the state as changed so it is written out. method_75 serializes both maps to NBT, and fromNbt
 * rebuilds them. sync sends one player's flags to that player's client.
 */
package com.milavo.compat.rewards;

import com.milavo.compat.networking.MmonPayloads;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2540;
import net.minecraft.class_26;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/** Flags permanentes por jogador (sobrevivem a death/logout/reinício) +
 * escolhas únicas (ex.: Maestria de Arma: qual categoria). */
public class PlayerFlagsState extends class_18 {
	/**
	 * Name of the saved entry; changing it would leave previously saved data unread.
	 */
	private static final String KEY = "mmon_player_flags";
	/**
	 * LinkedHashSet keeps insertion order, so synced and saved flags come out in the order they
	 * were added.
	 */
	private final Map<UUID, Set<String>> flags = new HashMap<>();
	// player → chave → valor
	private final Map<UUID, Map<String, String>> escolhas = new HashMap<>();

	public static PlayerFlagsState get(MinecraftServer server) {
		class_26 m = server.method_3847(class_1937.field_25179).method_17983();
		// Loads the state through fromNbt if it exists, or creates an empty one.
		return m.method_17924(new class_18.class_8645<>(PlayerFlagsState::new, PlayerFlagsState::fromNbt, null), KEY);
	}

	public boolean has(UUID p, String flag) {
		return flags.getOrDefault(p, Collections.emptySet()).contains(flag);
	}

	/**
	 * Adding a flag the player already has still marks the state as changed.
	 */
	public void add(UUID p, String flag) {
		flags.computeIfAbsent(p, x -> new LinkedHashSet<>()).add(flag);
		method_80();
	}

	/**
	 * Marks the state as changed only if the flag was actually present and removed.
	 */
	public void remove(UUID p, String flag) {
		Set<String> s = flags.get(p);
		if (s != null && s.remove(flag)) {
			method_80();
		}
	}

	/**
	 * Returns the stored set itself, or an empty immutable set for a player with no flags.
	 */
	public Set<String> of(UUID p) {
		return flags.getOrDefault(p, Collections.emptySet());
	}

	// ── sync pro client ──
	public static void sync(class_3222 p) {
		Set<String> f = get(p.field_13995).of(p.method_5667());
		class_2540 buf = PacketByteBufs.create();
		// The count goes first so the client knows how many strings follow.
		buf.method_53002(f.size());
		for (String x : f)
			buf.method_10814(x);
		ServerPlayNetworking.send(p, new MmonPayloads.SyncPlayerFlags(MmonPayloads.toBytes(buf)));
	}

	// ── Escolhas únicas ──

	/** Escolha salva do player para a chave, ou null se não escolheu. */
	public String escolha(UUID p, String chave) {
		return escolhas.getOrDefault(p, Collections.emptyMap()).get(chave);
	}

	/**
	 * Overwrites any earlier value; the choose methods in RewardAbilities enforce the one-time
	 * rule by checking escolha first.
	 */
	public void escolher(UUID p, String chave, String valor) {
		escolhas.computeIfAbsent(p, x -> new HashMap<>()).put(chave, valor);
		method_80();
	}

	/**
	 * Returns true only when a value existed and was removed.
	 */
	public boolean desescolher(UUID p, String chave) {
		Map<String, String> m = escolhas.get(p);
		if (m != null && m.remove(chave) != null) {
			method_80();
			return true;
		}
		return false;
	}

	@Override
	public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
		class_2487 f = new class_2487();
		for (Map.Entry<UUID, Set<String>> e : flags.entrySet()) {
			class_2499 l = new class_2499();
			for (String s : e.getValue())
				l.add(class_2519.method_23256(s));
			f.method_10566(e.getKey().toString(), l);
		}
		nbt.method_10566("flags", f);
		class_2487 c = new class_2487();
		for (Map.Entry<UUID, Map<String, String>> e : escolhas.entrySet()) {
			class_2487 m = new class_2487();
			for (Map.Entry<String, String> x : e.getValue().entrySet())
				m.method_10582(x.getKey(), x.getValue());
			c.method_10566(e.getKey().toString(), m);
		}
		nbt.method_10566("escolhas", c);
		return nbt;
	}

	public static PlayerFlagsState fromNbt(class_2487 nbt, class_7225.class_7874 lookup) {
		PlayerFlagsState st = new PlayerFlagsState();
		class_2487 f = nbt.method_10562("flags");
		for (String k : f.method_10541()) {
			Set<String> set = new LinkedHashSet<>();
			// Type 8 selects string tags, so elements of other types are not read as flags.
			for (class_2520 el : f.method_10554(k, 8))
				set.add(el.method_10714());
			// An entry whose key is not a valid UUID is dropped silently instead of failing the
			// whole load.
			try {
				st.flags.put(UUID.fromString(k), set);
			} catch (Exception ignored) {
			}
		}
		class_2487 c = nbt.method_10562("escolhas");
		for (String k : c.method_10541()) {
			class_2487 m = c.method_10562(k);
			Map<String, String> map = new HashMap<>();
			for (String x : m.method_10541())
				map.put(x, m.method_10558(x));
			try {
				st.escolhas.put(UUID.fromString(k), map);
			} catch (Exception ignored) {
			}
		}
		return st;
	}
}
