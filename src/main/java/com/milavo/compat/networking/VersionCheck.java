package com.milavo.compat.networking;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

/**
 * Login-time version handshake. At the login phase the client has not joined
 * the world yet, so an incompatible client can be turned away cleanly, with
 * the message below, instead of a raw disconnect.
 *
 * The server sends the version it runs and the client answers with its own;
 * versions are the mod-container version strings. A client on the exact same
 * version always passes. A client that does not answer the query at all is
 * treated as a pre-2.0.3 build, so it also gets the "update your pack" message.
 */
public final class VersionCheck {
    public static final class_2960 CHANNEL =
            class_2960.method_60655("mmon-compat", "version_check");

    private VersionCheck() {}

    /** 'mmon-compat' mod version exactly as fabric.mod.json declares it. */
    public static String modVersion() {
        // Falls back to "?" when no mod container has this id; compare reads a string with no
        // digits as all zeros.
        return FabricLoader.getInstance().getModContainer("mmon-compat")
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("?");
    }

    /** Server side: ask every client for its version; boot on mismatch. */
    public static void registerServer() {
        // Read once at registration; every login in this server run is checked against this value.
        String serverVersion = modVersion();

        ServerLoginConnectionEvents.QUERY_START.register((handler, server, sender, sync) -> {
            class_2540 buf = PacketByteBufs.create();
            buf.method_10814(serverVersion);
            sender.sendPacket(CHANNEL, buf);
        });

        // understood is false when the client has no receiver for this channel, which is taken as
        // a build older than 2.0.3 or no mod at all.
        ServerLoginNetworking.registerGlobalReceiver(CHANNEL, (server, handler, understood, buf, sync, responseSender) -> {
            if (!understood) {
                handler.method_14380(outdated(null, serverVersion));
                return;
            }
            String clientVersion = buf.method_19772();
            // Equal strings pass without parsing. Strings that differ but compare as equal, such
            // as "2.0" and "2.0.0", fall to the else branch and get the ahead message.
            if (clientVersion.equals(serverVersion)) return;
            if (compare(clientVersion, serverVersion) < 0) {
                handler.method_14380(outdated(clientVersion, serverVersion));
            } else {
                // Client ahead of the server: ask them to retry shortly
                // instead of telling them to update their pack.
                handler.method_14380(ahead(clientVersion, serverVersion));
            }
        });
    }

    private static class_2561 outdated(String clientVersion, String serverVersion) {
        class_5250 msg = class_2561.method_43470("Seu modpack MMCO está desatualizado!\n\n")
                .method_27695(class_124.field_1061, class_124.field_1067);
        msg.method_10852(class_2561.method_43470("Servidor: " + serverVersion + "  ·  Você: "
                + (clientVersion == null ? "anterior a 2.0.3" : clientVersion) + "\n\n")
                .method_27692(class_124.field_1080));
        msg.method_10852(class_2561.method_43470("Abra o app do CurseForge → Meus Modpacks →\nMMCO RPG → botão ")
                .method_27692(class_124.field_1068));
        msg.method_10852(class_2561.method_43470("Atualizar").method_27695(class_124.field_1060, class_124.field_1067));
        msg.method_10852(class_2561.method_43470(" e entre de novo.").method_27692(class_124.field_1068));
        return msg;
    }

    private static class_2561 ahead(String clientVersion, String serverVersion) {
        return class_2561.method_43470("O servidor ainda está na versão " + serverVersion
                + " (você já está na " + clientVersion + ").\n\n")
                .method_27692(class_124.field_1054)
                .method_10852(class_2561.method_43470("Estamos atualizando — tente de novo em alguns minutos.")
                        .method_27692(class_124.field_1068));
    }

    /** Numeric, dotted compare: "2.0.10" > "2.0.9". */
    private static int compare(String a, String b) {
        String[] pa = a.split("[^0-9]+");
        String[] pb = b.split("[^0-9]+");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int va = i < pa.length && !pa[i].isEmpty() ? Integer.parseInt(pa[i]) : 0;
            int vb = i < pb.length && !pb[i].isEmpty() ? Integer.parseInt(pb[i]) : 0;
            if (va != vb) return Integer.compare(va, vb);
        }
        return 0;
    }
}
