// Stand-in for Minecraft's DefaultedRegistry (class_7922): a registry that answers unknown ids and values with its default entry (e.g. air).
package net.minecraft;

public class class_7922<T> extends class_2370<T> {
    private final class_2960 defaultId;
    public class_7922(java.lang.String defaultId, class_5321<? extends class_2378<T>> key) {
        super(key);
        this.defaultId = class_2960.method_60654(defaultId);
    }
    /** getDefaultId */
    public class_2960 method_10137() { return defaultId; }
    /** getId: the default id for a value that is not registered. */
    @Override public class_2960 method_10221(T value) {
        class_2960 id = super.method_10221(value);
        return id == null ? defaultId : id;
    }
    /** get: the default value for an unknown id. */
    @Override public T method_10223(class_2960 id) {
        T value = super.method_10223(id);
        return value == null ? super.method_10223(defaultId) : value;
    }
    /** getOrEmpty: empty for an unknown id (no default here). */
    @Override public java.util.Optional<T> method_17966(class_2960 id) { return java.util.Optional.ofNullable(super.method_10223(id)); }
    /** getRawId: the default's raw id for a value that is not registered. */
    @Override public int method_10206(T value) {
        int raw = super.method_10206(value);
        return raw == -1 ? super.method_10206(super.method_10223(defaultId)) : raw;
    }
}
