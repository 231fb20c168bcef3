// Stand-in for Minecraft's SynchronousResourceReloader (class_4013): only what this mod calls.
package net.minecraft;

public interface class_4013 {
    /** reload. */
    void method_14491(class_3300 manager);
}
