package com.milavo.compat.jobs;

import com.milavo.compat.claims.ClaimService;
import com.milavo.compat.wallet.WalletState;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Chunk claim limits tied to player level, gem bonus and builder levels, plus a `/chunks`
 * read-out for players.
 */
public class ChunkProgressionHelper {

	/** [minLevel, chunksAllowed] -- ordered descending, first match wins. */
	private static final int[][] THRESHOLDS = {
		{400, 15},
		{200, 10},
		{100, 8},
		{50, 7},
		{35, 6},
		{25, 4},
		{10, 3},
	};

	private static final int DEFAULT_CHUNKS = 2;

	// níveis do job builder dão chunks extras
	private static final String BUILDER_JOB = "builder";
	/**
	 * Builder level 45 gives 4 extra. BUILDER_CAP stops growth from level 100.
	 */
	private static final int BUILDER_DIV = 10; // 1 chunk extra a cada 10 níveis
	private static final int BUILDER_CAP = 10; // máximo de chunks extras pelo builder

	/**
	 * Register the `/chunks` read-out command.
	 */
	public static void register(CommandDispatcher<class_2168> dispatcher) {
		dispatcher.register(class_2170.method_9247("chunks")
				.executes(ChunkProgressionHelper::execute));
	}

	/**
	 * Base progression from the player's level alone (pure function -- uses raw level thresholds).
	 */
	public static int getChunkLimit(int playerLevel) {
		// The first threshold at or below the level wins, so descending order is required. Level
		// 30 gives 4; level 9 falls through to 2.
		for (int[] threshold : THRESHOLDS) {
			if (playerLevel >= threshold[0]) {
				return threshold[1];
			}
		}
		return DEFAULT_CHUNKS;
	}

	/**
	 * Chunk limit TOTAL de um jogador: base da {@link #getChunkLimit level} + gemas + níveis
	 * do builder.
	 */
	public static int totalLimit(MinecraftServer server, class_3222 player) {
		int playerLevel = JobProgressState.get(server).getPlayerLevel(player);
		int bonus = WalletState.get(server).getWallet(player).bonusChunks;
		int builder = Math.min(BUILDER_CAP,
				JobProgressState.get(server).getProgress(player).getLevel(BUILDER_JOB) / BUILDER_DIV);
		// A negative gem bonus is ignored. e.g. level 120, 2 gems, builder 45: 8 + 2 + 4 = 14.
		return getChunkLimit(playerLevel) + Math.max(0, bonus) + builder;
	}

	private static int execute(CommandContext<class_2168> ctx) {
		// Null when the source is not a player.
		class_3222 player = ctx.getSource().method_44023();
		if (player == null) {
			ctx.getSource().method_9213(class_2561.method_30163("Only players can use this command."));
			return 0;
		}

		MinecraftServer server = player.method_5682();
		JobProgressState state = JobProgressState.get(server);
		int playerLevel = state.getPlayerLevel(player);
		int chunkLimit = totalLimit(server, player);
		int bonus = WalletState.get(server).getWallet(player).bonusChunks;
		// re-aplica o limite real no serviço de claims
		ClaimService.syncLimits(player);

		player.method_7353(class_2561.method_43470("§d§l=== Chunk Claims ==="), false);
		player.method_7353(class_2561.method_43470("§7Player Level: §e" + playerLevel), false);
		// The shown limit includes builder levels; only the gem part is labelled.
		player.method_7353(class_2561.method_43470("§7Limite de chunks: §a" + chunkLimit
				+ (bonus > 0 ? " §d(+" + bonus + " de gemas)" : "")), false);

		// Find next threshold
		for (int i = THRESHOLDS.length - 1; i >= 0; i--) {
			// Scanning from the smallest threshold up finds the nearest one above the level. Level
			// 30 shows Level 35 → 6. From 400 none matches.
			if (playerLevel < THRESHOLDS[i][0]) {
				player.method_7353(class_2561.method_43470("§7Proximo: §eLevel " + THRESHOLDS[i][0]
						+ " §7-> §a" + THRESHOLDS[i][1] + " chunks"), false);
				return Command.SINGLE_SUCCESS;
			}
		}

		player.method_7353(class_2561.method_43470("§aLimite maximo atingido!"), false);
		return Command.SINGLE_SUCCESS;
	}

	/**
	 * Re-aplica o limite total de um jogador no ClaimService.
	 */
	public static void syncChunkLimit(class_3222 player) {
		MinecraftServer server = player.method_5682();
		if (server == null) return;
		ClaimService.syncLimits(player);
	}

}
