/*
 * Builds one leaderboard payload and sends it to the requesting player. Both branches write the
 * same layout: a group id string, a long for time remaining, an entry count, and for each entry a
 * label, this player's value, a ranking count and that many name/value pairs. A group name that
 * LifetimeStats.group resolves gets lifetime stat values with a time of 0. Any other name falls
 * through to the active challenges in LeaderboardState. Ranking names go through
 * resolvePlayerName.
 */
package com.milavo.compat.leaderboard;

import com.milavo.compat.networking.MmonPayloads;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3312;
import net.minecraft.server.MinecraftServer;

public class LeaderboardNetworking {

    /** Top-N exibidos por desafio. */
    private static final int TOP_RANKING_COUNT = 5;

    /**
     * Envia o leaderboard: os desafios globais ativos mais o progresso DESTE
     * jogador específico.
     */
    public static void handleRequest(class_3222 player) {
        // Delegates with "challenges", the same id the challenge branch writes.
        handleRequest(player, "challenges");
    }

    public static void handleRequest(class_3222 player, String group) {
        MinecraftServer server = player.method_5682();
        // Without a server, nothing is sent.
        if (server == null) {
            return;
        }
        LifetimeStats.Group g = LifetimeStats.group(group);
        if (g != null) {
            // Grupo de stats vitalícias: valor deste jogador + ranking por stat
            LifetimeStats ls = LifetimeStats.get(server);
            class_2540 buf = PacketByteBufs.create();
            buf.method_10814(g.id());
            // Lifetime stats have no countdown, so 0 fills the time slot to keep the layout the
            // client reads.
            buf.method_52974(0L);
            buf.method_53002(g.stats().size());
            for (LifetimeStats.Stat s : g.stats()) {
                buf.method_10814(s.label());
                // Long totals are clamped to int: 3,000,000,000 is sent as 2147483647.
                buf.method_53002((int) Math.min(Integer.MAX_VALUE, ls.value(player.method_5667(), s.key())));
                // The top-N count is passed into the ranking call, and whatever size it returns is
                // written as is.
                List<Map.Entry<UUID, Long>> ranking = ls.ranking(s.key(), TOP_RANKING_COUNT);
                buf.method_53002(ranking.size());
                for (var e : ranking) {
                    buf.method_10814(resolvePlayerName(server, e.getKey()));
                    buf.method_53002((int) Math.min(Integer.MAX_VALUE, e.getValue()));
                }
            }
            ServerPlayNetworking.send(player, new MmonPayloads.SyncLeaderboard(MmonPayloads.toBytes(buf)));
            return;
        }
        // Reached for every group name that is not a lifetime group, unknown names included.
        LeaderboardState state = LeaderboardState.get(server);
        List<ChallengePool.ChallengeDef> challenges = state.getActiveChallenges();

        class_2540 buf = PacketByteBufs.create();
        buf.method_10814("challenges");
        buf.method_52974(state.getTimeRemainingMs());
        buf.method_53002(challenges.size());

        for (int i = 0; i < challenges.size(); i++) {
            ChallengePool.ChallengeDef def = challenges.get(i);
            buf.method_10814(def.description());

            // Progresso deste jogador
            int[] myProgress = state.getProgress(player.method_5667());
            // The progress array is indexed by challenge position. Positions beyond its length are
            // sent as 0.
            buf.method_53002(i < myProgress.length ? myProgress[i] : 0);

            // Top-N globais para este desafio
            List<Map.Entry<UUID, Integer>> ranking = state.getRanking(i);
            // Caps the ranking here, so at most 5 pairs follow each challenge.
            int topCount = Math.min(TOP_RANKING_COUNT, ranking.size());
            buf.method_53002(topCount);
            for (int r = 0; r < topCount; r++) {
                Map.Entry<UUID, Integer> entry = ranking.get(r);
                buf.method_10814(resolvePlayerName(server, entry.getKey()));
                buf.method_53002(entry.getValue());
            }
        }

        ServerPlayNetworking.send(player, new MmonPayloads.SyncLeaderboard(MmonPayloads.toBytes(buf)));
    }

    /** Cascata com fallback: online → cache do servidor → prefixo do UUID. */
    private static String resolvePlayerName(MinecraftServer server, UUID uuid) {
        // An online player's current name takes priority over the profile cache.
        class_3222 online = server.method_3760().method_14602(uuid);
        if (online != null) {
            return online.method_5477().getString();
        }
        class_3312 cache = server.method_3793();
        if (cache != null) {
            Optional<GameProfile> profile = cache.method_14512(uuid);
            if (profile.isPresent()) {
                return profile.get().getName();
            }
        }
        // Last resort is the first 8 characters of the UUID, so 123e4567-e89b-... becomes
        // "123e4567...".
        return uuid.toString().substring(0, 8) + "...";
    }
}
