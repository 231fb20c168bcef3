// Stand-in for Minecraft's DefaultedList (class_2371): only what this mod calls.
package net.minecraft;

public class class_2371<E> extends java.util.AbstractList<E> {
    private final java.util.List<E> delegate;
    private final E initialElement;

    protected class_2371(java.util.List<E> delegate, E initialElement) {
        this.delegate = delegate;
        this.initialElement = initialElement;
    }

    /** An empty list that grows as elements are added. */
    public static <E> class_2371<E> method_10211() { return new class_2371<>(new java.util.ArrayList<>(), null); }

    /** A fixed-size list, every element set to the default. */
    public static <E> class_2371<E> method_10213(int size, E defaultValue) {
        java.util.Objects.requireNonNull(defaultValue);
        @SuppressWarnings("unchecked")
        E[] elements = (E[]) new Object[size];
        java.util.Arrays.fill(elements, defaultValue);
        return new class_2371<>(java.util.Arrays.asList(elements), defaultValue);
    }

    @Override public E get(int index) { return delegate.get(index); }
    @Override public E set(int index, E element) { return delegate.set(index, java.util.Objects.requireNonNull(element)); }
    @Override public void add(int index, E element) { delegate.add(index, java.util.Objects.requireNonNull(element)); }
    @Override public E remove(int index) { return delegate.remove(index); }
    @Override public int size() { return delegate.size(); }
    /** Sets every element back to the default. */
    @Override public void clear() {
        if (initialElement == null) { super.clear(); return; }
        for (int i = 0; i < size(); i++) set(i, initialElement);
    }
}
