// Stand-in for Minecraft's CodecHolder (class_7243): only what this mod calls.
package net.minecraft;

public interface class_7243<A> {
    static class_7243 method_42116(com.mojang.serialization.MapCodec p0) { return null; }
}
