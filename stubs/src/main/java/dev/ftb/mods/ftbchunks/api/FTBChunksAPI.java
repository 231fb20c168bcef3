// Stand-in for FTB Chunks' FTBChunksAPI: the entry points to the claim manager and the client waypoints.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftbchunks.api.client.waypoint.WaypointManager;
import dev.ftb.mods.ftbchunks.data.ClaimedChunkManagerImpl;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_5321;

public final class FTBChunksAPI {
    private static final API API_INSTANCE = new API();
    private static final ClientAPI CLIENT_API = new ClientAPI();

    private FTBChunksAPI() {}

    public static API api() {
        return API_INSTANCE;
    }

    public static ClientAPI clientApi() {
        return CLIENT_API;
    }

    /** Server side. Public members only: the mod also reaches these by reflection. */
    public static final class API {
        private API() {}

        /** The claims of the running server; throws when no server has loaded FTB Teams. */
        public ClaimedChunkManager getManager() {
            return ClaimedChunkManagerImpl.get();
        }
    }

    /** Client side: the player's own waypoints, one list per dimension. */
    public static final class ClientAPI {
        private final Map<class_5321<class_1937>, WaypointManager> managers = new ConcurrentHashMap<>();

        private ClientAPI() {}

        /** The waypoints of the dimension the client is in; empty while no world is loaded. */
        public Optional<WaypointManager> getWaypointManager() {
            class_310 client = class_310.method_1551();
            if (client == null || client.field_1687 == null) return Optional.empty();
            return Optional.of(managers.computeIfAbsent(client.field_1687.method_27983(), WaypointManager::new));
        }
    }
}
