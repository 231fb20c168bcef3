// Stand-in for Minecraft's BufferRenderer (class_286): only what this mod calls.
package net.minecraft;

public class class_286 {
    private class_286() {}

    /** drawWithGlobalProgram: draws nothing. */
    public static void method_43433(class_9801 buffer) {}
}
