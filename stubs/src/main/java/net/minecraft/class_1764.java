// Stand-in for Minecraft's CrossbowItem (class_1764): only what this mod calls.
package net.minecraft;

public class class_1764 extends class_1811 {
    public class_1764(class_1792.class_1793 settings) { super(settings); }

    /** 1.25 s to load (Minecraft shortens it with Quick Charge; the stand-in has no enchantment effects). */
    public static int method_7775(class_1799 stack, class_1309 user) { return 25; }
    /** Loaded crossbows carry their projectiles as a component the stand-in never sets: none is loaded. */
    public static boolean method_7781(class_1799 stack) { return false; }
}
