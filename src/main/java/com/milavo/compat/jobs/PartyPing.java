package com.milavo.compat.jobs;

import com.milavo.compat.networking.MmonPayloads;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Pings de party: o servidor valida o ping (cooldown anti-spam + distância),
 * manda a mensagem no chat ao próprio jogador e aos membros da party (sessão e
 * FTB) e, para quem está na mesma dimensão, envia o marcador que o cliente
 * renderiza.
 */
public final class PartyPing {

    private PartyPing() {}

    private static final long COOLDOWN_MS = 1_000L;
    private static final Map<UUID, Long> ULTIMO = new LinkedHashMap<>();

    public static void handle(class_3222 sender, class_2338 pos) {
        long agora = System.currentTimeMillis();
        Long ultimo = ULTIMO.get(sender.method_5667());
        if (ultimo != null && agora - ultimo < COOLDOWN_MS) return; // anti-spam
        // The time is stored before the distance check, so a rejected far ping still starts the 1
        // s cooldown.
        ULTIMO.put(sender.method_5667(), agora);
        // Ignora pings a mais de 128 blocos do jogador.
        if (sender.method_24515().method_10262(pos) > 128.0 * 128.0) return;

        class_3218 world = sender.method_51469();
        String dim = world.method_27983().method_29177().toString();
        String nome = sender.method_7334().getName();

        // Destinatários: o próprio + a party de sessão + a party FTB (co-op).
        java.util.Set<class_3222> alvos = new java.util.LinkedHashSet<>();
        alvos.add(sender);
        alvos.addAll(SessionParty.membersOf(sender));
        try {
            dev.ftb.mods.ftbteams.api.FTBTeamsAPI.API api =
                    dev.ftb.mods.ftbteams.api.FTBTeamsAPI.api();
            if (api.isManagerLoaded()) {
                java.util.Optional<dev.ftb.mods.ftbteams.api.Team> teamOpt =
                        api.getManager().getTeamForPlayerID(sender.method_5667());
                if (teamOpt.isPresent() && teamOpt.get().isPartyTeam()) {
                    for (net.minecraft.class_3222 m
                            : teamOpt.get().getOnlineMembers()) {
                        if ((Object) m instanceof class_3222 mp) alvos.add(mp);
                    }
                }
            }
        } catch (NoClassDefFoundError | Exception ignored) {
            // Sem FTB Teams os alvos ficam só a party de sessão + o próprio.
        }
        for (class_3222 p : alvos) {
            boolean mesmaDim = p.method_51469() == world;
            // This is the block distance from the recipient to the ping, truncated. It is shown
            // only in the same dimension.
            int dist = (int) Math.sqrt(p.method_24515().method_10262(pos));
            String linha = (p == sender) // o próprio não vê distância
                    ? "§b📍 Você pingou §f"
                            + pos.method_10263() + ", " + pos.method_10264()
                            + ", " + pos.method_10260()
                    : "§b📍 " + nome + " pingou §f"
                            + pos.method_10263() + ", " + pos.method_10264()
                            + ", " + pos.method_10260()
                            + (mesmaDim ? " §7(" + dist + "m)" : " §7(outra dimensão)");
            p.method_7353(net.minecraft.class_2561.method_43470(linha), false);
            // The marker is sent only in the same dimension and only to clients that can receive
            // this payload.
            if (mesmaDim && net.fabricmc.fabric.api.networking.v1
                    .ServerPlayNetworking.canSend(p, MmonPayloads.PartyPingNotify.ID)) {
                net.minecraft.class_2540 buf =
                        net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create();
                // The write order (name, pos, dim) must match the order in which the client reads.
                buf.method_10814(nome);
                buf.method_10807(pos);
                buf.method_10814(dim);
                net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(
                        p, new MmonPayloads.PartyPingNotify(
                                MmonPayloads.toBytes(buf)));
            }
        }
    }
}
