// Stand-in for Fabric API's PlayerLookup: only what this mod calls.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Finds players on the server. */
public final class PlayerLookup {
    private PlayerLookup() {}

    /** Every player on the server's player list. */
    public static Collection<class_3222> all(MinecraftServer server) {
        return server.method_3760().method_14571();
    }
}
