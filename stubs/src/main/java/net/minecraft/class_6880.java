// Stand-in for Minecraft's RegistryEntry (class_6880): a value held by a registry (Reference: with its key and tags) or on its own (Direct).
package net.minecraft;

public interface class_6880<T> {
    /** value */
    T comp_349();
    /** isIn: whether the entry is bound to the tag. */
    boolean method_40220(class_6862<T> tag);
    /** getKey: the registry key (empty for a direct entry). */
    java.util.Optional<class_5321<T>> method_40230();
    /** streamTags: the tags the entry is bound to. */
    java.util.stream.Stream<class_6862<T>> method_40228();

    /** of: an entry not held by any registry. */
    static <T> class_6880<T> method_40223(T value) { return new class_6881<>(value); }

    /** Direct: a bare value, in no registry and no tag. */
    public static final class class_6881<T> implements class_6880<T> {
        private final T value;
        public class_6881(T value) { this.value = value; }
        public T comp_349() { return value; }
        public boolean method_40220(class_6862<T> tag) { return false; }
        public java.util.Optional<class_5321<T>> method_40230() { return java.util.Optional.empty(); }
        public java.util.stream.Stream<class_6862<T>> method_40228() { return java.util.stream.Stream.empty(); }
        @Override public java.lang.String toString() { return "Direct{" + value + "}"; }
    }

    /** Reference: an entry of a registry, with its key and the tags it is bound to. */
    public static class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private final T value;
        private java.util.Set<class_6862<T>> tags = java.util.Set.of();
        public class_6883(class_5321<T> key, T value) {
            this.key = key;
            this.value = value;
        }
        /** registryKey */
        public class_5321<T> method_40237() { return key; }
        public T comp_349() { return value; }
        /** Bound by its registry, or listed in the tag's data files. */
        public boolean method_40220(class_6862<T> tag) { return tags.contains(tag) || tag.contains(key.method_29177()); }
        public java.util.Optional<class_5321<T>> method_40230() { return java.util.Optional.of(key); }
        /** Bound by its registry, or listed in the tag's data files. */
        public java.util.stream.Stream<class_6862<T>> method_40228() {
            java.util.Set<class_6862<T>> all = new java.util.LinkedHashSet<>(tags);
            for (class_6862<T> tag : class_6862.<T>ofRegistry(class_5321.method_29180(key.method_41185()))) if (tag.contains(key.method_29177())) all.add(tag);
            return all.stream();
        }
        /** setTags: the tags this entry is bound to (set by its registry). */
        void method_40238(java.util.Collection<class_6862<T>> tags) { this.tags = java.util.Set.copyOf(tags); }
        @Override public java.lang.String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
