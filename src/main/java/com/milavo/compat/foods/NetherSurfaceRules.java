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
 * Regras de superfície próprias do Nether, lidas de
 * data/mmon-compat/surface_rules/nether.json.
 *
 *   sem TerraBlender: {@link #wrap} coloca as nossas regras antes das
 *     originais numa sequência.
 *   com TerraBlender: registradas via SurfaceRuleManager.
 *
 * O resultado de {@link #wrap} é cacheado pela identidade da regra original,
 * para não criar uma sequência nova a cada chamada.
 */
public final class NetherSurfaceRules {
    private NetherSurfaceRules() {}

    private static final String RESOURCE = "/data/mmon-compat/surface_rules/nether.json";

    /**
     * These fields are read outside the lock, so each is volatile.
     */
    private static volatile class_6686.class_6708 ours;
    private static volatile boolean loaded;
    private static volatile class_6686.class_6708 cachedOriginal;
    private static volatile class_6686.class_6708 cachedWrapped;

    /**
     * With TerraBlender, the rules go through its manager here and wrap returns null. Without it,
     * nothing happens here and wrap applies the rules.
     */
    public static void register() {
        if (!FabricLoader.getInstance().isModLoaded("terrablender")) {
            MMONCompat.LOGGER.info("[MMON Nether] sem TerraBlender — surface rules próprias via mixin");
            return;
        }
        class_6686.class_6708 mine = ours();
        if (mine == null) return;
        try {
            // Throwable is caught so that a linkage or API error from the mod only logs instead of
            // stopping startup.
            NetherSurfaceRulesTerraBlender.register(mine);
            MMONCompat.LOGGER.info("[MMON Nether] surface rules próprias registradas no TerraBlender (namespace mmon-compat)");
        } catch (Throwable t) {
            MMONCompat.LOGGER.error("[MMON Nether] falha registrando no TerraBlender", t);
        }
    }

    /**
     * Sem TerraBlender: envolve a regra original do Nether com as nossas
     * regras na frente. Devolve null quando não há nada a envolver.
     */
    public static class_6686.class_6708 wrap(class_5284 settings,
                                            class_6686.class_6708 original) {
        // Null tells the caller to keep the original rule unchanged.
        if (original == null || settings == null) return null;
        if (!settings.comp_475().method_27852(class_2246.field_10515)) return null; // é o Nether?
        if (FabricLoader.getInstance().isModLoaded("terrablender")) return null; // TerraBlender aplica as regras
        // This is an identity check, so an equal but distinct rule object gets a new sequence and
        // replaces the cache.
        synchronized (NetherSurfaceRules.class) {
            if (original == cachedOriginal) return cachedWrapped; // mesma regra de antes: reaproveita
        }
        class_6686.class_6708 mine = ours();
        if (mine == null) return null;
        // nossas regras têm prioridade sobre as originais
        class_6686.class_6708 wrapped =
                class_6686.method_39050(mine, original);
        synchronized (NetherSurfaceRules.class) {
            cachedOriginal = original;
            cachedWrapped = wrapped;
        }
        return wrapped;
    }

    /**
     * Lazy, double-checked load, so the resource is read at most once. loaded is set even when the
     * file is missing, invalid or unreadable, so a failure is cached as null and never retried.
     */
    private static class_6686.class_6708 ours() {
        if (loaded) return ours;
        synchronized (NetherSurfaceRules.class) {
            if (loaded) return ours;
            try (InputStream in = NetherSurfaceRules.class.getResourceAsStream(RESOURCE)) {
                if (in == null) {
                    MMONCompat.LOGGER.warn("[MMON Nether] {} não está no jar — sem surface rules próprias", RESOURCE);
                } else {
                    JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    // Decode errors are logged. If no result comes back, ours stays null and
                    // neither path adds rules.
                    ours = class_6686.class_6708.field_35252.parse(JsonOps.INSTANCE, json)
                            .resultOrPartial(err -> MMONCompat.LOGGER.error("[MMON Nether] surface_rules/nether.json inválido: {}", err))
                            .orElse(null);
                    if (ours != null) {
                        MMONCompat.LOGGER.info("[MMON Nether] surface rules próprias carregadas ({})", RESOURCE);
                    }
                }
            } catch (Exception e) {
                MMONCompat.LOGGER.error("[MMON Nether] falha lendo {}", RESOURCE, e);
            }
            loaded = true;
            return ours;
        }
    }
}
