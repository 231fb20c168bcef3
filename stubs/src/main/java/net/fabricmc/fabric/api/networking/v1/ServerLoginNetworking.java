// Stand-in for Fabric API's ServerLoginNetworking: only what this mod calls.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.PayloadBridge;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3248;
import net.minecraft.server.MinecraftServer;

/** Server side of login queries. */
public final class ServerLoginNetworking {
    private ServerLoginNetworking() {}

    /** Sets the handler of the client's answers on a channel; false when the channel already has one. */
    public static boolean registerGlobalReceiver(class_2960 channelName, LoginQueryResponseHandler handler) {
        return PayloadBridge.registerServerLoginReceiver(channelName, handler);
    }

    /**
     * understood is false when the client has no receiver for the channel; buf then holds nothing.
     */
    @FunctionalInterface
    public interface LoginQueryResponseHandler {
        void receive(MinecraftServer server, class_3248 handler, boolean understood, class_2540 buf,
                LoginSynchronizer synchronizer, PacketSender responseSender);
    }

    /** Lets a handler hold the login until some work is done (the stand-in answers at once). */
    public interface LoginSynchronizer {
    }
}
