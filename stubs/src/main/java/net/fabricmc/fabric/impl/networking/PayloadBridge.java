// Stand-in for Fabric API's networking internals: the codec and receiver tables, plus the one hook the host start program sets to carry payloads between server and client.
package net.fabricmc.fabric.impl.networking;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientLoginNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.LoginPacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3248;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

/**
 * Payloads cross as bytes: the sending side encodes them with the codec registered for their id
 * in its direction, the host carries the bytes, and the receiving side decodes them with the same
 * codec and calls the receiver registered for the id.
 *
 * <p>The host sets {@link #host}. When it receives {@link Host#toClient} it calls
 * {@link #receiveOnClient} on the client side; on {@link Host#toServer} it calls
 * {@link #receiveOnServer} on the server side (in another process, after sending the id and the
 * bytes over). For the login handshake it calls {@link #startLogin} once per connecting player.
 * With no host set, a sent payload is only printed.
 */
public final class PayloadBridge {
    private PayloadBridge() {}

    /** What the host provides. */
    public interface Host {
        /** A server-to-client payload for this player, already encoded. */
        void toClient(class_3222 player, class_8710.class_9154<?> id, byte[] data);

        /** A client-to-server payload from this client's player, already encoded. */
        void toServer(class_8710.class_9154<?> id, byte[] data);

        /** Whether this player's client has a receiver for the id. By default: a receiver in this JVM. */
        default boolean clientCanReceive(class_3222 player, class_8710.class_9154<?> id) {
            return CLIENT_RECEIVERS.containsKey(id);
        }

        /** Whether the server has a receiver for the id. By default: a receiver in this JVM. */
        default boolean serverCanReceive(class_8710.class_9154<?> id) {
            return SERVER_RECEIVERS.containsKey(id);
        }

        /**
         * A login query from the server to the connecting client; returns the client's answer, or
         * null when the client does not understand the channel. By default the client side of this
         * JVM answers through {@link #answerLoginQuery}.
         */
        default byte[] loginQuery(class_2960 channel, byte[] data) {
            return answerLoginQuery(channel, data);
        }
    }

    /** Set by the host start program; null means nobody carries payloads. */
    public static volatile Host host;

    private static final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> PLAY_S2C = new ConcurrentHashMap<>();
    private static final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> PLAY_C2S = new ConcurrentHashMap<>();
    private static final Map<class_8710.class_9154<?>, ServerPlayNetworking.PlayPayloadHandler<?>> SERVER_RECEIVERS = new ConcurrentHashMap<>();
    private static final Map<class_8710.class_9154<?>, ClientPlayNetworking.PlayPayloadHandler<?>> CLIENT_RECEIVERS = new ConcurrentHashMap<>();
    private static final Map<class_2960, ServerLoginNetworking.LoginQueryResponseHandler> SERVER_LOGIN_RECEIVERS = new ConcurrentHashMap<>();
    private static final Map<class_2960, ClientLoginNetworking.LoginQueryRequestHandler> CLIENT_LOGIN_RECEIVERS = new ConcurrentHashMap<>();

    // ── registration (called by the API classes) ──────────────────────────────

    /** Fabric refuses a second codec for one id in the same direction. */
    public static void registerType(boolean toClient, class_8710.class_9154<?> id, class_9139<? super class_9129, ?> codec) {
        Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> table = toClient ? PLAY_S2C : PLAY_C2S;
        if (table.putIfAbsent(id, codec) != null) {
            throw new IllegalArgumentException("Packet type " + id + " is already registered for "
                    + (toClient ? "play S2C" : "play C2S"));
        }
    }

