// Stand-in for Minecraft's CodecHolder (class_7243): only what this mod calls.
package net.minecraft;

public final class class_7243<A> {
    private final com.mojang.serialization.MapCodec<A> codec;
    private class_7243(com.mojang.serialization.MapCodec<A> codec) { this.codec = codec; }
    /** of */
    public static <A> class_7243<A> method_42116(com.mojang.serialization.MapCodec<A> codec) { return new class_7243<>(codec); }
    /** codec: the map codec held (used by the dispatching codecs of the stand-in). */
    com.mojang.serialization.MapCodec<A> codec() { return codec; }
}
