// Stand-in for Minecraft's Registry (class_2378): ids <-> values with entries, tags and raw ids; SimpleRegistry (class_2370) holds them.
package net.minecraft;

public interface class_2378<T> extends class_2359<T> {
    /** getKey: the key of this registry. */
    class_5321<? extends class_2378<T>> method_30517();
    /** getId: the value's id, null when it is not registered. */
    class_2960 method_10221(T value);
    /** get: the value under the id, null when absent (a defaulted registry gives its default). */
    T method_10223(class_2960 id);
    /** register: adds the value under the id and returns it. */
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        ((class_2370<V>) registry).add(class_5321.method_29179(registry.method_30517(), id), value);
        return value;
    }
    /** getIds */
    java.util.Set<class_2960> method_10235();
    /** containsId */
    boolean method_10250(class_2960 id);
    /** getOrEmpty */
    default java.util.Optional<T> method_17966(class_2960 id) { return java.util.Optional.ofNullable(method_10223(id)); }
    /** getOrCreateEntryList: the entries bound to a tag (empty until tags are bound). */
    class_6885.class_6888<T> method_40260(class_6862<T> tag);
    /** streamEntries */
    java.util.stream.Stream<class_6880.class_6883<T>> method_40270();
    /** getEntry(value): its reference, or a direct entry when it is not registered. */
    class_6880<T> method_47983(T value);
    /** registerReference: adds the value under the id and returns its entry. */
    static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T value) {
        return ((class_2370<T>) registry).add(class_5321.method_29179(registry.method_30517(), id), value);
    }
    /** getEntry(id) */
    java.util.Optional<class_6880.class_6883<T>> method_55841(class_2960 id);
}
