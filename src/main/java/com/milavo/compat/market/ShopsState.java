/*
 * Keeps the list of registered shops as a server-wide persistent state, with at most one per
 * position and dimension, and saves it as an NBT list. Shops are immutable records, so every edit
 * goes through update, which swaps the old record for a rebuilt one and calls method_80.
 * Categories live in the tag field as a comma-separated list filtered against TAGS. catsOf
 * normalizes that list, catsLabel renders it, and migra rewrites old single tags while loading.
 */
package com.milavo.compat.market;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;
import java.util.function.UnaryOperator;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Lojas registradas (coordenadas de letreiros do Phone) — PersistentState
 * global, 1 loja por posição/dimensão.
 */
public class ShopsState extends class_18 {
	private static final String DATA_NAME = "mmon_shops";

	/** Categorias FIXAS de loja. O nome de exibição é `tagLabel`.
	 *  Persistidas (csv) no campo `tag`. */
	public static final List<String> TAGS = List.of(
			"", "equip", "minerios", "arvores", "peixes", "frutas", "verduras", "comidas", "bebidas", "reagentes", "outros");

	/** Rótulo BONITO (com ícone e acento) da categoria; "" = sem categoria. */
	public static String tagLabel(String tag) {
		return switch (tag) {
			case "equip" -> "⚔ Equipamentos";
			case "minerios" -> "⛏ Minérios";
			case "arvores" -> "🌳 Árvores";
			case "peixes" -> "🐟 Peixes";
			case "frutas" -> "🍎 Frutas";
			case "verduras" -> "🥕 Verduras e Legumes";
			case "comidas" -> "🍲 Comidas";
			case "bebidas" -> "🧪 Bebidas";
			case "reagentes" -> "🦴 Reagentes";
			case "outros" -> "✨ Outros";
			default -> "Sem categoria";
		};
	}

	/* ====== CATEGORIAS (lista separada por vírgula no campo `tag`) ======
	 * Retrocompat: tags antigas ("consumiveis"/"recursos"/"blocos") são
	 * convertidas em `migra`. */

	public static LinkedHashSet<String> catsOf(String csv) {
		LinkedHashSet<String> out = new LinkedHashSet<>();
		if (csv == null || csv.isEmpty()) return out;
		// Keeps the order of first appearance and drops repeats and unknown names:
		// "comidas,,equip,comidas,xyz" becomes comidas, equip.
		for (String c : csv.split(",")) if (!c.isEmpty() && TAGS.contains(c)) out.add(c);
		return out;
	}

	/** Rótulo (bonito) das categorias do csv; "" se sem categoria. */
	public static String catsLabel(String csv) {
		LinkedHashSet<String> cats = catsOf(csv);
		// Returns empty for no categories, unlike tagLabel, which returns "Sem categoria" for an
		// empty or unknown tag.
		if (cats.isEmpty()) return "";
		StringBuilder b = new StringBuilder();
		// Example: "equip,peixes" renders as the Equipamentos label, the separator, then the
		// Peixes label.
		for (String c : cats) { if (b.length() > 0) b.append(" §8· §7"); b.append(tagLabel(c)); }
		return b.toString();
	}

	private static String migra(String old) {
		if (old == null || old.isEmpty()) return "";
		// Example: "recursos,equip" contains a comma, the replaces turn it into "outros,equip",
		// and catsOf keeps both. A single valid name such as "equip" also goes this way and comes
		// back unchanged.
		if (old.contains(",") || TAGS.contains(old)) { // já é csv (ou válido)
			LinkedHashSet<String> c = catsOf(old.replace("consumiveis", "comidas").replace("recursos", "outros").replace("blocos", "outros"));
			return String.join(",", c);
		}
		// Single old names map one to one; for example "blocos" becomes "outros".
		return switch (old) {
			case "consumiveis" -> "comidas";
			case "recursos", "blocos" -> "outros";
			default -> ""; // tag antiga desconhecida some (vira "Sem categoria")
		};
	}
	public record Shop(class_2338 pos, String dim, UUID owner, String ownerName,
						String nome, String tag, String desc, String icone) {}

	/**
	 * Kept in insertion order; update moves an edited shop to the end, so all() lists shops in
	 * order of their last change.
	 */
	private final List<Shop> shops = new ArrayList<>();
	private static final class_18.class_8645<ShopsState> TYPE = new class_18.class_8645<>(ShopsState::new, ShopsState::load, null);

