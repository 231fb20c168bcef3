package com.milavo.compat.foods;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milavo.compat.MMONCompat;
import com.milavo.compat.jobs.TalentEffectsHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

/**
 * Carrega {@code config/mmon-compat/orchard.json}: quais saplings são
 * árvores frutíferas, o cap-base do pomar por nível de Coletor, o talento de
 * expansão e o peso por tier.
 *
 * <p>A defesa anti-fazenda (claim ↔ tier da região) fica no
 * {@link OrchardManager} — aqui só se define quanto cada árvore custa e o cap
 * total do pomar.</p>
 *
 * <p>JSON ausente/inválido → o plantio fica <b>desligado</b> (nenhum sapling é
 * fruiteira).</p>
 */
public class OrchardConfig {

    // ── valores lidos do JSON ─────────
    private String capacityTalent = "orchard_keeper";
    private int capacityPerRank = 1;
    private int defaultWeight = 1;
    private final List<CapStep> baseCap = new ArrayList<>();
    private final Map<Integer, Integer> weightByTier = new HashMap<>();
    private final Map<String, Integer> saplingTiers = new HashMap<>();

    /** level mínimo ({@code level}) → cap-base ({@code cap}). */
    private record CapStep(int level, int cap) {}

    private static final Gson GSON = new Gson();

    private static OrchardConfig instance;

    public static OrchardConfig get() {
        return instance;
    }

    /**
     * Builds a fresh config and publishes it to instance only at the end, so get() never returns a
     * half-filled one. If the file is missing or any read fails, an empty config is published
     * instead, and then saplingTier returns null for every item.
     */
    public static void load() {
        OrchardConfig cfg = new OrchardConfig();
        Path path = FabricLoader.getInstance().getConfigDir().resolve("mmon-compat/orchard.json");
        if (!Files.exists(path)) {
            MMONCompat.LOGGER.warn("[MMON Orchard] orchard.json não encontrado em {} — cap de pomar DESLIGADO", path);
            instance = cfg;
            return;
        }
        try {
            // A file with no JSON content gives a null root, and that NullPointerException falls
            // into the catch below like any other parse error.
            JsonObject root = GSON.fromJson(Files.readString(path), JsonObject.class);
            if (root.has("capacityTalent") && !root.get("capacityTalent").isJsonNull()) {
                cfg.capacityTalent = root.get("capacityTalent").getAsString();
            }
            if (root.has("capacityPerRank")) cfg.capacityPerRank = root.get("capacityPerRank").getAsInt();
            if (root.has("defaultWeight")) cfg.defaultWeight = root.get("defaultWeight").getAsInt();

            if (root.has("baseCapByLevel")) {
                JsonArray arr = root.getAsJsonArray("baseCapByLevel");
                for (JsonElement el : arr) {
                    JsonObject o = el.getAsJsonObject();
                    cfg.baseCap.add(new CapStep(o.get("level").getAsInt(), o.get("cap").getAsInt()));
                }
                // Steps are sorted by ascending level so baseCapForLevel can stop at the first
                // step above the player. Duplicate levels are both kept, and because the sort is
                // stable, the later one in the file wins.
                cfg.baseCap.sort((a, b) -> Integer.compare(a.level(), b.level()));
            }

            if (root.has("weightByTier")) {
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("weightByTier").entrySet()) {
                    // Keys must be decimal integers such as "3". A non-numeric key throws and
                    // turns the whole config off.
                    cfg.weightByTier.put(Integer.parseInt(e.getKey()), e.getValue().getAsInt());
                }
            }

            if (root.has("saplingTiers")) {
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("saplingTiers").entrySet()) {
                    // Keys are lowercased here and again in saplingTier, so case is ignored both
                    // in the JSON and in the item ids.
                    cfg.saplingTiers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().getAsInt());
                }
            }

            MMONCompat.LOGGER.info("[MMON Orchard] orchard.json: {} saplings gateados, base {} steps, "
                            + "talento boost '{}' (+{}/rank)",
                    cfg.saplingTiers.size(), cfg.baseCap.size(), cfg.capacityTalent, cfg.capacityPerRank);
        } catch (Exception e) {
            MMONCompat.LOGGER.error("[MMON Orchard] Falha lendo orchard.json — cap de pomar DESLIGADO", e);
            cfg = new OrchardConfig(); // limpo
        }
        instance = cfg;
    }

    /** Tier deste sapling, ou {@code null} se não é fruiteira. */
    public Integer saplingTier(String itemId) {
        if (itemId == null) return null;
        return saplingTiers.get(itemId.toLowerCase(Locale.ROOT));
    }

    /** Peso (slots) que uma árvore desse tier ocupa no cap do pomar. */
    public int weightForTier(int tier) {
        // A tier that is absent from weightByTier costs defaultWeight slots.
        return weightByTier.getOrDefault(tier, defaultWeight);
    }

    /** Cap total do pomar do jogador = base do nível + bônus do talento de expansão. */
    public int capFor(class_3222 player) {
        int level = TalentEffectsHelper.getJobLevel(player, "gatherer");
        int base = baseCapForLevel(level);
        int talentBonus = 0;
        // A null or empty talent name turns the bonus off, leaving only the base cap. Example:
        // base 4, rank 3 and capacityPerRank 2 give a cap of 10.
        if (capacityTalent != null && !capacityTalent.isEmpty()) {
            talentBonus = TalentEffectsHelper.getRank(player, "gatherer", capacityTalent) * capacityPerRank;
        }
        return base + talentBonus;
    }

    /**
     * A level below the lowest step still gets the first step's cap, not 0. Example: steps 1→2,
     * 10→4 and 20→6 give level 0 → 2, level 15 → 4 and level 25 → 6. With no steps at all the base
     * is 0, so only the talent bonus can add room.
     */
    private int baseCapForLevel(int level) {
        if (baseCap.isEmpty()) return 0;
        int cap = baseCap.get(0).cap();
        for (CapStep step : baseCap) {
            if (level >= step.level()) cap = step.cap();
            else break;
        }
        return cap;
    }
}
