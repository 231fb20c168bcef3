// Stand-in for Minecraft's PacketCodecs (class_9135): only what this mod calls.
package net.minecraft;

public class class_9135 {
    public static final class_9139<io.netty.buffer.ByteBuf, Boolean> field_48547 = class_9139.method_56438(
            (value, buf) -> buf.writeBoolean(value), io.netty.buffer.ByteBuf::readBoolean);
    public static final class_9139<io.netty.buffer.ByteBuf, Integer> field_48550 = class_9139.method_56438(
            (value, buf) -> writeVarInt(buf, value), class_9135::readVarInt);
    public static final class_9139<io.netty.buffer.ByteBuf, Float> field_48552 = class_9139.method_56438(
            (value, buf) -> buf.writeFloat(value), io.netty.buffer.ByteBuf::readFloat);
    /** UTF-8 text after its byte length (a VarInt). */
    public static final class_9139<io.netty.buffer.ByteBuf, java.lang.String> field_48554 = class_9139.method_56438(
            (value, buf) -> {
                // Minecraft's STRING codec limits text to 32767 characters and throws on longer
                // input, but this stub writes and reads text of any length.
                byte[] bytes = value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                writeVarInt(buf, bytes.length);
                buf.writeBytes(bytes);
            },
            buf -> {
                byte[] bytes = new byte[readVarInt(buf)];
                buf.readBytes(bytes);
                return new java.lang.String(bytes, java.nio.charset.StandardCharsets.UTF_8);
            });

    private class_9135() {}

    /** Lists: the size (a VarInt), then each element. */
    public static <B extends io.netty.buffer.ByteBuf, V> class_9139.class_9140<B, V, java.util.List<V>> method_56363() {
        return codec -> class_9139.method_56438(
                (list, buf) -> {
                    writeVarInt(buf, list.size());
                    for (V v : list) codec.encode(buf, v);
                },
                buf -> {
                    int size = readVarInt(buf);
                    java.util.List<V> list = new java.util.ArrayList<>(size);
                    for (int i = 0; i < size; i++) list.add(codec.decode(buf));
                    return list;
                });
    }

    private static void writeVarInt(io.netty.buffer.ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    private static int readVarInt(io.netty.buffer.ByteBuf buf) {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = buf.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new io.netty.handler.codec.DecoderException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }
}
