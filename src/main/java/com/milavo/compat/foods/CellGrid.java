package com.milavo.compat.foods;

import java.util.Arrays;

/**
 * Grade de células de bioma: Voronoi com pontos jittered sobre coordenadas
 * contorcidas por ruído de valor ({@link ValueNoise}), o que deixa as bordas
 * orgânicas em vez de quadradas.
 */
public final class CellGrid {

	private CellGrid() {}

	// Chave do cache: x e z em 26 bits cada + célula em 12 bits, misturada
	// com o salt.
	private static final int CACHE_BITS = 12; // 4096 entradas por thread

	/**
	 * Every slot starts at Long.MIN_VALUE so an empty slot does not match a stored mix of 0.
	 */
	private static final java.lang.ThreadLocal<long[]> CACHE_KEY = java.lang.ThreadLocal.withInitial(() -> {
			long[] k = new long[1 << CACHE_BITS];
			Arrays.fill(k, Long.MIN_VALUE);
			return k;
		});
	/**
	 * Two longs per slot: cellX at slot*2 and cellZ at slot*2+1.
	 */
	private static final java.lang.ThreadLocal<long[]> CACHE_VAL = java.lang.ThreadLocal.withInitial(() -> new long[2 << CACHE_BITS]);

	/**
	 * Célula vencedora (Voronoi jittered) de um ponto no plano XZ, já com o
	 * ponto contorcido pelo ruído.
	 *
	 * @return long[2]: {cellX, cellZ} inteiros — id do "pedaço de bioma"
	 */
	public static long[] celula(int blockX, int blockZ, int cell, long salt) {
		// memo por thread, indexado por (x, z, cell) misturado com o salt:
		// o cálculo completo custa várias chamadas de fbm2 + scan de 9 pontos.
		long key = (blockX & 0x3FFFFFFL) << 38 | (blockZ & 0x3FFFFFFL) << CACHE_BITS
				| (cell & ((1 << CACHE_BITS) - 1));
		long mix = key ^ salt * 0x9E3779B97F4A7C15L;
		// The cache is direct-mapped, so a new key overwrites whatever shared the slot. A hit
		// compares the full mix, not just the slot.
		int slot = (int) ((mix ^ (mix >>> 29) ^ (mix >>> 47)) & ((1 << CACHE_BITS) - 1));
		long[] keys = CACHE_KEY.get();
		long[] vals = CACHE_VAL.get();
		if (keys[slot] == mix) {
			// Returns a new array so callers cannot change the cached values.
			return new long[]{vals[slot << 1], vals[(slot << 1) | 1]};
		}
		long[] r = calcula(blockX, blockZ, cell, salt);
		keys[slot] = mix;
		vals[slot << 1] = r[0];
		vals[(slot << 1) | 1] = r[1];
		return r;
	}

	/**
	 * Mini-diagrama de Voronoi local: o PONTO jittered de cada uma das 9
	 * células ao redor da posição contorcida, guardando as 2 mais próximas.
	 *
	 * @return {sx1, sz1, px1, pz1, d1, sx2, sz2, px2, pz2, d2, wx, wz}
	 */
	public static double[] vizinhos(int blockX, int blockZ, int cell, long salt) {
		// contorção em duas escalas: larga (0.75 × célula) e fina (0.18 × célula)
		double amp = cell * 0.30;
		double amp2 = cell * 0.08;
		double wx = blockX + ValueNoise.fbm2(blockX, blockZ, cell * 0.75, 0x51f3L ^ salt) * amp
				+ ValueNoise.fbm2(blockX, blockZ, cell * 0.18, 0x7a11L ^ salt) * amp2;
		double wz = blockZ + ValueNoise.fbm2(blockX, blockZ, cell * 0.75, 0xb27dL ^ salt) * amp
				+ ValueNoise.fbm2(blockX, blockZ, cell * 0.18, 0x2c93L ^ salt) * amp2;
		// floor, not a cast, so negative coordinates go to the cell below: wx = -10 with cell 256
		// gives -1.
		long bx = (long) Math.floor(wx / cell);
		long bz = (long) Math.floor(wz / cell);
		// slots: 0-4 sx sz px pz d1 | 5-9 sx sz px pz d2 | 10-11 wx wz
		double[] out = new double[12];
		double d1 = Double.MAX_VALUE, d2 = Double.MAX_VALUE;
		for (long dz = -1; dz <= 1; dz++) {
			for (long dx = -1; dx <= 1; dx++) {
				long sx = bx + dx, sz = bz + dz;
				// The point depends only on (sx, sz, salt), so every position that scans this cell
				// sees the same point.
				double px = (sx + 0.5 + ValueNoise.at(sx * 7.0, sz * 7.0, 1.0, 0x9e11L ^ salt) * 0.7) * cell;
				double pz = (sz + 0.5 + ValueNoise.at(sx * 7.0, sz * 7.0, 1.0, 0x3c57L ^ salt) * 0.7) * cell;
				double d = Math.sqrt((wx - px) * (wx - px) + (wz - pz) * (wz - pz));
				// A new nearest point first pushes the previous nearest into slots 5–9.
				if (d < d1) { d2 = d1; System.arraycopy(out, 0, out, 5, 5);
					d1 = d; out[0] = sx; out[1] = sz; out[2] = px; out[3] = pz; out[4] = d; }
				else if (d < d2) { d2 = d; out[5] = sx; out[6] = sz; out[7] = px; out[8] = pz; out[9] = d; }
			}
		}
		out[10] = wx;
		out[11] = wz;
		return out;
	}

	/**
	 * The warp and point formulas must match vizinhos exactly, or celula and vizinhos disagree
	 * about the winning cell. Squared distance is enough to compare.
	 */
	private static long[] calcula(int blockX, int blockZ, int cell, long salt) {
		double amp = cell * 0.30;
		double amp2 = cell * 0.08;
		double wx = blockX + ValueNoise.fbm2(
				blockX, blockZ, cell * 0.75, 0x51f3L ^ salt) * amp
				+ ValueNoise.fbm2(
				blockX, blockZ, cell * 0.18, 0x7a11L ^ salt) * amp2;
		double wz = blockZ + ValueNoise.fbm2(
				blockX, blockZ, cell * 0.75, 0xb27dL ^ salt) * amp
				+ ValueNoise.fbm2(
				blockX, blockZ, cell * 0.18, 0x2c93L ^ salt) * amp2;
		long bx = (long) Math.floor(wx / cell);
		long bz = (long) Math.floor(wz / cell);
		long melhorX = bx, melhorZ = bz;
		double melhorDist = Double.MAX_VALUE;
		for (long dz = -1; dz <= 1; dz++) {
			for (long dx = -1; dx <= 1; dx++) {
				long sx = bx + dx, sz = bz + dz;
				double px = (sx + 0.5 + ValueNoise.at(
						sx * 7.0, sz * 7.0, 1.0, 0x9e11L ^ salt) * 0.7) * cell;
				double pz = (sz + 0.5 + ValueNoise.at(
						sx * 7.0, sz * 7.0, 1.0, 0x3c57L ^ salt) * 0.7) * cell;
				double d = (wx - px) * (wx - px) + (wz - pz) * (wz - pz);
				if (d < melhorDist) {
					melhorDist = d;
					melhorX = sx;
					melhorZ = sz;
				}
			}
		}
		return new long[]{melhorX, melhorZ};
	}
}
