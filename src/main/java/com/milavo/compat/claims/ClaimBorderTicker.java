package com.milavo.compat.claims;

import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.ClaimedChunkManager;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.property.TeamProperties;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1923;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9381;

/**
 * Borda de claim via SERVIDOR + FTB Chunks API: periodicamente, para cada jogador,
 * checamos os chunks vizinhos via {@link ClaimedChunkManager} e spawnamos a partícula
 * de claim na aresta onde o dono muda (vizinho claimed por OUTRO time, ou não-claimed).
 */
public final class ClaimBorderTicker {
	/**
	 * At 20 ticks per second, 25 ticks is about 1.25 s between scans.
	 */
	private static final int PERIODO = 25;     // ticks de re-checagem
	/**
	 * A radius of 2 covers (2·2+1)² = 25 chunks per player, with up to 5 chunk lookups each.
	 */
	private static final int RAIO_CHUNKS = 2;  // varre 5x5 chunks ao redor do jogador
	/**
	 * Five points per 16-block edge, spaced 3.2 blocks apart, at offsets 1.6, 4.8, 8.0, 11.2 and
	 * 14.4.
	 */
	private static final int PONTOS_ARESTA = 5;

	private ClaimBorderTicker() {}

	public static void register() {
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			if (server.method_3780() % PERIODO != 0) return;
			try {
				ClaimedChunkManager manager = FTBChunksAPI.api().getManager();
				for (class_3222 p : server.method_3760().method_14571()) {
					class_3218 w = p.method_51469();
					class_1923 centro = p.method_31476();
					for (int dx = -RAIO_CHUNKS; dx <= RAIO_CHUNKS; dx++) {
						for (int dz = -RAIO_CHUNKS; dz <= RAIO_CHUNKS; dz++) {
							int cx = centro.field_9181 + dx, cz = centro.field_9180 + dz;
							ClaimedChunk claim = manager.getChunk(new ChunkDimPos(w.method_27983(), cx, cz));
							// Edges are drawn only from the claimed side. A border between two
							// teams is drawn twice, once in each team's colour.
							if (claim == null) continue;
							int cor = corDoTime(claim);
							// varre os 4 lados: aresta se o vizinho é de outro time / não-claimed
							if (donoDiferente(manager, w, cx, cz - 1, claim)) aresta(w, p, cx, cz, cor, 0, 0, 1, 0);   // norte
							// South and east use offset 16, which is the first block row of the
							// next chunk, so they line up with that chunk's north and west edges.
							if (donoDiferente(manager, w, cx, cz + 1, claim)) aresta(w, p, cx, cz, cor, 0, 16, 1, 0);  // sul
							if (donoDiferente(manager, w, cx - 1, cz, claim)) aresta(w, p, cx, cz, cor, 0, 0, 0, 1);   // oeste
							if (donoDiferente(manager, w, cx + 1, cz, claim)) aresta(w, p, cx, cz, cor, 16, 0, 0, 1);  // leste
						}
					}
				}
			} catch (NoClassDefFoundError | Exception ignored) {
				// FTB Chunks/Teams ausentes — sem borda (sem crash)
			}
		});
	}

	private static boolean donoDiferente(ClaimedChunkManager manager, class_3218 w, int cx, int cz, ClaimedChunk ref) {
		ClaimedChunk viz = manager.getChunk(new ChunkDimPos(w.method_27983(), cx, cz));
		// An unclaimed neighbour counts as a different owner. Teams are compared by reference.
		return viz == null || viz.getTeamData().getTeam() != ref.getTeamData().getTeam();
	}

	/** Spawna a partícula de claim ao longo de uma aresta do chunk (originX,originZ + passo sx,sz), perto do jogador. */
	private static void aresta(class_3218 w, class_3222 perto, int cx, int cz, int cor, int ox, int oz, int sx, int sz) {
		// `<< 4` multiplies by 16 and works for negative values: cx = -1 gives -16.
		double baseX = (cx << 4) + ox, baseZ = (cz << 4) + oz;
		// Team colours are plain RGB, so the alpha is forced to opaque.
		class_9381 efeito = class_9381.method_58256(ModClaimParticles.CLAIM_STAR, 0xFF000000 | cor);
		for (int i = 0; i < PONTOS_ARESTA; i++) {
			double t = (i + 0.5) * (16.0 / PONTOS_ARESTA);
			double x = baseX + sx * t;
			double z = baseZ + sz * t;
			int y = w.method_8624(class_2902.class_2903.field_13197, (int) Math.floor(x), (int) Math.floor(z));
			// Squared distance is compared with 40² = 1600, which avoids a square root.
			if (perto.method_5649(x, y, z) > 40.0 * 40.0) continue;
			w.method_14166(perto, efeito, /*force*/false, x, y + 0.6D, z, 1, 0.05D, 0.25D, 0.05D, 0.0D);
		}
	}

	private static int corDoTime(ClaimedChunk claim) {
		try {
			Team team = claim.getTeamData().getTeam();
			Color4I c = team.getProperty(TeamProperties.COLOR);
			// 0x55FFFF is used when the team has no colour or the lookup fails.
			return c != null ? c.rgb() : 0x55FFFF;
		} catch (Exception e) {
			return 0x55FFFF;
		}
	}
}
