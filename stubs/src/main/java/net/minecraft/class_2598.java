// Stand-in for Minecraft's NetworkSide (class_2598): only what this mod calls.
package net.minecraft;

public class class_2598 {
    public static final Object field_11942 = null;
}
