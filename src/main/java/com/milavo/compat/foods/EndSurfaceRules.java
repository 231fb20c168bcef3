/*
 * Puts a surface rule bundled as JSON ahead of the End's original rule, for a mixin to call.
 * ours() parses the resource on the first call and keeps the result. wrap() joins that rule with
 * the original and keeps the last pair, so repeat calls with the same original object return the
 * same combined rule. register() only logs whether TerraBlender is loaded. When it is, wrap()
 * gives null and the original rule stays as it is.
 */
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

public final class EndSurfaceRules {

    private static final String RESOURCE = "/data/mmon-compat/surface_rules/end.json";
    /**
     * Parsed rule from RESOURCE. It is null when the resource is missing or invalid, and ours()
     * trusts it only once loaded is true.
     */
    private static volatile class_6686.class_6708 ours;
    /**
     * Set after the first load attempt whatever the outcome, so a failed read or parse is never
     * tried again. ours is written before this, and both are volatile, so the lock-free check in
     * ours() sees the finished value.
     */
    private static volatile boolean loaded;
    // cache wrapped por objeto de regra original — evita trabalhar por coluna no mixin quente
    private static volatile class_6686.class_6708 cachedOriginal;
    /**
     * Holds one entry only: a new original object replaces the cached pair. Both fields are read
     * and written under the class lock so the pair stays matched.
     */
    private static volatile class_6686.class_6708 cachedWrapped;

    private EndSurfaceRules() { }

    public static void register() {
        if (FabricLoader.getInstance().isModLoaded("terrablender")) {
            MMONCompat.LOGGER.warn("[MMON End] TerraBlender presente — surface rules próprias do End NÃO aplicam (sem registro via API)");
        } else {
            MMONCompat.LOGGER.info("[MMON End] sem TerraBlender — surface rules próprias via mixin");
        }
    }

    // prependida na frente da regra original do End.
    // retorna null se o bloco padrão não é end stone, se o TerraBlender está presente
    // ou se não há regras próprias para aplicar.
    public static class_6686.class_6708 wrap(class_5284 settings, class_6686.class_6708 original) {
        if (original == null || settings == null) return null;
        if (!settings.comp_475().method_27852(class_2246.field_10471)) return null;
        if (FabricLoader.getInstance().isModLoaded("terrablender")) return null;
        synchronized (EndSurfaceRules.class) {
            // The test is identity, not equals, so an equal but distinct original builds a new
            // combined rule.
            if (original == cachedOriginal) return cachedWrapped;
        }
        // Loading is done outside this method's locks; ours() takes the class lock on its own.
        class_6686.class_6708 mine = ours();
        if (mine == null) return null;
        // Array order decides which rule comes first: the parsed rule is first and the original is
        // the fallback.
        class_6686.class_6708 wrapped = class_6686.method_39050(new class_6686.class_6708[]{mine, original});
        synchronized (EndSurfaceRules.class) {
            cachedOriginal = original;
            cachedWrapped = wrapped;
        }
        return wrapped;
    }

    private static class_6686.class_6708 ours() {
        // Lock-free fast path taken after the one-time load has finished.
        if (loaded) return ours;
        synchronized (EndSurfaceRules.class) {
            // Checked again under the lock so that threads which waited do not parse the file a
            // second time.
            if (loaded) return ours;
            try (InputStream in = EndSurfaceRules.class.getResourceAsStream(RESOURCE)) {
                if (in == null) {
                    MMONCompat.LOGGER.warn("[MMON End] {} não está no jar — sem surface rules próprias", RESOURCE);
                } else {
                    JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    // resultOrPartial logs the codec error, and orElse(null) turns invalid JSON
                    // into "no own rules" instead of an exception.
                    ours = class_6686.class_6708.field_35252.parse(JsonOps.INSTANCE, json)
                        .resultOrPartial(err -> MMONCompat.LOGGER.error("[MMON End] surface_rules/end.json inválido: {}", err))
                        .orElse(null);
                    if (ours != null) MMONCompat.LOGGER.info("[MMON End] surface rules próprias carregadas ({})", RESOURCE);
                }
            } catch (Exception e) {
                MMONCompat.LOGGER.error("[MMON End] falha lendo {}", RESOURCE, e);
            }
            // Also reached after a caught exception, which leaves ours null for good.
            loaded = true;
            return ours;
        }
    }
}
