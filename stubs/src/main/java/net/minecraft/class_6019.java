// Stand-in for Minecraft's UniformIntProvider (class_6019): only what this mod calls.
package net.minecraft;

public class class_6019 extends class_6017 {
    private final int min;
    private final int max;
    private class_6019(int min, int max) { this.min = min; this.max = max; }
    /** create: a value from min to max, both included. */
    public static class_6019 method_35017(int min, int max) { return new class_6019(min, max); }
    @Override public int method_35008(class_5819 random) { return min + random.method_43048(max - min + 1); }
    @Override int min() { return min; }
    @Override int max() { return max; }
    @Override public java.lang.String toString() { return "[" + min + "-" + max + "]"; }
}
