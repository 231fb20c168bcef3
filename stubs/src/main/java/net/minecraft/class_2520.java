// Stand-in for Minecraft's NbtElement (class_2520): the common face of the working NBT values (type id, text form, copy).
package net.minecraft;

public interface class_2520 {
    // Type ids: 1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int[], 12 long[].
    /** getType: the NBT type id. */
    byte method_10711();
    /** asString: the SNBT text (for a string: the string itself). */
    java.lang.String method_10714();
    /** copy: a deep copy. */
    class_2520 method_10707();
}
