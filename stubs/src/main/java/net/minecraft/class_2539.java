// Stand-in for Minecraft's NetworkPhase (class_2539): only what this mod calls.
package net.minecraft;

public class class_2539 {
    public static final Object field_20590 = null;
    public static final Object field_20592 = null;
}
