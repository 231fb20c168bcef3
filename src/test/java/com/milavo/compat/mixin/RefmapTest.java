/*
 * Reads the mixin config, loads the refmap it names, and for each class in the "mixins" and
 * "client" lists parses only its annotations with ASM to collect remapped reference strings. Each
 * string must be a key under that class in the refmap's mappings unless SELF excuses it. Missing
 * entries are gathered and compared with an empty list, so one run reports all of them. refs walks
 * the annotation tree and passes the @Mixin remap flag down to the members, while shadow adds the
 * names of @Shadow members.
 */
package com.milavo.compat.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Every yarn reference string in the annotations of the mixins the config lists has its entry in the refmap the config names. */
class RefmapTest {
    /** Netty's exceptionCaught keeps its name in intermediary, so it needs no entry. */
    private static final Set<String> SELF = Set.of("HandshakeErrorQuietMixin exceptionCaught");
    private static final String SHADOW = "Lorg/spongepowered/asm/mixin/Shadow;";

    private static JsonObject json(String path) throws IOException {
        // The path is resolved by the class loader, so it is a resource name with no leading
        // slash.
        try (InputStream in = RefmapTest.class.getClassLoader().getResourceAsStream(path)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    void everyReferenceOfEveryListedMixinIsMapped() throws IOException {
        JsonObject config = json("mmon-compat.mixins.json");
        JsonObject refmap = json(config.get("refmap").getAsString());
        // The refmap holds the same table twice. Requiring the two to be equal means that checking
        // "mappings" also covers the named:intermediary copy.
        assertEquals(refmap.get("mappings"), refmap.getAsJsonObject("data").get("named:intermediary"));
        List<String> missing = new ArrayList<>();
        int checked = 0;
        for (String list : new String[] {"mixins", "client"}) {
            for (JsonElement e : config.getAsJsonArray(list)) {
                // Builds the internal class name, which is also the refmap key. For example,
                // package a.b and entry client.X give a/b/client/X.
                String mixin = config.get("package").getAsString().replace('.', '/') + "/" + e.getAsString().replace('.', '/');
                ClassNode node = new ClassNode();
                try (InputStream in = getClass().getClassLoader().getResourceAsStream(mixin + ".class")) {
                    // SKIP_CODE drops method bodies but keeps the annotations, and annotations are
                    // all this check reads.
                    new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
                }
                List<String> refs = new ArrayList<>();
                // At class level only invisibleAnnotations are read. The remap value that @Mixin
                // sets becomes the default for every member of the class.
                boolean remap = refs(node.invisibleAnnotations, refs, true);
                for (MethodNode m : node.methods) {
                    refs(m.visibleAnnotations, refs, remap);
                    // shadow looks only for @Shadow, while refs collects the method, target and
                    // value strings. Running both on the same list covers both kinds.
                    shadow(m.invisibleAnnotations, m.name, refs);
                    refs(m.invisibleAnnotations, refs, remap);
                }
                for (FieldNode f : node.fields) shadow(f.invisibleAnnotations, f.name, refs);
                JsonObject mapped = refmap.getAsJsonObject("mappings").getAsJsonObject(mixin);
                for (String ref : refs) {
                    checked++;
                    // SELF keys combine the config entry with the reference, for example
                    // "HandshakeErrorQuietMixin exceptionCaught". A class with no mapping object
                    // fails every reference it has.
                    if ((mapped == null || !mapped.has(ref)) && !SELF.contains(e.getAsString() + " " + ref)) missing.add(mixin + " " + ref);
                }
            }
        }
        // The floor on the count makes a scan that finds nothing fail. Otherwise an empty missing
        // list would pass trivially.
        assertTrue(checked > 100, "references found: " + checked);
        assertEquals(List.of(), missing);
    }

    /** A @Shadow's reference is its member's name; one already in intermediary needs no entry. */
    private static void shadow(List<AnnotationNode> annotations, String name, List<String> refs) {
        if (annotations == null || annotations.stream().noneMatch(a -> SHADOW.equals(a.desc))) return;
        // Intermediary names such as method_5682 or field_8037 match the pattern and are skipped.
        // Any other name must have a refmap entry.
        if (!name.matches("(method|field|comp)_\\d+")) refs.add(name);
    }

    /**
     * Adds the reference strings of the annotations (and those nested in them: method, targets,
     * target, an @Accessor's or @Invoker's value) unless they say remap = false; returns the remap
     * they set (else the one given), which a @Mixin passes to its members.
     */
    private static boolean refs(List<?> annotations, List<String> refs, boolean remap) {
        if (annotations == null) return remap;
        for (Object o : annotations) {
            AnnotationNode a = (AnnotationNode) o;
            // Only annotations from the Mixin and MixinExtras packages are scanned. Every other
            // annotation is passed over.
            if (!a.desc.startsWith("Lorg/spongepowered/") && !a.desc.startsWith("Lcom/llamalad7/")) continue;
            boolean own = remap;
            List<String> strings = new ArrayList<>();
            // ASM stores annotation values as a flat name, value, name, value list, so the index
            // steps by two.
            for (int i = 0; a.values != null && i < a.values.size(); i += 2) {
                String key = (String) a.values.get(i);
                Object v = a.values.get(i + 1);
                // remap governs only this annotation's own strings. Nested annotations are handed
                // the incoming remap, not own.
                if (key.equals("remap")) own = (Boolean) v;
                else if (v instanceof AnnotationNode n) refs(List.of(n), refs, remap);
                else if (v instanceof List<?> l && !l.isEmpty() && l.get(0) instanceof AnnotationNode) refs(l, refs, remap);
                else if (key.equals("method") || key.equals("targets") || key.equals("target")
                        || key.equals("value") && (a.desc.endsWith("/Accessor;") || a.desc.endsWith("/Invoker;"))) {
                    if (v instanceof List<?> l) l.forEach(s -> strings.add((String) s));
                    else strings.add((String) v);
                }
            }
            // Strings are added only after every pair has been read, because remap may come after
            // them in the list.
            if (own) refs.addAll(strings);
            // Returning at @Mixin hands its remap back to the caller, which uses it as the default
            // for the members.
            if (a.desc.endsWith("/Mixin;")) return own;
        }
        return remap;
    }
}
