package com.milavo.compat.networking;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.networking.v1.ClientLoginNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;

/** Client half of {@link VersionCheck}: just answers the server's query. */
public final class VersionCheckClient {
    private VersionCheckClient() {}

    public static void register() {
        ClientLoginNetworking.registerGlobalReceiver(VersionCheck.CHANNEL,
                (client, handler, buf, listenersAdder) -> {
                    // The server's version is read and dropped; the reply never depends on it, so
                    // the accept or reject decision is made only on the server.
                    buf.method_19772(); // server version, not used on this side
                    class_2540 response = PacketByteBufs.create();
                    response.method_10814(VersionCheck.modVersion());
                    return CompletableFuture.completedFuture(response);
                });
    }
}
