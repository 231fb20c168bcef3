// Stand-in for DataFixerUpper's Codec: encodes a value into a format (DynamicOps) and decodes it back.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Only STRING, INT, LONG, FLOAT, DOUBLE and BOOL are ready-made here, with a few combinators. The
 * real Codec also offers BYTE, SHORT, PASSTHROUGH, pair, either and lifecycles, which this stub
 * lacks.
 */
public interface Codec<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    /** The decoded value and what is left of the input. */
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    // ---- building fields of a record ----

    /** A required field under this name. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<A>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.error(() -> "No key " + name + " in " + input);
                return self.parse(ops, value).mapError(e -> name + ": " + e);
            }

            @Override
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix.add(name, self.encodeStart(ops, input));
            }

            @Override
            public String toString() {
                return "Field[" + name + ": " + self + "]";
            }
        };
    }

    /** A field that may be missing; a present but invalid value is an error. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<Optional<A>>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.success(Optional.empty());
                return self.parse(ops, value).map(Optional::of).mapError(e -> name + ": " + e);
            }

            @Override
            public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return input.isPresent() ? prefix.add(name, self.encodeStart(ops, input.get())) : prefix;
            }

            @Override
            public String toString() {
                return "OptionalField[" + name + ": " + self + "]";
            }
        };
    }

    /** A field that falls back to defaultValue when missing; the default is left out when encoding. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(
                o -> o.orElse(defaultValue),
                a -> a == null || a.equals(defaultValue) ? Optional.empty() : Optional.of(a));
    }

    // ---- derived codecs ----

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<List<A>>() {
            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                for (A a : input) self.encodeStart(ops, a).resultOrPartial(errors::add).ifPresent(out::add);
                // The prefix argument is never read, so the result is a new list on its own. The
                // real list codec builds its elements onto prefix instead.
                T list = ops.createList(out.stream());
                if (errors.isEmpty()) return DataResult.success(list);
                return DataResult.error(() -> String.join("; ", errors), list);
            }

            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> out = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    for (T t : stream.collect(Collectors.toList())) {
                        self.parse(ops, t).resultOrPartial(errors::add).ifPresent(out::add);
                    }
                    Pair<List<A>, T> result = Pair.of(List.copyOf(out), ops.empty());
                    if (errors.isEmpty()) return DataResult.success(result);
                    return DataResult.error(() -> String.join("; ", errors), result);
                });
            }

            @Override
            public String toString() {
                return "List[" + self + "]";
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return comapFlatMap(a -> DataResult.success(to.apply(a)), from);
    }

    /** Decoding may fail in the conversion step; encoding cannot. */
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<S>() {
            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return self.encode(from.apply(input), ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p ->
                        to.apply(p.getFirst()).<Pair<S, T>>map(s -> Pair.of(s, p.getSecond())));
            }

            @Override
            public String toString() {
                return self.toString();
            }
        };
    }

    /** Both decoded values and values to encode must pass the check. */
    default Codec<A> validate(Function<A, DataResult<A>> check) {
        Codec<A> self = this;
        return new Codec<A>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return check.apply(input).flatMap(a -> self.encode(a, ops, prefix));
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> check.apply(p.getFirst()).map(a -> Pair.of(a, p.getSecond())));
            }

            @Override
            public String toString() {
                return self.toString();
            }
        };
    }

    /**
     * A codec for a family of types: the map holds typeKey (written with this codec) beside the
     * fields of the codec chosen for that type.
     */
    @SuppressWarnings("unchecked")
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
                                  Function<? super A, ? extends MapCodec<? extends E>> codec) {
        Codec<A> keyCodec = this;
        return new MapCodec<E>() {
            @Override
            public <T> DataResult<E> decode(DynamicOps<T> ops, MapLike<T> input) {
                T key = input.get(typeKey);
                if (key == null) return DataResult.error(() -> "Input does not contain a key [" + typeKey + "]: " + input);
                return keyCodec.parse(ops, key).flatMap(k -> {
                    MapCodec<? extends E> sub = codec.apply(k);
                    if (sub == null) return DataResult.error(() -> "No codec for type " + k);
                    return sub.decode(ops, input).map(e -> (E) e);
                });
            }

            @Override
            public <T> RecordBuilder<T> encode(E input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                A k = type.apply(input);
                MapCodec<E> sub = (MapCodec<E>) codec.apply(k);
                prefix.add(typeKey, keyCodec.encodeStart(ops, k));
                if (sub == null) return prefix.add(typeKey, DataResult.error(() -> "No codec for type " + k));
                return sub.encode(input, ops, prefix);
            }

            @Override
            public String toString() {
                return "Dispatch[" + typeKey + ": " + keyCodec + "]";
            }
        }.codec();
    }

    // ---- ready-made codecs ----

    Codec<String> STRING = new PrimitiveCodec<>("String") {
        @Override
        <T> DataResult<String> read(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }

        @Override
        <T> T write(DynamicOps<T> ops, String value) { return ops.createString(value); }
    };

    Codec<Integer> INT = new PrimitiveCodec<>("Int") {
        @Override
        <T> DataResult<Integer> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::intValue); }

        @Override
        <T> T write(DynamicOps<T> ops, Integer value) { return ops.createInt(value); }
    };

    Codec<Long> LONG = new PrimitiveCodec<>("Long") {
        @Override
        <T> DataResult<Long> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::longValue); }

        @Override
        <T> T write(DynamicOps<T> ops, Long value) { return ops.createLong(value); }
    };

    Codec<Float> FLOAT = new PrimitiveCodec<>("Float") {
        @Override
        <T> DataResult<Float> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::floatValue); }

        @Override
        <T> T write(DynamicOps<T> ops, Float value) { return ops.createFloat(value); }
    };

    Codec<Double> DOUBLE = new PrimitiveCodec<>("Double") {
        @Override
        <T> DataResult<Double> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::doubleValue); }

        @Override
        <T> T write(DynamicOps<T> ops, Double value) { return ops.createDouble(value); }
    };

    Codec<Boolean> BOOL = new PrimitiveCodec<>("Bool") {
        @Override
        <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input); }

        @Override
        <T> T write(DynamicOps<T> ops, Boolean value) { return ops.createBoolean(value); }
    };

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v));
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v));
    }

    /** A map with any keys; keys are encoded with keyCodec (they must come out as strings for JSON). */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codec<Map<K, V>>() {
            @Override
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                RecordBuilder<T> builder = ops.mapBuilder();
                List<String> errors = new ArrayList<>();
                for (Map.Entry<K, V> e : input.entrySet()) {
                    Optional<T> k = keyCodec.encodeStart(ops, e.getKey()).resultOrPartial(errors::add);
                    Optional<T> v = elementCodec.encodeStart(ops, e.getValue()).resultOrPartial(errors::add);
                    if (k.isPresent() && v.isPresent()) builder.add(k.get(), v.get());
                }
                DataResult<T> built = builder.build(prefix);
                if (errors.isEmpty()) return built;
                return built.flatMap(t -> DataResult.error(() -> String.join("; ", errors), t));
            }

            @Override
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(stream -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    for (Pair<T, T> e : stream.collect(Collectors.toList())) {
                        Optional<K> k = keyCodec.parse(ops, e.getFirst()).resultOrPartial(errors::add);
                        Optional<V> v = elementCodec.parse(ops, e.getSecond()).resultOrPartial(errors::add);
                        if (k.isPresent() && v.isPresent()) out.put(k.get(), v.get());
                    }
                    Pair<Map<K, V>, T> result = Pair.of(out, ops.empty());
                    if (errors.isEmpty()) return DataResult.success(result);
                    return DataResult.error(() -> String.join("; ", errors), result);
                });
            }

            @Override
            public String toString() {
                return "UnboundedMap[" + keyCodec + " -> " + elementCodec + "]";
            }
        };
    }

    /** Always decodes to the given value and encodes as an empty map. */
    static <A> Codec<A> unit(A value) {
        return unit(() -> value);
    }

    static <A> Codec<A> unit(Supplier<A> value) {
        return MapCodec.unit(value).codec();
    }
}
