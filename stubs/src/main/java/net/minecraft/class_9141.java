// Stand-in for Minecraft's PacketDecoder (class_9141): only what this mod calls.
package net.minecraft;

@FunctionalInterface
public interface class_9141<I, T> {
    T decode(I buf);
}
