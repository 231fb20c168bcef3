// Stand-in for Minecraft's UnbreakableComponent (class_9300): only what this mod calls.
package net.minecraft;

public class class_9300 {
    public class_9300() {}
    public class_9300(Object p0) {}
}
