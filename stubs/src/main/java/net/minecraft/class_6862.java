// Stand-in for Minecraft's TagKey (class_6862): a (registry, tag id) pair.
package net.minecraft;

public final class class_6862<T> {
    private final class_5321<? extends class_2378<T>> registry;
    private final class_2960 id;
    private class_6862(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        this.registry = registry;
        this.id = id;
    }
    /** id */
    public class_2960 comp_327() { return id; }
    /** of */
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) { return new class_6862<>(registry, id); }
    /** The ids of every data-pack file for this tag (each copy of data/<namespace>/tags/<registry>/<path>.json on the class path, merged), "#namespace:tag" entries expanded; read the first time the tag is asked about. */
    private static final java.util.Map<class_6862<?>, java.util.Set<class_2960>> LOADED = new java.util.HashMap<>();

    /** Does the tag's data list this entry id? */
    boolean contains(class_2960 entryId) {
        synchronized (LOADED) { return ids().contains(entryId); }
    }

    private java.util.Set<class_2960> ids() {
        java.util.Set<class_2960> ids = LOADED.get(this);
        if (ids != null) return ids;
        ids = new java.util.HashSet<>();
        LOADED.put(this, ids); // a tag naming itself (directly or not) adds nothing more
        java.lang.String file = "data/" + id.method_12836() + "/tags/" + registry.method_29177().method_12832() + "/" + id.method_12832() + ".json";
        try {
            java.util.Enumeration<java.net.URL> copies = class_6862.class.getClassLoader().getResources(file);
            while (copies.hasMoreElements()) {
                try (java.io.Reader in = new java.io.InputStreamReader(copies.nextElement().openStream(), java.nio.charset.StandardCharsets.UTF_8)) {
                    for (com.google.gson.JsonElement value : com.google.gson.JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("values")) {
                        java.lang.String entry = value.getAsString();
                        if (entry.startsWith("#")) ids.addAll(method_40092(registry, class_2960.method_60654(entry.substring(1))).ids());
                        else ids.add(class_2960.method_60654(entry));
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(file, e);
        }
        return ids;
    }
    @Override public boolean equals(Object o) { return o instanceof class_6862<?> t && registry.equals(t.registry) && id.equals(t.id); }
    @Override public int hashCode() { return 31 * registry.hashCode() + id.hashCode(); }
    @Override public java.lang.String toString() { return "TagKey[" + registry.method_29177() + " / " + id + "]"; }
}