	public static ShopsState get(MinecraftServer server) {
		return server.method_30002().method_17983()
				.method_17924(TYPE, DATA_NAME);
	}

	/**
	 * Returns a copy, so callers cannot alter the list and must go through the mutating methods.
	 */
	public List<Shop> all() { return List.copyOf(shops); }

	/** Quantas lojas o jogador já tem (pra o limite: base 1 + prêmios). */
	public int countByOwner(UUID owner) {
		int n = 0;
		for (Shop s : shops) if (s.owner().equals(owner)) n++;
		return n;
	}

	/**
	 * Linear scan that returns null when no shop is registered at that position in that dimension.
	 */
	public Shop at(class_2338 pos, String dim) {
		for (Shop s : shops)
			if (s.pos().equals(pos) && s.dim().equals(dim)) return s;
		return null;
	}

	public void register(class_2338 pos, String dim, UUID owner, String ownerName,
						String nome) {
		// Removing any old record first keeps one shop per position and dimension. A new shop
		// starts with empty tag, desc and icone.
		unregister(pos, dim);
		shops.add(new Shop(pos.method_10062(), dim, owner, ownerName, nome, "", "", ""));
		method_80();
	}

	public void unregister(class_2338 pos, String dim) {
		// method_80 is called only when a record was actually removed.
		if (shops.removeIf(s -> s.pos().equals(pos) && s.dim().equals(dim)))
			method_80();
	}

	private void update(class_2338 pos, String dim,
						UnaryOperator<Shop> fn) {
		Shop s = at(pos, dim);
		// Unknown positions are ignored silently, so rename, setTags and setIcone do nothing for a
		// sign that has no record.
		if (s == null) return;
		shops.remove(s);
		shops.add(fn.apply(s));
		method_80();
	}

	public void rename(class_2338 pos, String dim, String nome, String desc) {
		update(pos, dim, s -> new Shop(s.pos(), s.dim(), s.owner(), s.ownerName(),
				nome, s.tag(), desc, s.icone()));
	}

	/** Define as categorias (csv, ex.: "comidas,equip,arvores"); re-normaliza
	 *  (remove inválidas/duplicadas). */
	public void setTags(class_2338 pos, String dim, String csv) {
		// The csv is normalized before storing, so a stored tag always passes through catsOf
		// unchanged.
		String limpo = String.join(",", catsOf(csv));
		update(pos, dim, x -> new Shop(x.pos(), x.dim(), x.owner(), x.ownerName(),
				x.nome(), limpo, x.desc(), x.icone()));
	}

	/** Define o ÍCONE da loja (id do item). */
	public void setIcone(class_2338 pos, String dim, String itemId) {
		update(pos, dim, s -> new Shop(s.pos(), s.dim(), s.owner(), s.ownerName(),
				s.nome(), s.tag(), s.desc(), itemId));
	}

	/**
	 * Each shop becomes one compound holding x, y, z, dim, owner and the text fields, and all of
	 * them are stored under the list key "shops".
	 */
	public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registryLookup) {
		class_2499 list = new class_2499();
		for (Shop s : shops) {
			class_2487 c = new class_2487();
			c.method_10569("x", s.pos().method_10263());
			c.method_10569("y", s.pos().method_10264());
			c.method_10569("z", s.pos().method_10260());
			c.method_10582("dim", s.dim());
			c.method_25927("owner", s.owner());
			c.method_10582("ownerName", s.ownerName());
			c.method_10582("nome", s.nome());
			c.method_10582("tag", s.tag());
			c.method_10582("desc", s.desc());
			c.method_10582("icone", s.icone());
			list.add(c);
		}
		nbt.method_10566("shops", list);
		return nbt;
	}

	public static ShopsState load(class_2487 nbt, class_7225.class_7874 registryLookup) {
		ShopsState state = new ShopsState();
		class_2499 list = nbt.method_10554("shops", 10); // 10 = compound
		for (int i = 0; i < list.size(); i++) {
			class_2487 c = list.method_10602(i);
			// Tags pass through migra here, so records saved with old single-name tags load as a
			// normalized csv.
			state.shops.add(new Shop(
					new class_2338(c.method_10550("x"), c.method_10550("y"), c.method_10550("z")),
					c.method_10558("dim"), c.method_25926("owner"),
					c.method_10558("ownerName"), c.method_10558("nome"),
					migra(c.method_10558("tag")), // retro: tag antiga → csv
					c.method_10558("desc"), c.method_10558("icone")));
		}
		return state;
	}
}
