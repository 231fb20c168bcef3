package com.milavo.compat.weapons;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milavo.compat.MMONCompat;
import com.milavo.compat.battletable.Reagents;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Cores de recolor de armas e equipamentos (material, reagente, madeira),
 * lidas de palettes.json na primeira consulta.
 */
public final class WeaponColors {
    private WeaponColors() {}

    private static final Map<String, Integer> MATERIAL = new HashMap<>();
    private static final Map<String, Integer> REAGENT = new HashMap<>();
    private static final Map<String, Integer> WOOD = new HashMap<>();
    private static final Set<String> PREBAKED = new HashSet<>();
    // Cor de reagente por tier, usada quando o item não tem reagente próprio
    private static int[] TIER_REAGENT = new int[0];

    private static boolean loaded = false;

    public static void load() {
        if (loaded) return;
        // This is marked loaded before reading, so a missing or broken file is not retried on
        // every color query.
        loaded = true;
        try (InputStream in = WeaponColors.class.getResourceAsStream("/assets/mmon-compat/palettes.json")) {
            if (in == null) {
                MMONCompat.LOGGER.warn("[MMON] palettes.json não encontrado — recolor desativado");
                return;
            }
            JsonObject root = JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (var e : root.getAsJsonObject("materials").entrySet()) {
                // Colors are read as long and cast to int, keeping the low 32 bits as ARGB. For
                // example, 4294967295 (0xFFFFFFFF) becomes -1.
                MATERIAL.put(e.getKey(), (int) e.getValue().getAsLong());
            }
            for (var e : root.getAsJsonObject("reagents").entrySet()) {
                REAGENT.put(e.getKey(), (int) e.getValue().getAsLong());
            }
            if (root.has("woods")) {
                for (var e : root.getAsJsonObject("woods").entrySet())
                    WOOD.put(e.getKey(), (int) e.getValue().getAsLong());
            }
            if (root.has("prebaked")) {
                for (var e : root.getAsJsonArray("prebaked"))
                    PREBAKED.add(e.getAsString());
            }
            // "tier_reagent" is required. If it is absent, the exception is logged and the maps
            // already filled stay filled, while TIER_REAGENT stays empty.
            JsonArray tr = root.getAsJsonArray("tier_reagent");
            TIER_REAGENT = new int[tr.size()];
            for (int i = 0; i < tr.size(); i++) TIER_REAGENT[i] = (int) tr.get(i).getAsLong();
            MMONCompat.LOGGER.info("[MMON] paletas de recolor: {} materiais, {} reagentes, {} tiers",
                    MATERIAL.size(), REAGENT.size(), TIER_REAGENT.length);
        } catch (Exception ex) {
            MMONCompat.LOGGER.error("[MMON] erro ao carregar palettes.json", ex);
        }
    }

    /** Cor do material do item, ou 0xFFFFFFFF (tint neutro) se não pintável.
     *  Materiais prebaked ficam neutros, salvo itens que mantêm o tint em
     *  runtime; tiers altos pulsam. */
    public static int materialColor(class_1799 stack) {
        String key = MaterialTier.materialKey(stack);
        // -1 is 0xFFFFFFFF, the neutral tint.
        if (key == null) return -1;
        if (!loaded) load();
        if (PREBAKED.contains(key) && !keepsRuntimeTint(stack)) return -1;
        return pulseTierAlto(materialColorByKey(key), stack);
    }

    /** Tier ≥ 9 em itens com tint em runtime: o brilho da cor oscila ±22%
     *  num ciclo de 1,6 s. Demais casos devolvem a cor intacta. */
    private static int pulseTierAlto(int color, class_1799 stack) {
        if (color == -1 || MaterialTier.tierOf(stack) < 9
                || !keepsRuntimeTint(stack)) return color;
        // The phase goes from 0 to 1 every 1600 ms, so the factor b swings between 0.78 and 1.22.
        // A channel of 200 ranges from 156 to 244, and only the upper end needs the 255 cap.
        double fase = (System.currentTimeMillis() % 1600) / 1600.0;
        double b = 1.0 + 0.22 * Math.sin(2 * Math.PI * fase);
        int r = Math.min(255, (int) Math.round(((color >> 16) & 0xFF) * b));
        int g = Math.min(255, (int) Math.round(((color >> 8) & 0xFF) * b));
        int bl = Math.min(255, (int) Math.round((color & 0xFF) * b));
        // The alpha byte is kept from the input color.
        return (color & ~0xFFFFFF) | (r << 16) | (g << 8) | bl;
    }

    /** Sufixos de id dos itens que mantêm o tint em runtime. */
    private static final String[] RUNTIME_TINT_SUFFIXES = {
        "_shield", "_helmet", "_chestplate", "_leggings", "_boots"
    };

    private static boolean keepsRuntimeTint(class_1799 stack) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        // An item without an id is treated as keeping its runtime tint.
        if (id == null) return true;
        String path = id.method_12832();
        for (String suf : RUNTIME_TINT_SUFFIXES) {
            if (path.endsWith(suf)) return true;
        }
        return false;
    }

    /** Cor da madeira (componente WOOD). Fallback: oak; sem paleta =
     *  0xFFFFFFFF (neutro). */
    public static int woodColor(class_1799 stack) {
        if (!loaded) load();
        String w = stack.method_57824(ModComponents.WOOD);
        // A missing or empty WOOD component means oak. An unknown wood name also falls back to oak
        // below.
        Integer c = WOOD.get((w == null || w.isEmpty()) ? "oak" : w);
        if (c == null) c = WOOD.get("oak");
        return c != null ? c : 0xFFFFFFFF;
    }

    /** Cor de metal de uma CHAVE de material (interno, sem namespace).
     *  0xFFFFFFFF quando a chave é nula ou sem paleta. "gold" casa com a
     *  paleta "golden" automaticamente. */
    public static int materialColorByKey(String key) {
        if (!loaded) load();
        if (key == null) return -1;
        Integer c = MATERIAL.get(key);
        // "gold" has no own entry required. It falls back to the "golden" palette.
        if (c == null && "gold".equals(key)) c = MATERIAL.get("golden");
        return c != null ? c : -1;
    }

    /** Cor do reagente do item (pelo path do item do reagente, depois pela
     *  própria chave); sem cor de reagente, usa a faixa TIER_REAGENT pelo
     *  tier. 0xFFFFFFFF quando nada casa. */
    public static int reagentColor(class_1799 stack) {
        String reagent = stack.method_57824(ModComponents.REAGENT);
        if (reagent != null && !reagent.isEmpty()) {
            // The reagent's item path is tried first, then the raw component value.
            Integer c = REAGENT.get(Reagents.itemId(reagent).method_12832());
            if (c == null) c = REAGENT.get(reagent);
            if (c != null) return pulseTierAlto(c, stack);
        }
        int tier = MaterialTier.tierOf(stack);
        if (tier >= 0 && TIER_REAGENT.length != 0) {
            // The tier is clamped into the table, so tiers past the end use the last entry.
            return pulseTierAlto(TIER_REAGENT[Math.max(0, Math.min(TIER_REAGENT.length - 1, tier))], stack);
        }
        return -1;
    }
}
