// Stand-in for Fabric API's PacketSender: only what this mod calls (nothing; the events hand one over).
package net.fabricmc.fabric.api.networking.v1;

/** Sends packets to the other side of one connection. */
public interface PacketSender {
}
