// Stand-in for Minecraft's Formatting (class_124): the formatting codes this mod uses, with their code char and colour.
package net.minecraft;

public enum class_124 {
    field_1077("DARK_GREEN", '2', 0x00AA00),
    field_1064("DARK_PURPLE", '5', 0xAA00AA),
    field_1065("GOLD", '6', 0xFFAA00),
    field_1080("GRAY", '7', 0xAAAAAA),
    field_1063("DARK_GRAY", '8', 0x555555),
    field_1060("GREEN", 'a', 0x55FF55),
    field_1075("AQUA", 'b', 0x55FFFF),
    field_1061("RED", 'c', 0xFF5555),
    field_1076("LIGHT_PURPLE", 'd', 0xFF55FF),
    field_1054("YELLOW", 'e', 0xFFFF55),
    field_1068("WHITE", 'f', 0xFFFFFF),
    field_1067("BOLD", 'l', null);

    private final java.lang.String name;
    private final char code;
    private final java.lang.Integer colorValue;

    class_124(java.lang.String name, char code, java.lang.Integer colorValue) {
        this.name = name;
        this.code = code;
        this.colorValue = colorValue;
    }

    /** isColor */
    public boolean method_543() { return colorValue != null; }
    /** getColorValue: the RGB colour, null for a modifier. */
    public java.lang.Integer method_532() { return colorValue; }
    @Override public java.lang.String toString() { return "\u00a7" + code; }
}
