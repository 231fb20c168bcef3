/*
 * Loads per-species recolour data for mob textures from a client config JSON file, writes the
 * built-in defaults there first when the file is missing, and answers lookups by species and
 * variant id. The load goes through parse, speciesDef, zone and paint, with rgb and num handling
 * single values. It builds one immutable map and publishes it with a single assignment to the
 * shared static field that of and paletteFor read. The records serve a per-texel flow:
 * Zone.matches sorts a texel into a named zone by colour or by texture position, and the Paint
 * stored under that zone name in a variant's map gives the new colour through colorAt. If anything
 * in the file fails to parse, the whole file is replaced by the defaults, not only the faulty
 * species.
 */
package com.milavo.compat.foods.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milavo.compat.MMONCompat;
import net.fabricmc.loader.api.FabricLoader;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Zone, paint and species definitions used to pick colours for mob textures.
 *
 * Client-side lookup of per-species recolor data: the pixel zones of each species and, per
 * variant, the color each zone gets. DEFAULT_JSON holds the built-in defaults. Since the first
 * matching zone wins, a zone with no criteria (like "base", "corpo", "pele" or "ossos" at the end
 * of most lists) catches everything left and has to stay last, or it would hide every zone after
 * it.
 */
public final class MobPalettes {

    /**
     * One species' parsed data: zones in file order (order decides which zone claims a texel),
     * palettes keyed by variant id and then by zone name, texture size in pixels (64 by 64 when
     * the JSON omits it), and darkFloor (30 when omitted; the defaults set 8 for blaze and 2 for
     * enderman).
     */
    public record SpeciesDef(List<Zone> zones, Map<String, Map<String, Paint>> palettes,
                             int texW, int texH, float darkFloor) {}

    /**
     * Shared lookup table, replaced whole by each load and never changed in place. It starts as an
     * empty map, so of and paletteFor return null for every id until load has run.
     */
    private static Map<String, SpeciesDef> species = Map.of();

    /**
     * Only static members, so no instances are made.
     */
    private MobPalettes() {}

    /** A texture region matched by hue, saturation and luminance, or by explicit texture boxes. */
    public record Zone(String name, float satMin, float satMax, float hueMin, float hueMax,
                       float lumMin, float lumMax, boolean fixed, List<int[]> boxes) {
        /**
         * Hue is compared in degrees, saturation as a fraction, and luminance on the scale the
         * zone bounds use (defaults 0 to 256). tx and ty are texture pixel coordinates and are
         * read only when the zone has boxes.
         */
        public boolean matches(float hue, float sat, double lum, double tx, double ty) {
            // A zone with at least one box is positional only: its colour bounds are ignored, even
            // when the JSON also sets them. An empty box list falls through to the colour tests.
            if (boxes != null && !boxes.isEmpty()) {
                // Each box is x, y, width, height, lower edges inclusive and upper edges
                // exclusive. Cow eye box 6,8,2,2 covers tx from 6 up to but not including 8: tx
                // 7.5, ty 9 matches, while tx 8, ty 9 does not.
                for (int[] b : boxes) if (tx >= b[0] && tx < b[0] + b[2] && ty >= b[1] && ty < b[1] + b[3]) return true;
                return false;
            }
            // Saturation must lie in [satMin, satMax). With the cow zones, a texel at saturation
            // exactly 0.25 fails "base" (satMax 0.25) but passes the satMin 0.25 test of
            // "manchas".
            if (sat < satMin || sat >= satMax) return false;
            // Same half-open test for luminance. The parsed default upper bound of 256 lets any
            // byte-range luminance through when a zone sets no lumMax.
            if (lum < lumMin || lum >= lumMax) return false;
            // With the default bounds 0 and 360 every hue passes, so a zone with no hue keys skips
            // the hue test. Otherwise the hue test includes both ends: cow "focinho" with 330 to
            // 30 takes hue 350 (350 >= 330) and hue 10 (10 <= 30) but not hue 40. A texel at
            // saturation 0.3 and hue 40 therefore falls past "focinho" and lands in "manchas" (15
            // to 50).
            if (hueMin <= 0f && hueMax >= 360f) return true;
            // hueMin > hueMax means the hue range wraps around 0/360
            return hueMin <= hueMax ? (hue >= hueMin && hue <= hueMax) : (hue >= hueMin || hue <= hueMax);
        }
    }

    /** A colour, plain or patterned (stripes, bands, spots or gradient). */
    public record Paint(int color, int color2, String pattern, float scale) {
        /**
         * rgb masks parsed colours to 24 bits, so every parsed colour is non-negative, and -1
         * marks a missing second colour. A pattern given without color2 thus yields a flat Paint
         * that returns color everywhere.
         */
        public boolean patterned() { return pattern != null && color2 >= 0; }

        /**
         * tx and ty are in texture pixels, which is the unit scale is measured in. texH is read
         * only by "gradient", which uses it to turn ty into a 0 to 1 fraction.
         */
        public int colorAt(double tx, double ty, int texW, int texH) {
            if (!patterned()) {
                return color;
            }
            // A missing or non-positive scale, which paint stores as 0, becomes a period of 4
            // pixels.
            float s = scale <= 0 ? 4.0f : scale;
            // pattern is non-null here because patterned() returned true; a switch on a null
            // String would throw. Any name other than the four cases falls to default and draws
            // plain color.
            return switch (pattern) {
                // Diagonal stripes from the sum of the coordinates. With s = 4, texel 1,2 gives
                // floor(0.75) = 0, even, so color; texel 5,2 gives floor(1.75) = 1, odd, so
                // color2. floorMod keeps the alternation going for negative sums, where % would
                // return -1.
                case "stripes" -> (Math.floorMod((int) Math.floor((tx + ty) / s), 2) == 0) ? color : color2;
                // Horizontal bands depend only on ty: with s = 4, rows 0 to 3 get color, rows 4 to
                // 7 get color2, and so on.
                case "bands"   -> (Math.floorMod((int) Math.floor(ty / s), 2) == 0) ? color : color2;
                case "spots"   -> {
                    // Splits the texture into s by s cells; every texel in a cell gets the same
                    // result, so spots are s pixels wide.
                    int cx = (int) Math.floor(tx / s), cy = (int) Math.floor(ty / s);
                    // Mixes the two cell indices into one int. Java int multiplication and shifts
                    // wrap in a defined way, so the same cell always gives the same hash, and a
                    // spot stays in place from frame to frame and between loads.
                    int h = (cx * 73856093) ^ (cy * 19349663);
                    h ^= (h >>> 13);
                    h *= 1540483477;
                    h ^= (h >>> 15);
                    // A cell becomes a spot (color2) only when the two low bits of the mixed hash
                    // are both zero; all other cells keep the base color.
                    yield ((h & 3) == 0) ? color2 : color;
                }
                case "gradient" -> {
                    // Vertical fraction of the texture, clamped to 0 to 1. On a 32-pixel-high
                    // texture ty 16 gives 0.5 and ty 40 clamps to 1. A non-positive texH gives t =
                    // 0, which is plain color.
                    float t = texH <= 0 ? 0.0f : (float) Math.max(0, Math.min(1, ty / texH));
                    // t = 0 yields color at the top and t = 1 yields color2 at the bottom.
                    yield mix(color, color2, t);
                }
                default -> color;
            };
        }