    /** A receiver needs its payload type registered in the direction it receives; false if one is already set. */
    public static boolean registerServerReceiver(class_8710.class_9154<?> id, ServerPlayNetworking.PlayPayloadHandler<?> handler) {
        if (!PLAY_C2S.containsKey(id)) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \""
                    + id + "\" for play C2S");
        }
        return SERVER_RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static boolean registerClientReceiver(class_8710.class_9154<?> id, ClientPlayNetworking.PlayPayloadHandler<?> handler) {
        if (!PLAY_S2C.containsKey(id)) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \""
                    + id + "\" for play S2C");
        }
        return CLIENT_RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static boolean registerServerLoginReceiver(class_2960 channel, ServerLoginNetworking.LoginQueryResponseHandler handler) {
        return SERVER_LOGIN_RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    public static boolean registerClientLoginReceiver(class_2960 channel, ClientLoginNetworking.LoginQueryRequestHandler handler) {
        return CLIENT_LOGIN_RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    // ── sending (called by the API classes) ───────────────────────────────────

    public static void sendToClient(class_3222 player, class_8710 payload) {
        class_8710.class_9154<?> id = payload.method_56479();
        byte[] data = encode(PLAY_S2C, "play S2C", payload);
        Host h = host;
        if (h != null) h.toClient(player, id, data);
        else System.out.println("[payload S2C -> " + player + "] " + id + " (" + data.length + " bytes, no host)");
    }

    public static void sendToServer(class_8710 payload) {
        class_8710.class_9154<?> id = payload.method_56479();
        byte[] data = encode(PLAY_C2S, "play C2S", payload);
        Host h = host;
        if (h != null) h.toServer(id, data);
        else System.out.println("[payload C2S] " + id + " (" + data.length + " bytes, no host)");
    }

    public static boolean clientCanReceive(class_3222 player, class_8710.class_9154<?> id) {
        Host h = host;
        return h != null ? h.clientCanReceive(player, id) : CLIENT_RECEIVERS.containsKey(id);
    }

    public static boolean serverCanReceive(class_8710.class_9154<?> id) {
        Host h = host;
        return h != null ? h.serverCanReceive(id) : SERVER_RECEIVERS.containsKey(id);
    }

    // ── receiving (called by the host) ────────────────────────────────────────

    /** Decodes a client-to-server payload and runs the server receiver; false when none is registered. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean receiveOnServer(MinecraftServer server, class_3222 player, class_8710.class_9154<?> id, byte[] data) {
        ServerPlayNetworking.PlayPayloadHandler handler = SERVER_RECEIVERS.get(id);
        if (handler == null) return false;
        class_8710 payload = decode(PLAY_C2S, "play C2S", id, data);
        handler.receive(payload, new ServerPlayNetworking.Context(server, player));
        return true;
    }

    /** Decodes a server-to-client payload and runs the client receiver; false when none is registered. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean receiveOnClient(class_310 client, class_8710.class_9154<?> id, byte[] data) {
        ClientPlayNetworking.PlayPayloadHandler handler = CLIENT_RECEIVERS.get(id);
        if (handler == null) return false;
        class_8710 payload = decode(PLAY_S2C, "play S2C", id, data);
        handler.receive(payload, new ClientPlayNetworking.Context(client));
        return true;
    }

    /**
     * Server side of the login handshake for one connecting player: fires QUERY_START, carries each
     * query to the client through the host (or this JVM's client side) and hands each answer to the
     * server receiver of its channel.
     */
    public static void startLogin(MinecraftServer server, class_3248 handler) {
        ServerLoginConnectionEvents.QUERY_START.invoker().onLoginStart(handler, server,
                new LoginSender(server, handler), new ServerLoginNetworking.LoginSynchronizer() {});
    }

    /** Sends each login query to the client at once and hands the answer to the channel's server receiver. */
    private record LoginSender(MinecraftServer server, class_3248 handler) implements LoginPacketSender {
        @Override
        public void sendPacket(class_2960 channel, class_2540 buf) {
            byte[] query = readAll(buf);
            Host h = host;
            byte[] answer = h != null ? h.loginQuery(channel, query) : answerLoginQuery(channel, query);
            ServerLoginNetworking.LoginQueryResponseHandler receiver = SERVER_LOGIN_RECEIVERS.get(channel);
            if (receiver == null) return;
            class_2540 response = new class_2540(Unpooled.wrappedBuffer(answer != null ? answer : new byte[0]));
            receiver.receive(server, handler, answer != null, response, new ServerLoginNetworking.LoginSynchronizer() {}, this);
        }
    }

    /** Client side of one login query: the answer bytes, or null when no receiver understands the channel. */
    public static byte[] answerLoginQuery(class_2960 channel, byte[] data) {
        ClientLoginNetworking.LoginQueryRequestHandler receiver = CLIENT_LOGIN_RECEIVERS.get(channel);
        if (receiver == null) return null;
        CompletableFuture<class_2540> future = receiver.receive(class_310.method_1551(), null,
                new class_2540(Unpooled.wrappedBuffer(data)), listener -> {});
        class_2540 answer = future == null ? null : future.join();
        return answer == null ? null : readAll(answer);
    }

    // ── codec work ────────────────────────────────────────────────────────────

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static byte[] encode(Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> table, String direction, class_8710 payload) {
        class_8710.class_9154<?> id = payload.method_56479();
        class_9139 codec = table.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + id + " is not registered for " + direction);
        }
        class_9129 buf = new class_9129(Unpooled.buffer(), null);
        codec.encode(buf, payload);
        return readAll(buf);
    }

    private static class_8710 decode(Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> table, String direction,
            class_8710.class_9154<?> id, byte[] data) {
        class_9139<? super class_9129, ?> codec = table.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + id + " is not registered for " + direction);
        }
        return (class_8710) codec.decode(new class_9129(Unpooled.wrappedBuffer(data), null));
    }

    private static byte[] readAll(class_2540 buf) {
        byte[] out = new byte[buf.readableBytes()];
        buf.readBytes(out);
        return out;
    }
}
