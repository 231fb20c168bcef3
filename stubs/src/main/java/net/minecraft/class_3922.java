// Stand-in for Minecraft's CampfireBlock (class_3922): only what this mod calls.
package net.minecraft;

public abstract class class_3922 extends class_2237 {
    /** Only known by type here: the stand-in places none of these. */
    protected class_3922(class_4970.class_2251 settings) { super(settings); }
}
