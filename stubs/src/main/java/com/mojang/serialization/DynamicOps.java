// Stand-in for DataFixerUpper's DynamicOps: how a serialized format (JSON, NBT...) builds and reads values.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Only the create and read methods are declared; the real interface also requires mergeToList,
 * mergeToMap and remove.
 */
public interface DynamicOps<T> {
    T empty();

    T createString(String value);

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createList(Stream<T> elements);

    T createMap(Stream<Pair<T, T>> entries);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    default T createInt(int value) { return createNumeric(value); }

    default T createLong(long value) { return createNumeric(value); }

    default T createFloat(float value) { return createNumeric(value); }

    default T createDouble(double value) { return createNumeric(value); }

    default RecordBuilder<T> mapBuilder() {
        return new RecordBuilder<>(this);
    }

    /** The entries of a map, looked up by their key read as a string. */
    default DataResult<MapLike<T>> getMap(T input) {
        // Lookup scans the entries in order and returns the first key that reads as the string, so
        // a duplicate key is silently shadowed. The real getMap builds a map and reports duplicate
        // keys as an error.
        return getMapValues(input).map(stream -> {
            List<Pair<T, T>> entries = stream.collect(Collectors.toList());
            return new MapLike<T>() {
                @Override
                public T get(String key) {
                    for (Pair<T, T> e : entries) {
                        if (getStringValue(e.getFirst()).result().filter(key::equals).isPresent()) return e.getSecond();
                    }
                    return null;
                }

                @Override
                public Stream<Pair<T, T>> entries() {
                    return entries.stream();
                }

                @Override
                public String toString() {
                    return "MapLike" + entries;
                }
            };
        });
    }
}
