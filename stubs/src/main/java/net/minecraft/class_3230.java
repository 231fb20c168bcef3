// Stand-in for Minecraft's ChunkTicketType (class_3230): only what this mod calls.
package net.minecraft;

public class class_3230<T> {
    private final java.lang.String name;
    public class_3230(java.lang.String name) { this.name = name; }
    /** create: a ticket type with its name; the comparator and expiry are not used by the stand-in. */
    public static <T> class_3230<T> method_20628(java.lang.String p0, java.util.Comparator<T> p1, int p2) { return new class_3230<>(p0); }
    @Override public java.lang.String toString() { return name; }
}
