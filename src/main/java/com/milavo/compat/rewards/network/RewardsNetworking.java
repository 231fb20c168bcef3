/*
 * Builds and sends the server-to-client reward packets: a full sync of the reward config plus one
 * player's claimed and pending rewards, and the reply to a single claim. Each method fills a fresh
 * buffer and wraps its bytes in an MmonPayloads record sent only to that player.
 */
package com.milavo.compat.rewards.network;

import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.rewards.ClaimedRewardsState;
import com.milavo.compat.rewards.RewardConfig;

import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class RewardsNetworking {
    public static final class_2960 SYNC_REWARDS = class_2960.method_60655("mmon-compat", "sync_rewards");
    public static final class_2960 CLAIM_REWARD = class_2960.method_60655("mmon-compat", "claim_reward");
    public static final class_2960 CLAIM_RESULT = class_2960.method_60655("mmon-compat", "claim_result");

    private RewardsNetworking() {}

    public static void sendSync(class_3222 player) {
        class_2540 buf = PacketByteBufs.create();
        // The config block comes first, so a reader must consume the whole RewardConfig section
        // before it reaches the claimed-id count.
        RewardConfig.writeToBuf(buf);

        var state = ClaimedRewardsState.get(player.field_13995);

        // 这个玩家已领取的记录
        Set<String> claimed = state.getClaimed(player.method_5667());
        // Each list is prefixed with its size so the reader knows how many entries follow; an
        // empty set writes just 0.
        buf.method_53002(claimed.size());
        for (String id : claimed) buf.method_10814(id);

        // 待领取
        List<class_1799> pend = state.getPending(player.method_5667());
        buf.method_53002(pend.size());
        for (class_1799 s : pend) {
            // Each pending stack is written as an identifier string followed by an int, two fields
            // per entry.
            buf.method_10814(class_7923.field_41178.method_10221(s.method_7909()).toString());
            buf.method_53002(s.method_7947());
        }

        ServerPlayNetworking.send(player, new MmonPayloads.SyncRewards(MmonPayloads.toBytes(buf)));
    }

    public static void sendClaimResult(class_3222 player, String rewardId, boolean success, String message) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(rewardId);
        // The field order rewardId, success flag, message must match whatever reads this payload.
        buf.method_52964(success);
        buf.method_10814(message);
        ServerPlayNetworking.send(player, new MmonPayloads.ClaimResult(MmonPayloads.toBytes(buf)));
    }
}
