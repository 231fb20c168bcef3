// Stand-in for DataFixerUpper's RecordBuilder: collects the fields of a map being encoded, and their errors.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final List<Pair<T, T>> entries = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    public RecordBuilder(DynamicOps<T> ops) {
        this.ops = ops;
    }

    public RecordBuilder<T> add(T key, T value) {
        entries.add(Pair.of(key, value));
        return this;
    }

    public RecordBuilder<T> add(String key, T value) {
        return add(ops.createString(key), value);
    }

    public RecordBuilder<T> add(String key, DataResult<T> value) {
        value.resultOrPartial(errors::add).ifPresent(v -> add(key, v));
        return this;
    }

    /** The map of the collected entries, appended to prefix when prefix is a map rather than empty. */
    public DataResult<T> build(T prefix) {
        Stream<Pair<T, T>> before = Stream.empty();
        if (prefix != null && !prefix.equals(ops.empty())) {
            DataResult<Stream<Pair<T, T>>> existing = ops.getMapValues(prefix);
            if (existing.isError()) return DataResult.error(() -> "Cannot add fields to a non-map: " + prefix);
            before = existing.result().get();
        }
        T built = ops.createMap(Stream.concat(before, entries.stream()));
        if (errors.isEmpty()) return DataResult.success(built);
        String message = String.join("; ", errors);
        return DataResult.error(() -> message, built);
    }
}
