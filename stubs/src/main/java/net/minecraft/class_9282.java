// Stand-in for Minecraft's DyedColorComponent (class_9282): only what this mod calls.
package net.minecraft;

public class class_9282 {
    public class_9282() {}
    public class_9282(Object p0, Object p1) {}
}
