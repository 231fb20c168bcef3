// Stand-in for Fabric API's ServerPlayNetworking: only what this mod calls.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.PayloadBridge;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/** Server side of play-phase payloads. */
public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    /**
     * Sets the receiver of a client-to-server payload type (registered in playC2S first).
     * Returns false when the id already has a receiver.
     */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return PayloadBridge.registerServerReceiver(type, handler);
    }

    /** Encodes the payload with its playS2C codec and sends it to this player's client. */
    public static void send(class_3222 player, class_8710 payload) {
        PayloadBridge.sendToClient(player, payload);
    }

    /** Whether this player's client has a receiver for the id. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return PayloadBridge.clientCanReceive(player, type);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** Who sent the payload, and the server it arrived at. */
    public record Context(MinecraftServer server, class_3222 player) {
    }
}
