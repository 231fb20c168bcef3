// Stand-in for Minecraft's Text (class_2561): a text with a style and siblings; getString() gives the plain text.
package net.minecraft;

public interface class_2561 extends class_5348, com.mojang.brigadier.Message {
    /** copy: a mutable copy (same content, style and siblings). */
    class_5250 method_27661();
    /** getString: the plain text of this text and its siblings, in order. */
    String getString();
    /** getStyle */
    class_2583 method_10866();
    /** getSiblings */
    java.util.List<class_2561> method_10855();
    /** of: a literal text. */
    static class_2561 method_30163(java.lang.String string) { return method_43470(string == null ? "" : string); }
    /** literal */
    static class_5250 method_43470(java.lang.String string) { return new class_5250(string, null); }
    /** translatable: no language is loaded here, so the key stands as the text. */
    static class_5250 method_43471(java.lang.String key) { return new class_5250(null, key); }
    /** empty */
    static class_5250 method_43473() { return new class_5250("", null); }
    /** translatableWithFallback: no language is loaded here, so the fallback (or the key) stands as the text. */
    static class_5250 method_48321(java.lang.String key, java.lang.String fallback) { return new class_5250(fallback, key); }
}
