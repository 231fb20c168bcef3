// Stand-in for Minecraft's ComponentType (class_9331): a data component type with its codec (persistent) and packet codec.
package net.minecraft;

public class class_9331<T> {
    private final com.mojang.serialization.Codec<T> codec;
    private final class_9139<? super class_9129, T> packetCodec;

    class_9331(com.mojang.serialization.Codec<T> codec, class_9139<? super class_9129, T> packetCodec) {
        this.codec = codec;
        this.packetCodec = packetCodec;
    }

    /** builder */
    public static <T> class_9331.class_9332<T> method_57873() { return new class_9332<>(); }
    /** getCodec: null for a transient type (not saved). */
    public com.mojang.serialization.Codec<T> method_57875() { return codec; }
    @Override public java.lang.String toString() {
        class_2960 id = class_7923.field_49658.method_10221(this);
        return id == null ? "[unregistered]" : id.toString();
    }

    public static class class_9332<T> {
        private com.mojang.serialization.Codec<T> codec;
        private class_9139<? super class_9129, T> packetCodec;
        /** build */
        public class_9331<T> method_57880() { return new class_9331<>(codec, packetCodec); }
        /** codec */
        public class_9331.class_9332<T> method_57881(com.mojang.serialization.Codec<T> codec) { this.codec = codec; return this; }
        /** packetCodec */
        public class_9331.class_9332<T> method_57882(class_9139<? super class_9129, T> packetCodec) { this.packetCodec = packetCodec; return this; }
    }
}
