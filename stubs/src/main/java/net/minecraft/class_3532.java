// Stand-in for Minecraft's MathHelper (class_3532): the maths helpers this mod calls (clamp, fractional part, floor).
package net.minecraft;

public class class_3532 {
    private class_3532() {}
    /** clamp(double) */
    public static double method_15350(double value, double min, double max) { return value < min ? min : Math.min(value, max); }
    /** clamp(float) */
    public static float method_15363(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    /** fractionalPart */
    public static float method_22450(float value) { return value - (float) Math.floor(value); }
    /** clamp(int) */
    public static int method_15340(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
    /** floor */
    public static int method_15357(double value) { return (int) Math.floor(value); }
}
