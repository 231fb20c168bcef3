/*
 * Prints the current competitive challenges to whoever runs /leaderboard or /lb: the time until
 * reset, then, for each active challenge, the caller's own count and the top three entries of its
 * ranking. All data comes from the server's LeaderboardState. Names are resolved from online
 * players first, then the profile cache, then a shortened UUID. The handler only reads state and
 * always returns 1.
 */
package com.milavo.compat.commands;

import com.milavo.compat.leaderboard.ChallengePool;
import com.milavo.compat.leaderboard.LeaderboardState;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** /leaderboard e /lb — rankings competitivos + tempo + participacao. */
public class LeaderboardCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Both aliases get an identical root node pointing at the same handler.
        for (String alias : new String[]{"leaderboard", "lb"}) {
            dispatcher.register(class_2170.method_9247(alias)
                .executes(LeaderboardCommand::showChallenges));
        }
    }

    private static int showChallenges(CommandContext<class_2168> ctx) {
        MinecraftServer server = ctx.getSource().method_9211();
        LeaderboardState state = LeaderboardState.get(server);
        List<ChallengePool.ChallengeDef> challenges = state.getActiveChallenges();

        ctx.getSource().method_9226(() ->
            class_2561.method_43470("\u00a7d\u00a7l=== Desafios Competitivos ==="), false);

        long timeMs = state.getTimeRemainingMs();
        String timeStr = formatTime(timeMs);
        ctx.getSource().method_9226(() ->
            class_2561.method_43470("\u00a77Reseta em: \u00a7e" + timeStr), false);

        // With no active challenges, only the header and reset time are shown and no progress is
        // read.
        if (challenges.isEmpty()) {
            ctx.getSource().method_9226(() ->
                class_2561.method_43470("\u00a77Nenhum desafio ativo."), false);
            return 1;
        }

        class_3222 player = ctx.getSource().method_44023();
        // Console and other non-player sources get a zeroed array of CHALLENGE_COUNT entries so
        // the loop below can still index it. This array and getRanking both use the challenge's
        // position in the active list as its index.
        int[] myProgress = player != null ? state.getProgress(player.method_5667()) : new int[LeaderboardState.CHALLENGE_COUNT];

        ctx.getSource().method_9226(() -> class_2561.method_43470(""), false);

        for (int i = 0; i < challenges.size(); i++) {
            ChallengePool.ChallengeDef def = challenges.get(i);
            List<Map.Entry<UUID, Integer>> ranking = state.getRanking(i);

            // Copies into final locals because the message lambdas may only capture effectively
            // final values.
            final int idx = i;
            final int prog = myProgress[i];
            ctx.getSource().method_9226(() ->
                class_2561.method_43470("\u00a76#" + (idx + 1) + " \u00a7f" + def.description()
                    + " \u00a7a(Voce: " + prog + ")"), false);

            // Shows at most three ranked entries, and fewer when the ranking is shorter: a ranking
            // of two prints only #1 and #2.
            for (int r = 0; r < Math.min(3, ranking.size()); r++) {
                var entry = ranking.get(r);
                String name = resolvePlayerName(server, entry.getKey());
                int count = entry.getValue();
                String medal = switch (r + 1) {
                    case 1 -> "\u00a7e\u00a7l  #1";
                    case 2 -> "\u00a7e  #2";
                    case 3 -> "\u00a7e  #3";
                    default -> "\u00a77  #" + (r + 1);
                };
                ctx.getSource().method_9226(() ->
                    class_2561.method_43470(medal + " \u00a7f" + name + " \u00a77\u2014 " + count), false);
            }
        }

        // The gem split is fixed text here and is not computed from the rankings.
        ctx.getSource().method_9226(() ->
            class_2561.method_43470("\u00a78Gemas: 1o=8 | 2o=6 | 3o=4 | 4o-5o=2 | 6o-10o=1"), false);

        return 1;
    }

    /** Resolve nome via player online ou cache de perfis; sem nome, mostra o início do UUID. */
    private static String resolvePlayerName(MinecraftServer server, UUID uuid) {
        class_3222 online = server.method_3760().method_14602(uuid);
        if (online != null) return online.method_5477().getString();
        if (server.method_3793() != null) {
            var profile = server.method_3793().method_14512(uuid);
            if (profile.isPresent()) return profile.get().getName();
        }
        return uuid.toString().substring(0, 8) + "...";
    }

    /**
     * Seconds are dropped and each unit is floored. For example, 90061000 ms is 90061 s: 1 day
     * leaves 3661 s, which gives 1 hour and leaves 61 s, which gives 1 minute, so the result is
     * "1d 1h 1m". Zero leading units are omitted, and zero or negative time shows Encerrando....
     */
    private static String formatTime(long ms) {
        if (ms <= 0) return "Encerrando...";
        long s = ms / 1000;
        long days = s / 86400;
        long hours = (s % 86400) / 3600;
        long mins = (s % 3600) / 60;
        if (days > 0) return days + "d " + hours + "h " + mins + "m";
        if (hours > 0) return hours + "h " + mins + "m";
        return mins + "m";
    }
}
