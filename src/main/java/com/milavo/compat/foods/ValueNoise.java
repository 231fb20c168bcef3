package com.milavo.compat.foods;

/**
 * Value noise 2D com lattice HASH: cada ponto da grade sai de um hash de
 * (ix, iz, salt). Determinístico puro.
 */
public final class ValueNoise {

    private ValueNoise() {}

    private static double lattice(long ix, long iz, long salt) {
        // Java precedence makes this (ix * K) ^ (iz + C) ^ salt.
        long h = ix * 0x9E3779B97F4A7C15L ^ iz + 7640891576956012809L ^ salt;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        h = h ^ (h >>> 31);
        // Takes 16 bits, scales them to 0..1, and subtracts 0.5.
        return ((h >>> 11) & 0xFFFFL) / 65535.0 - 0.5; // ∈ [-0.5, 0.5]
    }

    private static double smooth(double t) {
        // t = 0.5 stays 0.5, and the slope is zero at 0 and 1, so cells join without creases.
        return t * t * (3.0 - 2.0 * t);
    }

    /** Noise em (x,z) com período-base `scale`. Saída ∈ [-0.5, 0.5]. */
    public static double at(double x, double z, double scale, long salt) {
        double fx = x / scale, fz = z / scale;
        // Uses floor rather than a cast, so x / scale = -0.5 lands in cell -1, not 0.
        long ix = (long) Math.floor(fx), iz = (long) Math.floor(fz);
        double tx = smooth(fx - ix), tz = smooth(fz - iz);
        double v00 = lattice(ix, iz, salt), v10 = lattice(ix + 1, iz, salt);
        double v01 = lattice(ix, iz + 1, salt), v11 = lattice(ix + 1, iz + 1, salt);
        double a = v00 * (1 - tx) + v10 * tx;
        double b = v01 * (1 - tx) + v11 * tx;
        return a * (1 - tz) + b * tz;
    }

    /** fbm de 2 oitavas. Saída ∈ ~[-0.5, 0.5]. */
    public static double fbm2(double x, double z, double scale, long salt) {
        // The weights sum to 1. The second octave has 0.35 times the period and a changed salt.
        return at(x, z, scale, salt) * 0.7 + at(x, z, scale * 0.35, salt ^ 0x5DEECE66DL) * 0.3;
    }
}
