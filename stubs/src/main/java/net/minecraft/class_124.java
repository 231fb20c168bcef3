// Stand-in for Minecraft's Formatting (class_124): the formatting codes this mod uses, with their code char and colour.
package net.minecraft;

public enum class_124 {
    field_1077('2', 0x00AA00), // DARK_GREEN
    field_1064('5', 0xAA00AA), // DARK_PURPLE
    field_1065('6', 0xFFAA00), // GOLD
    field_1080('7', 0xAAAAAA), // GRAY
    field_1063('8', 0x555555), // DARK_GRAY
    field_1060('a', 0x55FF55), // GREEN
    field_1075('b', 0x55FFFF), // AQUA
    field_1061('c', 0xFF5555), // RED
    field_1076('d', 0xFF55FF), // LIGHT_PURPLE
    field_1054('e', 0xFFFF55), // YELLOW
    field_1068('f', 0xFFFFFF), // WHITE
    field_1067('l', null); // BOLD

    private final char code;
    private final java.lang.Integer colorValue;

    class_124(char code, java.lang.Integer colorValue) {
        this.code = code;
        this.colorValue = colorValue;
    }

    /** isColor */
    public boolean method_543() { return colorValue != null; }
    /** getColorValue: the RGB colour, null for a modifier. */
    public java.lang.Integer method_532() { return colorValue; }
    @Override public java.lang.String toString() { return "\u00a7" + code; }
}
