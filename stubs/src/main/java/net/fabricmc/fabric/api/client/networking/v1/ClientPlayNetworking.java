// Stand-in for Fabric API's ClientPlayNetworking: only what this mod calls.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.impl.networking.PayloadBridge;
import net.minecraft.class_310;
import net.minecraft.class_8710;

/** Client side of play-phase payloads. */
public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    /**
     * Sets the receiver of a server-to-client payload type (registered in playS2C first).
     * Returns false when the id already has a receiver.
     */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return PayloadBridge.registerClientReceiver(type, handler);
    }

    /** Encodes the payload with its playC2S codec and sends it to the server. */
    public static void send(class_8710 payload) {
        PayloadBridge.sendToServer(payload);
    }

    /** Whether the server has a receiver for the id. */
    public static boolean canSend(class_8710.class_9154<?> type) {
        return PayloadBridge.serverCanReceive(type);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** The client the payload arrived at. */
    public record Context(class_310 client) {
    }
}
