// Stand-in for Fabric API's LoginPacketSender: only what this mod calls.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

/** Sends login queries to the connecting client. */
@FunctionalInterface
public interface LoginPacketSender extends PacketSender {
    void sendPacket(class_2960 channel, class_2540 buf);
}