        /**
         * Linear blend of each 8-bit channel: weight 1 - t on a and t on b, rounded.
         */
        private static int mix(int a, int b, float t) {
            // Example: a = 0xFF0000, b = 0x0000FF, t = 0.5 gives red round(127.5) = 128, green 0,
            // blue 128, so 0x800080.
            int r = Math.round(((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
            int g = Math.round(((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
            int bl = Math.round((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
            // Only bits 0 to 23 are set, so the result has no alpha byte, the same as the colours
            // rgb produces.
            return (r << 16) | (g << 8) | bl;
        }
    }
    /** Definição da espécie, ou null se não houver. */
    public static SpeciesDef of(String speciesId) {
        // Returns null for an unknown species id and for any id before load has run.
        return species.get(speciesId);
    }

    /**
     * Returns the zone-name to Paint map of one variant, or null when the species is unknown, the
     * variant id is null or empty, or the species has no palette with that id.
     */
    public static Map<String, Paint> paletteFor(String speciesId, String variantId) {
        SpeciesDef def = species.get(speciesId);
        // The species check comes first, so the creeper_joker case below works only while a
        // "minecraft:creeper" entry is loaded.
        if (def == null || variantId == null || variantId.isEmpty()) return null;
        // creeper_joker tem paleta fixa no código, fora do JSON.
        if ("creeper_joker".equals(variantId) && "minecraft:creeper".equals(speciesId)) {
            // Flat paints (color2 -1, no pattern) keyed by the creeper zone names "verde" and
            // "claro". This branch runs before the JSON lookup, so a "creeper_joker" palette in
            // the file is never used. The map is rebuilt on every call.
            return Map.of("verde", new Paint(0x7A3FB8, -1, null, 0),
                    "claro", new Paint(0xF2E04A, -1, null, 0));
        }
        // Map.get gives null for a variant missing from this species, as for the checks above.
        return def.palettes().get(variantId);
    }

    /** Arquivo do CLIENT com as paletas (criado com os defaults embutidos na 1ª carga). */
    private static final String FILE = "mmon-compat/mob_palettes.json";

    /**
     * (Re)carrega as paletas de {@code config/mmon-compat/mob_palettes.json}, gravando lá os
     * defaults embutidos quando o arquivo não existe. Chamado na inicialização do client e a cada
     * reload de recursos (F3+T). Arquivo ilegível → defaults embutidos (com aviso no log).
     */
    public static void load() {
        // FILE is relative, so it resolves under the loader's config directory.
        Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE);
        try {
            // Defaults are written only when the file is missing; an existing file is never
            // overwritten. Player edits survive reloads, and species added to DEFAULT_JSON do not
            // reach a file that already exists.
            if (!Files.exists(path)) {
                // Creates mmon-compat and any missing parents; this does nothing when the folder
                // is already there.
                Files.createDirectories(path.getParent());
                // The file written is the same text used on failure, so a first run and a fallback
                // give the same table.
                Files.writeString(path, DEFAULT_JSON);
                MMONCompat.LOGGER.info("[MMON Tint] mob_palettes.json criado com os defaults em {}", path);
            }
            // Built whole first and assigned in one step, so lookups never see a half-built map.
            species = parse(Files.readString(path));
            // Counts only the species entries kept by parse, not the "_" comment keys.
            MMONCompat.LOGGER.info("[MMON Tint] mob_palettes.json: {} espécies", species.size());
        } catch (Exception e) {
            // Catches every exception from writing, reading or parsing, including bad JSON syntax,
            // a bad hex colour, a zone without "name" or a short textureSize. One bad entry
            // therefore discards the whole file, and no species from it are kept.
            MMONCompat.LOGGER.error("[MMON Tint] Falha lendo {} — usando os defaults embutidos", path, e);
            // Falls back to the embedded text without touching the file on disk, so the broken
            // file stays in place to be fixed and reloaded.
            species = parse(DEFAULT_JSON);
        }
    }

    /** Keys starting with "_" (the comments) and non-object values are skipped. */
    private static Map<String, SpeciesDef> parse(String json) {
        // Throws unless the text is valid JSON whose root is an object; load catches this.
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        // Built in a mutable map and frozen at the end, so load can publish the finished table in
        // one step.
        Map<String, SpeciesDef> out = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            // Only the top level is filtered this way. Inside a species, every key under
            // "palettes" must hold an object, and every zone must be an object.
            if (e.getKey().startsWith("_") || !e.getValue().isJsonObject()) continue;
            out.put(e.getKey(), speciesDef(e.getValue().getAsJsonObject()));
        }
        // Map.copyOf gives an unmodifiable map that rejects null values; speciesDef always returns
        // a record, so none occur.
        return Map.copyOf(out);
    }

    /**
     * Reads one species object. Each key is optional, and an absent key takes its default, while a
     * present key with the wrong JSON type throws and makes load use the defaults.
     */
    private static SpeciesDef speciesDef(JsonObject o) {
        // Applies to species without "textureSize", such as the zombie, spider and armadillo
        // entries in the defaults.
        int texW = 64, texH = 64;
        if (o.has("textureSize")) {
            JsonArray size = o.getAsJsonArray("textureSize");
            // Width is element 0 and height element 1. An array with fewer than two elements
            // throws, which sends load to the defaults.
            texW = size.get(0).getAsInt();
            texH = size.get(1).getAsInt();
        }
        // Read as a float, so 8 and 8.0 parse the same.
        float darkFloor = o.has("darkFloor") ? o.get("darkFloor").getAsFloat() : 30f;
        List<Zone> zones = new ArrayList<>();
        if (o.has("zones")) {
            // Zones are appended in file order. Since the first match wins, a zone without
            // criteria placed before others would claim all their texels.
            for (JsonElement el : o.getAsJsonArray("zones")) zones.add(zone(el.getAsJsonObject()));
        }
        Map<String, Map<String, Paint>> palettes = new HashMap<>();
        if (o.has("palettes")) {
            // One entry per variant id; each value must be an object mapping zone names to paints.
            for (Map.Entry<String, JsonElement> v : o.getAsJsonObject("palettes").entrySet()) {
                Map<String, Paint> paints = new HashMap<>();
                // Zone names are not checked against the species' zones here. A paint whose name
                // matches no zone is simply never looked up by a zone match, and a zone with no
                // paint in a variant gets null from the map.
                for (Map.Entry<String, JsonElement> p : v.getValue().getAsJsonObject().entrySet()) {
                    paints.put(p.getKey(), paint(p.getValue()));
                }
                // Each variant's map is frozen separately, so callers of paletteFor cannot change
                // the shared table.
                palettes.put(v.getKey(), Map.copyOf(paints));
            }
        }
        // Copies fix the zone order and make the lists and maps unmodifiable before the record is
        // stored.
        return new SpeciesDef(List.copyOf(zones), Map.copyOf(palettes), texW, texH, darkFloor);
    }

    /** Missing bounds leave that test open: the upper bounds are exclusive, so they sit past the top. */
    private static Zone zone(JsonObject o) {
        // Stays empty when "boxes" is absent, which makes matches use the colour bounds.
        List<int[]> boxes = new ArrayList<>();
        if (o.has("boxes")) {
            for (JsonElement el : o.getAsJsonArray("boxes")) {
                JsonArray b = el.getAsJsonArray();
                // Each box needs at least four integers in the order x, y, width, height; extra
                // elements are ignored and fewer throw.
                boxes.add(new int[]{b.get(0).getAsInt(), b.get(1).getAsInt(), b.get(2).getAsInt(), b.get(3).getAsInt()});
            }
        }
        // "name" is required; without it o.get returns null and the call throws, failing the whole
        // load. Default bounds: saturation 0 to 2, hue 0 to 360, luminance 0 to 256. With these,
        // an entry holding only a name, like "base" or "ossos", matches every texel that reaches
        // it.
        return new Zone(o.get("name").getAsString(),
                num(o, "satMin", 0f), num(o, "satMax", 2f),
                num(o, "hueMin", 0f), num(o, "hueMax", 360f),
                num(o, "lumMin", 0f), num(o, "lumMax", 256f),
                o.has("fixed") && o.get("fixed").getAsBoolean(), boxes);
    }

    /** A zone value is either an RGB hex string or {color, color2, pattern, scale}. */
    private static Paint paint(JsonElement el) {
        // A plain string becomes a flat paint: no second colour (-1), no pattern, scale 0.
        if (!el.isJsonObject()) return new Paint(rgb(el.getAsString()), -1, null, 0);
        JsonObject o = el.getAsJsonObject();
        // "color" is required in the object form, while color2, pattern and scale are optional.
        // Without color2 the paint is flat whatever pattern says, and a missing scale becomes the
        // 4-pixel default in colorAt.
        return new Paint(rgb(o.get("color").getAsString()),
                o.has("color2") ? rgb(o.get("color2").getAsString()) : -1,
                o.has("pattern") ? o.get("pattern").getAsString() : null,
                num(o, "scale", 0f));
    }

    private static int rgb(String hex) {
        // Accepts an optional leading "#" and hexadecimal digits. Invalid text throws
        // NumberFormatException, which load catches. The mask keeps the low 24 bits, so an 8-digit
        // value with an alpha byte loses that byte, and the result is never negative.
        return Integer.parseInt(hex.startsWith("#") ? hex.substring(1) : hex, 16) & 0xFFFFFF;
    }

    /**
     * Returns def only when the key is absent. A present but non-numeric value throws rather than
     * using the default.
     */
    private static float num(JsonObject o, String key, float def) {
        return o.has(key) ? o.get(key).getAsFloat() : def;
    }

    /**
     * Espécies com variantes de PALETA (Zones): defaults embutidos em JSON.
     */
    private static final String DEFAULT_JSON = """
{
  "_comment": "REFERÊNCIA (o arquivo que vale é o do CLIENT: config/mmon-compat/mob_palettes.json na instância — criado com estes defaults na 1ª carga; F3+T relê). Recolor POR PARTE: zonas classificam pixels por matiz/saturação/luminância (1ª que casa vence; fixed = nunca pinta; fora de toda zona = intacto) e cada VARIANTE define a cor de cada parte. Variante sem paleta = fallback grayscale × cor do tier. Cores em RGB hex sem #.",
  "_comment_patterns": "NOVO (21/07): o valor de uma zona pode ser um OBJETO em vez de cor: {'color': '5E9BD8', 'color2': '2E4B78', 'pattern': 'stripes', 'scale': 4}. Patterns: stripes (diagonais), bands (horizontais), spots (manchas determinísticas ~25%), gradient (degradê vertical color->color2). scale = período em pixels da textura vanilla. Cor chapada continua valendo — os dois formatos convivem. Ex. tier alto: sheep_alpha corpo com stripes azuis.",
  "minecraft:cow": {
    "textureSize": [
      64,
      32
    ],
    "zones": [
      {
        "name": "olhos",
        "fixed": true,
        "boxes": [
          [
            6,
            8,
            2,
            2
          ],
          [
            12,
            8,
            2,
            2
          ]
        ]
      },
      {
        "name": "focinho",
        "satMin": 0.15,
        "satMax": 0.6,
        "hueMin": 330,
        "hueMax": 30,
        "fixed": true
      },
      {
        "name": "manchas",
        "satMin": 0.25,
        "hueMin": 15,
        "hueMax": 50
      },
      {
        "name": "base",
        "satMax": 0.25
      }
    ],
    "palettes": {
      "cow_sturdy": {
        "base": "BFD0DC",
        "manchas": "6B4FC9"
      },
      "cow_matriarch": {
        "base": "AD5618",
        "manchas": "131138"
      },
      "hunt_vaca": {
        "manchas": "EFE8D8",
        "base": "6B4A2E",
        "focinho": "C9A078"
      },
      "hunt_vaca2": {
        "manchas": "E0D0B4",
        "base": "8A5A3C",
        "focinho": "B48A64"
      },
      "hunt_vaca3": {
        "manchas": "2E2A28",
        "base": "8A2E28",
        "focinho": "46322E"
      },
      "hunt_vaca4": {
        "manchas": "55402E",
        "base": "32241C",
        "focinho": "8A6B46"
      },
      "hunt_vaca5": {
        "manchas": "F2E4A8",
        "base": "B48A2E",
        "focinho": "E0C078"
      },
      "hunt_vaca6": {
        "manchas": "F2F2EE",
        "base": "3C3835",
        "focinho": "DCA8A0"
      }
    }
  },
  "minecraft:pig": {
    "textureSize": [
      64,
      32
    ],
    "zones": [
      {
        "name": "olhos",
        "fixed": true,
        "boxes": [
          [
            8,
            11,
            2,
            1
          ],
          [
            14,
            11,
            2,
            1
          ]
        ]
      },
      {
        "name": "corpo",
        "satMin": 0.1,
        "hueMin": 330,
        "hueMax": 40
      }
    ],
    "palettes": {
      "pig_boar": {
        "corpo": "A65332"
      },
      "hunt_porco": {
        "corpo": "B47864"
      },
      "hunt_porco2": {
        "corpo": "6B4632"
      },
      "hunt_porco3": {
        "corpo": "4A3C46"
      },
      "hunt_porco4": {
        "corpo": "8A96A0"
      },
      "hunt_porco5": {
        "corpo": "322E3C"
      },
      "hunt_porco6": {
        "corpo": "8A2E55"
      }
    }
  },
  "minecraft:sheep": {
    "textureSize": [
      64,
      32
    ],
    "zones": [
      {
        "name": "olhos",
        "fixed": true,
        "boxes": [
          [
            8,
            10,
            2,
            1
          ],
          [
            12,
            10,
            2,
            1
          ]
        ]
      },
      {
        "name": "la",
        "satMax": 0.12,
        "lumMin": 170
      },
      {
        "name": "pele"
      }
    ],
    "palettes": {
      "sheep_ram": {
        "la": "8A6B4A",
        "pele": "5A4632"
      },
      "sheep_alpha": {
        "la": "E8E0D0",
        "pele": "3C3242"
      },
      "hunt_ovelha": {
        "la": "E0D8BE",
        "pele": "82684A"
      },
      "hunt_ovelha2": {
        "la": "3C3641",
        "pele": "55463C"
      },
      "hunt_ovelha3": {
        "la": "E0C996",
        "pele": "96784A"
      },
      "hunt_ovelha4": {
        "la": "E8C455",
        "pele": "8A6B2E"
      },
      "hunt_ovelha5": {
        "la": "F2D855",
        "pele": "8A6B28"
      },
      "hunt_ovelha6": {
        "la": "B4A896",
        "pele": "6B5A46"
      }
    }
  },
  "minecraft:wolf": {
    "textureSize": [
      64,
      32
    ],
    "zones": [
      {
        "name": "olhos",
        "fixed": true,
        "boxes": [
          [
            4,
            6,
            2,
            1
          ],
          [
            8,
            6,
            2,
            1
          ]
        ]
      },
      {
        "name": "clara",
        "lumMin": 150
      },
      {
        "name": "escura"
      }
    ],
    "palettes": {
      "wolf_alpha": {
        "clara": "C9D0DC",
        "escura": "3C4250"
      }
    }
  },
  "minecraft:goat": {
    "textureSize": [
      64,
      64
    ],
    "zones": [
      {
        "name": "chifres",
        "satMax": 0.35,
        "lumMax": 150
      },
      {
        "name": "pelagem"
      }
    ],
    "palettes": {
      "goat_ram": {
        "pelagem": "C9C0B0",
        "chifres": "4A3C2E"
      },
      "hunt_cabra": {
        "chifres": "968264",
        "pelagem": "A89078"
      },
      "hunt_cabra2": {
        "chifres": "8A8A96",
        "pelagem": "E8E8F0"
      },
      "hunt_cabra3": {
        "chifres": "46322E",
        "pelagem": "5A4A64"
      },
      "hunt_cabra4": {
        "chifres": "55E0D0",
        "pelagem": "3C4650"
      },
      "hunt_cabra5": {
        "chifres": "F2E0A8",
        "pelagem": "6B5A82"
      },
      "hunt_cabra6": {
        "chifres": "7A6B50",
        "pelagem": "C9B896"
      }
    }
  },
  "minecraft:polar_bear": {
    "textureSize": [
      128,
      64
    ],
    "zones": [
      {
        "name": "olhos",
        "fixed": true,
        "boxes": [
          [
            7,
            9,
            3,
            3
          ],
          [
            11,
            9,
            3,
            3
          ]
        ]
      },
      {
        "name": "pelagem"
      }
    ],
    "palettes": {
      "bear_ancient": {
        "pelagem": "D8894A"
      },
      "hunt_urso": {
        "pelagem": "C9DCE8"
      },
      "hunt_urso2": {
        "pelagem": "96C9E8"
      },
      "hunt_urso3": {
        "pelagem": "46608A"
      },
      "hunt_urso4": {
        "pelagem": "6B4A32"
      },
      "hunt_urso5": {
        "pelagem": "5A5046"
      },
      "hunt_urso6": {
        "pelagem": "78D8C9"
      }
    }
  },
  "minecraft:zombie": {
    "zones": [
      {
        "name": "pele",
        "satMin": 0.12,
        "hueMin": 60,
        "hueMax": 160
      },
      {
        "name": "camisa",
        "satMin": 0.15,
        "hueMin": 160,
        "hueMax": 215
      },
      {
        "name": "calca",
        "satMin": 0.1,
        "hueMin": 215,
        "hueMax": 300
      }
    ],
    "palettes": {
      "zombie_vampire": {
        "pele": "AFC5CE",
        "camisa": "5F3FA3",
        "calca": "8A4630"
      },
      "zombie_runt": {
        "pele": "B49BE0",
        "camisa": "4FA3B8",
        "calca": "D8764A"
      },
      "zombie_soldier": {
        "pele": "9B6BD8",
        "camisa": "3F8A9E",
        "calca": "B85E38"
      },
      "zombie_brute": {
        "pele": "3FA060",
        "camisa": "5E55C9",
        "calca": "D8B44A"
      },
      "zombie_frenzy": {
        "pele": "A34FD8",
        "camisa": "3F8AD8",
        "calca": "D8763F"
      },
      "zombie_reaver": {
        "pele": "C9793F",
        "camisa": "9257C9",
        "calca": "5FA854"
      },
      "zombie_mage": {
        "pele": "55B84F",
        "camisa": "4F6BD8",
        "calca": "E8B93F"
      },
      "zombie_spectral": {
        "pele": "7E5BB8",
        "camisa": "A34848",
        "calca": "4A6B33"
      },
      "zombie_void": {
        "pele": "7AA832",
        "camisa": "A33F4A",
        "calca": "2A1B3D"
      }
    }
  },
  "minecraft:spider": {
    "zones": [
      {
        "name": "olhos",
        "satMin": 0.5,
        "hueMin": 330,
        "hueMax": 20,
        "fixed": true
      },
      {
        "name": "corpo"
      }
    ],
    "palettes": {
      "spider_scuttler": {
        "corpo": "4FA3B8"
      },
      "spider_venom": {
        "corpo": "3FA88A"
      },
      "spider_jump": {
        "corpo": "4E64D0"
      },
      "spider_brood": {
        "corpo": "A87BE8"
      },
      "spider_void": {
        "corpo": "4FD8C9"
      }
    }
  },
  "minecraft:husk": {
    "textureSize": [
      64,
      64
    ],
    "zones": [
      {
        "name": "pele",
        "satMax": 0.45,
        "lumMin": 100
      },
      {
        "name": "roupa"
      }
    ],
    "palettes": {
      "husk_cursed": {
        "pele": "B0A0C9",
        "roupa": "3F3268"
      },
      "husk_soldier": {
        "pele": "C9A876",
        "roupa": "32506B"
      },
      "husk_brute": {
        "pele": "A8825A",
        "roupa": "2E3A28"
      },
      "husk_faraonico": {
        "pele": "E8C455",
        "roupa": "8A6B2E"
      }
    }
  },
  "minecraft:skeleton": {
    "textureSize": [
      64,
      32
    ],
    "zones": [
      {
        "name": "ossos"
      }
    ],
    "palettes": {
      "skeleton_scout": {
        "ossos": "BFC9A8"
      },
      "skeleton_swift": {
        "ossos": "C8E0E8"
      },
      "skeleton_archer": {
        "ossos": "D8C9A0"
      },
      "skeleton_arcane": {
        "ossos": "B0A8E0"
      },
      "skeleton_shadow": {
        "ossos": "6B6B7A"
      },
      "skeleton_wither": {
        "ossos": "A89AB0"
      },
      "skeleton_astral": {
        "ossos": "A8C8F0"
      }
    }
  },
  "minecraft:stray": {
    "textureSize": [
      64,
      32
    ],
    "zones": [
      {
        "name": "ossos"
      }
    ],
    "palettes": {
      "stray_archer": {
        "ossos": "B8D8D0"
      },
      "stray_trickster": {
        "ossos": "D8B0E0"
      },
      "stray_gelido": {
        "ossos": "BCD8E8"
      }
    }
  },
  "minecraft:cave_spider": {
    "textureSize": [
      64,
      32
    ],
    "zones": [
      {
        "name": "olhos",
        "satMin": 0.5,
        "hueMin": 330,
        "hueMax": 20,
        "fixed": true
      },
      {
        "name": "corpo"
      }
    ],
    "palettes": {
      "cavespider_venom": {
        "corpo": "6BA82E"
      },
      "cavespider_broto": {
        "olhos": "6B8AA0",
        "corpo": "2E4650"
      },
      "cavespider_matriarca": {
        "olhos": "8A2E55",
        "corpo": "46152E"
      }
    }
  },
  "minecraft:creeper": {
    "textureSize": [
      64,
      32
    ],
    "zones": [
      {
        "name": "claro",
        "lumMin": 150
      },
      {
        "name": "verde"
      }
    ],
    "palettes": {
      "creeper_spark": {
        "verde": "A8B82E",
        "claro": "F2F0A0"
      },
      "creeper_swift": {
        "verde": "3FA868",
        "claro": "C9F2D8"
      },
      "creeper_charge": {
        "verde": "3F6BA8",
        "claro": "B8E0F2"
      },
      "creeper_chorist": {
        "verde": "8A5FB8",
        "claro": "E0C9F2"
      },
      "creeper_zealot": {
        "verde": "C9832E",
        "claro": "F2DCA8"
      },
      "creeper_maestro": {
        "verde": "C94F7A",
        "claro": "F2C9DC"
      },
      "creeper_nova": {
        "verde": {
          "color": "C93F3F",
          "color2": "F2A83C",
          "pattern": "spots",
          "scale": 2
        },
        "claro": "F2B0A0"
      },
      "creeper_lurker": {
        "claro": "55604A",
        "verde": "32402E"
      }
    }
  },
  "minecraft:witch": {
    "textureSize": [
      64,
      128
    ],
    "zones": [
      {
        "name": "vestes",
        "hueMin": 200,
        "hueMax": 310,
        "satMin": 0.15
      },
      {
        "name": "pele",
        "satMax": 0.22,
        "lumMin": 80
      }
    ],
    "palettes": {
      "witch_fire": {
        "vestes": "8A2E1D",
        "pele": "E8C9A0"
      },
      "witch_missile": {
        "vestes": "2E5A8A",
        "pele": "C9D8E0"
      },
      "witch_nova": {
        "vestes": "E8A83C",
        "pele": "E8D8B0"
      },
      "witch_wither": {
        "vestes": "2A2430",
        "pele": "9A96A8"
      },
      "witch_maestra": {
        "vestes": "7A2E8A",
        "pele": "E0C9D8"
      },
      "witch_hex": {
        "vestes": "46325A",
        "pele": "8AA060"
      }
    }
  },
  "minecraft:silverfish": {
    "textureSize": [
      64,
      32
    ],
    "zones": [
      {
        "name": "corpo"
      }
    ],
    "palettes": {
      "silverfish_swarm": {
        "corpo": "C9B87A"
      },
      "silverfish_horde": {
        "corpo": "B87A5A"
      },
      "silverfish_void": {
        "corpo": "6B5A96"
      }
    }
  },
  "minecraft:drowned": {
    "textureSize": [
      64,
      64
    ],
    "zones": [
      {
        "name": "pele_clara",
        "lumMin": 80
      },
      {
        "name": "corpo"
      }
    ],
    "palettes": {
      "drowned_diver": {
        "pele_clara": "8FD0DC",
        "corpo": "2E5A6B"
      },
      "drowned_cursed": {
        "pele_clara": "B0C98A",
        "corpo": "4A3C6B"
      },
      "drowned_harpoon": {
        "pele_clara": "96C9B8",
        "corpo": "3C6B5A"
      }
    }
  },
  "minecraft:slime": {
    "textureSize": [
      64,
      32
    ],
    "zones": [
      {
        "name": "gel"
      }
    ],
    "palettes": {
      "slime_frenzy": {
        "gel": "E87B3C"
      },
      "slime_king": {
        "gel": "E8C93F"
      },
      "slime_acid": {
        "gel": "9EE028"
      },
      "slime_saltador": {
        "gel": "7AD8A0"
      }
    }
  },
  "minecraft:bogged": {
    "textureSize": [
      64,
      32
    ],
    "zones": [
      {
        "name": "musgo",
        "hueMin": 40,
        "hueMax": 130,
        "satMin": 0.2
      },
      {
        "name": "ossos"
      }
    ],
    "palettes": {
      "bogged_snare": {
        "musgo": "4A7A3C",
        "ossos": "C9D0B0"
      },
      "bogged_plague": {
        "musgo": "8A9E2E",
        "ossos": "D8C9A0"
      },
      "bogged_lodo": {
        "musgo": "6B8A3C",
        "ossos": "3C5528"
      }
    }
  },
  "minecraft:pillager": {
    "textureSize": [
      64,
      64
    ],
    "zones": [
      {
        "name": "pele",
        "satMax": 0.16,
        "lumMin": 85
      },
      {
        "name": "roupa"
      }
    ],
    "palettes": {
      "pillager_marks": {
        "pele": "B0A89E",
        "roupa": "5A6B3C"
      },
      "pillager_snare": {
        "pele": "A89E96",
        "roupa": "3C5A6B"
      },
      "pillager_recruta": {
        "pele": "8A9098",
        "roupa": "55584A"
      }
    }
  },
  "minecraft:vindicator": {
    "textureSize": [
      64,
      64
    ],
    "zones": [
      {
        "name": "pele",
        "satMax": 0.16,
        "lumMin": 85
      },
      {
        "name": "roupa"
      }
    ],
    "palettes": {
      "vindicator_zeal": {
        "pele": "B0A89E",
        "roupa": "8A2E2E"
      },
      "vindicator_lord": {
        "pele": "A89E96",
        "roupa": "3C3242"
      },
      "vindicator_novico": {
        "pele": "A8B0A0",
        "roupa": "6B7A5A"
      }
    }
  },
  "minecraft:evoker": {
    "textureSize": [
      64,
      64
    ],
    "zones": [
      {
        "name": "pele",
        "satMax": 0.16,
        "lumMin": 85
      },
      {
        "name": "roupa"
      }
    ],
    "palettes": {
      "evoker_arcane": {
        "pele": "B0A8B8",
        "roupa": "4A3F8A"
      },
      "evoker_priest": {
        "pele": "C0B8A8",
        "roupa": "E8E0C9"
      },
      "evoker_cinza": {
        "pele": "9A9AA6",
        "roupa": "55555F"
      }
    }
  },
  "minecraft:vex": {
    "textureSize": [
      32,
      32
    ],
    "zones": [
      {
        "name": "corpo"
      }
    ],
    "palettes": {
      "vex_trick": {
        "corpo": "B0E8D8"
      },
      "vex_shade": {
        "corpo": "7A6B96"
      },
      "vex_faisca": {
        "corpo": "F2D855"
      },
      "vex_penumbra": {
        "corpo": "55466B"
      }
    }
  },
  "minecraft:phantom": {
    "textureSize": [
      64,
      64
    ],
    "zones": [
      {
        "name": "olhos",
        "hueMin": 50,
        "hueMax": 130,
        "satMin": 0.35,
        "fixed": true
      },
      {
        "name": "membrana",
        "satMax": 0.32
      },
      {
        "name": "corpo"
      }
    ],
    "palettes": {
      "phantom_stalker": {
        "membrana": "C9CDB4",
        "corpo": "1E6B3C"
      },
      "phantom_wraith": {
        "membrana": "D8DEE8",
        "corpo": "2E4FA8"
      },
      "phantom_void": {
        "membrana": {
          "color": "D4C8E8",
          "color2": "968AC0",
          "pattern": "gradient"
        },
        "corpo": "50288F"
      },
      "phantom_crepusculo": {
        "olhos": "9E7AD8",
        "membrana": "46325A",
        "corpo": "9E7AD8"
      }
    }
  },
  "minecraft:breeze": {
    "textureSize": [
      32,
      32
    ],
    "zones": [
      {
        "name": "corpo"
      }
    ],
    "palettes": {
      "breeze_gale": {
        "corpo": "8FD0E8"
      },
      "breeze_tempest": {
        "corpo": "5A5FA8"
      },
      "breeze_rajada": {
        "corpo": "9AC9D8"
      }
    }
  },
  "minecraft:wither_skeleton": {
    "textureSize": [
      64,
      32
    ],
    "zones": [
      {
        "name": "ossos"
      }
    ],
    "palettes": {
      "wskeleton_reaper": {
        "ossos": "5A4A6B"
      },
      "wskeleton_lord": {
        "ossos": "6B5A2E"
      },
      "wskeleton_ancient": {
        "ossos": "3C5A5A"
      }
    }
  },
  "minecraft:blaze": {
    "textureSize": [
      64,
      32
    ],
    "zones": [
      {
        "name": "brasa",
        "lumMax": 95
      },
      {
        "name": "chama"
      }
    ],
    "palettes": {
      "blaze_pyro": {
        "chama": "F2C93C",
        "brasa": "2E6B8A"
      },
      "blaze_inferno": {
        "chama": "E8452E",
        "brasa": "3C0F4A"
      },
      "blaze_dancante": {
        "brasa": "F2C930",
        "chama": "D8552E"
      }
    },
    "darkFloor": 8
  },
  "minecraft:piglin": {
    "textureSize": [
      64,
      64
    ],
    "zones": [
      {
        "name": "ouro",
        "hueMin": 40,
        "hueMax": 60,
        "satMin": 0.45
      },
      {
        "name": "pele",
        "hueMax": 40,
        "satMin": 0.12,
        "satMax": 0.6
      },
      {
        "name": "roupa"
      }
    ],
    "palettes": {
      "piglin_saqueador": {
        "ouro": "D8B478",
        "pele": "C98A6B",
        "roupa": "6B4A2E"
      },
      "piglin_besteiro": {
        "ouro": "E0D06B",
        "pele": "B87A5A",
        "roupa": "3C4A6B"
      },
      "piglin_guarda_ouro": {
        "ouro": "F2D23C",
        "pele": "D8A8A0",
        "roupa": "8A2E2E"
      }
    }
  },
  "minecraft:piglin_brute": {
    "textureSize": [
      64,
      64
    ],
    "zones": [
      {
        "name": "ouro",
        "hueMin": 40,
        "hueMax": 60,
        "satMin": 0.45
      },
      {
        "name": "pele",
        "hueMax": 40,
        "satMin": 0.12,
        "satMax": 0.6
      },
      {
        "name": "roupa"
      }
    ],
    "palettes": {
      "brute_guard": {
        "ouro": "C9C9D8",
        "pele": "D8A8A0",
        "roupa": "5A5A6B"
      },
      "brute_champion": {
        "ouro": "E8C93F",
        "pele": "C98A80",
        "roupa": "8A2E2E"
      },
      "brute_veterano": {
        "ouro": "D8B478",
        "pele": "8A5A32",
        "roupa": "D8B478"
      }
    }
  },
  "minecraft:magma_cube": {
    "textureSize": [
      64,
      32
    ],
    "zones": [
      {
        "name": "magma"
      }
    ],
    "palettes": {
      "magma_frenzy": {
        "magma": "E85C2E"
      },
      "magma_filhote": {
        "magma": "E8873C"
      }
    }
  },
  "minecraft:ravager": {
    "textureSize": [
      128,
      128
    ],
    "zones": [
      {
        "name": "couro"
      }
    ],
    "palettes": {
      "ravager_bulwark": {
        "couro": "6B7A8A"
      },
      "ravager_filhote": {
        "couro": "9AA5A8"
      },
      "ravager_guerra": {
        "couro": "8A5A50"
      }
    }
  },
  "minecraft:ghast": {
    "textureSize": [
      64,
      32
    ],
    "zones": [
      {
        "name": "corpo"
      }
    ],
    "palettes": {
      "ghast_dirge": {
        "corpo": "B0A8C9"
      },
      "ghast_menor": {
        "corpo": "E8E8F0"
      },
      "ghast_lamento": {
        "corpo": "C9B4D8"
      }
    }
  },
  "minecraft:zombified_piglin": {
    "textureSize": [
      64,
      64
    ],
    "zones": [
      {
        "name": "podre",
        "hueMin": 45,
        "hueMax": 140,
        "satMin": 0.2
      },
      {
        "name": "carne"
      }
    ],
    "palettes": {
      "zpiglin_warchief": {
        "podre": "8FA83C",
        "carne": "C9968A"
      },
      "zpiglin_errante": {
        "podre": "C9A078",
        "carne": "6B8A55"
      }
    }
  },
  "minecraft:chicken": {
    "textureSize": [
      64,
      32
    ],
    "zones": [
      {
        "name": "crista",
        "hueMax": 25,
        "satMin": 0.4,
        "fixed": true
      },
      {
        "name": "penas"
      }
    ],
    "palettes": {
      "chicken_swift": {
        "penas": "E8D8A8"
      },
      "hunt_galinha": {
        "crista": "C9402E",
        "penas": "E8DCC0"
      },
      "hunt_galinha2": {
        "crista": "5A5A6B",
        "penas": "787890"
      },
      "hunt_galinha3": {
        "crista": "E02E2E",
        "penas": "2E3C55"
      },
      "hunt_galinha4": {
        "crista": "F2C930",
        "penas": "2E8A82"
      },
      "hunt_galinha5": {
        "crista": "D8552E",
        "penas": "4A5A32"
      },
      "hunt_galinha6": {
        "crista": "55E0D0",
        "penas": "3C4655"
      }
    }
  },
  "minecraft:rabbit": {
    "textureSize": [
      64,
      32
    ],
    "zones": [
      {
        "name": "pelagem"
      }
    ],
    "palettes": {
      "rabbit_hare": {
        "pelagem": "A8967A"
      },
      "hunt_coelho": {
        "pelagem": "96825A"
      },
      "hunt_coelho2": {
        "pelagem": "8A8A96"
      },
      "hunt_coelho3": {
        "pelagem": "DCE8F2"
      },
      "hunt_coelho4": {
        "pelagem": "E8E0F8"
      },
      "hunt_coelho5": {
        "pelagem": "C9B496"
      },
      "hunt_coelho6": {
        "pelagem": "E0C083"
      }
    }
  },
  "minecraft:horse": {
    "textureSize": [
      64,
      64
    ],
    "zones": [
      {
        "name": "pelagem"
      }
    ],
    "palettes": {
      "horse_wild": {
        "pelagem": "6B5A46"
      },
      "hunt_cavalo": {
        "pelagem": "553C28"
      },
      "hunt_cavalo2": {
        "pelagem": "B49664"
      },
      "hunt_cavalo3": {
        "pelagem": "BCC9D8"
      },
      "hunt_cavalo4": {
        "pelagem": "2E2A3C"
      },
      "hunt_cavalo5": {
        "pelagem": "A03C28"
      },
      "hunt_cavalo6": {
        "pelagem": "46557A"
      }
    }
  },
  "minecraft:fox": {
    "textureSize": [
      48,
      32
    ],
    "zones": [
      {
        "name": "branco",
        "satMax": 0.22
      },
      {
        "name": "pelagem"
      }
    ],
    "palettes": {
      "fox_cunning": {
        "branco": "E8E0D8",
        "pelagem": "B8552E"
      },
      "hunt_raposa": {
        "branco": "F2EDE8",
        "pelagem": "C05A28"
      },
      "hunt_raposa2": {
        "branco": "F2F2F8",
        "pelagem": "9EA0B4"
      },
      "hunt_raposa3": {
        "branco": "C9A8D8",
        "pelagem": "5A3C82"
      },
      "hunt_raposa4": {
        "branco": "B4F2E8",
        "pelagem": "2E8A96"
      },
      "hunt_raposa5": {
        "branco": "F2E8DC",
        "pelagem": "D84628"
      },
      "hunt_raposa6": {
        "branco": "F8F8FF",
        "pelagem": "DCE4F0"
      }
    }
  },
  "minecraft:enderman": {
    "textureSize": [
      64,
      32
    ],
    "darkFloor": 2,
    "zones": [
      {
        "name": "olhos",
        "lumMin": 150,
        "fixed": true
      },
      {
        "name": "corpo"
      }
    ],
    "palettes": {
      "enderman_arcane": {
        "corpo": "3F3282"
      },
      "enderman_void": {
        "corpo": {
          "color": "28143C",
          "color2": "6B46B4",
          "pattern": "spots",
          "scale": 2
        }
      },
      "enderman_ancestral": {
        "corpo": "463228"
      },
      "enderman_prisma": {
        "olhos": "E855D8",
        "corpo": "2E2A3C"
      }
    }
  },
  "minecraft:armadillo": {
    "zones": [
      {
        "name": "casco",
        "satMin": 0.0,
        "lumMin": 100
      },
      {
        "name": "corpo",
        "satMin": 0.0
      }
    ],
    "palettes": {
      "hunt_tatu": {
        "casco": "6B5A46",
        "corpo": "96825A"
      },
      "hunt_tatu2": {
        "casco": "9E6BD8",
        "corpo": "C9B4E8"
      },
      "hunt_tatu3": {
        "casco": "8A7855",
        "corpo": "A89078"
      },
      "hunt_tatu4": {
        "casco": "55483C",
        "corpo": "78684E"
      },
      "hunt_tatu5": {
        "casco": "78828A",
        "corpo": "4A5055"
      },
      "hunt_tatu6": {
        "casco": "E8C455",
        "corpo": "6B5A82"
      }
    }
  },
  "minecraft:panda": {
    "textureSize": [
      64,
      64
    ],
    "zones": [
      {
        "name": "preto",
        "lumMax": 95
      },
      {
        "name": "branco"
      }
    ],
    "palettes": {
      "hunt_panda": {
        "preto": "3A3A3A",
        "branco": "F2F2EE"
      },
      "hunt_panda2": {
        "preto": "6B4A32",
        "branco": "E8DCC0"
      },
      "hunt_panda3": {
        "preto": "2E5A46",
        "branco": "C9F2DC"
      }
    }
  },
  "minecraft:frog": {
    "textureSize": [
      48,
      48
    ],
    "zones": [
      {
        "name": "pele"
      }
    ],
    "palettes": {
      "hunt_sapo": {
        "pele": "7A8A3C"
      },
      "hunt_sapo2": {
        "pele": "D8552E"
      },
      "hunt_sapo3": {
        "pele": "96B4E8"
      }
    }
  },
  "minecraft:donkey": {
    "textureSize": [
      64,
      64
    ],
    "zones": [
      {
        "name": "pelagem"
      }
    ],
    "palettes": {
      "hunt_burro": {
        "pelagem": "8A7A64"
      },
      "hunt_burro2": {
        "pelagem": "5A4A3C"
      },
      "hunt_burro3": {
        "pelagem": "8A96A0"
      }
    }
  },
  "minecraft:mule": {
    "textureSize": [
      64,
      64
    ],
    "zones": [
      {
        "name": "pelagem"
      }
    ],
    "palettes": {
      "hunt_mula": {
        "pelagem": "6B5A46"
      },
      "hunt_mula2": {
        "pelagem": "4A4650"
      },
      "hunt_mula3": {
        "pelagem": "2E2A3C"
      }
    }
  },
  "minecraft:llama": {
    "textureSize": [
      128,
      64
    ],
    "zones": [
      {
        "name": "pelagem"
      }
    ],
    "palettes": {
      "hunt_lhama": {
        "pelagem": "C9B896"
      },
      "hunt_lhama2": {
        "pelagem": "E8E8F0"
      },
      "hunt_lhama3": {
        "pelagem": "46557A"
      }
    }
  },
  "minecraft:turtle": {
    "textureSize": [
      128,
      64
    ],
    "zones": [
      {
        "name": "casco",
        "hueMin": 60,
        "hueMax": 170,
        "satMin": 0.2
      },
      {
        "name": "pele"
      }
    ],
    "palettes": {
      "hunt_tartaruga": {
        "casco": "5A7A46",
        "pele": "8AA078"
      },
      "hunt_tartaruga2": {
        "casco": "3C5A46",
        "pele": "6B8A64"
      },
      "hunt_tartaruga3": {
        "casco": "55C9D8",
        "pele": "B4E8F2"
      }
    }
  },
  "minecraft:bee": {
    "textureSize": [
      64,
      64
    ],
    "zones": [
      {
        "name": "listras",
        "hueMin": 35,
        "hueMax": 65,
        "satMin": 0.4
      },
      {
        "name": "corpo"
      }
    ],
    "palettes": {
      "hunt_abelha": {
        "listras": "E8C455",
        "corpo": "3C3226"
      },
      "hunt_abelha2": {
        "listras": "E05555",
        "corpo": "2E1C1C"
      },
      "hunt_abelha3": {
        "listras": "96E8F2",
        "corpo": "2E3C55"
      }
    }
  },
  "minecraft:camel": {
    "textureSize": [
      128,
      128
    ],
    "zones": [
      {
        "name": "pelagem"
      }
    ],
    "palettes": {
      "hunt_camelo": {
        "pelagem": "C9A878"
      },
      "hunt_camelo2": {
        "pelagem": "8A6B46"
      },
      "hunt_camelo3": {
        "pelagem": "B4C9E8"
      }
    }
  },
  "minecraft:cat": {
    "textureSize": [
      64,
      32
    ],
    "zones": [
      {
        "name": "pelagem"
      }
    ],
    "palettes": {
      "hunt_gato": {
        "pelagem": "8A7A64"
      },
      "hunt_gato2": {
        "pelagem": "32322E"
      },
      "hunt_gato3": {
        "pelagem": "C9B4E8"
      }
    }
  },
  "minecraft:parrot": {
    "textureSize": [
      32,
      32
    ],
    "zones": [
      {
        "name": "penas",
        "satMin": 0.3
      },
      {
        "name": "resto"
      }
    ],
    "palettes": {
      "hunt_papagaio": {
        "penas": "4AA046",
        "resto": "3C4650"
      },
      "hunt_papagaio2": {
        "penas": "E05528",
        "resto": "3C4650"
      },
      "hunt_papagaio3": {
        "penas": "9E6BD8",
        "resto": "2E2A3C"
      }
    }
  },
  "minecraft:dolphin": {
    "zones": [
      {
        "name": "corpo",
        "satMin": 0.0
      }
    ],
    "palettes": {
      "hunt_golfinho": {
        "corpo": "8FA8B8"
      },
      "hunt_golfinho2": {
        "corpo": "4A6E96"
      },
      "hunt_golfinho3": {
        "corpo": "B4D8E8"
      }
    }
  },
  "minecraft:squid": {
    "zones": [
      {
        "name": "corpo",
        "satMin": 0.0
      }
    ],
    "palettes": {
      "hunt_lula": {
        "corpo": "3C4A6B"
      },
      "hunt_lula2": {
        "corpo": "6B2E55"
      },
      "hunt_lula3": {
        "corpo": "2E2A3C"
      }
    }
  },
  "minecraft:glow_squid": {
    "zones": [
      {
        "name": "corpo",
        "satMin": 0.0
      }
    ],
    "palettes": {
      "hunt_lula_brilho": {
        "corpo": "55C8D8"
      },
      "hunt_lula_brilho2": {
        "corpo": "8AE0A0"
      },
      "hunt_lula_brilho3": {
        "corpo": "E8C455"
      }
    }
  },
  "minecraft:pufferfish": {
    "zones": [
      {
        "name": "corpo",
        "satMin": 0.0
      }
    ],
    "palettes": {
      "hunt_baiacu": {
        "corpo": "C9B446"
      },
      "hunt_baiacu2": {
        "corpo": "8A6B2E"
      },
      "hunt_baiacu3": {
        "corpo": "D85A2E"
      }
    }
  },
  "minecraft:strider": {
    "zones": [
      {
        "name": "corpo",
        "satMin": 0.0
      }
    ],
    "palettes": {
      "hunt_strider": {
        "corpo": "8A3C3C"
      },
      "hunt_strider2": {
        "corpo": "553C6B"
      },
      "hunt_strider3": {
        "corpo": "2E2E3C"
      }
    }
  },
  "minecraft:hoglin": {
    "zones": [
      {
        "name": "corpo",
        "satMin": 0.0
      }
    ],
    "palettes": {
      "hunt_hoglin": {
        "corpo": "8A5A46"
      },
      "hunt_hoglin2": {
        "corpo": "5A3C32"
      },
      "hunt_hoglin3": {
        "corpo": "3C2E46"
      }
    }
  },
  "minecraft:zoglin": {
    "zones": [
      {
        "name": "corpo",
        "satMin": 0.0
      }
    ],
    "palettes": {
      "zoglin_podre": {
        "corpo": "6B8A5A"
      },
      "zoglin_espectro": {
        "corpo": "4A5A6B"
      }
    }
  }
}
""";
}
