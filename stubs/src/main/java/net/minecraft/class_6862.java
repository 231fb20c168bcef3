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
    /** Every tag of the registry that has a data file on the class path (data/<namespace>/tags/<registry>/<path>.json). */
    static <T> java.util.Set<class_6862<T>> ofRegistry(class_5321<? extends class_2378<T>> registry) {
        java.util.regex.Pattern file = java.util.regex.Pattern.compile("data/([^/]+)/tags/" + registry.method_29177().method_12832() + "/(.+)\\.json");
        java.util.Set<class_6862<T>> tags = new java.util.LinkedHashSet<>();
        for (java.lang.String name : dataFiles()) {
            java.util.regex.Matcher m = file.matcher(name);
            if (m.matches()) tags.add(method_40092(registry, class_2960.method_60655(m.group(1), m.group(2))));
        }
        return tags;
    }

    private static java.util.List<java.lang.String> dataFiles;

    /** The names of the files under data/ on the class path (in folders or jars), sorted; listed once, as the data packs do not change while the game runs. */
    static synchronized java.util.List<java.lang.String> dataFiles() {
        if (dataFiles != null) return dataFiles;
        java.util.Set<java.lang.String> names = new java.util.TreeSet<>();
        try {
            java.util.Enumeration<java.net.URL> roots = class_6862.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                java.net.URL root = roots.nextElement();
                if (root.openConnection() instanceof java.net.JarURLConnection jar) {
                    jar.getJarFile().stream().forEach(e -> names.add(e.getName()));
                } else {
                    java.nio.file.Path data = java.nio.file.Path.of(root.toURI());
                    try (java.util.stream.Stream<java.nio.file.Path> walk = java.nio.file.Files.walk(data)) {
                        walk.forEach(f -> names.add("data/" + data.relativize(f).toString().replace('\\', '/')));
                    }
                }
            }
        } catch (java.io.IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("listing the data files", e);
        }
        return dataFiles = java.util.List.copyOf(names);
    }
    @Override public boolean equals(Object o) { return o instanceof class_6862<?> t && registry.equals(t.registry) && id.equals(t.id); }
    @Override public int hashCode() { return 31 * registry.hashCode() + id.hashCode(); }
    @Override public java.lang.String toString() { return "TagKey[" + registry.method_29177() + " / " + id + "]"; }
}
