package com.milavo.compat.foods.client;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.foods.MmonTiered;
import com.milavo.compat.foods.ReagentTiers;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1309;
import net.minecraft.class_1429;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_7923;

/**
 * Troca, no lado do CLIENTE, a textura de um mob por uma versão recolorida.
 *
 * <p>Fonte do tier/variante, em ordem: {@link MmonTiered} na entidade; senão,
 * o tier lido do nome [T/Lv]. Sem nenhum dos dois, a textura fica intacta.
 * Só recolore raças com paleta em {@link MobPalettes}: por ZONAS anatômicas
 * quando a raça tem zonas definidas; senão TINT de luminância pela cor do tier.</p>
 *
 * <p>Cada recolor é REGISTRADA via DynamicTexture e cacheada — o repaint não
 * roda por frame. Qualquer erro (textura custom, formato estranho, resource
 * faltando) devolve a textura ORIGINAL.</p>
 */
public final class MobRecolorTextures {
    private MobRecolorTextures() {}

    /** originalTex|chave → newTex recolorida (cache permanente). */
    private static final Map<String, class_2960> CACHE = new HashMap<>();

    /** Cooldown de retry de falha: evita repaint por frame, mas permite
     *  tentar de novo depois. */
    private static final Map<String, Long> FAIL_RETRY_AT = new HashMap<>();

    /** Memo por mob: nome + tier + variante + textura original → resultado.
     *  Invalida sozinha quando algum desses muda. */
    private record Memo(class_2561 nameKey, int tier, String variant, class_2960 originalTex, class_2960 result) {}
    /**
     * Weak keys let an entity that is no longer referenced drop out of the memo on its own.
     */
    private static final Map<class_1309, Memo> MEMO = new WeakHashMap<>();

    private static final boolean DEBUG = false;
    private static long debugAt = 0;

    /** Libera as DynamicTextures registradas e limpa os caches. */
    public static void clearCache() {
        class_310 mc = class_310.method_1551();
        for (class_2960 id : CACHE.values()) {
            // Only ids in the mod's own namespace are released.
            if (id != null && "mmon-compat".equals(id.method_12836())) {
                mc.method_1531().method_4615(id);
            }
        }
        CACHE.clear();
        FAIL_RETRY_AT.clear();
        MEMO.clear();
    }

    /** Devolve a textura recolorida quando há identidade (raça+tier) conhecida;
     *  ORIGINAL em qualquer outro caso. Memoizada por mob. */
    public static class_2960 of(class_1309 entity, class_2960 original) {
        if (original == null) return null;
        int mtTier = -1;
        String mtVariant = "";
        if (entity instanceof MmonTiered mt) {
            mtTier = mt.mmon$getTier();
            mtVariant = mt.mmon$getVariant();
        }
        Memo m = MEMO.get(entity);
        class_2561 nameKey = entity.method_5797();
        // The name is compared by reference, so a new name component forces a re-resolve even if
        // its text is unchanged.
        if (m != null && m.nameKey() == nameKey && m.tier() == mtTier
                && m.variant().equals(mtVariant) && original.equals(m.originalTex())) {
            return m.result();
        }
        class_2960 result = resolve(entity, original, mtTier, mtVariant);
        // Not memoizing a failure lets the next frame try again through resolve, which enforces
        // the cooldown itself.
        if (result == null) return original; // falhou/cooldown — sem memorizar
        MEMO.put(entity, new Memo(nameKey, mtTier, mtVariant, original, result));
        return result;
    }

    /** Resolve o de-para (fonte de tier, cache, síntese). Devolve a ORIGINAL
     *  quando não há o que recolorir; null quando a síntese falhou ou está
     *  em cooldown. */
    private static class_2960 resolve(class_1309 entity, class_2960 original, int entityTier, String variant) {
        // Fonte do tier: MMON se presente; senão parse do nome.
        // SEM nenhum dos dois → textura ORIGINAL intacta.
        int tier = entityTier >= 0 ? entityTier : tierFromName(entity);
        // A tier from the entity wins, and the name is parsed only when the entity has none.
        if (tier < 0) return original;
        // Clamped to 0..MAX_TIER. For example, 14 becomes 10.
        tier = Math.max(0, Math.min(MAX_TIER, tier));

        // Só raças com paleta são recoloridas: por ZONAS quando a raça tem
        // zonas; senão TINT de luminância.
        String species = class_7923.field_41177.method_10221(entity.method_5864()).toString();
        Map<String, MobPalettes.Paint> palette = MobPalettes.paletteFor(species, variant);
        if (palette == null) return original;
        MobPalettes.SpeciesDef zonas = MobPalettes.of(species);
        boolean animal = entity instanceof class_1429;
        // Cache key por textura+variante quando há zonas; senão por tier.
        String key = original + "|" + (zonas != null && !zonas.zones().isEmpty()
                ? "pal." + variant
                : "t" + tier + (animal ? "a" : ""));
        class_2960 cached = CACHE.get(key);
        if (cached != null) return cached;

        // Falha recente pra essa textura? Espera o cooldown antes de re-tentar.
        Long retry = FAIL_RETRY_AT.get(key);
        long agora = System.currentTimeMillis();
        // During the cooldown the caller gets null and shows the original without memoizing it.
        if (retry != null && agora < retry) return null;

        class_2960 result = build(original, key, zonas, palette, tier, animal);
        if (result == null) {
            // The next attempt is allowed 5000 ms after this failure.
            FAIL_RETRY_AT.put(key, agora + FAIL_COOLDOWN_MS);
            return null;
        }
        // A success drops any old failure entry for the key.
        FAIL_RETRY_AT.remove(key);
        CACHE.put(key, result);
        return result;
    }

