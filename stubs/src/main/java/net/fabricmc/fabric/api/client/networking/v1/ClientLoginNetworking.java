// Stand-in for Fabric API's ClientLoginNetworking: only what this mod calls.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.fabricmc.fabric.impl.networking.PayloadBridge;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/** Client side of login queries. */
public final class ClientLoginNetworking {
    private ClientLoginNetworking() {}

    /** Sets the answerer of server queries on a channel; false when the channel already has one. */
    public static boolean registerGlobalReceiver(class_2960 channelName, LoginQueryRequestHandler handler) {
        return PayloadBridge.registerClientLoginReceiver(channelName, handler);
    }

    /**
     * Returns the answer to send back; a null result (or null future value) means "not understood".
     * Fabric passes a ClientLoginNetworkHandler and a consumer of PacketCallbacks; the Minecraft
     * stand-in has neither type and the mod reads neither, so they are typed loosely here.
     */
    @FunctionalInterface
    public interface LoginQueryRequestHandler {
        CompletableFuture<class_2540> receive(class_310 client, Object handler, class_2540 buf,
                Consumer<Object> callbacksConsumer);
    }
}
