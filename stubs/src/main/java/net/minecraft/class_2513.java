// Stand-in for Minecraft's StemBlock (class_2513): only what this mod calls.
package net.minecraft;

public abstract class class_2513 extends class_2261 {
    /** Only known by type here (and as a mixin target): the stand-in places no stems. */
    protected class_2513(class_4970.class_2251 settings) { super(settings); }
}
