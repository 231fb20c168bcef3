// Stand-in for Minecraft's class_2989 (class_2989): only what this mod calls.
package net.minecraft;

public class class_2989 {
    private final java.util.Map<class_2960, java.util.Optional<class_8779>> loaded = new java.util.HashMap<>();
    /** get: the advancement the data packs define under data/<namespace>/advancement/<path>.json (the mods' own, from the class path), or null. */
    public class_8779 method_12896(class_2960 p0) {
        return loaded.computeIfAbsent(p0, id -> class_2989.class.getResource("/data/" + id.method_12836() + "/advancement/" + id.method_12832() + ".json") == null
                ? java.util.Optional.empty() : java.util.Optional.of(new class_8779(id, new class_161(java.util.Optional.empty())))).orElse(null);
    }
}
