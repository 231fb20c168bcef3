// Start program for the stand-in host: the connection between the server side and the client side, carrying encoded payloads and printing each one.
package host;

import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.impl.networking.PayloadBridge;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/**
 * Payloads wait in a queue, as on a network connection, and cross when the host calls
 * {@link #deliver} (after each action and each tick half): the receiving side decodes the bytes
 * with the codec registered for the id and runs its receiver.
 */
final class Network implements PayloadBridge.Host {
    private static final Queue<Runnable> QUEUE = new ArrayDeque<>();
    static MinecraftServer server;

    private Network() {}

    static void install() {
        PayloadBridge.host = new Network();
    }

    @Override
    public void toClient(class_3222 player, class_8710.class_9154<?> id, byte[] data) {
        // Only "Player" has a client here: what is sent to another player is printed with its name and goes nowhere.
        boolean host = Player.ID.equals(player.method_5667());
        System.out.println("[payload S2C" + (host ? "" : " " + player.method_5477().getString()) + "] " + id + " (" + data.length + " bytes)");
        if (!host) return;
        QUEUE.add(() -> {
            if (!PayloadBridge.receiveOnClient(class_310.method_1551(), id, data)) {
                System.out.println("[payload S2C] " + id + ": no client receiver");
            }
        });
    }

    @Override
    public void toServer(class_8710.class_9154<?> id, byte[] data) {
        System.out.println("[payload C2S] " + id + " (" + data.length + " bytes)");
        QUEUE.add(() -> {
            class_3222 player = server.method_3760().method_14602(Player.ID);
            if (!PayloadBridge.receiveOnServer(server, player, id, data)) {
                System.out.println("[payload C2S] " + id + ": no server receiver");
            }
        });
    }

    /** Also what the client sends through its network handler (a chat command), in order with the payloads. */
    static void later(Runnable task) {
        QUEUE.add(task);
    }

    /** Delivers what was sent, and what the receivers send back, until nothing is on the way. */
    static void deliver() {
        for (int n = 0; !QUEUE.isEmpty(); n++) {
            if (n > 10_000) throw new IllegalStateException("payloads keep bouncing between server and client");
            QUEUE.poll().run();
        }
    }
}
