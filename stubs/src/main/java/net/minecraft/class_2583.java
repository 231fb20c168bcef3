// Stand-in for Minecraft's Style (class_2583): an immutable text style (colour, bold, italic, click and hover events).
package net.minecraft;

public class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null);
    private final java.lang.Integer color;
    private final java.lang.Boolean bold;
    private final java.lang.Boolean italic;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;

    private class_2583(java.lang.Integer color, java.lang.Boolean bold, java.lang.Boolean italic, class_2558 clickEvent, class_2568 hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /** withHoverEvent */
    public class_2583 method_10949(class_2568 hover) { return new class_2583(color, bold, italic, clickEvent, hover); }
    /** withClickEvent */
    public class_2583 method_10958(class_2558 click) { return new class_2583(color, bold, italic, click, hoverEvent); }
    /** withColor(Formatting): a colour code sets the colour; null or a modifier clears it. */
    public class_2583 method_10977(class_124 f) { return new class_2583(f != null && f.method_543() ? f.method_532() : null, bold, italic, clickEvent, hoverEvent); }
    /** withItalic */
    public class_2583 method_10978(java.lang.Boolean value) { return new class_2583(color, bold, value, clickEvent, hoverEvent); }
    /** withColor(rgb) */
    public class_2583 method_36139(int rgb) { return new class_2583(rgb & 0xFFFFFF, bold, italic, clickEvent, hoverEvent); }
    java.lang.Integer color() { return color; }
    java.lang.Boolean bold() { return bold; }
    java.lang.Boolean italic() { return italic; }
    /** A style of colour, bold and italic only (what the text codec reads back). */
    static class_2583 of(java.lang.Integer color, java.lang.Boolean bold, java.lang.Boolean italic) { return new class_2583(color, bold, italic, null, null); }
    /** withFormatting: a colour sets the colour, BOLD sets bold (what MutableText.formatted does). */
    class_2583 withFormatting(class_124 f) {
        if (f.method_543()) return method_36139(f.method_532());
        if (f == class_124.field_1067) return new class_2583(color, true, italic, clickEvent, hoverEvent);
        return this;
    }
    @Override public boolean equals(Object o) {
        return o instanceof class_2583 s && java.util.Objects.equals(color, s.color) && java.util.Objects.equals(bold, s.bold)
                && java.util.Objects.equals(italic, s.italic) && java.util.Objects.equals(clickEvent, s.clickEvent) && java.util.Objects.equals(hoverEvent, s.hoverEvent);
    }
    @Override public int hashCode() { return java.util.Objects.hash(color, bold, italic, clickEvent, hoverEvent); }
    @Override public java.lang.String toString() {
        return "Style{color=" + (color == null ? "none" : java.lang.String.format("#%06X", color)) + ", bold=" + bold + ", italic=" + italic
                + ", clickEvent=" + clickEvent + ", hoverEvent=" + hoverEvent + "}";
    }
}
