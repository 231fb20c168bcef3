// Stand-in for Minecraft's PacketCodec (class_9139): only what this mod calls.
package net.minecraft;

public interface class_9139<B, V> extends class_9141<B, V> {
    /** Writes the value to the buffer (Minecraft's PacketEncoder part). */
    void encode(B buf, V value);

    /** This codec turned into another by the function (for example into a codec of lists). */
    default <O> class_9139<B, O> method_56433(class_9139.class_9140<B, V, O> function) { return function.apply(this); }

    static <B, V> class_9139<B, V> method_56438(class_9143<B, V> encoder, class_9141<B, V> decoder) {
        return new class_9139<B, V>() {
            @Override public V decode(B buf) { return decoder.decode(buf); }
            @Override public void encode(B buf, V value) { encoder.encode(value, buf); }
        };
    }

    /** A codec of a value made of six parts, each written by its codec in order. */
    static <B, C, T1, T2, T3, T4, T5, T6> class_9139<B, C> method_58025(
            class_9139<? super B, T1> codec1, java.util.function.Function<C, T1> from1,
            class_9139<? super B, T2> codec2, java.util.function.Function<C, T2> from2,
            class_9139<? super B, T3> codec3, java.util.function.Function<C, T3> from3,
            class_9139<? super B, T4> codec4, java.util.function.Function<C, T4> from4,
            class_9139<? super B, T5> codec5, java.util.function.Function<C, T5> from5,
            class_9139<? super B, T6> codec6, java.util.function.Function<C, T6> from6,
            com.mojang.datafixers.util.Function6<T1, T2, T3, T4, T5, T6, C> to) {
        return new class_9139<B, C>() {
            @Override public C decode(B buf) {
                T1 a = codec1.decode(buf);
                T2 b = codec2.decode(buf);
                T3 c = codec3.decode(buf);
                T4 d = codec4.decode(buf);
                T5 e = codec5.decode(buf);
                T6 f = codec6.decode(buf);
                return to.apply(a, b, c, d, e, f);
            }
            @Override public void encode(B buf, C value) {
                codec1.encode(buf, from1.apply(value));
                codec2.encode(buf, from2.apply(value));
                codec3.encode(buf, from3.apply(value));
                codec4.encode(buf, from4.apply(value));
                codec5.encode(buf, from5.apply(value));
                codec6.encode(buf, from6.apply(value));
            }
        };
    }

    @FunctionalInterface
    public interface class_9140<B, S, T> {
        class_9139<B, T> apply(class_9139<B, S> codec);
    }
}
