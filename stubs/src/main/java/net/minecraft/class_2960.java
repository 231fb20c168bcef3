// Stand-in for Minecraft's Identifier (class_2960): a checked namespace:path pair (equals, hashCode, "ns:path" text).
package net.minecraft;

public class class_2960 implements Comparable<class_2960> {
    private final java.lang.String namespace;
    private final java.lang.String path;

    private class_2960(java.lang.String namespace, java.lang.String path) {
        this.namespace = namespace;
        this.path = path;
    }

    private static boolean validNamespace(java.lang.String s) {
        for (int i = 0; i < s.length(); i++) { char c = s.charAt(i); if (!(c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) return false; }
        return true;
    }
    private static boolean validPath(java.lang.String s) {
        for (int i = 0; i < s.length(); i++) { char c = s.charAt(i); if (!(c == '_' || c == '-' || c == '.' || c == '/' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) return false; }
        return true;
    }
    private static class_2960 ofChecked(java.lang.String namespace, java.lang.String path) {
        // Minecraft throws its own InvalidIdentifierException here, which is a RuntimeException
        // but not an IllegalArgumentException, so code that catches only IllegalArgumentException
        // acts otherwise there.
        if (!validNamespace(namespace)) throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        if (!validPath(path)) throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        return new class_2960(namespace, path);
    }

    /** tryParse: null when the text is no valid id. */
    public static class_2960 method_12829(java.lang.String id) {
        try { return method_60654(id); } catch (IllegalArgumentException e) { return null; }
    }
    /** getPath */
    public java.lang.String method_12832() { return path; }
    /** getNamespace */
    public java.lang.String method_12836() { return namespace; }
    /** of("ns:path"); without a colon the namespace is "minecraft". */
    public static class_2960 method_60654(java.lang.String id) {
        int colon = id.indexOf(':');
        if (colon < 0) return ofChecked("minecraft", id);
        return ofChecked(colon == 0 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1));
    }
    /** of(namespace, path) */
    public static class_2960 method_60655(java.lang.String namespace, java.lang.String path) { return ofChecked(namespace, path); }
    /** ofVanilla */
    public static class_2960 method_60656(java.lang.String path) { return ofChecked("minecraft", path); }
    @Override public boolean equals(Object o) { return o instanceof class_2960 i && namespace.equals(i.namespace) && path.equals(i.path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public java.lang.String toString() { return namespace + ":" + path; }
    @Override public int compareTo(class_2960 o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
