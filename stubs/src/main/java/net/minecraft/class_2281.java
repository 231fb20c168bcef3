// Stand-in for Minecraft's ChestBlock (class_2281): only what this mod calls.
package net.minecraft;

public abstract class class_2281 extends class_2237 {
    /** Only known by type here: the stand-in places none of these. */
    protected class_2281(class_4970.class_2251 settings) { super(settings); }
}
