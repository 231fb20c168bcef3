// Stand-in for Minecraft's Util (class_156): only what this mod calls.
package net.minecraft;

public class class_156 {
    /** The clock: it starts where Minecraft's does (the system's nanosecond clock, in ms) and the host advances it 50 ms with each tick, so runs repeat. */
    private static long millis = System.nanoTime() / 1000000L;

    /** getMeasuringTimeMs */
    public static long method_658() { return millis; }
    /** One host tick has passed. */
    public static void tick() { millis += 50; }
}
