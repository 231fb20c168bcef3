package com.milavo.compat.foods;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milavo.compat.MMONCompat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_5321;
import net.minecraft.class_6880;

/**
 * Carrega {@code config/mmon-compat/biome_tiers.json}: o T de cada bioma,
 * a progressão radial, os perfis/formas de relevo e a grade de vitrine.
 *
 * Resolução do T de um bioma: {@code overrides} (id exato) › {@code keywords}
 * (primeira cujo token aparece no path do id) › {@code default}.
 */
public final class BiomeTiers {

	private BiomeTiers() {}

	/**
	 * Tokens are stored lower-cased, and list order matters because tierOf takes the first token
	 * found.
	 */
	private record Keyword(String token, int tier) {}

	private static final Gson GSON = new Gson();
	private static int defaultTier = 1;
	private static final Map<String, Integer> overrides = new HashMap<>();
	private static final List<Keyword> keywords = new ArrayList<>();
	/**
	 * Memoises tierOf per lower-cased id, including ids that fell back to the default. Only load()
	 * clears it, so changes to overrides or keywords apply after a reload.
	 */
	private static final Map<String, Integer> cache = new HashMap<>();

	// Progressão radial: o T cresce em anéis concêntricos a partir do centro.
	// Ligada por "radial.enabled" (sem a chave fica desligada).
	private static boolean radialEnabled = false;
	private static int radialRingSize = 1200;   // blocos por anel
	private static int radialCenterX = 0;
	private static int radialCenterZ = 0;
	private static double radialJitter = 0.25;  // borda dentada (frac × anel)
	private static int radialOverworldCap = 4;
	private static int radialNetherRing = 150;  // anel do Nether
	private static int radialNetherBase = 5;
	private static int radialNetherCap = 7;
	private static int radialEndRing = 1200;    // anel do End (blocos medidos a partir do início)
	private static int radialEndBase = 8;
	private static int radialEndCap = 10;
	private static int radialEndInicio = 0;     // distância do centro do End a partir da qual os anéis contam
	public static boolean radialEnabled() { return radialEnabled; }
	// Inclui os biomas próprios no plano radial (chave "incluirProprios").
	// Desligado por padrão.
	private static boolean radialInclueProprios = false;
	private static int radialManchasPorAnel = 16;   // biomas POR ANEL: menos = manchas maiores; mais = mapa mais variado
	public static boolean radialInclueProprios() { return radialInclueProprios; }

	public static int radialCenterX() { return radialCenterX; }
	public static int radialCenterZ() { return radialCenterZ; }
	public static int radialRingSize() { return radialRingSize; }
	public static double radialJitter() { return radialJitter; }

	// Perfis de relevo por bioma ("relevo.perfis") e raio de mistura em
	// blocos ("relevo.blend").
	private static boolean relevoEnabled = true;
	private static int relevoBlend = 40;
	private static final java.util.Map<String, String> relevoPerfis = new java.util.HashMap<>();
	public static boolean relevoEnabled() { return relevoEnabled; }
	public static int relevoBlend() { return relevoBlend; }
	/** Perfil de relevo de um bioma: override → forma de relevo → "" (plano). */
	public static String perfilDeRelevo(String biomeId) {
		// Keys were lower-cased in load(), so the lookup ignores case. Without a profile or a
		// forma the result is "".
		String k = biomeId.toLowerCase(java.util.Locale.ROOT);
		String p = relevoPerfis.get(k);
		return p != null ? p : formaOf(k);
	}

	// Raio da borda da progressão radial (mínimo 1000).
	private static int radialBorder = 12000;
	public static int radialBorder() { return radialBorder; }

	// Formas de relevo por bioma (chave "formas").
	private static final java.util.Map<String, String> formas = new java.util.HashMap<>();
	public static String formaOf(String biomeId) {
		return formas.getOrDefault(biomeId.toLowerCase(java.util.Locale.ROOT), "");
	}

