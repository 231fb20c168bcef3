// Stand-in for Minecraft's MutableText (class_5250): a working text (literal or translation key) with style and siblings.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final java.lang.String literal;
    private final java.lang.String translationKey;
    private final java.util.List<class_2561> siblings = new java.util.ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    /** A literal text (translationKey null) or a translatable one (literal = its fallback, may be null). */
    class_5250(java.lang.String literal, java.lang.String translationKey) {
        this.literal = literal;
        this.translationKey = translationKey;
    }

    /** append */
    public class_5250 method_10852(class_2561 text) { siblings.add(text); return this; }
    /** formatted */
    public class_5250 method_27692(class_124 formatting) { style = style.withFormatting(formatting); return this; }
    /** styled */
    public class_5250 method_27694(java.util.function.UnaryOperator<class_2583> styleUpdater) { style = styleUpdater.apply(style); return this; }
    /** formatted(Formatting...) */
    public class_5250 method_27695(class_124... formattings) { for (class_124 f : formattings) method_27692(f); return this; }
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, translationKey);
        copy.siblings.addAll(siblings);
        copy.style = style;
        return copy;
    }
    java.lang.String literal() { return literal; }
    java.lang.String translationKey() { return translationKey; }
    public class_2583 method_10866() { return style; }
    public java.util.List<class_2561> method_10855() { return siblings; }
    public java.lang.String getString() {
        // Minecraft translates the key through the current language and uses the fallback, then
        // the key, only when no translation exists; here the fallback, or else the key, is used as
        // it stands.
        StringBuilder sb = new StringBuilder(literal != null ? literal : translationKey);
        for (class_2561 sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }
    @Override public boolean equals(Object o) {
        return o instanceof class_5250 t && java.util.Objects.equals(literal, t.literal) && java.util.Objects.equals(translationKey, t.translationKey)
                && siblings.equals(t.siblings) && style.equals(t.style);
    }
    @Override public int hashCode() { return java.util.Objects.hash(literal, translationKey, siblings, style); }
    @Override public java.lang.String toString() { return getString(); }
}
