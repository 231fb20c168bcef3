// Stand-in for Minecraft's DustParticleEffect (class_2390): only what this mod calls.
package net.minecraft;

public class class_2390 implements class_2394 {
    public class_2390() {}
    public class_2390(Object p0, Object p1) {}
}