	/** Forma de relevo de um bioma deduzida das palavras do path do id. */
	public static String formaDoVanilla(String biomeId) {
		// Without ':' indexOf gives -1 and the whole id is kept. The first matching check wins, so
		// "wooded_badlands" gives "deserto" because the desert check comes before the forest one.
		String p = biomeId.substring(biomeId.indexOf(':') + 1);
		if (p.startsWith("cave/") || p.contains("caves") || p.equals("deep_dark")) return "caverna";
		if (p.contains("ocean")) return "oceano";
		if (p.contains("beach") || p.contains("shore")) return "praia";
		if (p.contains("river")) return "rio";
		if (p.contains("peak") || p.contains("mountain") || p.contains("jagged") || p.contains("slopes") || p.contains("windswept_hills") || p.contains("grove") || p.contains("hills")) return "montanha";
		if (p.contains("plateau") || p.contains("meadow") || p.contains("highland")) return "planalto";
		if (p.contains("canyon") || p.contains("valley") || p.contains("gorge") || p.contains("ravine")) return "vale";
		if (p.contains("savanna")) return "savana";
		if (p.contains("swamp") || p.contains("mangrove") || p.contains("marsh") || p.contains("bog")) return "pantano";
		if (p.contains("desert") || p.contains("badlands") || p.contains("dune") || p.contains("wasteland")) return "deserto";
		if (p.contains("forest") || p.contains("taiga") || p.contains("jungle") || p.contains("grove") || p.contains("woods") || p.contains("wood")) return "floresta";
		return "planicie";
	}

	// GRADE DE VITRINE (só teste): o overworld vira um xadrez dos nossos
	// biomas, em blocos de {@code grade.cell} blocos.
	private static boolean gradeEnabled = false;
	private static int gradeCell = 256;
	private static int gradeCavernaY = 48;   // abaixo disto = bioma de caverna
	public static boolean gradeEnabled() { return gradeEnabled; }
	public static int gradeCell() { return gradeCell; }
	public static int gradeCavernaY() { return gradeCavernaY; }

	// ---- T por distância do centro em cada dimensão ----
	// Overworld: T = anel, capado em overworldCap. Nether/End: base + anel,
	// capado no teto da dimensão. No End os anéis contam a partir de endInicio.
	/** Dimensões da progressão radial. */
	public enum RadialDim { OVERWORLD, NETHER, END }

	/** T máximo (capado) da progressão radial pra dimensão. */
	public static int radialMaxTier(RadialDim dim) {
		return switch (dim) {
			case OVERWORLD -> radialOverworldCap;
			case NETHER -> radialNetherCap;
			case END -> radialEndCap;
		};
	}

	/** Classifica a dimensão; null quando não participa da progressão radial. */
	public static RadialDim radialDimOf(class_5321<class_1937> key) {
		// Compares by identity. Any other dimension gives null and stays out of the radial plan.
		if (key == class_1937.field_25179) return RadialDim.OVERWORLD;
		if (key == class_1937.field_25180) return RadialDim.NETHER;
		if (key == class_1937.field_25181) return RadialDim.END;
		return null;
	}

	/** Tamanho de CÉLULA (blocos) das manchas de bioma na posição (x,z):
	 *  o lado de uma mancha quando o anel em que ela cai é dividido em
	 *  {@code manchasPorAnel} partes (sqrt(pi*(b²-a²)/N)), limitado a 128–4096. */
	public static int radialCellSize(RadialDim dim, int blockX, int blockZ) {
		// This uses the plain distance with no jitter, unlike radialTierAt, so the ring here can
		// differ from the one that sets the T near an edge.
		double dx = blockX - radialCenterX;
		double dz = blockZ - radialCenterZ;
		double dist = Math.sqrt(dx * dx + dz * dz);
		int anel = switch (dim) {
			case NETHER -> radialNetherRing;
			case END -> radialEndRing;
			case OVERWORLD -> radialRingSize;
		};
		double inicio = (dim == RadialDim.END) ? radialEndInicio : 0.0;
		// In the End, positions closer than endInicio still count as ring 0, which starts at
		// endInicio.
		int ring = (int) (Math.max(0.0, dist - inicio) / anel);
		double a = inicio + ring * (double) anel;
		double b = a + anel;
		// Example with ring 1200 and 16 patches: ring 0 gives sqrt(pi*1200²/16) ≈ 531, and ring 1
		// gives sqrt(pi*(2400²-1200²)/16) ≈ 920. Outer rings have more area, so patches grow with
		// distance.
		double lado = Math.sqrt(Math.PI * (b * b - a * a) / radialManchasPorAnel);
		return (int) Math.max(128.0, Math.min(4096.0, lado));
	}

