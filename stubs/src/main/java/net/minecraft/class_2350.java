// Stand-in for Minecraft's Direction (class_2350): the six directions with their opposite, axis and horizontal order.
package net.minecraft;

/**
 * Each constant stores its opposite as an index into values(), so the order down, up, north,
 * south, west, east must not change; the horizontal ids run south, west, north, east.
 */
public enum class_2350 {
    field_11033("down", 1, class_2350.class_2351.field_11052, 0, -1, 0),  // DOWN
    field_11036("up", 0, class_2350.class_2351.field_11052, 0, 1, 0),   // UP
    field_11043("north", 3, class_2350.class_2351.field_11051, 0, 0, -1),  // NORTH
    field_11035("south", 2, class_2350.class_2351.field_11051, 0, 0, 1),   // SOUTH
    field_11039("west", 5, class_2350.class_2351.field_11048, -1, 0, 0),  // WEST
    field_11034("east", 4, class_2350.class_2351.field_11048, 1, 0, 0);   // EAST

    private static final class_2350[] HORIZONTAL = {field_11035, field_11039, field_11043, field_11034};
    private final int oppositeId;
    private final class_2350.class_2351 axis;

    private final int offsetX, offsetY, offsetZ;
    private final java.lang.String name;

    class_2350(java.lang.String name, int oppositeId, class_2350.class_2351 axis, int offsetX, int offsetY, int offsetZ) {
        this.name = name;
        this.oppositeId = oppositeId;
        this.axis = axis;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
    }

    /** getOffsetX */
    public int method_10148() { return offsetX; }
    /** getOffsetY */
    public int method_10164() { return offsetY; }
    /** getOffsetZ */
    public int method_10165() { return offsetZ; }

    /** fromHorizontal: 0 south, 1 west, 2 north, 3 east. */
    public static class_2350 method_10139(int value) { return HORIZONTAL[Math.abs(value % HORIZONTAL.length)]; }
    /** getOpposite */
    public class_2350 method_10153() { return values()[oppositeId]; }
    /** getAxis */
    public class_2350.class_2351 method_10166() { return axis; }
    @Override public java.lang.String toString() { return name; }
    public enum class_2351 {
        field_11048, // X
        field_11052, // Y
        field_11051; // Z
        /** isHorizontal */
        public boolean method_10179() { return this != field_11052; }
        @Override public java.lang.String toString() { return this == field_11048 ? "x" : this == field_11052 ? "y" : "z"; }
    }
}
