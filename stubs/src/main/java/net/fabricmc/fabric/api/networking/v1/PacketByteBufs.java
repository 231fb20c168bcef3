// Stand-in for Fabric API's PacketByteBufs: only what this mod calls.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;
import net.minecraft.class_2540;

/** Buffer helpers. */
public final class PacketByteBufs {
    private PacketByteBufs() {}

    /** A new, empty, growable buffer. */
    public static class_2540 create() {
        return new class_2540(Unpooled.buffer());
    }
}