	/** T radial na posição (x,z) de qualquer dimensão. */
	public static int radialTierAt(RadialDim dim, int blockX, int blockZ) {
		double dx = blockX - radialCenterX;
		double dz = blockZ - radialCenterZ;
		double dist = Math.sqrt(dx * dx + dz * dz);
		int ring = switch (dim) {
			case NETHER -> radialNetherRing;
			case END -> radialEndRing;
			case OVERWORLD -> radialRingSize;
		};
		// Rings over 512 blocks use noise at scale 512, smaller rings (the Nether default of 150)
		// use 64. The seed is fixed, so the jagged edge depends only on block position.
		double frac = ValueNoise.fbm2(
				blockX, blockZ, ring > 512 ? 512.0 : 64.0, 42977L);
		dist += frac * radialJitter * ring;
		if (dim == RadialDim.END) {
			// no End os anéis só começam a contar a partir de endInicio
			dist = Math.max(0.0, dist - radialEndInicio);
		}
		// Example in the overworld with ring 1200 and no jitter: distance 3000 gives T2, and from
		// 4800 outward the cap 4 holds. In the Nether, 320 blocks gives 5 + 2 = T7. A negative
		// distance truncates to 0.
		int tier = (int) (dist / ring);
		return switch (dim) {
			case OVERWORLD -> Math.max(0, Math.min(radialOverworldCap, tier));
			case NETHER -> Math.max(0, Math.min(radialNetherCap, radialNetherBase + tier));
			case END -> Math.max(0, Math.min(radialEndCap, radialEndBase + tier));
		};
	}

