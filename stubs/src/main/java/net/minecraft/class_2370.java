// Stand-in for Minecraft's SimpleRegistry (class_2370): a working map-backed registry (ids, keys, raw ids, entries, tags), in registration order.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Keeps each entry in four views that add fills together: the raw-id list, the id map, and the
 * value-to-entry and value-to-raw-id identity maps. An entry's raw id is its position in the list.
 * Most reads first run the one-time bootstrap.
 */
public class class_2370<T> implements class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final List<class_6880.class_6883<T>> rawIdToEntry = new ArrayList<>();
    private final Map<class_2960, class_6880.class_6883<T>> idToEntry = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> valueToEntry = new IdentityHashMap<>();
    private final Map<T, Integer> valueToRawId = new IdentityHashMap<>();
    private final Map<class_6862<T>, class_6885.class_6888<T>> tags = new HashMap<>();
    /** A class whose static initializer registers the built-in entries (Items, Blocks), loaded before the first read. */
    private Class<?> bootstrap;

    public class_2370(class_5321<? extends class_2378<T>> key) { this.key = key; }

    void bootstrapWith(Class<?> holder) { this.bootstrap = holder; }

    private void bootstrap() {
        Class<?> holder = bootstrap;
        if (holder == null) return;
        // The holder is cleared before initializing, so a failing static initializer is not
        // retried on later reads.
        bootstrap = null;
        try {
            java.lang.invoke.MethodHandles.lookup().ensureInitialized(holder);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** add: registers the value under the key; an id or a value may be registered once only. */
    public class_6880.class_6883<T> add(class_5321<T> entryKey, T value) {
        java.util.Objects.requireNonNull(value, "value");
        class_2960 id = entryKey.method_29177();
        // Unlike Minecraft, this stub has no frozen state, so entries can be added at any time.
        if (idToEntry.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key);
        if (valueToEntry.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key);
        class_6880.class_6883<T> entry = new class_6880.class_6883<>(entryKey, value);
        valueToRawId.put(value, rawIdToEntry.size());
        rawIdToEntry.add(entry);
        idToEntry.put(id, entry);
        valueToEntry.put(value, entry);
        return entry;
    }

    public class_5321<? extends class_2378<T>> method_30517() { return key; }
    public class_2960 method_10221(T value) {
        bootstrap();
        class_6880.class_6883<T> e = valueToEntry.get(value);
        return e == null ? null : e.method_40237().method_29177();
    }
    public T method_10223(class_2960 id) {
        bootstrap();
        class_6880.class_6883<T> e = id == null ? null : idToEntry.get(id);
        return e == null ? null : e.comp_349();
    }
    public Set<class_2960> method_10235() { bootstrap(); return Collections.unmodifiableSet(idToEntry.keySet()); }
    public boolean method_10250(class_2960 id) { bootstrap(); return idToEntry.containsKey(id); }
    /** getOrCreateEntryList: the entries in the tag (bound to it, or listed in its data files), in registration order. */
    public class_6885.class_6888<T> method_40260(class_6862<T> tag) {
        bootstrap();
        class_6885.class_6888<T> named = tags.computeIfAbsent(tag, class_6885.class_6888::new);
        named.method_40250(rawIdToEntry.stream().filter(e -> e.method_40220(tag)).<class_6880<T>>map(e -> e).toList());
        return named;
    }
    public Stream<class_6880.class_6883<T>> method_40270() { bootstrap(); return rawIdToEntry.stream(); }
    public class_6880<T> method_47983(T value) {
        bootstrap();
        class_6880.class_6883<T> e = valueToEntry.get(value);
        return e != null ? e : class_6880.method_40223(value);
    }
    public Optional<class_6880.class_6883<T>> method_55841(class_2960 id) { bootstrap(); return Optional.ofNullable(idToEntry.get(id)); }
    public int method_10206(T value) {
        bootstrap();
        Integer raw = valueToRawId.get(value);
        return raw == null ? -1 : raw;
    }
    /** populateTags: binds each tag to its entries (replacing earlier bindings). */
    public void method_40257(Map<class_6862<T>, List<class_6880<T>>> tagEntries) {
        Map<class_6880.class_6883<T>, List<class_6862<T>>> byEntry = new IdentityHashMap<>();
        tags.values().forEach(named -> named.method_40250(List.of()));
        tagEntries.forEach((tag, entries) -> {
            method_40260(tag).method_40250(entries);
            for (class_6880<T> e : entries) if (e instanceof class_6880.class_6883<T> ref) byEntry.computeIfAbsent(ref, r -> new ArrayList<>()).add(tag);
        });
        for (class_6880.class_6883<T> ref : rawIdToEntry) ref.method_40238(byEntry.getOrDefault(ref, List.of()));
    }
    @Override public Iterator<T> iterator() { bootstrap(); return rawIdToEntry.stream().map(class_6880.class_6883::comp_349).iterator(); }
    @Override public String toString() { return "Registry[" + key + " (" + rawIdToEntry.size() + " entries)]"; }
}