    /** Lê a textura original, recolore e registra a DynamicTexture. null =
     *  não consegui agora (cooldown curto e retry depois). */
    private static class_2960 build(class_2960 original, String key, MobPalettes.SpeciesDef zonas,
            Map<String, MobPalettes.Paint> palette, int tier, boolean animal) {
        class_310 mc = class_310.method_1551();
        class_1011 image = null;
        try {
            class_3300 rm = mc.method_1478();
            try (InputStream in = rm.getResourceOrThrow(original).method_14482()) {
                image = class_1011.method_4309(in);
                if (palette != null && zonas != null && !zonas.zones().isEmpty()) {
                    recolorByZones(image, zonas, palette);
                } else {
                    tintGrayscale(image, ReagentTiers.colorOf(tier), animal);
                }
                class_2960 id = class_2960.method_60655("mmon-compat",
                        "recolor/" + key.replaceAll("[^a-z0-9_./-]", "_"));
                // The image is handed to the texture and is not closed on this path. Only the
                // catch below closes it.
                mc.method_1531().method_4616(id, new class_1043(image));
                MMONCompat.LOGGER.info("[MMON Tint] recolor gerado: {} -> {} ({})",
                        original, id, palette != null ? "paleta por zona" : "tier " + tier);
                return id;
            }
        } catch (Exception e) {
            if (image != null) image.close();
            MMONCompat.LOGGER.warn("[MMON Tint] não consegui recolorir {} — usando a original", original, e);
            return null;
        }
    }

    /**
     * Recolor por ZONAS anatômicas: cada pixel é classificado na primeira zona
     * que casa (cor/luminância/região da textura — {@link MobPalettes.Zone}),
     * mantém sua LUMINÂNCIA RELATIVA à média da zona (preserva sombreado e
     * padrão) e recebe a cor da paleta da zona naquele ponto. Zonas
     * {@code fixed} não são recoloridas.
     */
    private static void recolorByZones(class_1011 image, MobPalettes.SpeciesDef def,
                                       Map<String, MobPalettes.Paint> palette) {
        List<MobPalettes.Zone> zones = def.zones();
        // Maps image pixels onto the reference size the zones are defined in. For example, a def
        // width of 64 on a 128-wide image gives sx = 0.5.
        double sx = (double) def.texW() / image.method_4307();
        double sy = (double) def.texH() / image.method_4323();
        float floor = def.darkFloor();

        // Pass 1: luminância média por zona (baseline pro nível relativo).
        double[] soma = new double[zones.size()];
        int[] contagem = new int[zones.size()];
        for (int y = 0; y < image.method_4323(); y++)
            for (int x = 0; x < image.method_4307(); x++) {
                int px = image.method_4315(x, y);
                int z = zoneOf(px, zones, x * sx, y * sy, floor);
                if (z >= 0) { soma[z] += luminance(px); contagem[z]++; }
            }

        // Pass 2: luminância relativa → cor da paleta da zona.
        for (int y = 0; y < image.method_4323(); y++)
            for (int x = 0; x < image.method_4307(); x++) {
                int abgr = image.method_4315(x, y);
                double tx = x * sx, ty = y * sy;
                int z = zoneOf(abgr, zones, tx, ty, floor);
                // The count check keeps the division below away from a zero count.
                if (z < 0 || contagem[z] == 0) continue; // transparente/escuro/sem zona
                MobPalettes.Zone zone = zones.get(z);
                if (zone.fixed()) continue;
                MobPalettes.Paint paint = palette.get(zone.name());
                if (paint == null) continue;
                int alvo = paint.colorAt(tx, ty, def.texW(), def.texH());
                // A pixel at luminance 90 in a zone averaging 120 gets a factor of 0.75, so a
                // target channel of 200 becomes 150. Pixels brighter than the mean exceed 1 and
                // are clamped by scale.
                float fator = (float) (luminance(abgr) / (soma[z] / contagem[z]));
                int a = abgr >>> 24;
                int r = scale((alvo >> 16) & 0xFF, fator);
                int g = scale((alvo >> 8) & 0xFF, fator);
                int b = scale(alvo & 0xFF, fator);
                image.method_4305(x, y, packAbgr(a, r, g, b));
            }
    }

