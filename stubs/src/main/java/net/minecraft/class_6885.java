// Stand-in for Minecraft's RegistryEntryList (class_6885): a list of registry entries; Named is a tag's list.
package net.minecraft;

public interface class_6885<T> extends Iterable<class_6880<T>> {
    /** Named: the entries bound to one tag. */
    public static class class_6888<T> implements class_6885<T> {
        private final class_6862<T> tag;
        private java.util.List<class_6880<T>> entries = java.util.List.of();
        public class_6888(class_6862<T> tag) { this.tag = tag; }
        /** setEntries (done by the registry when tags are bound). */
        void method_40250(java.util.List<class_6880<T>> entries) { this.entries = java.util.List.copyOf(entries); }
        @Override public java.util.Iterator<class_6880<T>> iterator() { return entries.iterator(); }
        @Override public java.lang.String toString() { return "NamedSet(" + tag + ")" + entries; }
    }
}
