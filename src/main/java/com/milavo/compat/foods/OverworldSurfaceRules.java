package com.milavo.compat.foods;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.milavo.compat.MMONCompat;
import com.mojang.serialization.JsonOps;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2246;
import net.minecraft.class_5284;
import net.minecraft.class_6686;

/**
 * Surface rules próprias da Overworld, lidas de {@code overworld.json} no jar.
 *
 * <p>Dois caminhos:
 * <ul>
 *   <li><b>TerraBlender instalado</b> → {@link #register} entrega as regras ao
 *       TerraBlender e {@link #wrap} não faz nada.</li>
 *   <li><b>Sem TerraBlender</b> → {@link #wrap} prepõe as regras próprias às
 *       originais do gerador (resultado em cache).</li>
 * </ul>
 */
public final class OverworldSurfaceRules {

    private static final String RESOURCE = "/data/mmon-compat/surface_rules/overworld.json";

    /**
     * These fields are volatile for the double-checked load in ours(). loaded is written after
     * ours, so a thread that sees loaded as true also sees ours.
     */
    private static volatile class_6686.class_6708 ours;
    private static volatile boolean loaded;

    // Cache do wrap sem TerraBlender (reconstruir o rule tree por chunk é caro).
    private static volatile class_6686.class_6708 cachedOriginal;
    private static volatile class_6686.class_6708 cachedWrapped;

    private OverworldSurfaceRules() {
    }

    public static void register() {
        if (!FabricLoader.getInstance().isModLoaded("terrablender")) {
            MMONCompat.LOGGER.info("[MMON Overworld] sem TerraBlender — surface rules próprias via mixin");
            return;
        }
        class_6686.class_6708 mine = ours();
        if (mine == null) return;
        try {
            OverworldSurfaceRulesTerraBlender.register(mine);
            MMONCompat.LOGGER.info("[MMON Overworld] surface rules próprias registradas no TerraBlender");
        } catch (Throwable t) {
            MMONCompat.LOGGER.error("[MMON Overworld] falha registrando no TerraBlender", t);
        }
    }

    /** Sem TerraBlender: prepõe as regras próprias às originais do overworld. */
    public static class_6686.class_6708 wrap(class_5284 settings, class_6686.class_6708 original) {
        // Returns null whenever no wrapped rule applies: missing arguments, a non-overworld-like
        // generator, TerraBlender present, or no rules of our own.
        if (original == null || settings == null) return null;
        // Só geradores tipo overworld: bloco padrão pedra e fluido padrão água.
        if (!settings.comp_475().method_27852(class_2246.field_10340)) return null;
        if (!settings.comp_476().method_27852(class_2246.field_10382)) return null;
        // Com TerraBlender as regras já entram pelo register().
        if (FabricLoader.getInstance().isModLoaded("terrablender")) return null;
        // This is a one-entry identity cache. The same original object gets the earlier sequence
        // back, and a different original replaces the cached pair.
        synchronized (OverworldSurfaceRules.class) {
            if (original == cachedOriginal) return cachedWrapped;
        }
        class_6686.class_6708 mine = ours();
        if (mine == null) return null;
        // Our rules come first in the sequence, so they win wherever they match before the
        // generator's own rules.
        class_6686.class_6708 wrapped = class_6686.method_39050(new class_6686.class_6708[]{ mine, original });
        synchronized (OverworldSurfaceRules.class) {
            cachedOriginal = original;
            cachedWrapped = wrapped;
        }
        return wrapped;
    }

    private static class_6686.class_6708 ours() {
        // A missing or invalid resource still sets loaded, so the read is attempted only once and
        // later calls simply get null.
        if (loaded) return ours;
        synchronized (OverworldSurfaceRules.class) {
            if (loaded) return ours;
            try (InputStream in = OverworldSurfaceRules.class.getResourceAsStream(RESOURCE)) {
                if (in == null) {
                    MMONCompat.LOGGER.warn("[MMON Overworld] {} não está no jar — sem surface rules próprias", RESOURCE);
                } else {
                    JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    // resultOrPartial logs the error, and a partial parse result may still be
                    // used.
                    ours = class_6686.class_6708.field_35252.parse(JsonOps.INSTANCE, json)
                            .resultOrPartial(err -> MMONCompat.LOGGER.error("[MMON Overworld] surface_rules/overworld.json inválido: {}", err))
                            .orElse(null);
                    if (ours != null) MMONCompat.LOGGER.info("[MMON Overworld] surface rules próprias carregadas ({})", RESOURCE);
                }
            } catch (Exception e) {
                MMONCompat.LOGGER.error("[MMON Overworld] falha lendo {}", RESOURCE, e);
            }
            loaded = true;
            return ours;
        }
    }
}
