/*
 * Registers /rtp, /tpa, /tpaccept and /tpdeny. /rtp charges Cash up front, then picks random
 * points 3200 to 6400 blocks from the player. Each point is tried inside a chunk-preload callback,
 * and after eight unsafe points the Cash is refunded. /tpa keeps one pending request per target in
 * two maps keyed by the target's UUID, which /tpaccept and /tpdeny read and clear; a newer request
 * to the same target replaces the older one. All of this state is static and held only in memory.
 */
package com.milavo.compat.commands;

import com.milavo.compat.travel.ChunkPreload;
import com.milavo.compat.wallet.EconomyTelemetry;
import com.milavo.compat.wallet.WalletData;
import com.milavo.compat.wallet.WalletNetworking;
import com.milavo.compat.wallet.WalletState;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class TeleportCommands {

    // /rtp — 300s cooldown, 100 Cash cost, Overworld only
    private static final Map<UUID, Long> rtpCooldowns = new HashMap<>();
    /**
     * 300000 ms is five minutes. The cooldown is recorded only after a successful teleport in
     * tentaRtp, so a refunded attempt leaves no cooldown.
     */
    private static final long RTP_COOLDOWN_MS = 300_000L;
    private static final int RTP_COST = 100;
    /**
     * The distance is drawn uniformly from 3200 to 6400 inclusive, measured from the player's
     * current position, not from the world origin.
     */
    private static final int RTP_MIN_RANGE = 3200;
    private static final int RTP_MAX_RANGE = 6400;

    // /tpa — simple pending request map: target UUID -> requester UUID
    private static final Map<UUID, UUID> tpaRequests = new HashMap<>();
    /**
     * Parallel to tpaRequests and keyed the same way; every path that removes a request removes
     * both entries together.
     */
    private static final Map<UUID, Long> tpaTimestamps = new HashMap<>();
    /**
     * The accept check uses a strict greater-than, so a request exactly 30000 ms old is still
     * accepted. Expired entries are removed only when the target runs /tpaccept.
     */
    private static final long TPA_EXPIRE_MS = 30_000L; // requests expire after 30 seconds

    private static final Random random = new Random();

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("rtp")
            .executes(TeleportCommands::executeRtp));

        dispatcher.register(class_2170.method_9247("tpa")
            .then(class_2170.method_9244("player", StringArgumentType.word())
                .suggests((ctx, builder) ->
                    class_2172.method_9253(
                        ctx.getSource().method_9211().method_3858(),
                        builder
                    )
                )
                .executes(TeleportCommands::executeTpa)
            )
        );

        dispatcher.register(class_2170.method_9247("tpaccept")
            .executes(TeleportCommands::executeTpAccept)
        );

        dispatcher.register(class_2170.method_9247("tpdeny")
            .executes(TeleportCommands::executeTpDeny)
        );
    }

    /**
     * Checks run in this order: player source, Overworld, cooldown, Cash. Each failure returns 0
     * before anything is charged.
     */
    private static int executeRtp(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();
        class_3222 player = source.method_44023();

        if (player == null) {
            source.method_9213(class_2561.method_30163("Only players can use this command."));
            return 0;
        }

        // Compares the dimension key, so the Nether, the End and any other dimension are refused.
        if (player.method_37908().method_27983() != class_1937.field_25179) {
            player.method_7353(class_2561.method_43470("§c✦ Este comando so funciona no Overworld!"), false);
            return 0;
        }

        UUID uuid = player.method_5667();

        // Cooldown check
        Long lastUse = rtpCooldowns.get(uuid);
        // Example: last use 100 s ago gives elapsed 100000 and remaining (300000 − 100000) / 1000
        // = 200, shown as "3m20s". Integer division rounds the seconds down.
        if (lastUse != null) {
            long elapsed = System.currentTimeMillis() - lastUse;
            if (elapsed < RTP_COOLDOWN_MS) {
                long remaining = (RTP_COOLDOWN_MS - elapsed) / 1000;
                long mins = remaining / 60;
                long secs = remaining % 60;
                player.method_7353(class_2561.method_43470("§c✦ Aguarde " + mins + "m" + secs + "s para usar /rtp novamente."), false);
                return 0;
            }
        }

        // Cash check
        WalletState walletState = WalletState.get(player.method_5682());
        WalletData wallet = walletState.getWallet(player);
        // A false result from removeCash ends the command, showing the current balance, with no
        // search or teleport.
        if (!wallet.removeCash(RTP_COST)) {
            player.method_7353(class_2561.method_43470("§c✦ Voce precisa de " + RTP_COST + " Cash para usar /rtp! (Voce tem: " + wallet.cash + ")"), false);
            return 0;
        }
        // The deduction is saved, logged and synced before the search starts. The search finishes
        // later in callbacks that may refund.
        walletState.method_80();
        EconomyTelemetry.log(player, "rtp", -RTP_COST);
        WalletNetworking.sendSync(player);

        // The command returns 1 as soon as the search starts. Success here means the player was
        // charged, not that the teleport has happened yet.
        tentaRtp(player, player.method_51469(), walletState, wallet, uuid, 0);

        return 1;
    }

    /**
     * Escolhe um ponto aleatório, pré-gera o chunk alvo (ChunkPreload) e só
     * então valida o solo e teleporta, dentro do callback. Ponto inválido =
     * tenta outro (até 8x); esgotadas as tentativas, devolve o Cash.
     */
    private static void tentaRtp(class_3222 player, class_3218 overworld,
                                 WalletState walletState, WalletData wallet, UUID uuid, int tentativa) {
        // tentativa counts attempts from 0, so points 0 to 7 are tried. At 8 the refund repeats
        // the same save, log and sync steps as the charge.
        if (tentativa >= 8) {
            wallet.addCash(RTP_COST);
            walletState.method_80();
            EconomyTelemetry.log(player, "rtp_refund", RTP_COST);
            WalletNetworking.sendSync(player);
            player.method_7353(class_2561.method_43470("§c✦ Nao foi possivel encontrar um local seguro. Tente novamente."), false);
            return;
        }

        double angle = random.nextDouble() * 2 * Math.PI;
        int distance = RTP_MIN_RANGE + random.nextInt(RTP_MAX_RANGE - RTP_MIN_RANGE + 1);
        // Example: a player at x=0, z=0 with angle 0 and distance 3200 gets target (3200, 0). The
        // int cast truncates toward zero.
        int targetX = (int) (player.method_23317() + Math.cos(angle) * distance);
        int targetZ = (int) (player.method_23321() + Math.sin(angle) * distance);

        // Ground is checked only inside the callback, once the target chunk is loaded. Each retry
        // is started from there, so the attempts run one after another, each waiting for its own
        // chunk.
        ChunkPreload.then(player, overworld, targetX, targetZ, () -> {
            // chunk já carregado aqui
            int targetY = overworld.method_8624(class_2902.class_2903.field_13197, targetX, targetZ);
            // The surface must be more than 5 blocks above the world's minimum height and no
            // higher than 300; any other column counts as a failed attempt.
            boolean ok = targetY > overworld.method_31607() + 5 && targetY <= 300;
            if (ok) {
                // Tests the block just below the heightmap Y, the one the player lands on, against
                // four excluded block types.
                class_2680 groundBlock = overworld.method_8320(new class_2338(targetX, targetY - 1, targetZ));
                ok = !groundBlock.method_27852(class_2246.field_10164) && !groundBlock.method_27852(class_2246.field_10382)
                        && !groundBlock.method_27852(class_2246.field_10029) && !groundBlock.method_27852(class_2246.field_10092);
            }
            if (!ok) {
                tentaRtp(player, overworld, walletState, wallet, uuid, tentativa + 1);
                return;
            }
            // The +0.5 offsets centre the player on the block, and the player's current yaw and
            // pitch are kept.
            player.method_14251(overworld, targetX + 0.5, targetY + 1, targetZ + 0.5,
                    player.method_36454(), player.method_36455());
            // Written only here, after the teleport, so the cooldown starts when the player
            // actually arrives.
            rtpCooldowns.put(uuid, System.currentTimeMillis());
            player.method_7353(class_2561.method_43470("§a✦ Teleportado para " + targetX + ", " + targetZ + "!"), false);
        });
    }

    private static int executeTpa(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();
        class_3222 requester = source.method_44023();

        if (requester == null) {
            source.method_9213(class_2561.method_30163("Only players can use this command."));
            return 0;
        }

        String targetName = StringArgumentType.getString(ctx, "player");
        // Finds the target only among online players with this exact name.
        class_3222 target = ctx.getSource().method_9211().method_3760().method_14566(targetName);

        if (target == null) {
            requester.method_7353(class_2561.method_43470("§c✦ Jogador nao encontrado: " + targetName), false);
            return 0;
        }

        // Compares UUIDs, so a request to oneself is refused.
        if (target.method_5667().equals(requester.method_5667())) {
            requester.method_7353(class_2561.method_43470("§c✦ Voce nao pode enviar um pedido para si mesmo!"), false);
            return 0;
        }

        // put replaces any pending request to this target and restarts its 30-second window. One
        // requester can have pending requests to several targets at once.
        tpaRequests.put(target.method_5667(), requester.method_5667());
        tpaTimestamps.put(target.method_5667(), System.currentTimeMillis());

        requester.method_7353(class_2561.method_43470("§a✦ Pedido de teleporte enviado para " + target.method_5477().getString() + "!"), false);
        target.method_7353(class_2561.method_43470("§e" + requester.method_5477().getString() + " quer teleportar ate voce. /tpaccept para aceitar (30s)"), false);

        return 1;
    }

    private static int executeTpAccept(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();
        class_3222 accepter = source.method_44023();

        if (accepter == null) {
            source.method_9213(class_2561.method_30163("Only players can use this command."));
            return 0;
        }

        UUID accepterUuid = accepter.method_5667();
        UUID requesterUuid = tpaRequests.get(accepterUuid);

        if (requesterUuid == null) {
            accepter.method_7353(class_2561.method_43470("§c✦ Voce nao tem pedidos de teleporte pendentes."), false);
            return 0;
        }

        Long timestamp = tpaTimestamps.get(accepterUuid);
        // A missing timestamp is treated as expired, and both map entries are cleared.
        if (timestamp == null || System.currentTimeMillis() - timestamp > TPA_EXPIRE_MS) {
            tpaRequests.remove(accepterUuid);
            tpaTimestamps.remove(accepterUuid);
            accepter.method_7353(class_2561.method_43470("§c✦ O pedido de teleporte expirou."), false);
            return 0;
        }

        // Looked up by UUID, so the requester is found even if their name changed; an offline
        // requester gives null and clears the request.
        class_3222 requester = ctx.getSource().method_9211().method_3760().method_14602(requesterUuid);
        if (requester == null) {
            tpaRequests.remove(accepterUuid);
            tpaTimestamps.remove(accepterUuid);
            accepter.method_7353(class_2561.method_43470("§c✦ O jogador nao esta mais online."), false);
            return 0;
        }

        // Passes the accepter's world as well as their position and rotation, so the requester can
        // be moved into another dimension.
        requester.method_14251(accepter.method_51469(), accepter.method_23317(), accepter.method_23318(), accepter.method_23321(),
                accepter.method_36454(), accepter.method_36455());

        // Cleared only after the teleport, so each accepted request moves the requester once.
        tpaRequests.remove(accepterUuid);
        tpaTimestamps.remove(accepterUuid);

        accepter.method_7353(class_2561.method_43470("§a✦ Teleporte aceito!"), false);
        requester.method_7353(class_2561.method_43470("§a✦ Teleporte aceito!"), false);

        return 1;
    }

    /**
     * Unlike /tpaccept, this does not check age, so an expired request can still be denied and
     * cleared.
     */
    private static int executeTpDeny(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();
        class_3222 denier = source.method_44023();

        if (denier == null) {
            source.method_9213(class_2561.method_30163("Only players can use this command."));
            return 0;
        }

        UUID denierUuid = denier.method_5667();
        UUID requesterUuid = tpaRequests.get(denierUuid);

        if (requesterUuid == null) {
            denier.method_7353(class_2561.method_43470("§c✦ Voce nao tem pedidos de teleporte pendentes."), false);
            return 0;
        }

        tpaRequests.remove(denierUuid);
        tpaTimestamps.remove(denierUuid);

        denier.method_7353(class_2561.method_43470("§c✦ Teleporte negado."), false);

        // The requester is told about the denial only if they are still online.
        class_3222 requester = ctx.getSource().method_9211().method_3760().method_14602(requesterUuid);
        if (requester != null) {
            requester.method_7353(class_2561.method_43470("§c✦ " + denier.method_5477().getString() + " negou seu pedido de teleporte."), false);
        }

        return 1;
    }
}
