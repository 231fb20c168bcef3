// Stand-in for Minecraft's IndexedIterable (class_2359): values with raw integer ids.
package net.minecraft;

public interface class_2359<T> extends Iterable<T> {
    /** getRawId: the value's index, -1 when absent. */
    int method_10206(T value);
}
