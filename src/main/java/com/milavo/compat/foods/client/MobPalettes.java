package com.milavo.compat.foods.client;

import java.util.List;
import java.util.Map;

/**
 * Zone, paint and species definitions used to pick colours for mob textures.
 */
public final class MobPalettes {

    private MobPalettes() {}

    /** A texture region matched by hue, saturation and luminance, or by explicit texture boxes. */
    public record Zone(String name, float satMin, float satMax, float hueMin, float hueMax,
                       float lumMin, float lumMax, boolean fixed, List<int[]> boxes) {
        public boolean matches(float hue, float sat, double lum, double tx, double ty) {
            if (boxes != null && !boxes.isEmpty()) {
                // Boxes are {x, y, width, height} and half-open; when any are present they replace
                // the colour tests entirely.
                for (int[] b : boxes) if (tx >= b[0] && tx < b[0] + b[2] && ty >= b[1] && ty < b[1] + b[3]) return true;
                return false;
            }
            if (sat < satMin || sat >= satMax) return false;
            if (lum < lumMin || lum >= lumMax) return false;
            if (hueMin <= 0f && hueMax >= 360f) return true;
            // hueMin > hueMax means the hue range wraps around 0/360
            return hueMin <= hueMax ? (hue >= hueMin && hue <= hueMax) : (hue >= hueMin || hue <= hueMax);
        }
    }

    /** A colour, plain or patterned (stripes, bands, spots or gradient). */
    public record Paint(int color, int color2, String pattern, float scale) {
        /**
         * A negative color2 or null pattern turns patterning off.
         */
        public boolean patterned() { return pattern != null && color2 >= 0; }

        public int colorAt(double tx, double ty, int texW, int texH) {
            if (!patterned()) {
                return color;
            }
            float s = scale <= 0 ? 4.0f : scale;
            return switch (pattern) {
                // floorMod keeps the alternation unbroken for negative coordinates.
                case "stripes" -> (Math.floorMod((int) Math.floor((tx + ty) / s), 2) == 0) ? color : color2;
                case "bands"   -> (Math.floorMod((int) Math.floor(ty / s), 2) == 0) ? color : color2;
                case "spots"   -> {
                    int cx = (int) Math.floor(tx / s), cy = (int) Math.floor(ty / s);
                    // Hashes the cell coordinates so each s-by-s cell gets one colour, and about
                    // one cell in four (low two bits zero) takes color2.
                    int h = (cx * 73856093) ^ (cy * 19349663);
                    h ^= (h >>> 13);
                    h *= 1540483477;
                    h ^= (h >>> 15);
                    yield ((h & 3) == 0) ? color2 : color;
                }
                case "gradient" -> {
                    // Runs top to bottom: ty 32 on a 64-high texture gives t 0.5, an even mix. A
                    // non-positive height yields color.
                    float t = texH <= 0 ? 0.0f : (float) Math.max(0, Math.min(1, ty / texH));
                    yield mix(color, color2, t);
                }
                default -> color;
            };
        }

        private static int mix(int a, int b, float t) {
            int r = Math.round(((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
            int g = Math.round(((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
            int bl = Math.round((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
            // Alpha is dropped, so the result holds only RGB.
            return (r << 16) | (g << 8) | bl;
        }
    }

    public record SpeciesDef(List<Zone> zones, Map<String, Map<String, Paint>> palettes,
                             int texW, int texH, float darkFloor) {}

    private static Map<String, SpeciesDef> species = Map.of();
}