    /** Tint (fallback): a cor do tier multiplicada pela luminância do pixel.
     *  Pula pixels transparentes e escuros; animais pulam o tom de pele. */
    private static void tintGrayscale(class_1011 image, int rgb, boolean animal) {
        for (int y = 0; y < image.method_4323(); y++)
            for (int x = 0; x < image.method_4307(); x++) {
                int abgr = image.method_4315(x, y);
                int a = abgr >>> 24;
                if (a == 0) continue;
                double lum = luminance(abgr);
                // Pixels with luminance below 30, such as outlines and dark detail, keep their
                // color.
                if (lum < 30) continue;
                if (animal && isTomDePele(abgr)) continue;
                // For example, luminance 128 gives about 0.5, so a tier channel of 0xC0 becomes
                // 96.
                float f = (float) lum / 255f; // 0..1 → multiplicador
                int r = scale((rgb >> 16) & 0xFF, f);
                int g = scale((rgb >> 8) & 0xFF, f);
                int b = scale(rgb & 0xFF, f);
                image.method_4305(x, y, packAbgr(a, r, g, b));
            }
    }

    /** Tom de pele: saturado e com hue avermelhado/alaranjado (≤30° ou ≥330°). */
    private static boolean isTomDePele(int abgr) {
        float[] hs = hueSat(abgr);
        return hs[1] >= 0.18f && (hs[0] <= 30f || hs[0] >= 330f);
    }

    /** Classifica o pixel na primeira zona que casa (ou -1: transparente,
     *  abaixo do piso de luminância, ou nenhuma zona). */
    private static int zoneOf(int abgr, List<MobPalettes.Zone> zones, double tx, double ty, float floor) {
        if (abgr >>> 24 == 0) return -1;
        double lum = luminance(abgr);
        if (lum < floor) return -1; // preto/contorno
        float[] hs = hueSat(abgr);
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).matches(hs[0], hs[1], lum, tx, ty)) {
                return i;
            }
        }
        return -1;
    }

    private static float[] hueSat(int abgr) {
        // Red is in the low byte and blue in bits 16–23, matching packAbgr.
        int r = abgr & 0xFF, g = (abgr >> 8) & 0xFF, b = (abgr >> 16) & 0xFF;
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        float sat = max == 0 ? 0f : (max - min) / (float) max;
        float hue = 0f;
        if (max != min) {
            float d = max - min;
            if (max == r) hue = 60f * (((g - b) / d) % 6f);
            else if (max == g) hue = 60f * (((b - r) / d) + 2f);
            else hue = 60f * (((r - g) / d) + 4f);
            // The red-max branch can come out negative through %, so it is wrapped into 0..360.
            if (hue < 0f) hue += 360f;
        }
        return new float[]{hue, sat};
    }

    private static double luminance(int abgr) {
        int r = abgr & 0xFF, g = (abgr >> 8) & 0xFF, b = (abgr >> 16) & 0xFF;
        // The weights sum to 1, so the result stays within 0..255.
        return 0.299 * r + 0.587 * g + 0.114 * b;
    }

    private static int scale(int canal, float fator) {
        // Clamped because factors above 1 can push a channel past 255.
        return Math.max(0, Math.min(255, Math.round(canal * fator)));
    }

    private static int packAbgr(int a, int r, int g, int b) {
        return (a << 24) | (b << 16) | (g << 8) | r;
    }

    /** Fallback: tenta {@code [T<n>]} ou {@code [Lv<NN>]} (nível ÷10) no
     *  nome customizado do mob → faixa 0–10, ou −1 se não dá pra saber. */
    private static int tierFromName(class_1309 entity) {
        if (!entity.method_16914()) return -1;
        String name = entity.method_5797().getString();
        // "[T" is tried before "[Lv", and the last occurrence wins. For example, "Wolf [Lv45]"
        // gives 45 / 10 = 4.
        int open = name.lastIndexOf("[T"), skip = 2, div = 1;
        if (open < 0) { open = name.lastIndexOf("[Lv"); skip = 3; div = 10; }
        if (open < 0) return -1;
        int close = name.indexOf(']', open);
        if (close < 0) return -1;
        try {
            int v = Integer.parseInt(name.substring(open + skip, close).trim()) / div;
            // Out-of-range values are clamped. For example, "[T12]" gives 10.
            return Math.max(0, Math.min(MAX_TIER, v));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static final int MAX_TIER = 10;

    /** Retry de falha após 5s. */
    private static final long FAIL_COOLDOWN_MS = 5000L;
}