	/**
	 * Resets before reading so a reload drops removed entries. ringSize, center, jitter, the caps
	 * and bases, endInicio, grade.cell and cavernaAbaixoY are not reset here, so a reload without
	 * those keys keeps their earlier values.
	 */
	public static void load() {
		overrides.clear();
		keywords.clear();
		cache.clear();
		defaultTier = 1;
		radialEnabled = false;
		radialInclueProprios = false;
		radialBorder = 12000;
		radialManchasPorAnel = 16; // reset também: recarregar sem o campo volta ao default
		formas.clear();
		relevoEnabled = true;
		relevoBlend = 40;
		relevoPerfis.clear();
		gradeEnabled = false;
		Path path = FabricLoader.getInstance().getConfigDir().resolve("mmon-compat/biome_tiers.json");
		// Without the file everything keeps the reset values: every biome is T1 and the radial
		// plan is off.
		if (!Files.exists(path)) {
			MMONCompat.LOGGER.warn("[MMON Biomes] biome_tiers.json não encontrado em {} — todo bioma = T{}", path, defaultTier);
			return;
		}
		// Any error (an empty file gives a null root, plus bad JSON, a wrong type or a missing
		// token or tier) stops reading at that point. Sections already read stay applied, and the
		// rest keep their reset values.
		try {
			JsonObject root = GSON.fromJson(Files.readString(path), JsonObject.class);
			if (root.has("default")) defaultTier = root.get("default").getAsInt();
			if (root.has("overrides")) {
				for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("overrides").entrySet()) {
					// Keys are lower-cased. If two keys differ only by case, the later one wins.
					overrides.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().getAsInt());
				}
			}
			if (root.has("keywords")) {
				JsonArray arr = root.getAsJsonArray("keywords");
				for (JsonElement el : arr) {
					JsonObject o = el.getAsJsonObject();
					keywords.add(new Keyword(o.get("token").getAsString().toLowerCase(Locale.ROOT), o.get("tier").getAsInt()));
				}
			}
			if (root.has("radial")) {
				JsonObject r = root.getAsJsonObject("radial");
				// The radial plan turns on only with an explicit true. relevo below works the
				// other way and stays on unless it is set to false.
				radialEnabled = r.has("enabled") && r.get("enabled").getAsBoolean();
				// Lower bounds on ringSize, netherRing and endRing keep the divisions by ring size
				// in radialTierAt and radialCellSize away from zero.
				if (r.has("ringSize")) radialRingSize = Math.max(64, r.get("ringSize").getAsInt());
				if (r.has("centerX")) radialCenterX = r.get("centerX").getAsInt();
				if (r.has("centerZ")) radialCenterZ = r.get("centerZ").getAsInt();
				if (r.has("jitter")) radialJitter = Math.max(0.0, Math.min(1.0, r.get("jitter").getAsDouble()));
				// All T values from the file are clamped to 0–10.
				if (r.has("overworldCap")) radialOverworldCap = Math.max(0, Math.min(10, r.get("overworldCap").getAsInt()));
				if (r.has("netherRing")) radialNetherRing = Math.max(16, r.get("netherRing").getAsInt());
				if (r.has("netherBase")) radialNetherBase = Math.max(0, Math.min(10, r.get("netherBase").getAsInt()));
				if (r.has("netherCap")) radialNetherCap = Math.max(0, Math.min(10, r.get("netherCap").getAsInt()));
				if (r.has("endRing")) radialEndRing = Math.max(64, r.get("endRing").getAsInt());
				if (r.has("endInicio")) radialEndInicio = Math.max(0, r.get("endInicio").getAsInt());
				if (r.has("endBase")) radialEndBase = Math.max(0, Math.min(10, r.get("endBase").getAsInt()));
				if (r.has("endCap")) radialEndCap = Math.max(0, Math.min(10, r.get("endCap").getAsInt()));
				radialInclueProprios = r.has("incluirProprios") && r.get("incluirProprios").getAsBoolean();
				if (r.has("border")) radialBorder = Math.max(1000, r.get("border").getAsInt());
				// Kept at 4 or more so the division in radialCellSize never hits zero.
				if (r.has("manchasPorAnel")) radialManchasPorAnel = Math.max(4, Math.min(200, r.get("manchasPorAnel").getAsInt()));
			}
			if (root.has("relevo")) {
				JsonObject rv = root.getAsJsonObject("relevo");
				relevoEnabled = !rv.has("enabled") || rv.get("enabled").getAsBoolean();
				if (rv.has("blend")) relevoBlend = Math.max(4, rv.get("blend").getAsInt());
				if (rv.has("perfis")) {
					for (java.util.Map.Entry<String, JsonElement> e : rv.getAsJsonObject("perfis").entrySet()) {
						relevoPerfis.put(e.getKey().toLowerCase(java.util.Locale.ROOT), e.getValue().getAsString());
					}
				}
			}
			if (root.has("formas")) {
				for (java.util.Map.Entry<String, JsonElement> e : root.getAsJsonObject("formas").entrySet()) {
					formas.put(e.getKey().toLowerCase(java.util.Locale.ROOT), e.getValue().getAsString());
				}
			}
			if (root.has("grade")) {
				JsonObject g = root.getAsJsonObject("grade");
				gradeEnabled = g.has("enabled") && g.get("enabled").getAsBoolean();
				if (g.has("cell")) gradeCell = Math.max(16, g.get("cell").getAsInt());
				if (g.has("cavernaAbaixoY")) gradeCavernaY = g.get("cavernaAbaixoY").getAsInt();
				if (gradeEnabled) MMONCompat.LOGGER.warn("[MMON Biomes] VITRINE DE BIOMAS ligada (grade de {} blocos) — o overworld vira xadrez dos nossos biomas. Mundo de teste só.", gradeCell);
			}
			MMONCompat.LOGGER.info("[MMON Biomes] biome_tiers.json: {} overrides + {} keywords (default T{}) · radial {}",
					overrides.size(), keywords.size(), defaultTier,
					radialEnabled ? "ON (anel " + radialRingSize + " blocos, centro " + radialCenterX + "," + radialCenterZ + ")" : "off");
		} catch (Exception e) {
			MMONCompat.LOGGER.error("[MMON Biomes] Falha lendo biome_tiers.json", e);
		}
	}

	/** T da progressão no bioma em {@code pos}. */
	public static int tierOf(class_1937 world, class_2338 pos) {
		class_6880<class_1959> entry = world.method_23753(pos);
		// A biome entry without a registry key gives "", which tierOf maps to defaultTier.
		String id = entry.method_40230().map(k -> k.method_29177().toString()).orElse("");
		return tierOf(id);
	}

	public static int tierOf(String biomeId) {
		if (biomeId == null || biomeId.isEmpty()) return defaultTier;
		String id = biomeId.toLowerCase(Locale.ROOT);
		Integer c = cache.get(id);
		if (c != null) return c;
		int tier = defaultTier;
		Integer ov = overrides.get(id);
		if (ov != null) {
			tier = ov;
		} else {
			// The namespace is stripped so tokens match only the path. For example, a token
			// "craft" does not match every "minecraft:" id.
			String path = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
			// With keywords [ocean→2, deep→3], "minecraft:deep_ocean" gets T2 because list order
			// decides, not match length.
			for (Keyword k : keywords) {
				if (path.contains(k.token())) { tier = k.tier(); break; }
			}
		}
		cache.put(id, tier);
		return tier;
	}
}
