// Stand-in helper for DataFixerUpper's primitive codecs (Codec.STRING, INT, ...): a codec of one plain value.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

/**
 * A package-private abstract class in this stub, whereas DataFixerUpper's PrimitiveCodec is a
 * public interface declaring read and write.
 */
abstract class PrimitiveCodec<A> implements Codec<A> {
    private final String name;

    PrimitiveCodec(String name) {
        this.name = name;
    }

    abstract <T> DataResult<A> read(DynamicOps<T> ops, T input);

    abstract <T> T write(DynamicOps<T> ops, A value);

    @Override
    public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        if (input == null) return DataResult.error(() -> "Cannot encode null as " + name);
        if (prefix != null && !prefix.equals(ops.empty())) {
            return DataResult.error(() -> "Cannot write " + name + " over non-empty value " + prefix);
        }
        return DataResult.success(write(ops, input));
    }

    @Override
    public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return read(ops, input).map(a -> Pair.of(a, ops.empty()));
    }

    @Override
    public String toString() {
        return name;
    }
}
